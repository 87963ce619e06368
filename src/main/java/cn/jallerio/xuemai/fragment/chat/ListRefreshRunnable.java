/*
 * Finishes a refresh on ClassStudentActivity's list. It sets progress state 2, tells the adapter
 * its data changed, stops the refresh and load-more headers, and updates the refresh-time label.
 */
package cn.jallerio.xuemai.fragment.chat;

class ListRefreshRunnable implements Runnable
{
    final ClassStudentActivity owner;

    ListRefreshRunnable(ClassStudentActivity owner)
    {
        this.owner = owner;
    }

    @Override
    public void run()
    {
        owner.listView.refreshShowPorgress(2);
        owner.adapter.notifyDataSetChanged();
        owner.listView.stopRefresh();
        owner.listView.stopLoadMore();
        owner.listView.setRefreshTime(owner.getRefreshTime());
    }
}
