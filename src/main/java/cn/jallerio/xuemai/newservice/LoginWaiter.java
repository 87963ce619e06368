/*
 * Thread that counts and logs one login wait, sleeps 3 s, sleeps 3 s more unless the app is logged
 * in (which resets the count instead), then re-posts the login step.
 */
package cn.jallerio.xuemai.newservice;

import android.util.Log;

import cn.jallerio.xuemai.app.BaseApp;

class LoginWaiter extends Thread {
    final NewService service;

    LoginWaiter(NewService newService) {
        service = newService;
    }

    @Override
    public void run() {
        service.loginWaitCount++;
        Log.i("XMAN", "第" + service.loginWaitCount + "次等待登录");
        try {
            Thread.sleep(3000);
        } catch (InterruptedException e1) {
        }
        if (!BaseApp.getInstance().isLogged) { //如果还没有登录，则再等待
            try {
                Thread.sleep(3000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        } else {
            service.loginWaitCount = 0;
        }
        // loginStep is cleared before message 1 is posted, so addLoginTask, which ServiceHandler
        // calls for message 1, finds it null.
        service.loginStep = null;
        service.handler.sendEmptyMessage(1);
    }
}
