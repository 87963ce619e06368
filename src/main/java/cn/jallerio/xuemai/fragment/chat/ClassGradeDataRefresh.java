/*
 * Runnable that pushes the class list's current data to the screen: it notifies the adapter,
 * closes the refresh and load-more states, stamps the time and clears refreshing.
 */
package cn.jallerio.xuemai.fragment.chat;

class ClassGradeDataRefresh implements Runnable {
	ClassGradeDataRefresh(MyClassGradeActivity activity) {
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

	private final MyClassGradeActivity activity;
}
