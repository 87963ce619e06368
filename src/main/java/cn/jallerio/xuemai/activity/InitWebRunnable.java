/*
 * Loads the browser screen's url into its WebView, reading the field when run rather than when
 * created.
 */
package cn.jallerio.xuemai.activity;

/**
 * 加载网页
 */
class InitWebRunnable implements Runnable {

    final BrowserActivity activity;

    InitWebRunnable(BrowserActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.webView.loadUrl(activity.url);
    }
}
