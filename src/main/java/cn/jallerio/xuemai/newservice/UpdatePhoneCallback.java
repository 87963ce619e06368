/*
 * Handles the reply to a phone-number change; only the result code named "err" matters, so parse
 * keeps nothing and returns null.
 */
package cn.jallerio.xuemai.newservice;

import android.os.Handler;

import org.json.JSONObject;

/**
 * 修改用户手机号（405）HTTP请求回调：只读结果码（"err"），无数据；34、35也表示修改成功（界面据此提示登录账号）
 */
class UpdatePhoneCallback extends ResponseCallback {

	UpdatePhoneCallback(int requestCode, Handler handler) {
		super(requestCode, handler, "https://security.campus.example:8090/v2/updateUserPhone", "err");
	}

	@Override
	Object parse(JSONObject response) {
		return null;
	}
}
