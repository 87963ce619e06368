/*
 * Click listener that calls the fragment's confirmDelete on each tap, without reading the clicked
 * view.
 */
package cn.jallerio.xuemai.fragment;

import android.view.View;

class RefreshClickListener implements View.OnClickListener {

    final DynamicFragment fragment;

    RefreshClickListener(DynamicFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.confirmDelete();
    }
}
