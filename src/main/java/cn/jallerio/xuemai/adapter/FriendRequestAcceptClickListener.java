/*
 * Handles the accept button of a received friend request row: it sends the answer for the item at
 * position and switches the row to the accepted text. MessageListAdapter rewrites position and
 * holder on every bind, since one listener serves a recycled row.
 */
package cn.jallerio.xuemai.adapter;

import android.view.View;

import cn.jallerio.xuemai.R;
import cn.jallerio.xuemai.model.FriendRequest;
import cn.jallerio.xuemai.model.FriendRequestWithUser;
import cn.jallerio.xuemai.newservice.NewServiceBroadcaster;

public class FriendRequestAcceptClickListener implements View.OnClickListener {

	final MessageListAdapter adapter;
	int position;
	UserViewHolder holder;

	public FriendRequestAcceptClickListener(MessageListAdapter adapter, int position,
			UserViewHolder holder) {
		this.adapter = adapter;
		this.position = position;
		this.holder = holder;
	}

	@Override
	public void onClick(View view) {
		try {
			FriendRequestWithUser item = (FriendRequestWithUser) adapter.items
					.get(position);
			FriendRequest info = item.getFriendRequestInfo();
			int uid = info.getUid();
			// Answer code 1 goes out with the requester's uid, and the row updates right away
			// without waiting for any reply.
			NewServiceBroadcaster
					.sendFriendRequestAnswer(adapter.context, adapter.app.user
							.getUserInfo().getSsid(), 1, uid);
			holder.subtitle.setText(adapter.context.getResources().getString(
					R.string.friend_request_received_accepted));
			holder.subtitle.setVisibility(View.VISIBLE);
			holder.button.setVisibility(View.GONE);
		} catch (Exception ex) {

		}
	}
}
