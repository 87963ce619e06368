/*
 * Completes a refresh on FGChatGroupActivity: it hides the progress, redraws the adapter, ends the
 * indicators and stamps the time.
 */
package cn.jallerio.xuemai.fragment.chat;

class GroupChatRefreshTask implements Runnable {

    final FGChatGroupActivity activity;

    GroupChatRefreshTask(FGChatGroupActivity fgChatGroupActivity) {
        this.activity = fgChatGroupActivity;
    }

    @Override
    public void run() {
        activity.listView.refreshShowPorgress(2);
        activity.adapter.notifyDataSetChanged();
        activity.listView.stopRefresh();
        activity.listView.stopLoadMore();
        activity.listView.setRefreshTime(activity.formatNow());
        // Clearing refreshing last marks the activity as free for another refresh only after the
        // list is redrawn.
        activity.refreshing = false;
    }
}
