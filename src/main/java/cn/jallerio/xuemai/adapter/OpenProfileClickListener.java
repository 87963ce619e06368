/*
 * Opens PersonalInfomationActivity for the signed-in user, not for the message's author. It
 * rebuilds a User from two database lookups keyed by the current uid, one through DatabaseManager
 * and one through the app database, and passes it as the serializable extra User along with
 * isFramChatMy set to true. Tracker.stop() runs before the launch, and any exception, such as no
 * signed-in user, cancels the launch without feedback.
 */
package cn.jallerio.xuemai.adapter;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import cn.jallerio.xuemai.activity.PersonalInfomationActivity;
import cn.jallerio.xuemai.app.BaseApp;
import cn.jallerio.xuemai.model.User;
import cn.jallerio.xuemai.database.DatabaseManager;
import cn.jallerio.xuemai.util.Tracker;

/**
 * 打开个人资料（Chat）
 *
 */
class OpenProfileClickListener implements View.OnClickListener {
	int position;
	ChatViewHolder holder;
	final MessageAdapter owner;

	public OpenProfileClickListener(MessageAdapter messageAdapter, int position,
			ChatViewHolder holder) {
		owner = messageAdapter;
		this.position = position;
		this.holder = holder;
	}

	@Override
	public void onClick(View v) {
		try {
			Intent intent = new Intent(owner.context, PersonalInfomationActivity.class);
			intent.putExtra("isFramChatMy", true);
			Bundle bundle = new Bundle();
			User user = new User();
			user.setUserInfo(DatabaseManager.getInstance(owner.context).findUserById(
					owner.app.user.getPersonalInfo().getUid()));
			user.setPersonalInfo(BaseApp.getInstance().database.findPersonalByUid(owner.app.user
					.getPersonalInfo().getUid()));
			bundle.putSerializable("User", user);
			intent.putExtras(bundle);
			Tracker.stop();
			owner.context.startActivity(intent);
		} catch (Exception e) {
		}
	}

}
