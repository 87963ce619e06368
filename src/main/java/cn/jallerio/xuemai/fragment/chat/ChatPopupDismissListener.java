/*
 * Click listener that closes the activity's dialog, which ChatPopupShowListener opens.
 */
package cn.jallerio.xuemai.fragment.chat;

import android.view.View;

class ChatPopupDismissListener implements View.OnClickListener {
	final ChatConversationActivity activity;

	ChatPopupDismissListener(final ChatConversationActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.dialog.dismiss();
	}
}
