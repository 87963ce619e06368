/*
 * Handles ProtocolMessage replies for ModificationPasswordActivity2. Each readable message first
 * cancels its TaskManager task by hash and is then routed on err. With err -1, codes 306 and 307
 * act on the activity. With any other err, code 307 turns the activity's shared dialog into an
 * error alert chosen by err.
 */
package cn.jallerio.xuemai.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import cn.jallerio.xuemai.R;
import cn.jallerio.xuemai.fragment.MineFragment;
import cn.jallerio.xuemai.model.ProtocolMessage;
import cn.jallerio.xuemai.util.PrefUtils;
import cn.jallerio.xuemai.util.TaskManager;
import cn.jallerio.xuemai.util.ToastUtils;
import cn.jallerio.xuemai.view.SweetAlertDialog;

class ModificationPasswordActivity2Handler extends Handler {

    final ModificationPasswordActivity2 activity;

    ModificationPasswordActivity2Handler(ModificationPasswordActivity2 modificationpassword) {
        super();
        activity = modificationpassword;
    }

    @Override
    public void handleMessage(Message msg) {
        Bundle b = msg.getData();
        // Messages without a "ProtocolMessage" entry are dropped before any task is cancelled.
        if (b == null || b.getSerializable("ProtocolMessage") == null) {
            return;
        }
        ProtocolMessage message = (ProtocolMessage) b.getSerializable("ProtocolMessage");
        // Runs for every readable message, including codes that neither switch handles.
        TaskManager.getInstance().cancelTask(message.getHash());
        if (message.getErr() == -1) {
            switch (message.getCode()) {
            case 306: {
                // Data is unboxed as an Integer; only the value 1 finishes the activity, and any
                // other value leaves it open.
                int live = (Integer) message.getData();
                if (live == 1) {
                    activity.finish();
                }
                break;
            }
            case 307: {
                // logged out: go back to the login screen
                ToastUtils.showToast(activity.mContext, activity.getResources().getString(R.string.LogoutTip));
                // Clears the stored "is_logged" flag and calls logout() before any screen is
                // started or closed.
                PrefUtils.putBoolean(activity.mContext, "is_logged", false);
                activity.mBaseApp.logout();
                Intent intent = new Intent(activity.mContext, LoginActivity.class);
                activity.startActivity(intent);
                // Finishes the activity held in MineFragment's static hostActivity as well as this
                // one, after LoginActivity has been started.
                MineFragment.hostActivity.finish();
                activity.finish();
                activity.dialog.dismiss();
                break;
            }
            }
        } else {
            // Only code 307 is handled here; error replies with other codes are ignored.
            switch (message.getCode()) {
            case 307:
                switch (message.getErr()) {
                case 100:
                    // showLoadingDialog() runs first, then the same dialog object is retitled,
                    // given a confirm button and switched to ERROR_TYPE before show().
                    activity.showLoadingDialog();
                    activity.dialog.setTitleText(activity.getString(R.string.password_modify_failed))
                            .setContentText(activity.getString(R.string.MessageStatus100)).showConfirmButton(true)
                            .changeAlertType(SweetAlertDialog.ERROR_TYPE);
                    activity.dialog.show();
                    break;
                case 101:
                    activity.showLoadingDialog();
                    activity.dialog.setTitleText(activity.getString(R.string.password_modify_failed))
                            .setContentText(activity.getString(R.string.MessageStatus101)).showConfirmButton(true)
                            .changeAlertType(SweetAlertDialog.ERROR_TYPE);
                    activity.dialog.show();
                    break;
                case 102:
                    activity.showLoadingDialog();
                    activity.dialog.setTitleText(activity.getString(R.string.password_modify_failed))
                            .setContentText(activity.getString(R.string.MessageStatus102)).showConfirmButton(true)
                            .changeAlertType(SweetAlertDialog.ERROR_TYPE);
                    activity.dialog.show();
                    break;
                // Err 100, 101 and 102 each pick their own MessageStatus string; any other err,
                // e.g. 5, falls to the generic MessageStatus text.
                default:
                    activity.showLoadingDialog();
                    activity.dialog.setTitleText(activity.getString(R.string.password_modify_failed))
                            .setContentText(activity.getString(R.string.MessageStatus)).showConfirmButton(true)
                            .changeAlertType(SweetAlertDialog.ERROR_TYPE);
                    activity.dialog.show();
                    break;
                }
                break;
            }
        }

    }

}
