/*
 * Click listener that closes the dialog held in DynamicFragment's static infoDialog field each
 * time the view it is attached to is tapped.
 */
package cn.jallerio.xuemai.fragment;

import android.view.View;

class DismissDialogListener implements View.OnClickListener {

    final DynamicFragment fragment;

    DismissDialogListener(DynamicFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        DynamicFragment.infoDialog.dismiss();
    }
}
