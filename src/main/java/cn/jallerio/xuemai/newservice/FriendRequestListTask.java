/*
 * Loads every stored friend request from the local database and posts the result to the caller's
 * Handler inside a ProtocolMessage. The message echoes the caller's hash and code, so the receiver
 * can match the reply to its request. The reply travels in a Bundle under the key
 * "ProtocolMessage".
 */
package cn.jallerio.xuemai.newservice;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import cn.jallerio.xuemai.app.BaseApp;
import cn.jallerio.xuemai.model.ProtocolMessage;

/**
 * 查询全部本地数据并返回
 */
class FriendRequestListTask implements Runnable {
    private final String hash;
    private final int code;
    private final Handler handler;

    FriendRequestListTask(String str, int i, Handler handler) {
        this.hash = str;
        this.code = i;
        this.handler = handler;
    }

    @Override
    public void run() {
        ProtocolMessage protocolMessage = new ProtocolMessage();
        protocolMessage.setHash(this.hash);
        protocolMessage.setCode(this.code);
        protocolMessage.setErr(-1);
        try {
            // If the query throws, err changes from -1 to 104 and no list is attached.
            protocolMessage.setData(BaseApp.getInstance().database.findAllFriendRequests());
        } catch (Exception e) {
            protocolMessage.setErr(104);
        }
        Message message = new Message();
        Bundle bundle = new Bundle();
        bundle.putSerializable("ProtocolMessage", protocolMessage);
        message.setData(bundle);
        try {
            this.handler.sendMessage(message);
        } catch (Exception e) {
        }
    }
}
