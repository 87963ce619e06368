/*
 * Confirm handler for a dialog that reaches its activity through AddFriendHandler. It sends
 * MainActivity's static instance to login, logs the app out, dismisses the dialog and finishes the
 * activity, in that order.
 */
package cn.jallerio.xuemai.fragment.chat;

import cn.jallerio.xuemai.activity.MainActivity;
import cn.jallerio.xuemai.view.SweetAlertDialog;

class LogoutConfirmListener implements SweetAlertDialog.OnSweetClickListener {
	LogoutConfirmListener(AddFriendHandler handler) {
		this.handler = handler;
	}

	public void onClick(SweetAlertDialog sweetAlertDialog) {

		MainActivity.instance.gotoLogin();
		handler.activity.app.logout();
		sweetAlertDialog.dismiss();

		handler.activity.finish();
	}

	private final AddFriendHandler handler;
}
