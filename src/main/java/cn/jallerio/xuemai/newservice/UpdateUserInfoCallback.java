/*
 * Stores the edited profile returned in data as a PersonalInfo and returns it.
 */
package cn.jallerio.xuemai.newservice;

import android.os.Handler;

import cn.jallerio.xuemai.app.BaseApp;
import cn.jallerio.xuemai.model.PersonalInfo;

import org.json.JSONObject;

/**
 * 修改个人信息（322）HTTP请求回调：
 * 应答 {err, data:{uid, nick, icon, xm, xbm, topIcon, sjhm, utype}}（修改后的资料），写入当前用户数据库的PersonalInfo
 * 并更新BaseApp.user；数据为该PersonalInfo
 */
class UpdateUserInfoCallback extends ResponseCallback {

	UpdateUserInfoCallback(int requestCode, Handler handler) {
		super(requestCode, handler, "https://security.campus.example:8090/v2/updateUserInfo", "err");
	}

	@Override
	Object parse(JSONObject response) throws Exception {
		PersonalInfo info = readPersonal(response.getJSONObject("data"));
		BaseApp app = BaseApp.getInstance();
		app.database.insertPersonalInfo(info);
		// Only the logged-in user's in-memory profile is swapped, and only when the returned uid
		// is theirs; with no user logged in, just the database row changes.
		if (app.user != null && app.user.getUserInfo().getUid() == info.getUid()) {
			app.user.setPersonalInfo(info);
		}
		return info;
	}
}
