/*
 * Finishes a list refresh on ChatFragment: it hides the progress, redraws the adapter, ends
 * pull-to-refresh and load-more, and stamps the refresh time. ChatFragment posts it through its
 * handler.
 */
package cn.jallerio.xuemai.fragment.chat;

class ChatFragmentRefreshTask implements Runnable {

    final ChatFragment fragment;

    ChatFragmentRefreshTask(ChatFragment chatFragment) {
        this.fragment = chatFragment;
    }

    @Override
    public void run() {
        // Progress state 2 is used when a refresh ends; initAdapter sets state 1 when one begins.
        fragment.listView.refreshShowPorgress(2);
        fragment.adapter.notifyDataSetChanged();
        fragment.listView.stopRefresh();
        fragment.listView.stopLoadMore();
        fragment.listView.setRefreshTime(fragment.currentTime());
    }
}
