/*
 * Runnable that stops the list view's refresh and load-more indicators and sets the refresh time,
 * without notifying the adapter of any data change.
 */
package cn.jallerio.xuemai.fragment;

class StopRefreshTask implements Runnable {

    final DynamicFragment fragment;

    StopRefreshTask(DynamicFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        fragment.dynamicListView.stopRefresh();
        fragment.dynamicListView.stopLoadMore();
        fragment.dynamicListView.setRefreshTime(fragment.formatRefreshTime());
        fragment.dynamicListView.refreshShowPorgress(2);
    }
}
