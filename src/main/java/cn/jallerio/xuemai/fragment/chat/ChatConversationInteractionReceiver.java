/*
 * Relays interaction broadcasts to the chat screen. Only the matching action with a
 * ProtocolMessage in its extras is forwarded, as a Message whose data is the whole extras bundle,
 * to the activity's uiHandler2.
 */
package cn.jallerio.xuemai.fragment.chat;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;

class ChatConversationInteractionReceiver extends BroadcastReceiver {
	final ChatConversationActivity activity;

	ChatConversationInteractionReceiver(final ChatConversationActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		if (action.equals("cn.jallerio.xuemai.newservice.NEW_INTERACTION_ACTION")) {
			Bundle bundle = intent.getExtras();

			if (bundle != null && bundle.getSerializable("ProtocolMessage") != null) {
				Message msg = new Message();
				msg.setData(bundle);
				try {
					// Errors from sending are swallowed, so the broadcast is dropped.
					activity.uiHandler2.sendMessage(msg);
				} catch (Exception ignored) {}
			}
		}
	}
}
