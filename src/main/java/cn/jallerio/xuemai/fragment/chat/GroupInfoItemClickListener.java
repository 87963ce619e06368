/*
 * Opens a profile for the tapped group member. For another member, it opens
 * PersonalInfomationActivity with that User and IsAddFriend set to false. When the row is the
 * signed-in user, it opens PersonalCenterActivity.
 */
package cn.jallerio.xuemai.fragment.chat;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import cn.jallerio.xuemai.activity.PersonalInfomationActivity;
import cn.jallerio.xuemai.fragment.me.PersonalCenterActivity;
import cn.jallerio.xuemai.model.User;

class GroupInfoItemClickListener implements AdapterView.OnItemClickListener {
	GroupInfoItemClickListener(GroupInfomationActivity activity) {
		this.activity = activity;
	}

	public void onItemClick(AdapterView<?> parent, View view, int index, long id) {
		try {
			Intent intent = null;

			// Click positions run two ahead of adapter indexes here, so position 2 is member 0.
			// The member's uid is compared with the signed-in user's uid.
			if (((User) activity.memberAdapter.getItem(index - 2))
					.getPersonalInfo().getUid() != activity.app.user
					.getUserInfo().getUid()) {
				intent = new Intent(activity.context,
						PersonalInfomationActivity.class);

				Bundle bundle = new Bundle();

				bundle.putBoolean("IsAddFriend", false);
				bundle.putSerializable("User",
						(User) activity.memberAdapter.getItem(index - 2));
				intent.putExtras(bundle);
			} else {
				intent = new Intent(activity.context,
						PersonalCenterActivity.class);
			}

			// Any exception from the lookup or from starting the activity is caught, and the tap
			// then does nothing.
			activity.startActivity(intent);
		} catch (Exception e) {
		}
	}

	private final GroupInfomationActivity activity;
}
