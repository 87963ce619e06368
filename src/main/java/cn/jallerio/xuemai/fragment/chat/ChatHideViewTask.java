/*
 * Runnable that hides the voice recording panel by setting it to GONE, so the panel also takes no
 * layout space.
 */
package cn.jallerio.xuemai.fragment.chat;

import android.view.View;

class ChatHideViewTask implements Runnable {
	final ChatConversationActivity activity;

	ChatHideViewTask(final ChatConversationActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		activity.voicePanel.setVisibility(View.GONE);
	}
}
