/*
 * Handles a tap on a MessageAdapter row, whose list holds ChatConversion wrappers. Images (type 1)
 * open the adapter's photo viewer, voice (type 2) starts or stops playback through Tracker, and
 * other types are ignored.
 */
package cn.jallerio.xuemai.adapter;

import android.view.View;

import cn.jallerio.xuemai.model.ChatConversion;
import cn.jallerio.xuemai.model.ChatConversionInfo;
import cn.jallerio.xuemai.util.Tracker;

import java.util.ArrayList;
import java.util.List;

class VoiceOrPhotoClickListener implements View.OnClickListener {
	int position;
	ChatViewHolder holder;
	final MessageAdapter owner;

	public VoiceOrPhotoClickListener(MessageAdapter messageAdapter, int position, ChatViewHolder holder) {
		owner = messageAdapter;
		this.position = position;
		this.holder = holder;
	}

	@Override
	public void onClick(View v) {
		ChatConversionInfo info = ((ChatConversion) owner.messages.get(position)).getChatConversionInfo();

		switch (info.getContentType()) {
		case 1:
			List temp = new ArrayList();
			temp.add(info.getContent());
			// Local /PhotoTemp/ paths pass false as the last showPhotos argument; server names
			// pass true.
			if (info.getContent().contains("/PhotoTemp/")) {
				owner.showPhotos(0, temp, false);
			} else {
				owner.showPhotos(0, temp, true);
			}
			break;

		case 2:
			if (info.getContent().contains("/TapeCache/")) {
				owner.audioPath = info.getContent();
			} else {
				owner.audioPath = (owner.cacheDir + info.getContent() + ".amr");
			}

			// A visible progress bar marks this row as playing, so a tap stops it. Otherwise a
			// different playing row is stopped first, this row is recorded as playing, and its
			// flag is set after play starts.
			if (holder.iconProgress.getVisibility() == View.VISIBLE) {
				holder.iconProgress.setVisibility(View.GONE);
				holder.iconView.setVisibility(View.VISIBLE);
				Tracker.stop();
			} else {
				if ((owner.playingPosition != -1) && (owner.playingPosition != position)) {
					Tracker.stop();
				}
				owner.playingPosition = position;
				owner.playingHolder = holder;
				holder.iconProgress.setVisibility(View.VISIBLE);
				holder.iconView.setVisibility(View.GONE);
				Tracker.play(owner.audioPath, holder, null, owner.instance);
				info.setPlayingState(true);
			}

			break;
		default:

		}
	}

}
