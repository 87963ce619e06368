/*
 * Click handler bound to one row of MessageListAdapter. It reads the FriendRequestWithUser at its
 * stored position from the adapter's items. It starts the personal center when the request's uid
 * matches the adapter's app user, and a profile page otherwise. Any exception while building or
 * starting the intent is caught, so the click then does nothing.
 */
package cn.jallerio.xuemai.adapter;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import cn.jallerio.xuemai.activity.PersonalInfomationActivity;
import cn.jallerio.xuemai.fragment.me.PersonalCenterActivity;
import cn.jallerio.xuemai.model.FriendRequestWithUser;

public class UserItemClickListener implements View.OnClickListener {
	
	final MessageListAdapter adapter;
	int position;
	UserViewHolder holder;
	
	public UserItemClickListener(MessageListAdapter adapter, int position, UserViewHolder holder) {
		this.adapter = adapter;
		this.position = position;
		this.holder = holder;
		
	}
	
	@Override
	public void onClick(View v) {
		Intent intent = null;
		
		try {
			// the own profile opens the personal center, any other user the profile page
			if (((FriendRequestWithUser) adapter.items.get(position)).getFriendRequestInfo().getUid() == adapter.app.user
					.getUserInfo().getUid())
				intent = new Intent(adapter.context, PersonalCenterActivity.class);
			else {
				intent = new Intent(adapter.context, PersonalInfomationActivity.class);
				Bundle bundle = new Bundle();
				// The profile page receives IsAddFriend false, the request state as Authed, the
				// request direction and the user object.
				bundle.putBoolean("IsAddFriend", false);
				bundle.putInt("Authed", ((FriendRequestWithUser) adapter.items.get(position)).getFriendRequestInfo().getState());
				bundle.putInt("Direction", ((FriendRequestWithUser) adapter.items.get(position)).getFriendRequestInfo().getDirection());
				bundle.putSerializable("User", ((FriendRequestWithUser) adapter.items.get(position)).getUser());
				intent.putExtras(bundle);
			}
			adapter.context.startActivity(intent);
		} catch (Exception e) {
			
		}
		
	}
	
}
