/*
 * Runnable that sets canUpdate, which the voice button checks on press before it starts recording.
 */
package cn.jallerio.xuemai.fragment.chat;

class ChatVoiceEnableTask implements Runnable {
	final ChatConversationActivity activity;

	ChatVoiceEnableTask(final ChatConversationActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		activity.canUpdate = true;
	}
}
