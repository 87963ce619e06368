/*
 * Writes a new attach state for one dynamic, matched by hash, into the signed-in user's database,
 * then posts a data-less ProtocolMessage with the request id, code and err -1 to the caller's
 * Handler so it can refresh.
 */
package cn.jallerio.xuemai.newservice;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import cn.jallerio.xuemai.app.BaseApp;
import cn.jallerio.xuemai.model.ProtocolMessage;

class DynamicStateUpdateTask implements Runnable {
    private final String requestId;
    private final int type;
    private final String name;
    private final int value;
    private final Handler handler;

    DynamicStateUpdateTask(String requestId, int type, String name, int value, Handler handler) {
        this.requestId = requestId;
        this.type = type;
        this.name = name;
        this.value = value;
        this.handler = handler;
    }

    @Override
    public void run() {
        ProtocolMessage protocolMessage = new ProtocolMessage();
        protocolMessage.setHash(requestId);
        protocolMessage.setCode(type);
        protocolMessage.setErr(-1);

        // The name field holds the hash passed by RequestDispatcher.updateDynamicStateByHash;
        // nothing is read back, so the reply only signals that the write call returned.
        BaseApp.getInstance().database.updateDynamicInfoAttachStateByHash(name, value);

        Message msg = new Message();
        Bundle bundle = new Bundle();
        bundle.putSerializable("ProtocolMessage", protocolMessage);
        msg.setData(bundle);
        try {
            handler.sendMessage(msg);
        } catch (Exception e) {
        }
    }
}
