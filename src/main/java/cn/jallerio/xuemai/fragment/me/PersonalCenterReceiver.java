/*
 * Relays service broadcasts to PersonalCenterActivity. For the interaction action, an intent whose
 * extras hold a "ProtocolMessage" is wrapped in a Message and sent to the activity's handler.
 */
package cn.jallerio.xuemai.fragment.me;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;

/** Forwards the service's answers (NEW_INTERACTION_ACTION, "ProtocolMessage") to PersonalCenterActivity.handler. */
class PersonalCenterReceiver extends BroadcastReceiver {

	final PersonalCenterActivity activity;

	PersonalCenterReceiver(PersonalCenterActivity a) {
		this.activity = a;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();

		if (action.equals("cn.jallerio.xuemai.newservice.NEW_INTERACTION_ACTION")) {
			Bundle bundle = intent.getExtras();
			// Intents without extras, or without a ProtocolMessage, are dropped without a message.
			if (null == bundle)
				return;

			Object msg = bundle.getSerializable("ProtocolMessage");
			if (msg == null)
				return;

			Message rcvMsg = new Message();
			rcvMsg.setData(bundle);

			try {
				// The whole extras bundle is passed on. An exception while sending, such as one
				// from a null handler, is swallowed.
				activity.handler.sendMessage(rcvMsg);
			} catch (Exception e) {
			}
		}
	}
}
