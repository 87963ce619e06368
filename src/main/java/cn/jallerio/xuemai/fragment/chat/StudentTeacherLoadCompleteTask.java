/*
 * Runnable that ends the list's refresh and load-more states, stamps the refresh time from
 * getRefreshTime and calls refreshShowPorgress with 2.
 */
package cn.jallerio.xuemai.fragment.chat;

class StudentTeacherLoadCompleteTask implements Runnable {
	final StudentTeacherActivity activity;

	StudentTeacherLoadCompleteTask(final StudentTeacherActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		activity.listView.stopRefresh();
		activity.listView.stopLoadMore();
		activity.listView.setRefreshTime(activity.getRefreshTime());
		activity.listView.refreshShowPorgress(2);
	}
}
