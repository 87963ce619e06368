/*
 * Drives press-to-record voice messages from the voice button's touch events. A press starts
 * recording into a timestamped file and arms the 60-second countdown, and a release or cancel
 * calls finishVoiceRecord. Moving the finger far above the button turns isRecording off and shows
 * the undo hint; moving back turns it on again. recordStartTime is static on
 * ChatConversationActivity and is also read by ChatTimerTask.
 */
package cn.jallerio.xuemai.fragment.chat;

import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import cn.jallerio.xuemai.R;
import cn.jallerio.xuemai.util.StorageUtil;
import cn.jallerio.xuemai.util.Tracker;
import cn.jallerio.xuemai.util.ToastUtils;

class ChatVoiceTouchListener implements View.OnTouchListener {
	final ChatConversationActivity activity;

	ChatVoiceTouchListener(final ChatConversationActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		Tracker.stop();
		int downX = (int) event.getX();
		int downY = (int) event.getY();
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			// 开始录音
			if (activity.canUpdate) {
				activity.voiceButton.setText(activity.getResources().getString(R.string.chat_voice_up));
				activity.voiceButton.setBackgroundColor(activity.getResources().getColor(
						R.color.jallerio_blue_d));
				ChatConversationActivity.recordStartTime = System.currentTimeMillis();

				// Integer division refuses a press within one second of the last recording end.
				// With the end at 10,000 ms, a press at 10,800 ms gives 0 and is refused; a press
				// at 11,200 ms gives 1 and recording starts.
				if ((ChatConversationActivity.recordStartTime - ChatConversationActivity.recordEndTime) / 1000 < 1) {
					ChatConversationActivity.recordStartTime = -1;
					ToastUtils.showToast(activity.activityContext, activity.getResources().getString(R.string.record_retry));
				} else {
					activity.voicePanel.setVisibility(View.VISIBLE);
					activity.voiceProgress.setVisibility(View.VISIBLE);
					activity.voiceIcon.setVisibility(View.GONE);
					Animation voiceAnimat = AnimationUtils.loadAnimation(activity.activityContext,
							R.anim.voice_recg_animat);
					activity.voiceStatusIcon.startAnimation(voiceAnimat);
					// UploadRecordTask uploads local recordings it recognises by "/TapeCache/" in the path
					activity.voiceFilePath = StorageUtil.getInstance().getVoiceDir() + "TapeCache/" + ChatConversationActivity.recordStartTime + ".amr";
					try {
						activity.startVoiceRecord(activity.voiceFilePath);
					} catch (Exception e) {
						Log.e("TAG", "录音异常丢出:" + e);
						// On failure the countdown is not armed, but the event is still consumed.
						return true;
					}

					activity.maxRecordSeconds = 60;
					// Zero delay runs the countdown task right away, which drops the limit to 59
					// and reschedules the task each second.
					activity.uiHandler.postDelayed(activity.recordTimeoutTask, 0);
				}
			} else {
				// When canUpdate is false, the start time is also stored as -1, and no recording
				// starts on this press.
				ChatConversationActivity.recordStartTime = -1;
			}
		} else if (event.getAction() == MotionEvent.ACTION_UP) {
			activity.finishVoiceRecord();
		} else if (event.getAction() == MotionEvent.ACTION_CANCEL) {
			// isRecording is cleared before finishVoiceRecord, matching the state left by a
			// release far above the button.
			activity.isRecording = false;
			activity.finishVoiceRecord();
		} else if (event.getAction() == MotionEvent.ACTION_MOVE) {
			// 手指移到按钮上方一个按钮高度以外：松开即取消
			if (downY < -v.getHeight()) {
				activity.voiceProgress.setVisibility(View.GONE);
				activity.voiceIcon.setVisibility(View.VISIBLE);
				activity.voiceIcon.setBackgroundResource(R.drawable.undo_voice_bg);
				activity.voiceHint.setText(activity.getResources().getString(R.string.chat_undo_voice__remind));
				activity.isRecording = false;
				activity.voiceHint.setTextColor(activity.getResources().getColor(R.color.jallerio_red));
			} else {
				activity.voiceProgress.setVisibility(View.VISIBLE);
				activity.voiceIcon.setVisibility(View.GONE);
				activity.voiceIcon.setBackgroundResource(R.drawable.microphone_recg_bg);
				activity.voiceHint.setText(activity.getResources().getString(R.string.chat_undo_voice_btn));
				activity.voiceHint.setTextColor(activity.getResources().getColor(
						R.color.jallerio_gray_default));
				activity.isRecording = true;
			}
		}
		// Consuming every event keeps the move and up events coming to this button.
		return true;
	}
}
