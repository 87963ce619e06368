/*
 * Opens the profile of a comment's author when the name is clicked; the view's tag holds the
 * comment's index in the dynamic's comment list. If the author has the signed-in user's uid, the
 * user's own center opens. Any other author gets the information page with that user as the "User"
 * extra, and an open details screen is finished.
 */
package cn.jallerio.xuemai.adapter;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import cn.jallerio.xuemai.activity.PersonalInfomationActivity;
import cn.jallerio.xuemai.app.BaseApp;
import cn.jallerio.xuemai.fragment.dynamic.DynamicDetailsActivity;
import cn.jallerio.xuemai.model.DynamicComment;
import cn.jallerio.xuemai.fragment.me.PersonalCenterActivity;

/**
 * Listener for user click to view detail.
 */
class UserClickListener implements View.OnClickListener {
	final DynamicListAdapter adapter;
	int position;
	DynamicViewHolder holder;
	
	public UserClickListener(DynamicListAdapter adapter, int position, DynamicViewHolder holder) {
		this.adapter = adapter;
		this.position = position;
		this.holder = holder;
	}
	
	@Override
	public void onClick(View v) {
		Intent intent;
		try {
			// The current user comes from BaseApp.getInstance() here, not from adapter.app as in
			// the avatar listener.
			if (((DynamicComment) adapter.dataList
					.get(position)
					.getDynamicComments()
					.get(((Integer) v.getTag())
							.intValue()))
					.getUser().getPersonalInfo().getUid() == BaseApp
					.getInstance().user.getPersonalInfo().getUid()) {
				intent = new Intent(
						adapter.context,
						PersonalCenterActivity.class);
				adapter.context.startActivity(intent);
			} else {
				intent = new Intent(
						adapter.context,
						PersonalInfomationActivity.class);
				Bundle bundle = new Bundle();
				bundle.putSerializable("User", ((DynamicComment) adapter.dataList
						.get(position).getDynamicComments()
						.get((Integer) v.getTag())).getUser());
				intent.putExtras(bundle);
				adapter.context.startActivity(intent);
				// Only the other-user branch finishes the details screen, and a null instance is
				// skipped.
				if (DynamicDetailsActivity.instance != null)
					DynamicDetailsActivity.instance.finish();
			}
		} catch (Exception e) {
		}
	}
}
