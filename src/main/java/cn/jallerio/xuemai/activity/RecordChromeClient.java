/*
 * Mirrors BrowserActivity2's loading progress onto its progress bar, and hides the bar once
 * loading is complete.
 */
package cn.jallerio.xuemai.activity;

import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

/**
 * 网页加载进度显示在进度条上
 */
class RecordChromeClient extends WebChromeClient {

    final BrowserActivity2 activity;

    RecordChromeClient(BrowserActivity2 activity) {
        this.activity = activity;
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        // Progress runs from 0 to 100. At 100 the bar is hidden; below that it is shown again, so
        // a new load after a finished one brings it back.
        if (newProgress >= 100) {
            activity.progressBar.setVisibility(View.GONE);
        } else {
            activity.progressBar.setVisibility(View.VISIBLE);
            activity.progressBar.setProgress(newProgress);
        }
        super.onProgressChanged(view, newProgress);
    }
}
