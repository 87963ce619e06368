/*
 * Opens the person screen for the author of the dynamic at the stored position and passes that
 * user under "User", the same as UserPageClickListener.
 */
package cn.jallerio.xuemai.adapter;

import android.content.Intent;
import android.view.View;

import cn.jallerio.xuemai.fragment.dynamic.DynamicPersonActivity;

/**
 * Listener for user profile click.
 */
class UserProfileClickListener implements View.OnClickListener {
	final DynamicListAdapter adapter;
	int position;
	DynamicViewHolder holder;
	
	public UserProfileClickListener(DynamicListAdapter adapter, int position, DynamicViewHolder holder) {
		this.adapter = adapter;
		this.position = position;
		this.holder = holder;
	}

	@Override
	public void onClick(View v) {
		// The position is fixed at construction, so the listener must be rebuilt whenever the row
		// is bound to another item.
		Intent intent = new Intent(adapter.context, DynamicPersonActivity.class);
		intent.putExtra("User", adapter.dataList.get(position).getUser());
		adapter.context.startActivity(intent);
	}
}
