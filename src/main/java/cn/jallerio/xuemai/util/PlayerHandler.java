/*
 * Handler on the main looper that starts playback of Tracker.currentPath into
 * Tracker.progressHolder when message 1 arrives, passing Tracker's adapters along. It plays only
 * if nothing is already playing and both path and holder are set, so a stale message is ignored
 * rather than restarting playback.
 */
package cn.jallerio.xuemai.util;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/** Plays Tracker's current voice once its download has finished (on the main thread). */
class PlayerHandler extends Handler {

    PlayerHandler() {
        super(Looper.getMainLooper());
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case changePlayState:
                if (!Tracker.player.isPlaying() && Tracker.currentPath != null && Tracker.progressHolder != null) {
                    Tracker.play(Tracker.currentPath, Tracker.progressHolder, Tracker.chatAdapter, Tracker.messageAdapter);
                }
                break;
            default:
                break;
        }
    }

    /**
     * The value MessageSendCallback sends once a download succeeds.
     */
    private static final int changePlayState = 1;
}
