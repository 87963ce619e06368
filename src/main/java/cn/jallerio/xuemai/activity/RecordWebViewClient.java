/*
 * Keeps page navigation inside the browser activity's WebView, and when a load fails it hides that
 * WebView and shows the activity's error layout in its place.
 */
package cn.jallerio.xuemai.activity;

import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * 网页在本界面内打开；加载出错时显示错误布局
 */
class RecordWebViewClient extends WebViewClient {

    final BrowserActivity2 activity;

    RecordWebViewClient(BrowserActivity2 activity) {
        this.activity = activity;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        // Loading the URL in the same view and returning true keeps the link from leaving the app.
        view.loadUrl(url);
        return true;
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        activity.webView.setVisibility(View.GONE);
        activity.errorLayout.setVisibility(View.VISIBLE);
    }
}
