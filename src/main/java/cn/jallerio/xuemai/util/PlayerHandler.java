package cn.jallerio.xuemai.util;

import android.os.Handler;
import android.os.Message;

class PlayerHandler extends Handler {

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case changePlayState:
                if (!VoicePlayer.player.isPlaying()) {
                    VoicePlayer.startPlayback(VoicePlayer.playUrl, VoicePlayer.controls, VoicePlayer.playListener, VoicePlayer.stopListener);
                }
                break;
            default:
                break;
        }
    }

    private static final int changePlayState = 1;
}
