/*
 * Forwards broadcasts carrying a ProtocolMessage extra to ModificationPasswordActivity2's
 * mHandler, as a Message whose data bundle is the intent's extras.
 */
package cn.jallerio.xuemai.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;

class ModificationPasswordActivity2Receiver extends BroadcastReceiver {

    final ModificationPasswordActivity2 activity;

    ModificationPasswordActivity2Receiver(ModificationPasswordActivity2 modificationpassword) {
        super();
        activity = modificationpassword;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Broadcasts with any other action are ignored.
        if (intent.getAction().equals("cn.jallerio.xuemai.newservice.NEW_INTERACTION_ACTION")) {
            Bundle data = intent.getExtras();
            if (data == null || data.getSerializable("ProtocolMessage") == null) {
                return;
            }
            // The whole extras bundle is passed on, so the handler looks up the same
            // "ProtocolMessage" key.
            Message message = new Message();
            message.setData(data);
            try {
                // Any exception from sendMessage is swallowed, and that broadcast is dropped.
                activity.mHandler.sendMessage(message);
            } catch (Exception e) {
            }
        }
    }
}
