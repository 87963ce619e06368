/*
 * Makes one attempt to connect the shared SocketClient for NewService and records the result in
 * BaseApp.connected. It pauses after a failure, then posts what 1 to the service handler.
 */
package cn.jallerio.xuemai.newservice;

import android.util.Log;

import cn.jallerio.xuemai.app.BaseApp;

class ConnectRetryThread extends Thread {

    final NewService service;

    ConnectRetryThread(NewService service) {
        this.service = service;
    }

    @Override
    public void run() {
        // Counts attempts across runs and is reset to 0 only after a successful connection.
        service.connectRetryCount++;
        try {
            Log.i("XMAN", "第" + service.connectRetryCount + "次尝试连接");
            SocketClient.getInstance(service.handler).connect();
            if (SocketClient.getInstance(service.handler).isReady())
                BaseApp.getInstance().connected = true;
            else
                BaseApp.getInstance().connected = false;
        } catch (ServiceException e) {
            Log.i("XMAN", e.getMessage());
            try {
                Thread.sleep(3 * 1000);
            } catch (InterruptedException e1) {
                // ignore
            }
        }
        // A failed attempt waits 3 s here. When connect threw, the 3 s above are added, so the
        // message follows about 6 s later; on that path connected keeps its earlier value.
        if (!BaseApp.getInstance().connected) {
            try {
                Thread.sleep(3 * 1000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        } else {
            service.connectRetryCount = 0;
        }
        service.loginStep = null;
        service.handler.sendEmptyMessage(1);
    }
}
