/*
 * Handles taps on a message's content area, bound to otherTextContent for other-side rows: image
 * messages open the photo viewer with a one-item list, and voice messages start or stop playback
 * through Tracker. MessageAdapter.getView rewrites position and holder on every bind, so they
 * point at the message now shown, while the adapter's audioPath, playingPosition and playingHolder
 * carry playback state between rows.
 */
package cn.jallerio.xuemai.adapter;

import android.view.View;

import cn.jallerio.xuemai.model.ChatConversion;
import cn.jallerio.xuemai.model.ChatConversionInfo;
import cn.jallerio.xuemai.util.Tracker;

import java.util.ArrayList;
import java.util.List;

class VoicePlayClickListener implements View.OnClickListener {

    int position;
    ChatViewHolder holder;

    final MessageAdapter groupAdapter;

    public VoicePlayClickListener(MessageAdapter groupAdapter, int position, ChatViewHolder holder) {
        this.groupAdapter = groupAdapter;
        this.position = position;
        this.holder = holder;
    }

    @Override
    public void onClick(View v) {
        // An out-of-range position throws if the list shrank since the row was last bound.
        ChatConversionInfo chatConversionInfo = ((ChatConversion) groupAdapter.messages.get(position)).getChatConversionInfo();
        switch (chatConversionInfo.getContentType()) {
            case 1:
                List mPaths = new ArrayList();
                mPaths.add(chatConversionInfo.getContent());
                // 当前点击的图片是否是实时通信的图片（发送或接受）
                if (chatConversionInfo.getContent().contains("/PhotoTemp/")) {
                    groupAdapter.showPhotos(0, mPaths, false);
                } else {
                    groupAdapter.showPhotos(0, mPaths, true);
                }
                break;
            case 2: {
                //如果此语音未下载，开始播放本地地址
                if (chatConversionInfo.getContent().contains("/TapeCache/")) {
                    groupAdapter.audioPath = chatConversionInfo.getContent();
                } else {
                    groupAdapter.audioPath = groupAdapter.cacheDir + chatConversionInfo.getContent() + ".amr";
                }
                // A visible progress bar means this row is playing, so the tap stops it.
                if (holder.thumbProgress.getVisibility() == View.VISIBLE) {
                    holder.thumbProgress.setVisibility(View.GONE);
                    holder.thumbView.setVisibility(View.VISIBLE);
                    Tracker.stop();
                } else {
                    // Another row playing is stopped first; this row then becomes playingPosition
                    // and playingHolder and its flag is set so rebinding keeps the animation.
                    if (groupAdapter.playingPosition != -1 && groupAdapter.playingPosition != position) {
                        Tracker.stop();
                    }
                    groupAdapter.playingPosition = position;
                    groupAdapter.playingHolder = holder;
                    holder.thumbProgress.setVisibility(View.VISIBLE);
                    holder.thumbView.setVisibility(View.GONE);

                    Tracker.play(groupAdapter.audioPath, holder, null, MessageAdapter.instance);

                    chatConversionInfo.setPlayingState(true);
                }
            }
            break;
        }
    }
}
