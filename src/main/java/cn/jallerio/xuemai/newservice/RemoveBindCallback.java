/*
 * On a successful unbind response, deletes the local binding between the student in info.uid and
 * the logged-in user; the result code is read from "state".
 */
package cn.jallerio.xuemai.newservice;

import android.os.Handler;

import cn.jallerio.xuemai.app.BaseApp;

import org.json.JSONObject;

/**
 * 解除绑定（701）HTTP请求回调：
 * 应答 {state（1 = 绑定关系不存在）, info:{uid}}（uid = 解除绑定的学生），删除当前用户与该学生的绑定；无数据
 */
class RemoveBindCallback extends ResponseCallback {

	RemoveBindCallback(int requestCode, Handler handler) {
		super(requestCode, handler, "https://security.campus.example:8090/v2/removebind", "state");
	}

	@Override
	Object parse(JSONObject response) throws Exception {
		int suid = response.getJSONObject("info").getInt("uid");
		// A logged-in user is required; otherwise the exception is caught by the base class and
		// the reply is 102.
		BaseApp.getInstance().database.deleteStudentBindInfo(suid, BaseApp.getInstance().user.getUserInfo().getUid());
		return null;
	}
}
