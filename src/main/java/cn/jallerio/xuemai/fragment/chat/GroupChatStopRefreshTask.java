/*
 * Stops FGChatGroupActivity's refresh and load-more indicators, stamps the time and hides the
 * progress, without redrawing the adapter.
 */
package cn.jallerio.xuemai.fragment.chat;

class GroupChatStopRefreshTask implements Runnable {

    final FGChatGroupActivity activity;

    GroupChatStopRefreshTask(FGChatGroupActivity fgChatGroupActivity) {
        this.activity = fgChatGroupActivity;
    }

    @Override
    public void run() {
        // Unlike GroupChatRefreshTask, this task leaves the refreshing flag unchanged.
        activity.listView.stopRefresh();
        activity.listView.stopLoadMore();
        activity.listView.setRefreshTime(activity.formatNow());
        activity.listView.refreshShowPorgress(2);
    }
}
