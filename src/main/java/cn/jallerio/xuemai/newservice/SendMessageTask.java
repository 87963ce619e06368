/*
 * Sends a code 201 message query over the socket for one destination type and reports failures to
 * the Handler. It checks connectivity, looks up the local conversation for that type to pick the
 * ccid, builds the request with MessageFactory, sends it through SocketClient and then blocks on
 * the TimeoutWaiter. Each failure stage posts a ProtocolMessage with what 0. The err is 101 for no
 * network, a send failure or an IOException, 100 for a failed wait and 102 for a JSON error. When
 * the wait returns normally this task posts nothing.
 */
package cn.jallerio.xuemai.newservice;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import cn.jallerio.xuemai.app.BaseApp;
import cn.jallerio.xuemai.exception.AppMessageException;
import cn.jallerio.xuemai.model.ChatConversionInfo;
import cn.jallerio.xuemai.model.ProtocolMessage;
import cn.jallerio.xuemai.util.NetworkUtil;
import cn.jallerio.xuemai.util.TimeoutWaiter;

import java.io.IOException;

import org.json.JSONException;

class SendMessageTask implements Runnable {
    /**
     * Set from the constructor's first argument and stored as the reply's hash;
     * MessageFactory.sendPlainMessage passes the request body here.
     */
    private final String ssid;
    private final int msgId;
    private final Handler replyHandler;
    /**
     * Written as the query's destType; the local conversation lookup uses destId + 1.
     */
    private final int destId;
    /**
     * This task only waits on it after a successful send and never completes it itself.
     */
    private final TimeoutWaiter action;

    SendMessageTask(String ssid, int msgId, Handler replyHandler,
                    int destId, TimeoutWaiter action) {
        this.ssid = ssid;
        this.msgId = msgId;
        this.replyHandler = replyHandler;
        this.destId = destId;
        this.action = action;
    }

    @Override
    public void run() {
        ProtocolMessage protocolMessage = new ProtocolMessage();
        protocolMessage.setHash(ssid);
        protocolMessage.setCode(msgId);
        protocolMessage.setErr(-1);
        // Checked first so that no database or socket work happens offline; the reply then carries
        // err 101.
        if (!NetworkUtil.isNetworkAvailable(BaseApp.getInstance())) {
            protocolMessage.setErr(101);
            Message msg = new Message();
            Bundle data = new Bundle();
            data.putSerializable("ProtocolMessage", protocolMessage);
            msg.what = 0;
            msg.setData(data);
            try {
                replyHandler.sendMessage(msg);
            } catch (Exception e) {
            }
            return;
        }
        try {
            // Uses the same +1 offset as MessageFactory.buildBatch, so destId 0 looks up the
            // conversation with object type 1.
            ChatConversionInfo conversionInfo = BaseApp.getInstance().database.findChatConversionInfoByObjectType(destId + 1);
            String push;
            // With no stored conversation the query is built with ccid 0.
            if (conversionInfo == null) {
                push = MessageFactory.buildMessageQuery(destId, 0);
            } else {
                push = MessageFactory.buildMessageQuery(destId, conversionInfo.getCcid());
            }
            try {
                // The Handler goes to SocketClient.getInstance, and the payload is sent with the
                // value 240.
                SocketClient.getInstance(replyHandler).send(push, 240);
            } catch (AppMessageException e1) {
                protocolMessage.setErr(101);
                Message msg = new Message();
                Bundle data = new Bundle();
                data.putSerializable("ProtocolMessage", protocolMessage);
                msg.what = 0;
                msg.setData(data);
                try {
                    replyHandler.sendMessage(msg);
                } catch (Exception e) {
                }
                return;
            }
            try {
                // Blocks this worker until the waiter finishes; any exception it throws is
                // reported as err 100.
                action.waitUntilDone();
            } catch (Exception e) {
                protocolMessage.setErr(100);
                Message msg = new Message();
                Bundle data = new Bundle();
                data.putSerializable("ProtocolMessage", protocolMessage);
                msg.what = 0;
                msg.setData(data);
                try {
                    replyHandler.sendMessage(msg);
                } catch (Exception e1) {
                }
                return;
            }
        } catch (JSONException e) {
            protocolMessage.setErr(102);
            Message msg = new Message();
            Bundle data = new Bundle();
            data.putSerializable("ProtocolMessage", protocolMessage);
            msg.what = 0;
            msg.setData(data);
            try {
                replyHandler.sendMessage(msg);
            } catch (Exception e1) {
            }
            return;
        } catch (IOException e) {
            protocolMessage.setErr(101);
            Message msg = new Message();
            Bundle data = new Bundle();
            data.putSerializable("ProtocolMessage", protocolMessage);
            msg.what = 0;
            msg.setData(data);
            try {
                replyHandler.sendMessage(msg);
            } catch (Exception e1) {
            }
            return;
        }
    }
}
