/*
 * Runnable that stops MyTeacherActivity's refresh and load-more, stamps the refresh time and sets
 * progress state 2. It does not notify the adapter or reset isLoading.
 */
package cn.jallerio.xuemai.fragment.chat;

class TeacherStopRefreshTask implements Runnable {

	private final MyTeacherActivity activity;

	TeacherStopRefreshTask(MyTeacherActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		this.activity.listView.stopRefresh();
		this.activity.listView.stopLoadMore();
		this.activity.listView.setRefreshTime(this.activity.getRefreshTime());

		// 加载数据结束
		this.activity.listView.refreshShowPorgress(2);
	}

}
