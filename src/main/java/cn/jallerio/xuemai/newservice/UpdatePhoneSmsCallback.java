/*
 * Handles the reply to the SMS code request for a phone change; parse returns null since only the
 * "err" result code counts.
 */
package cn.jallerio.xuemai.newservice;

import android.os.Handler;

import org.json.JSONObject;

/**
 * 发送修改手机号短信验证码（404）HTTP请求回调：只读结果码（"err"），无数据
 */
class UpdatePhoneSmsCallback extends ResponseCallback {

	UpdatePhoneSmsCallback(int requestCode, Handler handler) {
		super(requestCode, handler, "https://security.campus.example:8090/v2/sendUpdatePhoneSMS", "err");
	}

	@Override
	Object parse(JSONObject response) {
		return null;
	}
}
