/*
 * Runnable that cancels any pending foregroundTask on the service's foregroundHandler, then shows
 * a foreground status notification while the app is in the background, or drops foreground state
 * and its notification otherwise.
 */
package cn.jallerio.xuemai.newservice;

import cn.jallerio.xuemai.app.BaseApp;

class ForegroundUpdater implements Runnable {
    final NewService service;

    ForegroundUpdater(NewService newService) {
        service = newService;
    }

    @Override
    public void run() {
        try {
            if (service.foregroundHandler != null) {
                service.foregroundHandler.removeCallbacks(service.foregroundTask);
            }
            if (BaseApp.getInstance().isRunningInBackground()) {
                service.startForegroundNotification("正在运行");
            } else {
                service.stopForeground(true);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
