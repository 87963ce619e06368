/*
 * Handles replies for the feedback screen after its receiver forwards them. The task for each
 * reply is cancelled first. A failed 999 reply logs the err reason and shows a failure toast. A
 * successful 999 reply closes the screen and shows a success toast.
 */
package cn.jallerio.xuemai.fragment.me;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import cn.jallerio.xuemai.R;
import cn.jallerio.xuemai.model.ProtocolMessage;
import cn.jallerio.xuemai.util.Logger;
import cn.jallerio.xuemai.util.TaskManager;
import cn.jallerio.xuemai.util.ToastUtils;

class FeedbackSuggestionHandler extends Handler {

	final FeedbackSuggestionActivity activity;

	FeedbackSuggestionHandler(FeedbackSuggestionActivity a) {
		this.activity = a;
	}

	@Override
	public void handleMessage(Message msg) {
		Bundle data = msg.getData();
		if (data == null)
			return;

		if (data.getSerializable("ProtocolMessage") == null)
			return;
		ProtocolMessage protocolMessage = (ProtocolMessage) data.getSerializable("ProtocolMessage");
		TaskManager.getInstance().cancelTask(protocolMessage.getHash());
      
		// an error code of -1 means the request succeeded
		if (protocolMessage.getErr() != -1) {

			switch (protocolMessage.getCode()) {
			case 999:
				// Err 100, 101 and 102 only change the log text. Every err value still leads to
				// the same failure toast below.
				switch (protocolMessage.getErr()) {
				case 100:
					Logger.error(FeedbackSuggestionActivity.class, "请求错误!");
					break;
				case 101:
					Logger.error(FeedbackSuggestionActivity.class, "网络连接错误!");
					break;
				case 102:
					Logger.error(FeedbackSuggestionActivity.class, "数据错误");
					break;
				default:
					break;
				}
				ToastUtils.showToast(activity.context, R.string.jobbar_publish_job_fail);
				break;
			}

		} else {
			switch (protocolMessage.getCode()) {
			case 999:
				activity.finish();
				ToastUtils.showToast(activity.context, R.string.jobbar_publish_job_success);
				break;
			case 306:
				// Code 306 data is cast to Integer, and a value of 1 closes the screen.
				int errorMsg = (Integer) protocolMessage.getData();
				if (errorMsg == 1)
					activity.finish();
				break;

			default:
				break;
			}
		}
	}
}
