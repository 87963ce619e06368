/*
 * Retries a failed page on BrowserActivity2 when the error layout is tapped. With a network it
 * restores the WebView and title and reloads url; without one it shows a failure toast.
 */
package cn.jallerio.xuemai.activity;

import android.view.View;

import cn.jallerio.xuemai.util.NetworkUtil;
import cn.jallerio.xuemai.util.ToastUtils;

/**
 * 点击错误布局：有网络时重新加载网页
 */
class ErrorLayoutClickListener implements View.OnClickListener {

    final BrowserActivity2 activity;

    ErrorLayoutClickListener(BrowserActivity2 activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (NetworkUtil.isNetworkAvailable(activity)) {
            activity.errorLayout.setVisibility(View.GONE);
            activity.webView.setVisibility(View.VISIBLE);
            activity.titleBar.getTitleView().setText(activity.title);
            // Posted to the WebView, so the load runs on a later pass of the main thread, after
            // this click handler has returned.
            activity.webView.post(new LoadWebRunnable(activity));
        } else {
            ToastUtils.showToast(activity, "加载失败");
        }
    }
}
