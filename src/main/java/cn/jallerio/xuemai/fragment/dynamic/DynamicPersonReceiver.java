/*
 * Bridges the service's interaction broadcast to DynamicPersonActivity.handler. Each intent whose
 * extras hold a ProtocolMessage is wrapped, bundle and all, in a new Message and sent, so
 * DynamicPersonHandler handles it on the handler's thread.
 */
package cn.jallerio.xuemai.fragment.dynamic;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;

/** Forwards the service's answers (NEW_INTERACTION_ACTION, "ProtocolMessage") to DynamicPersonActivity.handler. */
class DynamicPersonReceiver extends BroadcastReceiver {
    final DynamicPersonActivity activity;

    DynamicPersonReceiver(DynamicPersonActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // intent.getAction() is dereferenced directly, so an intent with no action throws here.
        if (intent.getAction().equals("cn.jallerio.xuemai.newservice.NEW_INTERACTION_ACTION")) {
            Bundle bundle = intent.getExtras();
            if (null == bundle || null == bundle.getSerializable("ProtocolMessage")) {
                return;
            }
            Message msg = new Message();
            msg.setData(bundle);
            try {
                // The activity sets handler to null in onDestroy; a broadcast arriving after that
                // throws here, and the exception is ignored.
                activity.handler.sendMessage(msg);
            } catch (Exception e) {
            }
        }
    }
}
