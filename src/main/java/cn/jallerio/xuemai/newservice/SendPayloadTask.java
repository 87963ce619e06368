/*
 * Builds a recall message from a payload string and a limit, sends it over the shared socket
 * connection, then blocks until the waiter reports the exchange done. Only failures are reported.
 * Each posts a ProtocolMessage with the request id, code, what 0 and an err code. That code is 101
 * for no network, a rejected send or an I/O error, 102 for a JSON error and 100 for a failed wait.
 * A normal finish posts nothing from here.
 */
package cn.jallerio.xuemai.newservice;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import cn.jallerio.xuemai.app.BaseApp;
import cn.jallerio.xuemai.exception.AppMessageException;
import cn.jallerio.xuemai.model.ProtocolMessage;
import cn.jallerio.xuemai.util.NetworkUtil;
import cn.jallerio.xuemai.util.TimeoutWaiter;

import java.io.IOException;

import org.json.JSONException;

class SendPayloadTask implements Runnable {
    private final String requestId;
    private final int type;
    private final Handler handler;
    private final String payload;
    /**
     * Passed with the payload to MessageFactory.buildRecall and used nowhere else in this class.
     */
    private final int limit;
    private final TimeoutWaiter callback;

    SendPayloadTask(String requestId, int type, Handler handler, String payload, int limit, TimeoutWaiter callback) {
        this.requestId = requestId;
        this.type = type;
        this.handler = handler;
        this.payload = payload;
        this.limit = limit;
        this.callback = callback;
    }

    @Override
    public void run() {
        ProtocolMessage protocolMessage = new ProtocolMessage();
        protocolMessage.setHash(requestId);
        protocolMessage.setCode(type);
        protocolMessage.setErr(-1);

        // Checked before building, so offline callers get err 101 at once without touching the
        // socket.
        if (!NetworkUtil.isNetworkAvailable(BaseApp.getInstance())) {
            protocolMessage.setErr(101);
            Message msg = new Message();
            Bundle bundle = new Bundle();
            bundle.putSerializable("ProtocolMessage", protocolMessage);
            msg.what = 0;
            msg.setData(bundle);
            try {
                handler.sendMessage(msg);
            } catch (Exception e) {
            }
            return;
        }

        try {
            String text = MessageFactory.buildRecall(payload, limit);
            try {
                // A rejected send returns right after posting err 101, so the callback is never
                // waited on for that request.
                SocketClient.getInstance(handler).send(text, 240);
            } catch (AppMessageException e) {
                protocolMessage.setErr(101);
                Message msg = new Message();
                Bundle bundle = new Bundle();
                bundle.putSerializable("ProtocolMessage", protocolMessage);
                msg.what = 0;
                msg.setData(bundle);
                try {
                    handler.sendMessage(msg);
                } catch (Exception ex) {
                }
                return;
            }
            try {
                // Every exception from the wait maps to err 100, and its cause is not kept in the
                // reply; a normal return ends run silently.
                callback.waitUntilDone();
            } catch (Exception e) {
                protocolMessage.setErr(100);
                Message msg = new Message();
                Bundle bundle = new Bundle();
                bundle.putSerializable("ProtocolMessage", protocolMessage);
                msg.what = 0;
                msg.setData(bundle);
                try {
                    handler.sendMessage(msg);
                } catch (Exception ex) {
                }
            }
        } catch (JSONException e) {
            // Only the build and send steps reach these catches; the network check and the wait
            // report their own errors above.
            protocolMessage.setErr(102);
            Message msg = new Message();
            Bundle bundle = new Bundle();
            bundle.putSerializable("ProtocolMessage", protocolMessage);
            msg.what = 0;
            msg.setData(bundle);
            try {
                handler.sendMessage(msg);
            } catch (Exception ex) {
            }
        } catch (IOException e) {
            protocolMessage.setErr(101);
            Message msg = new Message();
            Bundle bundle = new Bundle();
            bundle.putSerializable("ProtocolMessage", protocolMessage);
            msg.what = 0;
            msg.setData(bundle);
            try {
                handler.sendMessage(msg);
            } catch (Exception ex) {
            }
        }
    }
}
