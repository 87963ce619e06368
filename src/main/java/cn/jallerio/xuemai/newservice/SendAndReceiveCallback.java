/*
 * Replaces the local friend-request table with the requests in the response. Each entry's other
 * party is merged into a PersonalInfo and saved, then a FriendRequest is stored with its
 * direction, state, text and time. The reply carries no data.
 */
package cn.jallerio.xuemai.newservice;

import android.os.Handler;

import cn.jallerio.xuemai.app.BaseApp;
import cn.jallerio.xuemai.database.UserDatabaseManager;
import cn.jallerio.xuemai.model.FriendRequest;
import cn.jallerio.xuemai.model.PersonalInfo;
import cn.jallerio.xuemai.util.DateUtils;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 获取发出和收到的好友请求（105）HTTP请求回调：
 * 应答 {err, data:{list:[{uid, direction:0发出|1收到, state:0待处理|1同意|2拒绝, content, time:"yyyy-MM-dd HH:mm:ss",
 * nick, icon, xm, xbm, utype}]}}，以此替换本地好友请求表（tb_friendrequest_info）并保存对方的PersonalInfo；
 * 无数据（界面随后以-105读取请求列表）
 */
class SendAndReceiveCallback extends ResponseCallback {

	SendAndReceiveCallback(int requestCode, Handler handler) {
		super(requestCode, handler, "https://security.campus.example:8090/v2/getSendAndReceiveFriendRequest", "err");
	}

	@Override
	Object parse(JSONObject response) throws Exception {
		UserDatabaseManager database = BaseApp.getInstance().database;
		JSONObject data = response.getJSONObject("data");
		JSONArray list = data.isNull("list") ? new JSONArray() : data.getJSONArray("list");
		// All old requests are deleted first, so an empty or null list leaves none locally.
		database.deleteAllFriendRequestInfo();
		for (int i = 0; i < list.length(); i++) {
			JSONObject item = list.getJSONObject(i);
			PersonalInfo personalInfo = readPersonal(item);
			database.insertPersonalInfo(personalInfo);
			FriendRequest friendRequest = new FriendRequest();
			friendRequest.setUid(personalInfo.getUid());
			// Missing direction and state default to 0 (sent, pending); a missing time stores 0.
			friendRequest.setDirection(num(item, "direction", 0));
			friendRequest.setState(num(item, "state", 0));
			friendRequest.setContent(str(item, "content", ""));
			friendRequest.setTime(item.isNull("time") ? 0 : DateUtils.parse(item.getString("time")).getTime());
			database.insertFriendRequestInfo(friendRequest);
		}
		return null;
	}
}
