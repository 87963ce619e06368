/*
 * Filters broadcasts to the NEW_INTERACTION_ACTION action and repackages their extras as a Message
 * for the activity's mHandler.
 */
package cn.jallerio.xuemai.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;

/**
 * 接收带有ProtocolMessage的广播，并将其交给handler处理
 */
class PersonalInfomationReceiver extends BroadcastReceiver {

    final PersonalInfomationActivity activity;

    PersonalInfomationReceiver(PersonalInfomationActivity personalinfomation) {
        super();
        activity = personalinfomation;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent.getAction().equals("cn.jallerio.xuemai.newservice.NEW_INTERACTION_ACTION")) {
            Bundle data = intent.getExtras();
            // Broadcasts without extras, or without a "ProtocolMessage" entry, never reach the
            // handler.
            if (data == null || data.getSerializable("ProtocolMessage") == null) {
                return;
            }
            Message message = new Message();
            // The whole extras bundle becomes the message data, so the handler reads the same
            // "ProtocolMessage" key.
            message.setData(data);
            // Any exception from sendMessage is swallowed, and the broadcast is lost.
            try {
                activity.mHandler.sendMessage(message);// 接收到广播后，利用handler将其转至UI线程
            } catch (Exception e) {
            }
        }
    }
}
