/*
 * Runnable that ends a load in StudentParentActivity: it sets progress state 2, notifies the
 * adapter, stops refresh and load-more, stamps the refresh time, and clears isLoading so another
 * load may begin.
 */
package cn.jallerio.xuemai.fragment.chat;

class StudentParentListRefreshTask implements Runnable {

	private final StudentParentActivity activity;

	StudentParentListRefreshTask(StudentParentActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		this.activity.listView.refreshShowPorgress(2);
		this.activity.adapter.notifyDataSetChanged();
		this.activity.listView.stopRefresh();
		this.activity.listView.stopLoadMore();
		this.activity.listView.setRefreshTime(this.activity.getRefreshTime());
		this.activity.isLoading = false;
	}

}
