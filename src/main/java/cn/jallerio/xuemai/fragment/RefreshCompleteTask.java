/*
 * Runnable that ends a refresh or load-more on the list view: it notifies the adapter of changed
 * data, stops both indicators, and sets the refresh time. If needRefresh is set, it is cleared
 * here once handled.
 */
package cn.jallerio.xuemai.fragment;

class RefreshCompleteTask implements Runnable {

    final DynamicFragment fragment;

    RefreshCompleteTask(DynamicFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        fragment.dynamicListView.refreshShowPorgress(2);
        fragment.adapter.notifyDataSetChanged();
        fragment.dynamicListView.stopRefresh();
        fragment.dynamicListView.stopLoadMore();
        fragment.dynamicListView.setRefreshTime(fragment.formatRefreshTime());
        if (DynamicFragment.needRefresh) {
            fragment.dynamicListView.refreshShowPorgress(2);
            DynamicFragment.needRefresh = false;
        }
    }
}
