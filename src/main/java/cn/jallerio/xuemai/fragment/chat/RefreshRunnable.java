/*
 * Stops ClassStudentActivity's list refresh and load-more animations, updates the refresh-time
 * label and sets progress state 2. Unlike ListRefreshRunnable, it does not tell the adapter that
 * data changed.
 */
package cn.jallerio.xuemai.fragment.chat;

class RefreshRunnable implements Runnable
{
    final ClassStudentActivity owner;

    RefreshRunnable(ClassStudentActivity owner)
    {
        this.owner = owner;
    }

    @Override
    public void run()
    {
        owner.listView.stopRefresh();
        owner.listView.stopLoadMore();
        owner.listView.setRefreshTime(owner.getRefreshTime());
        owner.listView.refreshShowPorgress(2);
    }

}
