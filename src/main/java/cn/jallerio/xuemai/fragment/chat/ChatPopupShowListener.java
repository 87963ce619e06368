/*
 * Click listener that shows the activity's dialog. It first dismisses the popup menu when one
 * exists, so the menu closes before the dialog opens.
 */
package cn.jallerio.xuemai.fragment.chat;

import android.view.View;

class ChatPopupShowListener implements View.OnClickListener {
	final ChatConversationActivity activity;

	ChatPopupShowListener(final ChatConversationActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		if (activity.popupMenu != null) {
			activity.popupMenu.dismiss();
		}

		activity.dialog.show();
	}
}
