/*
 * Click handler that takes the adapter and a position but does nothing when clicked.
 */
package cn.jallerio.xuemai.adapter;

import android.view.View;

class FriendChatNoOpClickListener implements View.OnClickListener {

	final ChatAdapter adapter;
	int position;

	public FriendChatNoOpClickListener(ChatAdapter adapter, int position) {
		this.adapter = adapter;
		this.position = position;
	}

	@Override
	public void onClick(View v) {
	}
}
