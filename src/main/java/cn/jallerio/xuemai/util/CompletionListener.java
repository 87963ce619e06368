package cn.jallerio.xuemai.util;

import android.media.MediaPlayer;
import android.view.View;

class CompletionListener implements MediaPlayer.OnCompletionListener {

    private static final int player_idle = 0;
    private static final int player_playing = 1;

    private final String tag;

    CompletionListener(String tag) {
        this.tag = tag;
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        switch (VoicePlayer.controls.state) {
            case player_idle:
                VoicePlayer.controls.playingView.setVisibility(View.GONE);
                VoicePlayer.controls.pausedView.setVisibility(View.GONE);
                VoicePlayer.controls.idleView.setVisibility(View.VISIBLE);
                VoicePlayer.controls.loadingView.setVisibility(View.GONE);
                break;
            case player_playing:
                VoicePlayer.controls.playingView.setVisibility(View.VISIBLE);
                VoicePlayer.controls.pausedView.setVisibility(View.GONE);
                VoicePlayer.controls.idleView.setVisibility(View.GONE);
                VoicePlayer.controls.loadingView.setVisibility(View.GONE);
                break;
            default:
                break;
        }
        // 发送播放完成之事件
        if (VoicePlayer.playListener != null) {
            VoicePlayer.playListener.onEvent(tag);
        }
        if (VoicePlayer.stopListener != null) {
            VoicePlayer.stopListener.onEvent(tag);
        }

    }
}
