/*
 * Hands each download the page starts to whatever app handles an ACTION_VIEW of its URL, instead
 * of downloading inside the WebView.
 */
package cn.jallerio.xuemai.activity;

import android.content.Intent;
import android.net.Uri;
import android.webkit.DownloadListener;

/**
 * 网页中的下载交给系统打开
 */
class BrowserDownloadListener implements DownloadListener {

    final BrowserActivity activity;

    BrowserDownloadListener(BrowserActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype,
                                long contentLength) {
        // If no app can handle the URL, startActivity throws; the exception is swallowed, so the
        // tap does nothing.
        try {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        } catch (Exception e) {
        }
    }
}
