/*
 * Opens the details screen for the current chat. A friend chat (chatType 1) opens the personal
 * information screen with the friend's User, and any other type opens the group information screen
 * with the Group.
 */
package cn.jallerio.xuemai.fragment.chat;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import cn.jallerio.xuemai.activity.PersonalInfomationActivity;
import cn.jallerio.xuemai.util.Tracker;

class ChatInfoClickListener implements View.OnClickListener {
	final ChatConversationActivity activity;

	ChatInfoClickListener(final ChatConversationActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		if (activity.chatType == 1) {
			Intent intent = new Intent(activity.activityContext, PersonalInfomationActivity.class);
			Bundle bundle = new Bundle();
			bundle.putBoolean("IsFromChat", true);
			bundle.putSerializable("User", activity.friend.getUser());
			intent.putExtras(bundle);
			// Both branches set IsFromChat to true and call Tracker.stop before starting the new
			// screen.
			Tracker.stop();
			activity.activityContext.startActivity(intent);
		} else {
			Intent intent = new Intent(activity.activityContext, GroupInfomationActivity.class);
			Bundle bundle = new Bundle();
			bundle.putBoolean("IsFromChat", true);
			bundle.putSerializable("Group", activity.group);
			intent.putExtras(bundle);
			Tracker.stop();
			activity.activityContext.startActivity(intent);
		}
	}
}
