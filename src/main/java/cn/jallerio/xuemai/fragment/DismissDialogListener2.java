package cn.jallerio.xuemai.fragment;

import android.view.View;

class DismissDialogListener2 implements View.OnClickListener {
    final MineFragment  fragment;

    DismissDialogListener2(MineFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        this.fragment.logoutDialog.dismiss();
    }
}
