package cn.jallerio.xuemai.newservice;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import cn.jallerio.xuemai.app.BaseApp;
import cn.jallerio.xuemai.model.ProtocolMessage;

/**
 * 查询本地数量并返回
 */
class MessageCountQueryTask implements Runnable {
    private final String hash;
    private final int code;
    private final Handler handler;

    MessageCountQueryTask(String str, int i, Handler handler) {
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
        protocolMessage.setData(Integer.valueOf(BaseApp.getInstance().database.findTotalUnread()));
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
