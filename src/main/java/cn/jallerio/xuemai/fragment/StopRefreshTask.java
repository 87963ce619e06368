package cn.jallerio.xuemai.fragment;

class StopRefreshTask implements Runnable {

    final DynamicFragment fragment;

    StopRefreshTask(DynamicFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        fragment.listView.stopRefresh();
        fragment.listView.stopLoadMore();
        fragment.listView.setRefreshTime(fragment.formatRefreshTime());
        fragment.listView.refreshShowPorgress(2);
    }
}
