/*
 * Opens WindowDeleteOrReSetActivity with the adapter's context, a fixed mode argument of 2 and the
 * row position, which stays non-final so a recycled row can retarget it.
 */
package cn.jallerio.xuemai.adapter;

import android.view.View;

import cn.jallerio.xuemai.fragment.chat.WindowDeleteOrReSetActivity;

class DeleteOrResetClickListener implements View.OnClickListener {
	int position;
	final MessageAdapter owner;

	public DeleteOrResetClickListener(MessageAdapter messageAdapter, int position) {
		owner = messageAdapter;
		this.position = position;
	}

	@Override
	public void onClick(View v) {
		WindowDeleteOrReSetActivity.start(owner.context, 2, position);
	}

}
