/*
 * Handles taps on a chat message row. For content type 2 (voice) the tap toggles playback, and for
 * content type 1 it opens the content in the adapter's photo viewer. The adapter's voicePath,
 * playingPosition and lastHolder are shared across rows, so one row's tap can stop another row's
 * playback. Playback state is shown through the row's iconProgress and iconView.
 */
package cn.jallerio.xuemai.adapter;

import android.view.View;

import cn.jallerio.xuemai.model.ChatConversionInfo;
import cn.jallerio.xuemai.util.Tracker;

import java.util.ArrayList;
import java.util.List;

class AltVoiceClickListener implements View.OnClickListener {
    final ChatAdapter adapter;
    int position;

    MessageRowHolder holder;

    public AltVoiceClickListener(ChatAdapter adapter, int position, MessageRowHolder holder) {
        this.adapter = adapter;
        this.position = position;
        this.holder = holder;
    }

    @Override
    public void onClick(View v) {
        // The position is fixed when the listener is built, so it must still index the same
        // message in adapter.messages.
        ChatConversionInfo info = (ChatConversionInfo) adapter.messages.get(position);
        switch (info.getContentType()) {
            case 2:
                // Content containing "/TapeCache/" is used as a full path. Any other content is a
                // name, so "abc" becomes voiceDir + "abc.amr".
                if (info.getContent().contains("/TapeCache/"))
                    adapter.voicePath = info.getContent();
                else
                    adapter.voicePath = adapter.voiceDir + info.getContent() + ".amr";
                // A visible progress icon means this row is playing, so the tap stops playback.
                if (holder.iconProgress.getVisibility() == View.VISIBLE) {
                    holder.iconProgress.setVisibility(View.GONE);
                    holder.iconView.setVisibility(View.VISIBLE);
                    Tracker.stop();
                } else {
                    // A playingPosition of -1 means nothing is playing; another row's playback is
                    // stopped first.
                    if (adapter.playingPosition != -1 && adapter.playingPosition != position) {
                        Tracker.stop();
                    }
                    adapter.playingPosition = position;
                    adapter.lastHolder = holder;
                    holder.iconProgress.setVisibility(View.VISIBLE);
                    holder.iconView.setVisibility(View.GONE);
                    Tracker.play(adapter.voicePath, holder, ChatAdapter.current, null);
                    info.setPlayingState(true);
                }
                break;
            case 1:
                List<String> paths = new ArrayList<String>();
                paths.add(info.getContent());
                // Paths containing "/PhotoTemp/" are opened with false as the third argument and
                // all others with true. Content types other than 1 and 2 are ignored.
                if (info.getContent().contains("/PhotoTemp/")) {
                    adapter.openPhotos(0, paths, false);
                } else {
                    adapter.openPhotos(0, paths, true);
                }
                break;
        }
    }
}
