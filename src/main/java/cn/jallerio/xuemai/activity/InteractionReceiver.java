/*
 * Forwards protocol broadcasts to the browser screen. Intents with the interaction action and a
 * ProtocolMessage extra are wrapped in a Message and sent to the activity's uiHandler.
 */
package cn.jallerio.xuemai.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;

/**
 * 接收带有ProtocolMessage的广播，并将其交给浏览器界面的handler处理
 */
class InteractionReceiver extends BroadcastReceiver {

    final BrowserActivity activity;

    InteractionReceiver(BrowserActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent.getAction().equals("cn.jallerio.xuemai.newservice.NEW_INTERACTION_ACTION")) {
            Bundle data = intent.getExtras();
            if (data == null || data.getSerializable("ProtocolMessage") == null) {
                return;
            }
            // The whole extras bundle travels as the message data, so the handler reads
            // ProtocolMessage back from it.
            Message message = new Message();
            message.setData(data);
            try {
                // Any exception from sendMessage, such as a null uiHandler, is swallowed and the
                // broadcast is dropped.
                activity.uiHandler.sendMessage(message);
            } catch (Exception e) {
            }
        }
    }
}
