package cn.jallerio.xuemai.fragment;

class RefreshCompleteTask implements Runnable {

    final DynamicFragment fragment;

    RefreshCompleteTask(DynamicFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        fragment.listView.refreshShowPorgress(2);
        fragment.adapter.notifyDataSetChanged();
        fragment.listView.stopRefresh();
        fragment.listView.stopLoadMore();
        fragment.listView.setRefreshTime(fragment.formatRefreshTime());
        if (DynamicFragment.needRefresh) {
            fragment.listView.refreshShowPorgress(2);
            DynamicFragment.needRefresh = false;
        }
    }
}
