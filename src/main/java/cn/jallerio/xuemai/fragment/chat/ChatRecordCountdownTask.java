/*
 * Counts down the voice recording limit once per second and ends the recording when the limit runs
 * out.
 */
package cn.jallerio.xuemai.fragment.chat;

class ChatRecordCountdownTask implements Runnable {
	final ChatConversationActivity activity;

	ChatRecordCountdownTask(final ChatConversationActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		// Starting from 60, successive runs decrement to 59 down to 0 and repost
		// recordTimeoutTask. The next run reaches -1 and finishes the recording, about 60 seconds
		// after the first run.
		activity.maxRecordSeconds--;
		// 如果倒计时还没有到0，则继续倒计时
		if (activity.maxRecordSeconds >= 0) {
			// 如过UI Handler还未被销毁，将会继续后续任务，否则不会
			if (activity.uiHandler != null) {
				activity.uiHandler.postDelayed(activity.recordTimeoutTask, 1000);
			}
		} else {
			// 到时结束录音
			activity.finishVoiceRecord();
		}
	}
}
