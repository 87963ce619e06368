/*
 * Keeps a single socket connection behind a process-wide instance. connect opens it and starts a
 * ReceiveThread, send writes an encrypted frame ending in a zero byte, and disconnect closes it
 * and restarts the service's login loop. socket, running, buffer and readCount are shared with the
 * receive side; connect and disconnect reset them, and connect and send both check isReady.
 */
package cn.jallerio.xuemai.newservice;

import android.os.Handler;
import android.util.Log;

import cn.jallerio.xuemai.app.AppConfig;
import cn.jallerio.xuemai.app.BaseApp;
import cn.jallerio.xuemai.exception.AppMessageException;
import cn.jallerio.xuemai.util.CryptoUtil;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/**
 * 聊天/推送长连接（AppConfig.SOCKET_HOST:SOCKET_PORT）。
 * 帧格式两个方向相同：CryptoUtil.encrypt(json, "YOUR_SECRET_KEY") 的文本 + 一个 0x00 字节；
 * 接收由 ReceiveThread（按 0x00 切分）和 ReceiveDataTask（解密、解析、转给 handler）完成。
 */
public class SocketClient {

    private static SocketClient instance;

    /** NewService 的 ServiceHandler：收到的消息以 what=0 发给它，断开后以 what=1 重启登录循环 */
    Handler handler;
    volatile boolean running;
    volatile Socket socket;
    /** 接收缓冲：一帧跨多次 read 时在此拼接（ReceiveThread 需要时会扩容） */
    byte[] buffer = new byte[512000];
    /**
     * Counts the bytes of a partial frame held in buffer; it is reset to 0 on connect and on
     * disconnect, so a new connection never continues an old frame.
     */
    int readCount;
    /** 按到达顺序逐批处理收到的帧 */
    Executor executor = Executors.newSingleThreadExecutor();

    private SocketClient(Handler handler) {
        this.handler = handler;
    }

    /**
     * The first call's handler is kept. Later non-null handlers replace it, and null leaves it as
     * it is, so callers without a handler can still reach the instance.
     */
    public static synchronized SocketClient getInstance(Handler handler) {
        if (instance == null) {
            instance = new SocketClient(handler);
        } else if (handler != null) {
            instance.handler = handler;
        }
        return instance;
    }

    /** 连接服务器并开始监听；读超时（SO_TIMEOUT）被 ReceiveThread 当作服务器心跳 */
    public synchronized void connect() throws ServiceException {
        if (isReady()) {
            return;
        }
        Socket s = new Socket();
        try {
            // Connecting waits up to 10 s; after that, reads time out after 30 s.
            s.connect(new InetSocketAddress(AppConfig.SOCKET_HOST, AppConfig.SOCKET_PORT), 10 * 1000);
            s.setSoTimeout(30 * 1000);
        } catch (IOException e) {
            try {
                s.close();
            } catch (IOException ignore) {
            }
            throw new ServiceException("连接服务器失败：" + e);
        }
        // socket and running are set before the receive thread starts, so the thread sees a ready
        // connection.
        socket = s;
        readCount = 0;
        running = true;
        Log.i("XMAN", "已连接服务器：" + AppConfig.SOCKET_HOST + ":" + AppConfig.SOCKET_PORT);
        new ReceiveThread(this).start();
    }

    public boolean isReady() {
        Socket s = socket;
        return running && s != null && s.isConnected() && !s.isClosed();
    }

    /**
     * 发送一帧。flag（240 普通，255 登录）没有已知含义，只记录在日志里。
     *
     * @throws AppMessageException 未连接，或没有可发送的内容（未登录时 MessageFactory 返回 null）
     */
    public void send(String json, int flag) throws AppMessageException, IOException {
        // The socket is read once, so the checks and the write use the same object even if
        // disconnect runs in the meantime; a socket closed by then makes the write fail with an
        // IOException.
        Socket s = socket;
        if (!isReady()) {
            throw new AppMessageException("未连接服务器");
        }
        if (json == null) {
            throw new AppMessageException("没有可发送的消息");
        }
        byte[] frame = CryptoUtil.encrypt(json, "YOUR_SECRET_KEY").getBytes("UTF-8");
        // Writes are serialized on this instance, so frames from different threads never
        // interleave.
        synchronized (this) {
            OutputStream out = s.getOutputStream();
            out.write(frame);
            out.write(0);
            out.flush();
        }
        Log.i("XMAN", "已发送(" + flag + ")：" + json);
    }

    /** 关闭连接，清除连接/认证状态，并让 NewService 重新开始连接循环 */
    public void disconnect() {
        Socket s;
        synchronized (this) {
            s = socket;
            socket = null;
            running = false;
            readCount = 0;
        }
        BaseApp app = BaseApp.getInstance();
        // The flags are cleared even when no socket was open, but the what=1 restart below is sent
        // only when one was.
        if (app != null) {
            app.connected = false;
            app.authenticated = false;
        }
        if (s == null) {
            return;
        }
        try {
            s.close();
        } catch (IOException e) {
        }
        Log.i("XMAN", "已断开服务器连接");
        if (handler != null) {
            handler.sendEmptyMessage(1);
        }
    }
}
