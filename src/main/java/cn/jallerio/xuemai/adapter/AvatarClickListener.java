/*
 * Routes an avatar tap to a profile screen. When the tapped user has the signed-in user's uid, it
 * opens the user's own center. Otherwise it opens the information page and passes the tapped user
 * along. Any failure is caught and the tap does nothing.
 */
package cn.jallerio.xuemai.adapter;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import cn.jallerio.xuemai.activity.PersonalInfomationActivity;
import cn.jallerio.xuemai.fragment.me.PersonalCenterActivity;
import cn.jallerio.xuemai.model.User;
import cn.jallerio.xuemai.util.OnNameClickListener;

/**
 * Listener for avatar click.
 */
class AvatarClickListener implements OnNameClickListener {
	final DynamicListAdapter adapter;
	
	AvatarClickListener(DynamicListAdapter adapter) {
		this.adapter = adapter;
	}

	@Override
	public void onNameClick(View v, User user) {
		Intent intent;
		try {
			if (user.getPersonalInfo().getUid() == adapter.app.user.getPersonalInfo().getUid()) {
				intent = new Intent(
						adapter.context,
						PersonalCenterActivity.class);
				adapter.context.startActivity(intent);
			} else {
				intent = new Intent(
						adapter.context,
						PersonalInfomationActivity.class);
				Bundle bundle = new Bundle();
				// The user goes into the bundle as a Serializable under the key "User".
				bundle.putSerializable("User", user);
				intent.putExtras(bundle);
				adapter.context.startActivity(intent);
			}
		} catch (Exception e) {
		}
	}
}
