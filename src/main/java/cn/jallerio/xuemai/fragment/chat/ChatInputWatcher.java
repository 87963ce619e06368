/*
 * Keeps the chat input bar and list in step with typing. While the input has text, the send button
 * replaces the extra toggle, and each edit scrolls the list to its last row.
 */
package cn.jallerio.xuemai.fragment.chat;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

class ChatInputWatcher implements TextWatcher {
	final ChatConversationActivity activity;

	ChatInputWatcher(final ChatConversationActivity activity) {
		this.activity = activity;
	}

	@Override
	public void afterTextChanged(Editable s) {
		activity.messageList.setSelection(activity.messageList.getCount() - 1);
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		// Trimming means whitespace-only input, such as three spaces, counts as empty and keeps
		// the toggle shown.
		if (activity.inputEdit.getText().toString().trim().length() > 0) {
			activity.sendButton.setVisibility(View.VISIBLE);
			activity.extraToggleButton.setVisibility(View.GONE);
		} else {
			activity.sendButton.setVisibility(View.GONE);
			activity.extraToggleButton.setVisibility(View.VISIBLE);
		}
	}
}
