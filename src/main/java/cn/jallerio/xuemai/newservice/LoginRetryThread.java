/*
 * Makes one re-authentication attempt over the socket for NewService. It picks the ssid of the
 * current user, or else of the last logged-in user from preferences and the user store. It then
 * sends the ssid with MessageFactory.buildSystemInfo and waits for BaseApp.authenticated.
 * Afterwards it clears loginStep and posts what 1 to the service handler.
 */
package cn.jallerio.xuemai.newservice;

import android.util.Log;

import cn.jallerio.xuemai.app.BaseApp;
import cn.jallerio.xuemai.database.DatabaseManager;
import cn.jallerio.xuemai.model.User;
import cn.jallerio.xuemai.model.UserInfo;
import cn.jallerio.xuemai.util.PrefUtils;

class LoginRetryThread extends Thread {

    final NewService service;

    LoginRetryThread(NewService service) {
        this.service = service;
    }

    @Override
    public void run() {
        service.authRetryCount++;
        try {
            Log.i("XMAN", "第" + service.authRetryCount + "次尝试认证");
            User user = BaseApp.getInstance().user;
            String ssid;
            if (user == null) {
                // With no session in memory, the uid saved as last_login_uid (default -1) selects
                // the stored user. If none is found, the ServiceException skips to the 3 s pause
                // below.
                int uid = PrefUtils.getInt(service.getApplicationContext(), "last_login_uid", -1);
                UserInfo lastUser = DatabaseManager.getInstance(service.getApplicationContext()).findUserById(uid);
                if (lastUser == null) {
                    throw new ServiceException("没有可认证的用户");
                }
                BaseApp.getInstance().account = lastUser.getAccount();
                BaseApp.getInstance().password = lastUser.getPassword();
                ssid = lastUser.getSsid();
            } else {
                ssid = user.getUserInfo().getSsid();
            }
            String loginMessage = MessageFactory.buildSystemInfo(444, ssid, "Android", 3);
            SocketClient.getInstance(service.handler).send(loginMessage, 255);
            long time = System.currentTimeMillis();
            // Polls once a second for up to 30 s; nothing in this method sets authenticated, so
            // the wait ends early only when something else does. With no reply, about 30 s of
            // polling and the 3 s pause below pass before the handler message.
            while (!BaseApp.getInstance().authenticated && (System.currentTimeMillis() - time < 30 * 1000)) {
                try {
                    Thread.sleep(1 * 1000);
                } catch (InterruptedException e) {
                }
            }
        } catch (Exception e) {
            Log.i("XMAN", "认证失败：" + e);
            try {
                Thread.sleep(3 * 1000);
            } catch (InterruptedException e1) {
                // ignore
            }
        }
        if (!BaseApp.getInstance().authenticated) {
            try {
                Thread.sleep(3 * 1000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        } else {
            // The attempt counter goes back to 0 only after authentication succeeded.
            service.authRetryCount = 0;
        }
        service.loginStep = null;
        service.handler.sendEmptyMessage(1);
    }
}
