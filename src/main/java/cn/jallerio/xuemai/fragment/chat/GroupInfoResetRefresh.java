/*
 * Runnable that only closes the group info list's refresh and load-more states and stamps the
 * time. It neither notifies the adapter nor clears refreshing.
 */
package cn.jallerio.xuemai.fragment.chat;

class GroupInfoResetRefresh implements Runnable {
	GroupInfoResetRefresh(GroupInfomationActivity activity) {
		this.activity = activity;
	}

	public void run() {
		activity.listView.stopRefresh();
		activity.listView.stopLoadMore();
		activity.listView.setRefreshTime(activity.formatNow());
		activity.listView.refreshShowPorgress(2);
	}

	private final GroupInfomationActivity activity;
}
