/*
 * Passes interaction broadcasts to MessageSettingActivity.mHandler, wrapping the extras bundle as
 * the Message data that the handler reads.
 */
package cn.jallerio.xuemai.fragment.me;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;

class MessageSettingReceiver extends BroadcastReceiver {

    final MessageSettingActivity activity;

    MessageSettingReceiver(MessageSettingActivity a) {
        this.activity = a;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        // Only the interaction action is forwarded. Missing extras or a missing ProtocolMessage
        // end processing without any effect.
        if (action.equals("cn.jallerio.xuemai.newservice.NEW_INTERACTION_ACTION")) {
            Bundle bundle = intent.getExtras();
			if (null == bundle)
				return;

            Object msg = bundle.getSerializable("ProtocolMessage");
			if (msg == null)
				return;

			Message rcvMsg = new Message();
			rcvMsg.setData(bundle);

			try {
                // Exceptions from posting are caught, so a reply can be lost without notice.
                activity.mHandler.sendMessage(rcvMsg);
			} catch (Exception e) {
			}
		}
	}
}
