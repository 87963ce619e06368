/*
 * The registration response supplies only its result code, read from "state" instead of "err";
 * nothing is stored or returned.
 */
package cn.jallerio.xuemai.newservice;

import android.os.Handler;

import org.json.JSONObject;

/**
 * 注册（400）HTTP请求回调：只读结果码（"state"），无数据
 */
class RegisterCallback extends ResponseCallback {

	RegisterCallback(int requestCode, Handler handler) {
		super(requestCode, handler, "https://security.campus.example:8090/v2/reg", "state");
	}

	@Override
	Object parse(JSONObject response) {
		return null;
	}
}
