/*
 * Forwards broadcasts carrying a ProtocolMessage extra to ModificationPasswordActivity's handler
 * field, as a Message built from the intent's extras.
 */
package cn.jallerio.xuemai.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;

class ModificationPasswordReceiver extends BroadcastReceiver {

    final ModificationPasswordActivity activity;

    ModificationPasswordReceiver(ModificationPasswordActivity modificationpassword) {
        super();
        activity = modificationpassword;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Other actions are ignored.
        if (intent.getAction().equals("cn.jallerio.xuemai.newservice.NEW_INTERACTION_ACTION")) {
            Bundle data = intent.getExtras();
            if (data == null || data.getSerializable("ProtocolMessage") == null) {
                return;
            }
            // A fresh Message carries the whole extras bundle, so the handler reads the same
            // "ProtocolMessage" key.
            Message message = new Message();
            message.setData(data);
            try {
                // Exceptions from sendMessage are swallowed, and the broadcast is dropped.
                activity.handler.sendMessage(message);
            } catch (Exception e) {
            }
        }
    }
}
