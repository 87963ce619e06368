/*
 * Runnable that, when run, passes the fragment's dynamics list to its adapter through setData.
 */
package cn.jallerio.xuemai.fragment;

class AdapterUpdateTask implements Runnable {

    final DynamicFragment fragment;

    AdapterUpdateTask(DynamicFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        fragment.adapter.setData(fragment.dynamics);
    }

}
