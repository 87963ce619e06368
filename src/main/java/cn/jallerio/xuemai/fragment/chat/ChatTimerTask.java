/*
 * Updates the recording time label once per second for as long as the UI handler exists.
 */
package cn.jallerio.xuemai.fragment.chat;

class ChatTimerTask implements Runnable {
	final ChatConversationActivity activity;

	ChatTimerTask(final ChatConversationActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		// Elapsed time is in whole seconds since recordStartTime, truncated, so 2,500 ms shows as
		// "2 ''".
		activity.extraText = String.valueOf((System.currentTimeMillis() - ChatConversationActivity.recordStartTime) / 1000);
		activity.recordTimeText.setText(activity.extraText + " ''");
		if (activity.uiHandler != null) {
			activity.uiHandler.postDelayed(activity.timeUpdateTask, 1000);
		}
	}
}
