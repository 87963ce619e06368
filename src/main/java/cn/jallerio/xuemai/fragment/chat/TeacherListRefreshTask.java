/*
 * Runnable that ends a load in MyTeacherActivity: it sets progress state 2, notifies the adapter
 * so new data is drawn, stops refresh and load-more, stamps the refresh time, and clears
 * isLoading.
 */
package cn.jallerio.xuemai.fragment.chat;

class TeacherListRefreshTask implements Runnable {

	private final MyTeacherActivity activity;

	TeacherListRefreshTask(MyTeacherActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		// 加载数据结束
		this.activity.listView.refreshShowPorgress(2);
		this.activity.adapter.notifyDataSetChanged();
		this.activity.listView.stopRefresh();
		this.activity.listView.stopLoadMore();
		this.activity.listView.setRefreshTime(this.activity.getRefreshTime());
		this.activity.isLoading = false;
	}

}
