/*
 * Handles the title-bar back tap: stops any music MediaUtil is playing, then finishes the browser
 * screen.
 */
package cn.jallerio.xuemai.activity;

import android.view.View;

import com.qx.jssdk.util.MediaUtil;

/**
 * 标题栏返回键：关闭浏览器界面
 */
class BackClickListener implements View.OnClickListener {

    final BrowserActivity activity;

    BackClickListener(BrowserActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        MediaUtil.stopPlayMusic();
        activity.finish();
    }
}
