/*
 * Takes a batch of encrypted packet strings and decrypts each one with CryptoUtil. Each decrypted
 * packet is parsed into a ProtocolMessage, logged, and forwarded as its own Message with what set
 * to 0. The destination is the Handler of the ReceiveThread's client, and packets are handled in
 * array order.
 */
package cn.jallerio.xuemai.newservice;

import android.os.Bundle;
import android.os.Message;
import android.util.Log;

import cn.jallerio.xuemai.message.ServerMessageHandler;
import cn.jallerio.xuemai.model.ProtocolMessage;
import cn.jallerio.xuemai.util.CryptoUtil;

/**
 * 解密收到的数据并逐条转发给处理器
 */
class ReceiveDataTask implements Runnable {
    final ReceiveThread receiveThread;
    private final String[] packets;

    ReceiveDataTask(ReceiveThread receiveThread, String[] strArr) {
        this.receiveThread = receiveThread;
        this.packets = strArr;
    }

    @Override
    public void run() {
        for (int i = 0; i < this.packets.length; i++) {
            String decrypted;
            try {
                decrypted = CryptoUtil.decrypt(this.packets[i], "YOUR_SECRET_KEY");
            } catch (Exception e) {
                // 解密失败的数据直接跳过
                continue;
            }
            // Only packets that decrypted reach this point, so the receiver may get fewer Messages
            // than the batch held.
            ProtocolMessage parseServerMessage = ServerMessageHandler.parseServerMessage(decrypted);
            Log.i("XMAN", new StringBuilder("连接收到数据：").append(parseServerMessage.toString()).toString());
            Message message = new Message();
            message.what = 0;
            Bundle bundle = new Bundle();
            bundle.putSerializable("ProtocolMessage", parseServerMessage);
            message.setData(bundle);
            this.receiveThread.client.handler.sendMessage(message);
        }
    }
}
