/*
 * Runnable that pushes the friend-request list's current data to the screen: it notifies the
 * adapter, closes the refresh and load-more states, stamps the time and clears refreshing.
 */
package cn.jallerio.xuemai.fragment.chat;

class FriendRequestDataRefresh implements Runnable {
	FriendRequestDataRefresh(FriendRequetActivity activity) {
		this.activity = activity;
	}

	public void run() {
		activity.listView.refreshShowPorgress(2);
		activity.adapter.notifyDataSetChanged();
		activity.listView.stopRefresh();
		activity.listView.stopLoadMore();
		activity.listView.setRefreshTime(activity.formatNow());
		activity.refreshing = false;
	}

	private final FriendRequetActivity activity;
}
