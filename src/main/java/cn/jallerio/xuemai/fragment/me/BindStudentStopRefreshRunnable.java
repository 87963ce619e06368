/*
 * Closes the refresh and load-more indicators and stamps the refresh time. Unlike the full refresh
 * runnable, it neither redraws the adapter nor clears the refreshing flag.
 */
package cn.jallerio.xuemai.fragment.me;

class BindStudentStopRefreshRunnable implements Runnable {

    final BindStudentParentActivity activity;

    BindStudentStopRefreshRunnable(BindStudentParentActivity a) {
        this.activity = a;
    }

    @Override
    public void run() {
        activity.refreshLayout.stopRefresh();
        activity.refreshLayout.stopLoadMore();
        activity.refreshLayout.setRefreshTime(activity.getRefreshTime());
        activity.refreshLayout.refreshShowPorgress(2);
    }

}
