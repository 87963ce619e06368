package cn.jallerio.xuemai.fragment.chat;

import android.view.View;

import cn.jallerio.xuemai.app.AppConfig;
import cn.jallerio.xuemai.util.Tracker;

class ChatSendClickListener implements View.OnClickListener {
	final ChatConversationActivity activity;
	private final int type;

	ChatSendClickListener(final ChatConversationActivity activity, int type) {
		this.activity = activity;
		this.type = type;
	}

	@Override
	public void onClick(View v) {
		if (type == 1) {
			activity.app.dbHelper.clearFriendMessages(type, activity.friend.getUser().getUserInfo().getUid());
			activity.requestNewerMessages(activity.friend.getUser().getUserInfo().getUid(), 25, false);
		} else {
			activity.app.dbHelper.clearGroupMessages(type, activity.group.getGroupInfo().getGroupId());
			activity.requestMessages(activity.group.getGroupInfo().getGroupId(), 25, false);
		}
		AppConfig.pendingAction = 10002;
		Tracker.record();
		activity.dialog.dismiss();
	}
}
