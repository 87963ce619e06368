/*
 * Ends a refresh on ClassStudentFragment: it hides the progress, redraws the adapter, stops the
 * pull-to-refresh and load-more indicators, and stamps the refresh time.
 */
package cn.jallerio.xuemai.fragment.chat;

class ChatRefreshTask implements Runnable {

    final ClassStudentFragment fragment;

    ChatRefreshTask(ClassStudentFragment classStudentFragment) {
        this.fragment = classStudentFragment;
    }

    @Override
    public void run() {
        // State 2 hides the refresh progress before the list is redrawn.
        fragment.listView.refreshShowPorgress(2);
        fragment.adapter.notifyDataSetChanged();
        fragment.listView.stopRefresh();
        fragment.listView.stopLoadMore();
        fragment.listView.setRefreshTime(fragment.currentTimeText());
    }
}
