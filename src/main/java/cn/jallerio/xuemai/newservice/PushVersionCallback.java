/*
 * The version and device report reads only the "err" result code; parse stores nothing and the
 * reply carries no data.
 */
package cn.jallerio.xuemai.newservice;

import android.os.Handler;

import org.json.JSONObject;

/**
 * 上报版本及设备信息（998）HTTP请求回调：只读结果码（"err"），无数据
 */
class PushVersionCallback extends ResponseCallback {

	PushVersionCallback(int requestCode, Handler handler) {
		super(requestCode, handler, "https://security.campus.example:8090/v2/pushVersion", "err");
	}

	@Override
	Object parse(JSONObject response) {
		return null;
	}
}
