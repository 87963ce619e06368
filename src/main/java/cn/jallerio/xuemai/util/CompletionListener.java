/*
 * MediaPlayer completion callback: when a voice finishes, it resets Tracker's current progress
 * holder views to a resting layout and tells each adapter Tracker holds to clear its playing
 * state. It reads Tracker's static fields at completion time, so it acts on whichever holder and
 * adapters were set most recently.
 */
package cn.jallerio.xuemai.util;

import android.media.MediaPlayer;
import android.view.View;

import cn.jallerio.xuemai.model.ProgressViewHolder;

/** A voice has played to its end: Tracker's holder goes back to its idle look and the adapters forget the playing item. */
class CompletionListener implements MediaPlayer.OnCompletionListener {

    private static final int player_idle = 0;
    private static final int player_playing = 1;

    private final String tag;

    CompletionListener(String tag) {
        this.tag = tag;
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        ProgressViewHolder holder = Tracker.progressHolder;
        if (holder != null) {
            // The switch uses holder.position against the two constants: 0 leaves only the icon
            // visible, 1 leaves only the thumbnail; any other value leaves the views untouched.
            switch (holder.position) {
                case player_idle:
                    holder.thumbView.setVisibility(View.GONE);
                    holder.thumbProgress.setVisibility(View.GONE);
                    holder.iconView.setVisibility(View.VISIBLE);
                    holder.iconProgress.setVisibility(View.GONE);
                    break;
                case player_playing:
                    holder.thumbView.setVisibility(View.VISIBLE);
                    holder.thumbProgress.setVisibility(View.GONE);
                    holder.iconView.setVisibility(View.GONE);
                    holder.iconProgress.setVisibility(View.GONE);
                    break;
                default:
                    break;
            }
        }
        // 播放完成：通知列表
        if (Tracker.chatAdapter != null) {
            Tracker.chatAdapter.stopAllPlaying();
        }
        if (Tracker.messageAdapter != null) {
            Tracker.messageAdapter.stopAllVoice();
        }
    }
}
