/*
 * Interprets server replies for the add-friend screen. Each Message must carry a serialized
 * ProtocolMessage under the key "ProtocolMessage", or it is ignored. The matching task is
 * cancelled first. Error 7 then ends the session and shows a relogin dialog, whatever the reply
 * code. A successful search reply (code 100) opens a profile screen for the found user, and code
 * 306 with data 1 closes the screen. activity.searchKey is shared with AddFriendActivity and marks
 * a search that is still waiting for its reply.
 */
package cn.jallerio.xuemai.fragment.chat;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import cn.jallerio.xuemai.R;
import cn.jallerio.xuemai.activity.PersonalInfomationActivity;
import cn.jallerio.xuemai.fragment.me.PersonalCenterActivity;
import cn.jallerio.xuemai.model.PersonalInfo;
import cn.jallerio.xuemai.model.ProtocolMessage;
import cn.jallerio.xuemai.util.CustomToast;
import cn.jallerio.xuemai.util.Logger;
import cn.jallerio.xuemai.util.TaskManager;
import cn.jallerio.xuemai.view.SweetAlertDialog;

class AddFriendHandler extends Handler {
	final AddFriendActivity activity;

	AddFriendHandler(AddFriendActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		Bundle bundle = msg.getData();
		if (bundle == null || bundle.getSerializable("ProtocolMessage") == null)
			return;
		ProtocolMessage protocolMsg = (ProtocolMessage) bundle
				.getSerializable("ProtocolMessage");
		// Cancelling by the reply's hash removes the pending request from TaskManager before any
		// branch below can return.
		TaskManager.getInstance().cancelTask(protocolMsg.getHash());
		// Error 7 is tested before the code, so an expired session overrides any reply type; the
		// dialog's confirm button is handled by LogoutConfirmListener.
		if (protocolMsg.getErr() == 7) {
			activity.showLoading();
			activity.app.logout();
			activity.loadingDialog
					.setTitleText(
							activity.getString(R.string.relogin_dialog_title))
					.setContentText(
							activity.getString(R.string.session_expired_relogin))
					.showConfirmButton(true)
					.setConfirmClickListener(new LogoutConfirmListener(this))
					.changeAlertType(SweetAlertDialog.ERROR_TYPE);
			activity.loadingDialog.show();
			return;
		}
		// 100 answers this screen's own search only (SearchFriendsActivity, opened above it, searches too)
		if (protocolMsg.getCode() == 100) {
			if (activity.searchKey == null) {
				return;
			}
			// Clearing the marker means the search takes only the first code-100 reply; a later
			// one finds searchKey null and is dropped above.
			activity.searchKey = null;
		}
		// -1 表示请求成功
		if (protocolMsg.getErr() == -1) {
			switch (protocolMsg.getCode()) {
			case 100:
				try {
					activity.friendInfo = ((PersonalInfo) protocolMsg.getData());
					activity.user.setPersonalInfo(activity.friendInfo);
					activity.app.hideSoftInput(activity.context);
					Intent intent;
					// Uids are compared so that finding one's own account opens
					// PersonalCenterActivity; only the other-user branch passes IsAddFriend=true
					// and the User in the extras.
					if (activity.user.getPersonalInfo().getUid() != activity.app.user
							.getPersonalInfo().getUid()) {
						intent = new Intent(activity.context,
								PersonalInfomationActivity.class);
						Bundle bundle1 = new Bundle();
						bundle1.putBoolean("IsAddFriend", true);
						bundle1.putSerializable("User", activity.user);
						intent.putExtras(bundle1);
					} else {
						intent = new Intent(activity.context,
								PersonalCenterActivity.class);
					}
					activity.startActivity(intent);
				} catch (Exception e) {
				}
				break;
			case 306:
				// The data is unboxed as an Integer: 1 finishes the activity, and any other value
				// leaves it open.
				if ((Integer) protocolMsg.getData() == 1) {
					activity.finish();
				}
				break;
			}
		} else {
			// Failure replies with codes other than 100 fall through both switches without any
			// action.
			switch (protocolMsg.getCode()) {
			case 100:
				switch (protocolMsg.getErr()) {
				case 101:
					Logger.log(AddFriendActivity.class, "网络连接错误!");
					break;
				case 100:
					Logger.log(AddFriendActivity.class, "请求错误!");
					break;
				case 102:
					Logger.log(AddFriendActivity.class, "数据错误!");
					break;
				// Error 2 is the only failure shown to the user, as a toast; the other errors are
				// only logged.
				case 2:
					CustomToast.showCustomToast(activity.context, "未找到相关用户");
					break;
				default:
					Logger.log(AddFriendActivity.class, "未知错误!");
					break;
				}
				break;
			}
		}
	}
}
