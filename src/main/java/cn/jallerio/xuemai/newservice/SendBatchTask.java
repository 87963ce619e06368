/*
 * Builds a batch message from a list of items, sends it over the shared socket connection and
 * waits for the exchange to finish. Failures reach the Handler as a ProtocolMessage with what 0
 * and an err code. The code is 101 for no network, a rejected send or an I/O error, 102 for a JSON
 * error and 100 when the wait fails. On a normal finish this task posts nothing itself.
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
import java.util.List;

import org.json.JSONException;

class SendBatchTask implements Runnable {
    private final String requestId;
    private final int type;
    private final Handler handler;
    private final List items;
    private final int mode;
    /**
     * The waiter blocked on after sending; what completes it lies outside this class, and any
     * exception it throws becomes err 100.
     */
    private final TimeoutWaiter callback;

    SendBatchTask(String requestId, int type, Handler handler, List items, int mode, TimeoutWaiter callback) {
        this.requestId = requestId;
        this.type = type;
        this.handler = handler;
        this.items = items;
        this.mode = mode;
        this.callback = callback;
    }

    @Override
    public void run() {
        ProtocolMessage protocolMessage = new ProtocolMessage();
        protocolMessage.setHash(requestId);
        protocolMessage.setCode(type);
        protocolMessage.setErr(-1);

        // The network is checked first, so nothing is built or sent while offline; the reply keeps
        // the request id so the caller can match it.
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
            String text = MessageFactory.buildBatch(items, mode);
            try {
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
                // Blocks this worker thread until the waiter returns; a normal return ends run
                // with no message posted.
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
            // These two catches only see errors from building or sending, since the wait has its
            // own catch above.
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
