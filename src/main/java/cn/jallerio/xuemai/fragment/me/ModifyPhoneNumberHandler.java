/*
 * Handles the two phone-change replies: code 404 for sending the verification SMS and code 405 for
 * updating the number. After the reply's task is cancelled, a failure shows a toast chosen by err.
 * A successful 404 disables the send button and starts a countdown, which countdownRunnable drives
 * on timerHandler. A successful 405 reports the new number through showLoginFailure.
 */
package cn.jallerio.xuemai.fragment.me;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import cn.jallerio.xuemai.R;
import cn.jallerio.xuemai.model.ProtocolMessage;
import cn.jallerio.xuemai.util.CustomToast;
import cn.jallerio.xuemai.util.TaskManager;
import cn.jallerio.xuemai.util.ToastUtils;

class ModifyPhoneNumberHandler extends Handler {

	final ModifyPhoneNumberActivity activity;
	
	ModifyPhoneNumberHandler(ModifyPhoneNumberActivity a) {
		this.activity = a;
	}
	
	@Override
	public void handleMessage(Message msg) {
		Bundle data = msg.getData();

		if (data == null)
			return;

		if (data.getSerializable("ProtocolMessage") == null)
			return;
		ProtocolMessage protocolMessage = (ProtocolMessage) data.getSerializable("ProtocolMessage");
        TaskManager.getInstance().cancelTask(protocolMessage.getHash());

		// an error code of -1 means the request succeeded
		if (protocolMessage.getErr() != -1) {

			switch (protocolMessage.getCode()) {
			case 404:
				switch (protocolMessage.getErr()) {
				case 500:
					CustomToast.showCustomToast(activity.context, "修改失败");
					Log.e("TAG", "修改失败");
					break;
				case 7:
					CustomToast.showCustomToast(activity.context, "数据异常");
					Log.e("TAG", "SSID不存在");
					break;
				case 3:
					CustomToast.showCustomToast(activity.context, "服务异常");
					Log.e("TAG", "服务异常");
					break;
				case 37:
					CustomToast.showCustomToast(activity.context, "此手机号为该用户手机号");
					Log.e("TAG", "此手机号为该用户手机号");
					break;	
				// Unlisted err values are only logged with their number, and no toast is shown.
				default:
					Log.e("TAG", "ON_SEND_UPDATE_PHONE_SMS失败：" + protocolMessage.getErr());
					break;
				}

				// Dismissing after the inner switch closes the progress dialog for every 404 err
				// value, listed or not, and the 405 branch does the same.
				activity.progressDialog.dismiss();
				break;
			case 405:
				switch (protocolMessage.getErr()) {
				case 500:
					CustomToast.showCustomToast(activity.context, "修改失败");
					Log.e("TAG", "修改失败");
					break;
				case 34:
					// Err 34 and 35 are reported as a completed change. The message tells the user
					// to log in as a parent with the phone number and as a teacher with the phone
					// number prefixed by 0.
					activity.showLoginFailure("修改成功","登录家长身份请用:"+activity.phone+"\t号,教师身份请用:0"+activity.phone+"\t号");
					break;
				case 35:
					activity.showLoginFailure("修改成功","登录家长身份请用:"+activity.phone+"\t号,教师身份请用:0"+activity.phone+"\t号");
					break;
				case 36:
					CustomToast.showCustomToast(activity.context, "号码已绑定其他用户不能使用");
					break;	
				case 3:
					CustomToast.showCustomToast(activity.context, "服务异常");
					Log.e("TAG", "服务异常2");
					break;
				case 7:
					CustomToast.showCustomToast(activity.context, "数据异常");
					Log.e("TAG", "SSID不存在2");
					break;
				default:
					Log.e("TAG", "ON_UPDATE_USER_PHONE失败：" + protocolMessage.getErr());
					break;
				}

				activity.progressDialog.dismiss();
				break;

			default:
				break;
			}

		} else {
			switch (protocolMessage.getCode()) {
			case 404:
				ToastUtils.showToast(activity.context, R.string.modify_sms_send_success);

				activity.sendCodeButton.setEnabled(false);
				activity.sendCodeButton.setTextColor(activity.context.getResources().getColor(R.color.button2_in_blue));
				activity.sendCodeButton.setBackgroundResource(R.drawable.bg_button2);
				// Setting 60 and posting with no delay starts the countdown at once, and its first
				// run already shows 59.
				activity.countdown = 60;
				activity.sendCodeButton.setText("重新发送(" + activity.countdown + ")");
				activity.timerHandler.postDelayed(activity.countdownRunnable, 0);
			
				activity.progressDialog.dismiss();

				break;
			case 405:
				activity.showLoginFailure("修改成功！","更换手机号为\t："+activity.phone);
				break;
			case 306:
				int errorMsg = (Integer) protocolMessage.getData();
				if (errorMsg == 1)
					activity.finish();
				break;

			default:
				break;
			}
		}
	}
}
