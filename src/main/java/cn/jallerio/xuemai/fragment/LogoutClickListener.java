/*
 * Carries out a confirmed logout for MineFragment: it shows a logging-out dialog, clears the
 * stored logged-in flag, logs out through the app, opens the login screen, finishes the host
 * activity and closes the confirmation dialog.
 */
package cn.jallerio.xuemai.fragment;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import cn.jallerio.xuemai.R;
import cn.jallerio.xuemai.activity.LoginActivity;
import cn.jallerio.xuemai.util.PrefUtils;
import cn.jallerio.xuemai.view.SweetAlertDialog;

class LogoutClickListener implements View.OnClickListener {
    final MineFragment  fragment;

    LogoutClickListener(MineFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        // 退出中的提示，界面销毁时由 MineFragment.onDestroy 关闭
        this.fragment.alertDialog = new SweetAlertDialog(fragment.context, SweetAlertDialog.CUSTOM_IMAGE_TYPE)
                .setTitleText(fragment.getString(R.string.mine_logging_out)).showConfirmButton(false);
        this.fragment.alertDialog.show();
        PrefUtils.putBoolean(fragment.context, "is_logged", false);
        this.fragment.app.logout();
        Intent intent = new Intent(this.fragment.context, LoginActivity.class);
        // The cast to Activity below relies on context being the host activity stored in
        // MineFragment.onAttach.
        this.fragment.startActivity(intent);
        ((Activity) this.fragment.context).finish();
        this.fragment.logoutDialog.dismiss();
    }
}
