/*
 * Handles replies to the bind-student request on the main thread. Each Message carries a
 * ProtocolMessage in its data bundle, and its task is cancelled in TaskManager before the reply is
 * read. Error 22 shows a relogin dialog on the activity. Any other error except -1 shows a toast
 * or a log line for code 700 and closes the screen. Replies with err -1 for codes 306 and 700 read
 * their result from the data field.
 */
package cn.jallerio.xuemai.fragment.me;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import cn.jallerio.xuemai.R;
import cn.jallerio.xuemai.model.ProtocolMessage;
import cn.jallerio.xuemai.util.Logger;
import cn.jallerio.xuemai.util.TaskManager;
import cn.jallerio.xuemai.util.ToastUtils;
import cn.jallerio.xuemai.view.SweetAlertDialog;

class BindStudentHandler extends Handler {

    final BindStudentActivity activity;

    BindStudentHandler(BindStudentActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        Bundle b = msg.getData();
        // Messages without a bundle or without the "ProtocolMessage" entry are ignored.
        if (b != null && b.getSerializable("ProtocolMessage") != null) {
            ProtocolMessage pm = (ProtocolMessage) b
                    .getSerializable("ProtocolMessage");
            // Cancelled for every reply, before any branch runs, keyed by the reply's hash.
            TaskManager.getInstance().cancelTask(pm.getHash());
            // Error 22 is checked before the code switch, so it opens the timeout dialog whatever
            // the code is. Confirming the dialog goes through BindResultClickListener to the login
            // screen.
            if (pm.getErr() == 22) {
                this.activity.dismissProgressDialog();
                this.activity.alertDialog
                        .setTitleText(
                                BindStudentHandler.this.activity
                                        .getString(R.string.toast_operation_time_out))
                        .setContentText(
                                BindStudentHandler.this.activity
                                        .getString(R.string.relogin))
                        .showConfirmButton(true)
                        .setConfirmClickListener(new BindResultClickListener(this))
                        .changeAlertType(SweetAlertDialog.ERROR_TYPE);
                this.activity.alertDialog.show();
            } else if (pm.getErr() != -1) {
                // Only code 700 is handled here; an error reply with any other code leaves the
                // screen open and shows nothing.
                switch (pm.getCode()) {
                case 700:
                    switch (pm.getErr()) {
                    case 24:
                        ToastUtils.showToast(this.activity.context,
                                "绑定码不合法或不存在!");
                        break;
                    case 25:
                        ToastUtils.showToast(this.activity.context,
                                "绑定码没有剩余可用次数");
                        break;
                    case 26:
                        ToastUtils.showToast(this.activity.context, "关系称呼不合法");
                        break;
                    // Errors 100 to 102 are only logged, with no toast, yet the screen still
                    // finishes below.
                    case 100:
                        Logger.log(BindStudentActivity.class, "请求错误!");
                        break;
                    case 101:
                        Logger.log(BindStudentActivity.class, "网络连接错误!");
                        break;
                    case 102:
                        Logger.log(BindStudentActivity.class, "数据错误!");
                        break;
                    default:
                        ToastUtils.showToast(this.activity.context, "绑定学生失败");
                        Logger.log(BindStudentActivity.class, "未知错误!");
                        break;
                    }
                    // Reached for every code 700 error, so the screen closes after the toast or
                    // log line.
                    this.activity.finish();
                    break;
                }
            } else {
                switch (pm.getCode()) {
                case 306:
                    // For code 306 the data must be an Integer; a value of 1 closes the screen,
                    // and any other value keeps it open.
                    if ((Integer) pm.getData() == 1) {
                        this.activity.finish();
                    }
                    break;
                case 700:
                    // For code 700 the data is unboxed as a Boolean: true shows the success toast
                    // and false the failure toast, and either way the screen finishes.
                    boolean b2 = (Boolean) pm.getData();
                    if (b2) {
                        ToastUtils.showToast(
                                activity.context,
                                activity.getResources().getString(
                                        R.string.send_binding_info_success));
                    } else {
                        ToastUtils.showToast(activity.context, activity
                                .getResources().getString(
                                        R.string.send_binding_info_failure));
                    }
                    this.activity.finish();
                    break;
                }
            }
        }
    }
}
