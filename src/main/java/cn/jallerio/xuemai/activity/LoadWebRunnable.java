/*
 * Loads BrowserActivity2's url into its WebView, reading the field when run rather than when
 * created.
 */
package cn.jallerio.xuemai.activity;

/**
 * 加载网页
 */
class LoadWebRunnable implements Runnable {

    final BrowserActivity2 activity;

    LoadWebRunnable(BrowserActivity2 activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.webView.loadUrl(activity.url);
    }
}
