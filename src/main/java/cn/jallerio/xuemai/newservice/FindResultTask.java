/*
 * Parses a find response body on a worker thread and reports the server state to the Handler as a
 * ProtocolMessage with what 0. The err field starts at -1. It ends as ResponseCodes.normalizeCode
 * of the state, or 102 when the body cannot be read.
 */
package cn.jallerio.xuemai.newservice;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import cn.jallerio.xuemai.model.ProtocolMessage;

import org.json.JSONObject;

class FindResultTask implements Runnable {
    final FindCallback parent;
    private final int msgId;
    private final String body;
    private final Handler replyHandler;

    FindResultTask(FindCallback parent, int msgId, String body, Handler replyHandler) {
        this.parent = parent;
        this.msgId = msgId;
        this.body = body;
        this.replyHandler = replyHandler;
    }

    @Override
    public void run() {
        ProtocolMessage protocolMessage = new ProtocolMessage();
        protocolMessage.setCode(msgId);
        protocolMessage.setErr(-1);
        try {
            JSONObject responseJSON = new JSONObject(body);
            // isNull is true both for an absent key and an explicit JSON null, so either case
            // yields status -1.
            int status = responseJSON.isNull("state") ? -1
                    : responseJSON.getInt("state");
            // Both branches store normalizeCode(status): when it returns -1 the first stores -1,
            // otherwise the second stores that same value.
            if (ResponseCodes.normalizeCode(status) == -1) {
                protocolMessage.setErr(-1);
            } else {
                protocolMessage.setErr(ResponseCodes.normalizeCode(status));
            }
        } catch (Exception e) {
            // Reached for malformed JSON and for a state value that is not an integer.
            protocolMessage.setErr(102);
        }
        Message msg = new Message();
        Bundle data = new Bundle();
        data.putSerializable("ProtocolMessage", protocolMessage);
        msg.what = 0;
        msg.setData(data);
        try {
            replyHandler.sendMessage(msg);
        } catch (Exception e) {
        }
    }
}
