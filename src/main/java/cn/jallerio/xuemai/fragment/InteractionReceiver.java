/*
 * Forwards interaction broadcasts into the fragment's message handler, so the reply is processed
 * in MessageHandler.handleMessage on the handler's thread. Only intents whose action matches and
 * whose extras hold a non-null ProtocolMessage are forwarded. The whole extras bundle becomes the
 * message data, and a failure while sending is swallowed.
 */
package cn.jallerio.xuemai.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;

class InteractionReceiver extends BroadcastReceiver {

    final DynamicFragment fragment;

    InteractionReceiver(DynamicFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent.getAction().equals(
                "cn.jallerio.xuemai.newservice.NEW_INTERACTION_ACTION")) {
            Bundle bundle = intent.getExtras();

            if (bundle == null || bundle.getSerializable("ProtocolMessage") == null)
                return;

            Message message = new Message();
            message.setData(bundle);

            try {
                fragment.messageHandler.sendMessage(message);
            } catch (Exception e) {
                // Just ignore it
            }
        }

    }
}
