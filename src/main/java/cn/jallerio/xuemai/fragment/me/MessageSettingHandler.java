/*
 * Reacts to protocol replies on the message-settings screen. Every reply that carries a
 * ProtocolMessage has its task cancelled, but only a successful code 306 reply does anything more.
 */
package cn.jallerio.xuemai.fragment.me;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import cn.jallerio.xuemai.model.ProtocolMessage;
import cn.jallerio.xuemai.util.TaskManager;

class MessageSettingHandler extends Handler {

    final MessageSettingActivity activity;

    MessageSettingHandler(MessageSettingActivity a) {
        this.activity = a;
    }

    @Override
    public void handleMessage(Message msg) {
        Bundle data = msg.getData();

        if (data == null)
            return;

        if (data.getSerializable("ProtocolMessage") == null)
            return;

        ProtocolMessage protocolMessage = (ProtocolMessage) data.getSerializable("ProtocolMessage");
        TaskManager.getInstance().cancelTask(protocolMessage.getHash());

        // an error code of -1 means the request succeeded
        if (protocolMessage.getErr() == -1) {

            switch (protocolMessage.getCode()) {
                case 306:
                    // The 306 payload is an Integer. When it equals 1 the activity finishes; other
                    // values leave it open.
                    int errorMsg = (Integer) protocolMessage.getData();
                    if (errorMsg == 1)
                        activity.finish();
                    break;

                default:
                    break;
            }
        }
    }
}
