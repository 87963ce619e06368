/*
 * Relays interaction broadcasts to the banner fragment: an intent with the interaction action and
 * a "ProtocolMessage" extra has its whole extras bundle posted to owner.autoScrollHandler as a
 * Message.
 */
package cn.jallerio.xuemai.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;

class BannerInteractionReceiver extends BroadcastReceiver {

	final BannerFragment owner;

	BannerInteractionReceiver(BannerFragment owner) {
		this.owner = owner;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		if (intent.getAction().equals("cn.jallerio.xuemai.newservice.NEW_INTERACTION_ACTION")) {
			Bundle bundle = intent.getExtras();
			if (bundle != null && bundle.getSerializable("ProtocolMessage") != null) {
				Message message = new Message();
				message.setData(bundle);
				try {
					// Any exception from posting is dropped, so that broadcast is then ignored.
					owner.autoScrollHandler.sendMessage(message);
				} catch (Exception e) {

				}
			}
		}
	}
}
