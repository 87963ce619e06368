/*
 * Runnable that only closes the member list's refresh and load-more states and stamps the time. It
 * neither notifies the adapter nor clears refreshing.
 */
package cn.jallerio.xuemai.fragment.chat;

class GroupMembersResetRefresh implements Runnable {
	GroupMembersResetRefresh(GroupMembersActivity activity) {
		this.activity = activity;
	}

	public void run() {
		activity.listView.stopRefresh();
		activity.listView.stopLoadMore();
		activity.listView.setRefreshTime(activity.formatNow());
		activity.listView.refreshShowPorgress(2);
	}

	private final GroupMembersActivity activity;
}
