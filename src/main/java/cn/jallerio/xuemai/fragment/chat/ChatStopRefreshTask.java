/*
 * Stops ClassStudentFragment's refresh and load-more indicators, stamps the refresh time and hides
 * the progress. Unlike ChatRefreshTask, it does not redraw the adapter.
 */
package cn.jallerio.xuemai.fragment.chat;

class ChatStopRefreshTask implements Runnable {

    final ClassStudentFragment fragment;

    ChatStopRefreshTask(ClassStudentFragment classStudentFragment) {
        this.fragment = classStudentFragment;
    }

    @Override
    public void run() {
        // Used when a request ends without new data, so only the indicators are reset.
        fragment.listView.stopRefresh();
        fragment.listView.stopLoadMore();
        fragment.listView.setRefreshTime(fragment.currentTimeText());
        fragment.listView.refreshShowPorgress(2);
    }
}
