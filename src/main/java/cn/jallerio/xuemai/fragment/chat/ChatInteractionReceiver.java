/*
 * Passes interaction broadcasts that carry a ProtocolMessage on to ClassStudentFragment's
 * messageHandler, where ChatMessageHandler handles them on its own thread. Intents without extras,
 * or without that entry, are ignored.
 */
package cn.jallerio.xuemai.fragment.chat;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;

class ChatInteractionReceiver extends BroadcastReceiver {

    final ClassStudentFragment fragment;

    ChatInteractionReceiver(ClassStudentFragment classStudentFragment) {
        this.fragment = classStudentFragment;
    }

    @Override
    public void onReceive(Context context, final Intent intent) {
        // getAction must be non-null; other actions are ignored.
        if (intent.getAction().equals("cn.jallerio.xuemai.newservice.NEW_INTERACTION_ACTION")) {
            final Bundle bundle = intent.getExtras();
            if (bundle != null) {
                if (bundle.getSerializable("ProtocolMessage") != null) {
                    // The entire bundle becomes the message data, keeping the ProtocolMessage
                    // under the same key for the handler.
                    final Message message = new Message();
                    message.setData(bundle);
                    // Any exception from sending, such as a missing handler, is caught and
                    // ignored.
                    try {
                        //异步刷新UI
                        fragment.messageHandler.sendMessage(message);
                    } catch (Exception e) {
                    }
                }
            }
        }
    }
}
