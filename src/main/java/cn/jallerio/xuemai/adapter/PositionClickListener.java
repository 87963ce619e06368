/*
 * Click handler attached to the other side's voice-duration view; getView keeps its position
 * current, and onClick takes no action.
 */
package cn.jallerio.xuemai.adapter;

import android.view.View;

class PositionClickListener implements View.OnClickListener {

    final MessageAdapter groupAdapter;
    int position;

    public PositionClickListener(MessageAdapter groupAdapter, int position) {
        this.groupAdapter = groupAdapter;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
    }
}
