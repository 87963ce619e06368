/*
 * Cancel button handler: closes the logout confirmation dialog without logging out, and the dialog
 * object stays in MineFragment for reuse.
 */
package cn.jallerio.xuemai.fragment;

import android.view.View;

class LogoutDialogDismissListener implements View.OnClickListener {
    final MineFragment  fragment;

    LogoutDialogDismissListener(MineFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        this.fragment.logoutDialog.dismiss();
    }
}
