/*
 * A click handler holding the message adapter that takes no action on click; getView attaches it
 * to system-tip rows.
 */
package cn.jallerio.xuemai.adapter;

import android.view.View;

class BlankClickListener implements View.OnClickListener {

    final MessageAdapter groupAdapter;

    BlankClickListener(MessageAdapter groupAdapter) {
        this.groupAdapter = groupAdapter;
    }

    @Override
    public void onClick(View v) {

    }
}
