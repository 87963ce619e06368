/*
 * Bridges the new-interaction broadcast into the registration activity. For the matching action,
 * an intent whose extras hold a "ProtocolMessage" entry is copied into a Message and posted to
 * activity.mHandler, which reads the bundle back under that same key.
 */
package cn.jallerio.xuemai.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;

/**
 * 新交互广播接收器
 *
 */
class RegisterNewInteractionReceiver extends BroadcastReceiver {
    final RegisterConsummationActivity activity;

    /**
     * 构造器
     *
     * @param activity 所属活动
     */
    RegisterNewInteractionReceiver(RegisterConsummationActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent.getAction().equals("cn.jallerio.xuemai.newservice.NEW_INTERACTION_ACTION")) {
            Bundle bundle = intent.getExtras();
            // Intents with no extras or without the entry are dropped, so no Message is posted for
            // them.
            if ((bundle != null) && (bundle.getSerializable("ProtocolMessage") != null)) {
                Message message = new Message();
                message.setData(bundle);
                try {
                    // The whole extras bundle becomes the message data; what is left at its
                    // default of 0.
                    activity.mHandler.sendMessage(message);
                } catch (Exception e) {
                }
            }
        }
    }
}
