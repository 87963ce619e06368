/*
 * Reads a page of dynamics from the signed-in user's database on a background thread and posts
 * them to the caller's Handler as a serialized ProtocolMessage under the key "ProtocolMessage",
 * tagged with the request id and code and with err left at -1.
 */
package cn.jallerio.xuemai.newservice;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import cn.jallerio.xuemai.app.BaseApp;
import cn.jallerio.xuemai.model.ProtocolMessage;

class DynamicListQueryTask implements Runnable {
    private final String requestId;
    private final int type;
    private final int index;
    private final Handler handler;

    DynamicListQueryTask(String requestId, int type, int index, Handler handler) {
        this.requestId = requestId;
        this.type = type;
        this.index = index;
        this.handler = handler;
    }

    @Override
    public void run() {
        ProtocolMessage protocolMessage = new ProtocolMessage();
        protocolMessage.setHash(requestId);
        protocolMessage.setCode(type);
        protocolMessage.setErr(-1);

        // Uses BaseApp's current database, which LocalLoginTask sets on a successful login; this
        // call sits outside any try, so a failure here ends run without posting a reply.
        protocolMessage.setData(BaseApp.getInstance().database.findDynamicsByNum(index));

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
