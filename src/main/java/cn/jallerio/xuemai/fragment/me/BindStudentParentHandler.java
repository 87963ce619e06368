/*
 * Processes protocol replies for the guardian-list screen on the activity's handler. Each reply's
 * task is cancelled in TaskManager first. The err field then picks the failure or success branch,
 * and the code picks the action. A successful -501 reply replaces the shared students list and
 * redraws it. A 501 reply, whether it succeeded or failed, sends a local guardian-list query for
 * activity.uid.
 */
package cn.jallerio.xuemai.fragment.me;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import cn.jallerio.xuemai.model.ProtocolMessage;
import cn.jallerio.xuemai.model.StudentBind;
import cn.jallerio.xuemai.util.Logger;
import cn.jallerio.xuemai.util.TaskManager;
import cn.jallerio.xuemai.newservice.NewServiceBroadcaster;

import java.util.List;

class BindStudentParentHandler extends Handler {

    final BindStudentParentActivity activity;

    BindStudentParentHandler(BindStudentParentActivity a) {
        this.activity = a;
    }

    @Override
    public void handleMessage(Message msg) {
        Bundle data = msg.getData();
        // Messages without a bundle or a ProtocolMessage entry are ignored, so they never reach
        // the switch below.
        if (data == null) return;

        if (data.getSerializable("ProtocolMessage") == null) return;
        ProtocolMessage protocolMessage = (ProtocolMessage) data.getSerializable("ProtocolMessage");
        // Cancelling by hash removes the pending task for this reply before any branch runs.
        TaskManager.getInstance().cancelTask(protocolMessage.getHash());

        // an error code of -1 means the request succeeded
        if (protocolMessage.getErr() != -1) {
            // Every failure clears the refreshing flag, whatever its code, so the activity no
            // longer reports a refresh in progress.
            activity.refreshing = false;

            switch (protocolMessage.getCode()) {
                case -501:
                    Logger.error(BindStudentParentActivity.class, "获取学生家长失败");
                    activity.onLoadFailed();
                    break;

                case 501:
                    Logger.error(BindStudentParentActivity.class, "获取学生家长失败");
                    int errCode = protocolMessage.getErr();
                    // Only err 5 triggers the rejection callback. Other err values fall through to
                    // the shared re-query and failure handling.
                    switch (errCode) {
                        case 5:
                            activity.onBindRejected();
                            break;
                        default:
                            break;
                    }
                    NewServiceBroadcaster.sendLocalGuardianListQuery(activity.context, activity.uid);
                    activity.onLoadFailed();
                    break;

                default:
                    break;
            }

        } else {
            switch (protocolMessage.getCode()) {
                case -501:
                    List<StudentBind> newParents = (List<StudentBind>) protocolMessage.getData();
                    // Clearing before addAll makes the list equal to the reply, with no rows left
                    // over from earlier loads.
                    activity.students.clear();
                    activity.students.addAll(newParents);
                    activity.refreshList();
                    break;

                case 501:
                    Logger.error(BindStudentParentActivity.class, "获取学生家长成功");
                    NewServiceBroadcaster.sendLocalGuardianListQuery(activity.context, activity.uid);
                    break;

                case 306:
                    // Code 306 carries an Integer. A value of 1 closes the screen, and any other
                    // value is ignored.
                    int errorMsg = (Integer) protocolMessage.getData();
                    if (errorMsg == 1)
                        activity.finish();
                    break;

                default:
                    break;
            }
        }
    }
}
