package cn.jallerio.xuemai.newservice;

import android.util.Log;

import cn.jallerio.xuemai.app.BaseApp;
import cn.jallerio.xuemai.util.NetworkUtil;

import java.io.IOException;

class ReceiveThread extends Thread {
    final SocketClient client;

    ReceiveThread(SocketClient outer) {
        client = outer;
    }

    @Override
    public void run() {
        while (client.running) {
            Log.i("XMAN", "正在监听数据……");
            if (!NetworkUtil.isNetworkAvailable(BaseApp.getInstance())) {
                Log.i("XMAN", "数据监听：网络不可用，断开Socket连接");
                client.disconnect();
                return;
            }
            if (client.socket == null || !client.socket.isConnected()) {
                Log.i("XMAN", "客户端断开连接：开启重连");
                client.disconnect();
                return;
            }
            byte[] tmp = new byte[51200];
            try {
                int len = client.socket.getInputStream().read(tmp);

                if (len > 0) {
                    // Messages end with a zero byte; keep buffering until one arrives.
                    if (tmp[len - 1] != 0) {
                        int i = 0;
                        for (; i < len; i++) {
                            client.buffer[client.readCount + i] = tmp[i];
                        }
                        client.readCount += i;
                    } else {
                        int i = 0;
                        try {
                            for (; i < len; i++) {
                                client.buffer[client.readCount + i] = tmp[i];
                            }
                        } catch (Exception e) {
                        }
                        client.readCount += i;
                        String[] multiMsg = new String(client.buffer, 0,
                                client.readCount).split("\0");
                        client.readCount = 0;
                        if (multiMsg.length > 0) {
                            client.executor.execute(new MessageDispatchRunnable(this, multiMsg));
                        }
                    }
                } else if (len == -1) {
                    Log.i("XMAN", "服务端断开连接：开启重连");
                    client.disconnect();
                    return;
                }
            } catch (IOException e) {
                Log.i("XMAN", "服务器心跳：❤……❤……❤……");
            }
        }
    }
}
