/*
 * Reads dynamics from the local database for the range given by start and end, then posts them to
 * the supplied Handler in a ProtocolMessage with the caller's hash and code. The query is not
 * inside a try block, so any reply that is sent has err at -1. An exception stops run() before the
 * Message is built.
 */
package cn.jallerio.xuemai.newservice;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import cn.jallerio.xuemai.app.BaseApp;
import cn.jallerio.xuemai.model.ProtocolMessage;

/**
 * 按指定范围查询数据并返回
 */
class UserDynamicsQueryTask implements Runnable {
    private final String hash;
    private final int code;
    private final int start;
    private final int end;
    private final Handler handler;

    UserDynamicsQueryTask(String str, int i, int i2, int i3, Handler handler) {
        this.hash = str;
        this.code = i;
        this.start = i2;
        this.end = i3;
        this.handler = handler;
    }

    @Override
    public void run() {
        ProtocolMessage protocolMessage = new ProtocolMessage();
        protocolMessage.setHash(this.hash);
        protocolMessage.setCode(this.code);
        protocolMessage.setErr(-1);
        protocolMessage.setData(BaseApp.getInstance().database.findDynamicsByUidNum(this.start, this.end));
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
