/*
 * Opens a profile when a teacher row is tapped. Another teacher's row opens the personal
 * information screen with that teacher's user and IsAddFriend set to false; the signed-in user's
 * own row opens the personal center.
 */
package cn.jallerio.xuemai.fragment.chat;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import cn.jallerio.xuemai.activity.PersonalInfomationActivity;
import cn.jallerio.xuemai.fragment.me.PersonalCenterActivity;
import cn.jallerio.xuemai.model.TeacherClass;

class StudentTeacherItemClickListener implements AdapterView.OnItemClickListener {
	final StudentTeacherActivity activity;

	StudentTeacherItemClickListener(final StudentTeacherActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		try {
			Intent intent;
			// The adapter index is the list position minus 2, so list position 2 maps to adapter
			// item 0.
			if (((TeacherClass) activity.adapter.getItem(position - 2)).getTuser().getPersonalInfo().getUid() != activity.baseApp.user
					.getUserInfo()
					.getUid()) {
				intent = new Intent(activity.context, PersonalInfomationActivity.class);
				Bundle bundle = new Bundle();
				bundle.putBoolean("IsAddFriend", false);
				bundle.putSerializable("User", ((TeacherClass) activity.adapter.getItem(position - 2)).getTuser());
				intent.putExtras(bundle);
			} else {
				intent = new Intent(activity.context, PersonalCenterActivity.class);
			}
			activity.startActivity(intent);
		} catch (Exception e) {
			return;
		}
	}
}
