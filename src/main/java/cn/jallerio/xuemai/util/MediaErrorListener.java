/*
 * MediaPlayer error callback that logs the what/extra codes and shows a custom toast through the
 * application context; returning false makes MediaPlayer also invoke its completion listener.
 */
package cn.jallerio.xuemai.util;

import android.media.MediaPlayer;
import android.util.Log;

import cn.jallerio.xuemai.app.BaseApp;

class MediaErrorListener implements MediaPlayer.OnErrorListener {

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        Log.e("TAG", "MediaPlayer发生错误：" + what + "===>" + extra);
        CustomToast.showCustomToast(BaseApp.getInstance().getApplicationContext(), "录音文件播放错误");
        return false;
    }

}
