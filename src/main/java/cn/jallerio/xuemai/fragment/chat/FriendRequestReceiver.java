/*
 * Passes interaction broadcasts carrying a ProtocolMessage to FriendRequetActivity's mainHandler,
 * where FriendRequestHandler processes them. Intents with a different action, no extras or no
 * message entry are dropped.
 */
package cn.jallerio.xuemai.fragment.chat;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;

class FriendRequestReceiver extends BroadcastReceiver {

    final FriendRequetActivity activity;

    FriendRequestReceiver(FriendRequetActivity friendRequetActivity) {
        this.activity = friendRequetActivity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // getAction must be non-null for this comparison.
        if (intent.getAction().equals("cn.jallerio.xuemai.newservice.NEW_INTERACTION_ACTION")) {
            final Bundle bundle = intent.getExtras();
            if (bundle != null) {
                if (bundle.getSerializable("ProtocolMessage") != null) {
                    // The full extras bundle is passed on, so the handler finds ProtocolMessage
                    // under the same key.
                    Message message = new Message();
                    message.setData(bundle);
                    // Exceptions during sending, such as a null mainHandler, are caught and
                    // ignored.
                    try {
                        activity.mainHandler.sendMessage(message);
                    } catch (Exception e) {
                    }
                }
            }
        }
    }
}
