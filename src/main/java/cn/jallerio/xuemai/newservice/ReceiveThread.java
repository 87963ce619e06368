/*
 * Reads incoming data for one socket connection of SocketClient. It loops, reading chunks from the
 * socket and appending them to the client's shared buffer and readCount until a chunk ends in a
 * zero byte. It then splits the buffered text into zero-separated messages and hands them to the
 * client's executor as a ReceiveDataTask. Loss of network, a missing or unconnected socket, end of
 * stream or an I/O error each call client.disconnect and end the thread.
 */
package cn.jallerio.xuemai.newservice;

import android.util.Log;

import cn.jallerio.xuemai.app.BaseApp;
import cn.jallerio.xuemai.util.NetworkUtil;

import java.io.IOException;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.util.Arrays;

class ReceiveThread extends Thread {
    final SocketClient client;
    /** 本线程监听的连接；重连后旧线程随之退出 */
    private final Socket socket;

    ReceiveThread(SocketClient outer) {
        client = outer;
        socket = outer.socket;
    }

    @Override
    public void run() {
        while (client.running && client.socket == socket) {
            Log.i("XMAN", "正在监听数据……");
            if (!NetworkUtil.isNetworkAvailable(BaseApp.getInstance())) {
                Log.i("XMAN", "数据监听：网络不可用，断开Socket连接");
                client.disconnect();
                return;
            }
            if (socket == null || !socket.isConnected()) {
                Log.i("XMAN", "客户端断开连接：开启重连");
                client.disconnect();
                return;
            }
            byte[] tmp = new byte[51200];
            try {
                int len = socket.getInputStream().read(tmp);

                if (len > 0) {
                    // Grows the buffer to twice the needed size, e.g. readCount 60000 plus len
                    // 51200 against a 100000-byte buffer gives a new length of 222400.
                    if (client.readCount + len > client.buffer.length) {
                        client.buffer = Arrays.copyOf(client.buffer, (client.readCount + len) * 2);
                    }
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
                        // Decodes with the platform default charset; String.split drops trailing
                        // empty strings, so buffered bytes a,0,b,0 yield two messages, "a" and
                        // "b".
                        String[] multiMsg = new String(client.buffer, 0,
                                client.readCount).split("\0");
                        // The count is reset before dispatch because the Strings already hold the
                        // text, so the next read fills the buffer from the front again.
                        client.readCount = 0;
                        if (multiMsg.length > 0) {
                            client.executor.execute(new ReceiveDataTask(this, multiMsg));
                        }
                    }
                } else if (len == -1) {
                    Log.i("XMAN", "服务端断开连接：开启重连");
                    client.disconnect();
                    return;
                }
            } catch (SocketTimeoutException e) {
                // A read timeout is not treated as an error: the loop runs again and re-checks the
                // network and the connection first.
                Log.i("XMAN", "服务器心跳：❤……❤……❤……");
            } catch (IOException e) {
                Log.i("XMAN", "连接异常：" + e + "，开启重连");
                // Disconnects only if the client still uses this socket, so an error on an old
                // connection does not close a newer one.
                if (client.socket == socket) {
                    client.disconnect();
                }
                return;
            }
        }
    }
}
