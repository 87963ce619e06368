/*
 * Counts the friend requests in the local database whose info has direction 1 and state 0, then
 * posts that count as an Integer to the supplied Handler. The count goes inside a ProtocolMessage
 * that echoes the caller's hash and code. The query is not wrapped in a try block, so an exception
 * from the database ends run() before any Message is built.
 */
package cn.jallerio.xuemai.newservice;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import cn.jallerio.xuemai.app.BaseApp;
import cn.jallerio.xuemai.model.FriendRequestWithUser;
import cn.jallerio.xuemai.model.ProtocolMessage;

/**
 * 查询本地数量并返回：收到且未处理的好友请求数（123009）
 */
class PendingFriendRequestCountTask implements Runnable {
    private final String hash;
    private final int code;
    private final Handler handler;

    PendingFriendRequestCountTask(String str, int i, Handler handler) {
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
        // 123009: the friend requests received and not answered yet (MainActivity's friend-request badge)
        int waiting = 0;
        for (FriendRequestWithUser request : BaseApp.getInstance().database.findAllFriendRequests()) {
            // Both conditions must hold. For example, three requests with (direction, state) pairs
            // of (1,0), (1,1) and (0,0) give a count of 1.
            if (request.getFriendRequestInfo().getDirection() == 1 && request.getFriendRequestInfo().getState() == 0) {
                waiting++;
            }
        }
        protocolMessage.setData(Integer.valueOf(waiting));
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
