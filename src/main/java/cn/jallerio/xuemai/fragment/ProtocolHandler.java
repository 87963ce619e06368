/*
 * Handles ProtocolMessage objects for the banner fragment: each message cancels its pending task,
 * failures are only logged, and successes update the fragment's posters, banner settings or banner
 * list, or send a follow-up local query. A successful settings reply (-266) starts autoplay and
 * requests the banner list for its pid, and the list reply (123011) rebuilds the banners.
 */
package cn.jallerio.xuemai.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import cn.jallerio.xuemai.model.Banner;
import cn.jallerio.xuemai.model.ProtocolMessage;
import cn.jallerio.xuemai.newservice.NewServiceBroadcaster;
import cn.jallerio.xuemai.util.ItemOrderComparator;
import cn.jallerio.xuemai.util.TaskManager;

import java.util.Collections;
import java.util.List;

/*
 * Handles protocol messages received for BannerFragment
 */
class ProtocolHandler extends Handler {

	final BannerFragment owner;

	ProtocolHandler(BannerFragment owner) {
		this.owner = owner;
	}

	@Override
	public void handleMessage(Message message) {
		Bundle bundle = message.getData();
		if (bundle == null || bundle.getSerializable("ProtocolMessage") == null) {
			return;
		}
		ProtocolMessage protocolMessage = (ProtocolMessage) bundle.getSerializable("ProtocolMessage");
		// The task tracked under the message's hash is cancelled first, for failures and successes
		// alike.
		TaskManager.getInstance().cancelTask(protocolMessage.getHash());
		// An err of -1 marks success; any other value takes the failure branch, which does nothing
		// but log.
		if (protocolMessage.getErr() != -1) {
			switch (protocolMessage.getCode()) {
			case 266:
				Log.e("应用碎片.class", "获取广告失败");
				break;
			case 265:
				Log.e("应用碎片.class", "获取九宫格应用失败");
				break;
			default:
				break;
			}
		} else {
			// 请求处理函数
			switch (protocolMessage.getCode()) {
			case -265:
				List posterlist = (List) protocolMessage.getData();
				// A null or empty reply keeps the previous posters instead of clearing them.
				if (posterlist != null && posterlist.size() > 0) {
					owner.posters.clear();
					owner.posters.addAll(posterlist);
				}
				
				if (owner.posters != null && owner.posters.size() > 0) {
					owner.requestHolder = new ItemOrderComparator();
					Collections.sort(owner.posters, owner.requestHolder);
				}
				
				// Reversing after the sort leaves the posters in the comparator's reverse order;
				// on an empty list both steps change nothing.
				Collections.reverse(owner.posters);
				
				owner.dragGrid.setAdapter(owner.gridAdapter);
				owner.refreshBanners();
				break;

			case 265:
				NewServiceBroadcaster.sendLocalAppListQuery(owner.context);
				break;
				
			case 266:
				NewServiceBroadcaster.sendLocalBannerSettingsQuery(owner.context,2);
				break;
			
			case -266: 
				Banner bannerTemp = (Banner) protocolMessage.getData();
				owner.dataCache = bannerTemp;
				if (owner.dataCache != null) {
					owner.startDelay = owner.dataCache.getPlayTime();
					owner.setAutoPlay(owner.startDelay, false);
					owner.pendingPage = owner.dataCache.getPid();
					NewServiceBroadcaster.sendLocalBannerListQuery(owner.context, owner.pendingPage);
				}
				break;
				
			case 123011:
				List banners = (List) protocolMessage.getData();
				if (banners != null && banners.size() > 0) {
					owner.banners.clear();
					owner.banners.addAll(banners);
				}
				owner.rebuildBanners();
				break;
				
			default:
				break;
			}
		}
	}
}
