/*
 * Confirm-button listener for a dialog: on tap it starts LoginActivity from the handler's
 * activity, finishes that activity and then dismisses the dialog that was tapped.
 */
package cn.jallerio.xuemai.activity;

import android.content.Intent;

import cn.jallerio.xuemai.view.SweetAlertDialog;

class LoginRedirectListener implements SweetAlertDialog.OnSweetClickListener {

    /**
     * Used only to reach handler.activity, the Context source and the activity that gets closed.
     */
    final ModificationPasswordHandler handler;

    LoginRedirectListener(ModificationPasswordHandler modificationpasswordhandler) {
        super();
        handler = modificationpasswordhandler;
    }

    @Override
    public void onClick(SweetAlertDialog sweetAlertDialog) {
        Intent intent = new Intent(handler.activity.context, LoginActivity.class);
        handler.activity.startActivity(intent);
        handler.activity.finish();
        sweetAlertDialog.dismiss();
    }
}
