/*
 * Refreshes the adapter for the current chat type and moves the list either to a chosen row or to
 * its last row. It then ends the list's refresh and load-more states and stamps the refresh time.
 */
package cn.jallerio.xuemai.fragment.chat;

class ChatScrollTask implements Runnable {
	private final boolean useTargetPosition;
	private final int targetPosition;
	final ChatConversationActivity activity;

	ChatScrollTask(final ChatConversationActivity activity, boolean useTargetPosition, int reservePosition) {
		this.activity = activity;
		this.useTargetPosition = useTargetPosition;
		this.targetPosition = reservePosition;
	}

	@Override
	public void run() {
		switch (activity.chatType) {
			case 1:
				activity.friendMessageAdapter.notifyDataSetChanged();
				break;
			case 2:
				activity.groupMessageAdapter.notifyDataSetChanged();
				break;
		}
		if (useTargetPosition) {
			// Negative targets are clamped, so a target of -3 selects row 0.
			activity.messageList.setSelection(targetPosition > 0 ? targetPosition : 0);
		} else {
			activity.messageList.setSelection(activity.messageList.getCount() - 1);
		}
		activity.messageList.stopRefresh();
		activity.messageList.stopLoadMore();
		activity.messageList.setRefreshTime(activity.currentTimeString());
	}
}
