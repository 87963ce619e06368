/*
 * Drives the browser activity's title bar from messages. What 1000 picks the right-side control
 * from the size of activity.menuItems, and what 1001 closes any open menu popup and hides both
 * right-side views. In the one-item and many-item cases, "create success" and activity.menuTitle
 * are passed to ResultUtils.startHtml4Data. Other what values change nothing.
 */
package cn.jallerio.xuemai.activity;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.qx.jssdk.other.MenuInfo;
import com.qx.jssdk.service.ResultUtils;

/**
 * 浏览器活动处理器
 * 
 * 
 */
class BrowserHandler extends Handler {
	
	final BrowserActivity activity;

	BrowserHandler(BrowserActivity activity) {
		this.activity = activity;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.os.Handler#handleMessage(android.os.Message)
	 */
	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		switch (msg.what) {
			case 1000:
				// An empty list hides both views and makes no startHtml4Data call, unlike the
				// one-item and many-item cases.
				if (activity.menuItems.size() <= 0) {
					activity.titleBar.getRightTextView().setVisibility(View.GONE);
					activity.titleBar.getRightImageView().setVisibility(View.GONE);
				} else if (activity.menuItems.size() == 1) {
					activity.titleBar.getRightImageView().setVisibility(View.GONE);
					activity.titleBar.getRightTextView().setVisibility(View.VISIBLE);
					String text = ((MenuInfo) activity.menuItems.get(0)).getTitle();
					// 菜单文字最多显示4个字符
					if (text != null) {
						// Titles longer than four characters are cut to the first four, so
						// "Settings" becomes "Sett". A null title skips the check and is passed to
						// setText as is.
						if (text.length() > 4) {
							text = text.substring(0, 4);
						}
					}
					activity.titleBar.getRightTextView().setText(text);
					activity.titleBar.getRightTextView().setOnClickListener(new BrowserMenuTextClickListener(this));
					ResultUtils.startHtml4Data("create success", activity.menuTitle, true);
				} else {
					// Two or more items switch to the image view and hide the text view.
					activity.titleBar.getRightImageView().setVisibility(View.VISIBLE);
					activity.titleBar.getRightTextView().setVisibility(View.GONE);
					activity.titleBar.getRightImageView().setOnClickListener(new BrowserMenuButtonClickListener(this));
					ResultUtils.startHtml4Data("create success", activity.menuTitle, true);
				}
				break;
			case 1001:
				if (activity.menuPopup != null) {
					activity.menuPopup.dismiss();
				}
				activity.titleBar.getRightTextView().setVisibility(View.GONE);
				activity.titleBar.getRightImageView().setVisibility(View.GONE);
				break;
		}
	}
}
