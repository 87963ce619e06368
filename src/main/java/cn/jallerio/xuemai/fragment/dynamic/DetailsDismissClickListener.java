/*
 * Closes the static DynamicDetailsActivity.dialog when tapped. Because it reads the static field,
 * it closes whichever dialog that field holds at that moment.
 */
package cn.jallerio.xuemai.fragment.dynamic;

import android.view.View;

class DetailsDismissClickListener implements View.OnClickListener {
    final DynamicDetailsActivity activity;

    DetailsDismissClickListener(DynamicDetailsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        DynamicDetailsActivity.dialog.dismiss();
    }
}
