/*
 * Forwards broadcasts with the new-interaction action to GroupInfomationActivity's mainHandler as
 * Messages. The whole extras bundle is passed on, and intents without a ProtocolMessage entry are
 * dropped.
 */
package cn.jallerio.xuemai.fragment.chat;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;

class GroupInfoReceiver extends BroadcastReceiver {
	GroupInfoReceiver(GroupInfomationActivity activity) {
		this.activity = activity;
	}

	public void onReceive(Context context, Intent intent) {
		if (intent.getAction().equals("cn.jallerio.xuemai.newservice.NEW_INTERACTION_ACTION")) {
			Bundle bundle = intent.getExtras();

			if ((bundle == null)
					|| (bundle.getSerializable("ProtocolMessage") == null)) {
				return;
			}

			Message msg = new Message();

			msg.setData(bundle);

			// Any exception thrown by sendMessage is swallowed, so that message is lost without
			// notice.
			try {
				activity.mainHandler.sendMessage(msg);
			} catch (Exception e) {
			}
		}
	}

	private final GroupInfomationActivity activity;
}
