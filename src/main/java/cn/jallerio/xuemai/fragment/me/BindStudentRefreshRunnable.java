/*
 * Completes a successful guardian-list load. It redraws the adapter from the shared students list,
 * closes the refresh and load-more indicators, stamps the refresh time and clears the refreshing
 * flag.
 */
package cn.jallerio.xuemai.fragment.me;

class BindStudentRefreshRunnable implements Runnable {

    final BindStudentParentActivity activity;

    BindStudentRefreshRunnable(BindStudentParentActivity a) {
        this.activity = a;
    }

    @Override
    public void run() {
        activity.adapter.notifyDataSetChanged();

        activity.refreshLayout.stopRefresh();
        activity.refreshLayout.stopLoadMore();
        activity.refreshLayout.setRefreshTime(activity.getRefreshTime());
        activity.refreshLayout.refreshShowPorgress(2);
        activity.refreshing = false;
    }

}
