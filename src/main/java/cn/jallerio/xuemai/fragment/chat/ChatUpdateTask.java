/*
 * Runnable that delegates to the activity's cancelPendingTasks, so that call can be posted to a
 * handler.
 */
package cn.jallerio.xuemai.fragment.chat;

class ChatUpdateTask implements Runnable {
	final ChatConversationActivity activity;

	ChatUpdateTask(final ChatConversationActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		activity.cancelPendingTasks();
	}
}
