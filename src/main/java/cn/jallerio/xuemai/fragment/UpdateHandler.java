package cn.jallerio.xuemai.fragment;

import android.os.Handler;
import android.os.Message;

/*
 * Shows the next banner whenever a message arrives
 */
class UpdateHandler extends Handler {

	final BannerFragment owner;
	
	UpdateHandler(BannerFragment owner) {
		this.owner = owner;
	}

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		// Every message advances to the next banner, whatever its what or arguments.
		owner.showNextBanner();
	}
}
