/*
 * Sends a like or unlike for a dynamic to the background service. The choice depends on whether
 * the signed-in user's uid already appears among the users who praised it. The dynamic's did and
 * hash are then left in DynamicFragment's static fields. While DynamicFragment.canLoad is false,
 * clicks are refused with a toast.
 */
package cn.jallerio.xuemai.adapter;

import android.view.View;

import cn.jallerio.xuemai.fragment.DynamicFragment;
import cn.jallerio.xuemai.model.Dynamic;
import cn.jallerio.xuemai.model.User;
import cn.jallerio.xuemai.newservice.NewServiceBroadcaster;
import cn.jallerio.xuemai.util.CustomToast;

import java.util.List;

/**
 * Listener for click like.
 */
class LikeClickListener implements View.OnClickListener {
	final DynamicListAdapter adapter;
	int position;
	DynamicViewHolder holder;
	
	public LikeClickListener(DynamicListAdapter adapter, int position, DynamicViewHolder holder) {
		this.adapter = adapter;
		this.position = position;
		this.holder = holder;
	}

	@Override
	public void onClick(View v) {
		try {
			// 判断一下是否可以点击，防止快速点赞
			if (DynamicFragment.canLoad) {
				final Dynamic data = adapter.dataList
						.get(position);
				// 判断是点赞还是取消赞
				boolean isLike = true;
				if ((data
						.getDynamicPraises() != null)
						&& (data.getDynamicPraises()
								.size() > 0)) {
					// The loop does not stop at the first match, and any match turns the action
					// into an unlike. Example: with praisers of uid 5 and 9 and a current uid of
					// 9, isLike becomes false.
					for (User praiseUser : (List<User>) data
							.getDynamicPraises()) {
						if (praiseUser
								.getPersonalInfo()
								.getUid() == adapter.app.user
								.getPersonalInfo().getUid()) {
							isLike = false;
						}
					}
				}
				NewServiceBroadcaster
						.sendPraiseState(
								adapter.context,
								adapter.app.user
										.getUserInfo().getSsid(),
								data.getDynamicInfo()
										.getDid(),
								isLike);
				final int did = data.getDynamicInfo()
						.getDid();
				final String key = data
						.getDynamicInfo().getHash();
				// These are written after the broadcast, so they name the dynamic of the most
				// recent request.
				DynamicFragment.dynamicId = did;
				DynamicFragment.dynamicKey = key;
			} else {
				CustomToast.showCustomToast(
						adapter.context, "您点赞速度太快了");
			}
		} catch (Exception e) {}
	}
}
