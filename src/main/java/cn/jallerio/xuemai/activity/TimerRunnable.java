/*
 * Asks the activity's timer handler to refresh the display, then schedules itself on that handler
 * one second later, repeating until removed.
 */
package cn.jallerio.xuemai.activity;

/**
 * 录音计时：每秒更新一次
 */
class TimerRunnable implements Runnable {

    final BrowserActivity2 activity;

    TimerRunnable(BrowserActivity2 activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.timerHandler.sendEmptyMessage(0);
        activity.timerHandler.postDelayed(this, 1000);
    }
}
