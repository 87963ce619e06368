/*
 * Feedback submission reads only the "err" result code; the hash given to the constructor is
 * copied into the reply so the sender can match it.
 */
package cn.jallerio.xuemai.newservice;

import android.os.Handler;

import org.json.JSONObject;

/**
 * 提交反馈（999）HTTP请求回调：只读结果码（"err"），无数据；回复带上反馈的hash
 */
class FeedbackCallback extends ResponseCallback {

	FeedbackCallback(int requestCode, Handler handler, String hash) {
		super(requestCode, handler, "https://security.campus.example:8090/v2/feedback", "err");
		this.hash = hash;
	}

	@Override
	Object parse(JSONObject response) {
		return null;
	}
}
