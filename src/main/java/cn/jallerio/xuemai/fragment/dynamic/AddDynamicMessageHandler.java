package cn.jallerio.xuemai.fragment.dynamic;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import cn.jallerio.xuemai.model.ProtocolMessage;

/**
 * The service's answers while AddDynamicActivity is open (DynamicInteractionReceiver forwards them).
 * The activity finishes right after sending 900, so the feed shows the post's progress; here only the
 * end of the sending dialog on a 900 answer, and 306 (data 1: the session is over) closes the screen.
 */
class AddDynamicMessageHandler extends Handler {
    final AddDynamicActivity activity;

    AddDynamicMessageHandler(AddDynamicActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        Bundle bundle = msg.getData();
        // Messages with no ProtocolMessage are ignored.
        if (null == bundle || null == bundle.getSerializable("ProtocolMessage")) {
            return;
        }
        ProtocolMessage pMsg = (ProtocolMessage) bundle.getSerializable("ProtocolMessage");
        switch (pMsg.getCode()) {
            case 900:
                // The dialog may be null or already gone.
                if (activity.dialog != null && activity.dialog.isShowing()) {
                    activity.dialog.dismiss();
                }
                break;
            case 306:
                // Only err -1 with data 1 closes the screen. Here data must be an Integer.
                if (pMsg.getErr() == -1 && ((Integer) pMsg.getData()).intValue() == 1) {
                    activity.finish();
                }
                break;
            default:
                break;
        }
    }
}
