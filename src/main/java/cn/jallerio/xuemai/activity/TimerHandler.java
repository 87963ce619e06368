/*
 * On each message, shows the whole seconds elapsed since the activity's recording start time; for
 * example, 2500 ms elapsed shows "2 ''".
 */
package cn.jallerio.xuemai.activity;

import android.os.Handler;
import android.os.Message;

/**
 * 录音计时：显示已录秒数
 */
class TimerHandler extends Handler {

    final BrowserActivity2 activity;

    TimerHandler(BrowserActivity2 activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        long seconds = (System.currentTimeMillis() - activity.recordStartTime) / 1000;
        activity.timerText.setText(seconds + " ''");
    }
}
