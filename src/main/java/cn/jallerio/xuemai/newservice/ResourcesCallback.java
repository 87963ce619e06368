/*
 * Sends the resources request and reports only its result code. parse ignores the body and always
 * yields null.
 */
package cn.jallerio.xuemai.newservice;

import android.os.Handler;

import org.json.JSONObject;

/**
 * 请求资源（264，GET）HTTP请求回调；应答内容无人读取：只读结果码（"err"），无数据
 */
class ResourcesCallback extends ResponseCallback {

	ResourcesCallback(int requestCode, Handler handler) {
		super(requestCode, handler, "https://api.campus.example:443/v2/getResources", "err");
	}

	@Override
	Object parse(JSONObject response) {
		return null;
	}
}
