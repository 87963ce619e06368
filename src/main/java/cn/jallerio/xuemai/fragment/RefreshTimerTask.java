/*
 * Each run posts an empty Message to HomeFragment's timerHandler, moving the work from the timer
 * thread to that handler's thread.
 */
package cn.jallerio.xuemai.fragment;

import android.os.Message;

import java.util.TimerTask;

class RefreshTimerTask extends TimerTask {
    final HomeFragment  fragment;

    RefreshTimerTask(HomeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        Message message = new Message();
        fragment.timerHandler.sendMessage(message);
    }
}
