/*
 * Runnable that calls refreshShowPorgress with 2, notifies the adapter, ends the list's refresh
 * and load-more states, stamps the refresh time, and clears isLoading last.
 */
package cn.jallerio.xuemai.fragment.chat;

class StudentTeacherRefreshTask implements Runnable {
	final StudentTeacherActivity activity;

	StudentTeacherRefreshTask(final StudentTeacherActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		activity.listView.refreshShowPorgress(2);
		activity.adapter.notifyDataSetChanged();
		activity.listView.stopRefresh();
		activity.listView.stopLoadMore();
		activity.listView.setRefreshTime(activity.getRefreshTime());
		activity.isLoading = false;
	}
}
