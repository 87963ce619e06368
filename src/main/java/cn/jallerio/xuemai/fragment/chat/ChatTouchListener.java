/*
 * Touch listener that hides the emoji and more panels on press and scrolls the list to its last
 * row on release.
 */
package cn.jallerio.xuemai.fragment.chat;

import android.view.MotionEvent;
import android.view.View;

class ChatTouchListener implements View.OnTouchListener {
	final ChatConversationActivity activity;

	ChatTouchListener(final ChatConversationActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			activity.emojiPanel.setVisibility(View.GONE);
			activity.morePanel.setVisibility(View.GONE);
			activity.morePanelShown = false;
		} else if (event.getAction() == MotionEvent.ACTION_UP) {
			activity.messageList.setSelection(activity.messageList.getCount() - 1);
		}
		// Returning false leaves the event unconsumed, so the view's normal touch handling still
		// runs.
		return false;
	}
}
