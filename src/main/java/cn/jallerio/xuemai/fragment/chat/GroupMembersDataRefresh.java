/*
 * Runnable that pushes the group member list to the screen through memberAdapter, closes the
 * refresh and load-more states, stamps the time and clears refreshing.
 */
package cn.jallerio.xuemai.fragment.chat;

class GroupMembersDataRefresh implements Runnable {
	GroupMembersDataRefresh(GroupMembersActivity activity) {
		this.activity = activity;
	}

	public void run() {
		activity.listView.refreshShowPorgress(2);
		activity.memberAdapter.notifyDataSetChanged();
		activity.listView.stopRefresh();
		activity.listView.stopLoadMore();
		activity.listView.setRefreshTime(activity.formatNow());
		activity.refreshing = false;
	}

	private final GroupMembersActivity activity;
}
