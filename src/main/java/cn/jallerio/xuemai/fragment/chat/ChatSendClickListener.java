/*
 * Dialog button handler that asks the database to delete the stored conversations for the current
 * friend (type 1, by uid) or group (by gid). It then requests the latest 25 messages, sets
 * AppConfig.currentModule to 10002 and closes the dialog.
 */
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
			activity.app.database.deleteAllChatConversionsByObjectOrAuthor(type, activity.friend.getUser().getPersonalInfo().getUid());
			activity.requestNewerMessages(activity.friend.getUser().getPersonalInfo().getUid(), 25, false);
		} else {
			activity.app.database.deleteAllChatConversionsByObject(type, activity.group.getGroupInfo().getGid());
			activity.requestMessages(activity.group.getGroupInfo().getGid(), 25, false);
		}
		AppConfig.currentModule = 10002;
		Tracker.stop();
		activity.dialog.dismiss();
	}
}
