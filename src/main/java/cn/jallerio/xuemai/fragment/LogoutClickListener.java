package cn.jallerio.xuemai.fragment;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import cn.jallerio.xuemai.activity.LoginActivity;
import cn.jallerio.xuemai.util.PrefUtils;

class LogoutClickListener implements View.OnClickListener {
    final MineFragment  fragment;

    LogoutClickListener(MineFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        PrefUtils.putBoolean(fragment.context, "is_logged", false);
        this.fragment.app.clearUserInfo();
        this.fragment.app.clearLoginState();
        Intent intent = new Intent(this.fragment.context, LoginActivity.class);
        this.fragment.startActivity(intent);
        ((Activity) this.fragment.context).finish();
        this.fragment.logoutDialog.dismiss();
    }
}
