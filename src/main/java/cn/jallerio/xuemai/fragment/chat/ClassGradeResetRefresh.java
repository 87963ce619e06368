/*
 * Runnable that closes the class list's refresh and load-more states and stamps the time. It does
 * not notify the adapter or clear refreshing.
 */
package cn.jallerio.xuemai.fragment.chat;

class ClassGradeResetRefresh implements Runnable {
	ClassGradeResetRefresh(MyClassGradeActivity activity) {
		this.activity = activity;
	}

	public void run() {
		activity.listView.stopRefresh();
		activity.listView.stopLoadMore();
		activity.listView.setRefreshTime(activity.formatNow());
		activity.listView.refreshShowPorgress(2);
	}

	private final MyClassGradeActivity activity;
}
