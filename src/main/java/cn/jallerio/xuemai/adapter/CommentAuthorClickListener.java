/*
 * Handles a click on a comment author's name in ProfileListAdapter. It reads the DynamicComment at
 * its position and opens PersonalCenterActivity when the author's uid equals the logged-in user's
 * uid. Otherwise it opens PersonalInfomationActivity with that User under the "User" key, then
 * finishes DynamicDetailsActivity.instance if one is set.
 */
package cn.jallerio.xuemai.adapter;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import cn.jallerio.xuemai.activity.PersonalInfomationActivity;
import cn.jallerio.xuemai.app.BaseApp;
import cn.jallerio.xuemai.fragment.dynamic.DynamicDetailsActivity;
import cn.jallerio.xuemai.fragment.me.PersonalCenterActivity;
import cn.jallerio.xuemai.model.DynamicComment;
import cn.jallerio.xuemai.model.User;

class CommentAuthorClickListener implements android.view.View.OnClickListener
	{

		/**
		 * Not final: ProfileListAdapter.getView rewrites it on every bind, because a recycled row
		 * reuses this listener for other comments.
		 */
		int position;
		final ProfileListAdapter adapter;

		public CommentAuthorClickListener(ProfileListAdapter adapter, int position)
		{
			this.adapter = adapter;
			this.position = position;
		}

		@Override
		public void onClick(View v)
		{
			// Any exception, such as a failed cast or a null user, is caught and ignored, so the
			// click then has no effect.
			try
			{
				User user = ((DynamicComment) adapter.items.get(position))
						.getUser();
				if (user.getPersonalInfo().getUid() == BaseApp.getInstance()
						.user.getPersonalInfo().getUid())
				{
					Intent intent = new Intent(adapter.context,
							PersonalCenterActivity.class);
					adapter.context.startActivity(intent);
				} else
				{
					Intent intent = new Intent(adapter.context,
							PersonalInfomationActivity.class);
					Bundle bundle = new Bundle();
					bundle.putSerializable(
							"User",
							((DynamicComment) adapter.items.get(position))
									.getUser());
					intent.putExtras(bundle);
					adapter.context.startActivity(intent);
					if (DynamicDetailsActivity.instance != null)
					{
						DynamicDetailsActivity.instance.finish();
					}
				}
			} catch (Exception e)
			{

			}
		}
	}
