/*
 * Handler that drives the service's login steps and turns server responses into app broadcasts.
 * Messages 1 to 4 call the service's login-step methods, -4 and -3 disconnect the SocketClient,
 * and 0 carries a ProtocolMessage in its data bundle. For response codes 200 to 203 it cancels and
 * removes the TimeoutWaiter stored under the message hash and cancels the TaskManager task of that
 * hash; other codes except 444 only cancel the task. Code 444 records the remote login result in
 * BaseApp and, unless the result is -1, posts message 1 to continue. Each response is then
 * rebroadcast as NEW_INTERACTION_ACTION, limited to this app's package.
 */
package cn.jallerio.xuemai.newservice;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import cn.jallerio.xuemai.app.BaseApp;
import cn.jallerio.xuemai.model.ProtocolMessage;
import cn.jallerio.xuemai.util.TaskManager;
import cn.jallerio.xuemai.util.TimeoutWaiter;

class ServiceHandler extends Handler {
    /**
     * Owning service; its handler, timeoutWaiters map and broadcast methods are used below.
     */
    final NewService service;

    ServiceHandler(NewService newService) {
        service = newService;
    }

    @Override
    public void handleMessage(Message msg) {
        // Message values without a case are ignored.
        switch (msg.what) {
            case 1:
                service.addLoginTask();
                break;
            case 2:
                service.relogin();
                break;
            case 4:
                service.resetOnFinishFields();
                break;
            case 3:
                service.onLoginOk();
                break;
            case -4:
                // Both -4 and -3 arrive from NewServiceReceiver's non-interaction switch and
                // disconnect the SocketClient instance obtained with this service's handler.
                SocketClient.getInstance(service.handler).disconnect();
                break;
            case -3:
                SocketClient.getInstance(service.handler).disconnect();
                break;
            case 0: //收到服务端响应消息
                Bundle data = msg.getData();
                // A message without a data bundle is skipped; the response is read from key
                // ProtocolMessage.
                if (data != null) {
                    ProtocolMessage protocolMessage = (ProtocolMessage) data.getSerializable("ProtocolMessage");
                    switch (protocolMessage.getCode()) {
                        case 200:
                        case 202:
                        case 201:
                            // This hash equals the key NewServiceReceiver used when storing the
                            // waiter, such as 201-<ssid>-<type> or 202-<type>, so the reply stops
                            // that timeout before the entry is removed.
                            TimeoutWaiter historyTimeoutWaiter = service.timeoutWaiters.get(protocolMessage.getHash());
                            if (null != historyTimeoutWaiter) {
                                historyTimeoutWaiter.cancel();
                            }
                            service.timeoutWaiters.remove(protocolMessage.getHash());
                            // The task of the same hash is cancelled too; setPackage keeps the
                            // rebroadcast inside this app.
                            TaskManager.getInstance().cancelTask(protocolMessage.getHash());

                            Intent historyIntent = new Intent("cn.jallerio.xuemai.newservice.NEW_INTERACTION_ACTION");
                            Bundle historyBundle = new Bundle();
                            historyBundle.putSerializable("ProtocolMessage", protocolMessage);
                            historyIntent.putExtras(historyBundle);
                            historyIntent.setPackage(service.getPackageName());
                            service.sendBroadcast(historyIntent);
                            break;
                        case 203:
                            Log.e("TAG", "移除203计时器" + protocolMessage);
                            // Recall replies get the same waiter and task cleanup as 200 to 202,
                            // keyed for example by 203-57.
                            TimeoutWaiter ackTimeoutWaiter = service.timeoutWaiters.get(protocolMessage.getHash());
                            if (null != ackTimeoutWaiter) {
                                ackTimeoutWaiter.cancel();
                            }
                            service.timeoutWaiters.remove(protocolMessage.getHash());
                            TaskManager.getInstance().cancelTask(protocolMessage.getHash());

                            Intent ackIntent = new Intent("cn.jallerio.xuemai.newservice.NEW_INTERACTION_ACTION");
                            Bundle ackBundle = new Bundle();
                            ackBundle.putSerializable("ProtocolMessage", protocolMessage);
                            ackIntent.putExtras(ackBundle);
                            ackIntent.setPackage(service.getPackageName());
                            service.sendBroadcast(ackIntent);
                            break;
                        case 444:
                            // authenticated is set only when err is -1 and result is not -1; for
                            // example err -1 and result 0 set it and post message 1, while result
                            // -1 sets isRemoteLoginFailed and posts nothing.
                            if (protocolMessage.getErr() == -1 && protocolMessage.getResult() != -1) {
                                BaseApp.getInstance().authenticated = true;
                            }
                            switch (protocolMessage.getResult()) {
                                case -1:
                                    BaseApp.getInstance().isRemoteLoginFailed = true;
                                    break;
                                default:
                                    // Message 1 leads back to addLoginTask for the next login
                                    // step.
                                    service.handler.sendEmptyMessage(1);
                                    break;
                            }
                            Intent remoteLoginIntent = new Intent("cn.jallerio.xuemai.newservice.NEW_INTERACTION_ACTION");
                            Bundle remoteLoginBundle = new Bundle();
                            remoteLoginBundle.putSerializable("ProtocolMessage", protocolMessage);
                            remoteLoginIntent.putExtras(remoteLoginBundle);
                            remoteLoginIntent.setPackage(service.getPackageName());
                            service.sendBroadcast(remoteLoginIntent);
                            break;
                        default:
                            // Other codes only cancel their task; putInteractionCode gets the
                            // bundle to add to before it is attached and sent.
                            TaskManager.getInstance().cancelTask(protocolMessage.getHash());
                            Intent defaultIntent = new Intent("cn.jallerio.xuemai.newservice.NEW_INTERACTION_ACTION");
                            Bundle defaultBundle = new Bundle();
                            defaultBundle.putSerializable("ProtocolMessage", protocolMessage);
                            service.putInteractionCode(defaultBundle, protocolMessage);
                            defaultIntent.putExtras(defaultBundle);
                            defaultIntent.setPackage(service.getPackageName());
                            service.sendBroadcast(defaultIntent);
                            break;
                    }
                }
                break;
        }
    }
}
