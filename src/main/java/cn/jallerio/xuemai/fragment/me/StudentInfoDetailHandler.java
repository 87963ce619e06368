/*
 * Reacts to service replies on the student detail screen. Each reply first has its task cancelled
 * in TaskManager by its hash. An err other than -1 is a failure: 701 shows a toast and logs, while
 * 330 and -331 only log. On success, -331 fills the school and class lines when the User matches
 * the screen's userId. 330 asks the service for the local copy of that user, 701 toasts and
 * closes, and 306 closes when its data is 1.
 */
package cn.jallerio.xuemai.fragment.me;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import cn.jallerio.xuemai.R;
import cn.jallerio.xuemai.model.ProtocolMessage;
import cn.jallerio.xuemai.model.User;
import cn.jallerio.xuemai.newservice.NewServiceBroadcaster;
import cn.jallerio.xuemai.util.Logger;
import cn.jallerio.xuemai.util.TaskManager;
import cn.jallerio.xuemai.util.ToastUtils;

/**
 * The bound student's details: -331 (the cached student) fills the school and class lines,
 * 330 (the student from the server) reads the cache again, 701 (unbind) closes the screen.
 */
class StudentInfoDetailHandler extends Handler {

    final StudentInfoDetailActivity activity;

    StudentInfoDetailHandler(StudentInfoDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        Bundle b = msg.getData();
        // Messages without a bundle or without a ProtocolMessage are ignored.
        if (b == null || b.getSerializable("ProtocolMessage") == null) {
            return;
        }
        ProtocolMessage pm = (ProtocolMessage) b.getSerializable("ProtocolMessage");
        // Cancelled before any check, so the task is cleared for every code and outcome, including
        // codes not handled below.
        TaskManager.getInstance().cancelTask(pm.getHash());
        // -1 marks success here; any other err, including 0, takes the failure branch.
        if (pm.getErr() != -1) {
            switch (pm.getCode()) {
            case 701:
                ToastUtils.showToast(activity.context, R.string.MessageStatus);
                Logger.log(StudentInfoDetailActivity.class, "解除绑定失败");
                break;
            case 330:
            case -331:
                Logger.log(StudentInfoDetailActivity.class, "获取学生信息失败");
                break;
            }
        } else {
            switch (pm.getCode()) {
            case -331:
                User user = (User) pm.getData();
                if (user != null && user.getPersonalInfo() != null
                        && user.getPersonalInfo().getUid() == activity.userId) {
                    if (user.getSchoolInfo() != null) {
                        activity.firstStatusText.setText(user.getSchoolInfo().getName());
                    }
                    if (user.getClassGradeInfo() != null) {
                        activity.secondStatusText.setText(user.getClassGradeInfo().getName());
                    }
                }
                break;
            case 330:
                // The server's result is not read here; the screen instead asks for the locally
                // stored copy of this user.
                NewServiceBroadcaster.sendLocalUserDetailsQuery(activity.context, activity.userId);
                break;
            case 701:
                ToastUtils.showToast(activity.context, R.string.unbind_success);
                activity.finish();
                break;
            case 306:
                if ((Integer) pm.getData() == 1) {
                    activity.finish();
                }
                break;
            }
        }
    }
}
