/*
 * Turns ProtocolMessage replies into UI actions on ModificationPasswordActivity, using its shared
 * alertDialog for every prompt. Each readable message first cancels its TaskManager task by hash
 * and is then routed on err and code. With err -1, code 306 may finish the activity, code 401
 * shows a success alert whose confirm button leads to the login screen through
 * LoginRedirectListener, and code 307 logs out. With any other err, codes 307 and 401 turn
 * alertDialog into an error alert whose text depends on err.
 */
package cn.jallerio.xuemai.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import cn.jallerio.xuemai.R;
import cn.jallerio.xuemai.fragment.MineFragment;
import cn.jallerio.xuemai.model.ProtocolMessage;
import cn.jallerio.xuemai.util.TaskManager;
import cn.jallerio.xuemai.util.ToastUtils;
import cn.jallerio.xuemai.view.SweetAlertDialog;

class ModificationPasswordHandler extends Handler {

    /**
     * Read for its context, baseApp, alertDialog and lifecycle calls; LoginRedirectListener also
     * reaches the activity through this field.
     */
    final ModificationPasswordActivity activity;

    ModificationPasswordHandler(ModificationPasswordActivity modificationpassword) {
        super();
        activity = modificationpassword;
    }

    @Override
    public void handleMessage(Message msg) {
        Bundle b = msg.getData();
        // Messages without a "ProtocolMessage" entry return before any task is cancelled.
        if (b == null || b.getSerializable("ProtocolMessage") == null) {
            return;
        }
        ProtocolMessage message = (ProtocolMessage) b.getSerializable("ProtocolMessage");
        // Cancels on every readable message, even for codes that no branch handles.
        TaskManager.getInstance().cancelTask(message.getHash());
        if (message.getErr() == -1) {
            switch (message.getCode()) {
            case 306: {
                // Data is unboxed as an Integer; only the value 1 finishes the activity.
                int live = (Integer) message.getData();
                if (live == 1) {
                    activity.finish();
                }
                break;
            }
            case 401: {
                // Passing this handler lets LoginRedirectListener reach activity, so the confirm
                // button starts LoginActivity, finishes this activity and dismisses the alert.
                activity.alertDialog.setTitleText(activity.getString(R.string.LoginInfoDialogTitle)).setContentText(
                        activity.getString(R.string.password_reset_relogin)).showConfirmButton(true).setConfirmText(
                        activity.getString(R.string.LoginInfoDialogBtn)).setConfirmClickListener(new LoginRedirectListener(this))
                        .changeAlertType(SweetAlertDialog.SUCCESS_TYPE);
                // Shown without dismissing anything first; the same alertDialog instance is
                // reconfigured by every branch below.
                activity.alertDialog.show();
                break;
            }
            case 307: {
                // logged out: go back to the login screen
                ToastUtils.showToast(activity.context, activity.getResources().getString(R.string.LogoutTip));
                // The app-level logout runs before LoginActivity is started and before this
                // activity and MineFragment.hostActivity are finished.
                activity.baseApp.logout();
                Intent intent = new Intent(activity.context, LoginActivity.class);
                activity.startActivity(intent);
                // MineFragment.hostActivity is a static reference, so this closes an activity
                // outside this handler's own activity.
                MineFragment.hostActivity.finish();
                activity.finish();
                // The alert is dismissed last, after finish() has been requested.
                activity.alertDialog.dismiss();
                break;
            }
            }
        } else {
            // Only codes 307 and 401 have error handling; any other code with an err other than -1
            // is ignored.
            switch (message.getCode()) {
            case 307:
                switch (message.getErr()) {
                case 100:
                    // showProgressDialog() runs first, then the same alertDialog is retitled with
                    // password_modify_failed, given a confirm button and switched to ERROR_TYPE
                    // before show().
                    activity.showProgressDialog();
                    activity.alertDialog.setTitleText(activity.getString(R.string.password_modify_failed))
                            .setContentText(activity.getString(R.string.MessageStatus100)).showConfirmButton(true)
                            .changeAlertType(SweetAlertDialog.ERROR_TYPE);
                    activity.alertDialog.show();
                    break;
                case 101:
                    activity.showProgressDialog();
                    activity.alertDialog.setTitleText(activity.getString(R.string.password_modify_failed))
                            .setContentText(activity.getString(R.string.MessageStatus101)).showConfirmButton(true)
                            .changeAlertType(SweetAlertDialog.ERROR_TYPE);
                    activity.alertDialog.show();
                    break;
                case 102:
                    activity.showProgressDialog();
                    activity.alertDialog.setTitleText(activity.getString(R.string.password_modify_failed))
                            .setContentText(activity.getString(R.string.MessageStatus102)).showConfirmButton(true)
                            .changeAlertType(SweetAlertDialog.ERROR_TYPE);
                    activity.alertDialog.show();
                    break;
                // Err 100, 101 and 102 select their own MessageStatus text; anything else, e.g.
                // err 7, shows the generic MessageStatus.
                default:
                    activity.showProgressDialog();
                    activity.alertDialog.setTitleText(activity.getString(R.string.password_modify_failed))
                            .setContentText(activity.getString(R.string.MessageStatus)).showConfirmButton(true)
                            .changeAlertType(SweetAlertDialog.ERROR_TYPE);
                    activity.alertDialog.show();
                    break;
                }
                break;
            case 401:
                // Code 401 maps more err values than 307 does: 10 to MessageFieldViolation, 15 to
                // MessageLoginFailed and 14 to MessageServerError, plus the same 100 to 102 and
                // default texts.
                switch (message.getErr()) {
                case 10:
                    activity.showProgressDialog();
                    activity.alertDialog.setTitleText(activity.getString(R.string.password_modify_failed))
                            .setContentText(activity.getString(R.string.MessageFieldViolation)).showConfirmButton(true)
                            .changeAlertType(SweetAlertDialog.ERROR_TYPE);
                    activity.alertDialog.show();
                    break;
                case 15:
                    activity.showProgressDialog();
                    activity.alertDialog.setTitleText(activity.getString(R.string.password_modify_failed))
                            .setContentText(activity.getString(R.string.MessageLoginFailed)).showConfirmButton(true)
                            .changeAlertType(SweetAlertDialog.ERROR_TYPE);
                    activity.alertDialog.show();
                    break;
                // Err 14 is listed after 15; the case order has no effect because each case ends
                // in break.
                case 14:
                    activity.showProgressDialog();
                    activity.alertDialog.setTitleText(activity.getString(R.string.password_modify_failed))
                            .setContentText(activity.getString(R.string.MessageServerError)).showConfirmButton(true)
                            .changeAlertType(SweetAlertDialog.ERROR_TYPE);
                    activity.alertDialog.show();
                    break;
                case 100:
                    activity.showProgressDialog();
                    activity.alertDialog.setTitleText(activity.getString(R.string.password_modify_failed))
                            .setContentText(activity.getString(R.string.MessageStatus100)).showConfirmButton(true)
                            .changeAlertType(SweetAlertDialog.ERROR_TYPE);
                    activity.alertDialog.show();
                    break;
                case 101:
                    activity.showProgressDialog();
                    activity.alertDialog.setTitleText(activity.getString(R.string.password_modify_failed))
                            .setContentText(activity.getString(R.string.MessageStatus101)).showConfirmButton(true)
                            .changeAlertType(SweetAlertDialog.ERROR_TYPE);
                    activity.alertDialog.show();
                    break;
                case 102:
                    activity.showProgressDialog();
                    activity.alertDialog.setTitleText(activity.getString(R.string.password_modify_failed))
                            .setContentText(activity.getString(R.string.MessageStatus102)).showConfirmButton(true)
                            .changeAlertType(SweetAlertDialog.ERROR_TYPE);
                    activity.alertDialog.show();
                    break;
                // For example, err 3 matches no case here and shows MessageStatus with the error
                // icon.
                default:
                    activity.showProgressDialog();
                    activity.alertDialog.setTitleText(activity.getString(R.string.password_modify_failed))
                            .setContentText(activity.getString(R.string.MessageStatus)).showConfirmButton(true)
                            .changeAlertType(SweetAlertDialog.ERROR_TYPE);
                    activity.alertDialog.show();
                    break;
                }
                break;
            }
        }

    }

}
