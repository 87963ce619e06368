/*
 * Replaces the local friend list with the one in a contact-list response. Each list entry is first
 * merged into a PersonalInfo by readPersonal and saved, then saved again as a FriendInfo that
 * carries the entry's annotation and its pinyin initial. The reply carries no data.
 */
package cn.jallerio.xuemai.newservice;

import android.os.Handler;

import cn.jallerio.xuemai.app.BaseApp;
import cn.jallerio.xuemai.database.UserDatabaseManager;
import cn.jallerio.xuemai.model.FriendInfo;
import cn.jallerio.xuemai.model.PersonalInfo;
import cn.jallerio.xuemai.util.PinyinUtils;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 获取好友联系人列表（101）HTTP请求回调：
 * 应答 {err, data:{list:[{uid, nick, icon, xm, xbm, sjhm, utype, annotation}]}}，
 * 以此替换本地好友表（tb_friend_info）并保存各好友的PersonalInfo；无数据（界面随后以-101读取好友列表）
 */
class ContactListCallback extends ResponseCallback {

	ContactListCallback(int requestCode, Handler handler) {
		super(requestCode, handler, "https://security.campus.example:8090/v2/getContactList", "err");
	}

	@Override
	Object parse(JSONObject response) throws Exception {
		UserDatabaseManager database = BaseApp.getInstance().database;
		JSONObject data = response.getJSONObject("data");
		JSONArray list = data.isNull("list") ? new JSONArray() : data.getJSONArray("list");
		// The old friend rows are deleted before the loop, so a friend missing from the response
		// disappears locally, and an empty or null list leaves no friends.
		database.deleteAllFriendInfo();
		for (int i = 0; i < list.length(); i++) {
			JSONObject item = list.getJSONObject(i);
			PersonalInfo personalInfo = readPersonal(item);
			database.insertPersonalInfo(personalInfo);
			FriendInfo friendInfo = new FriendInfo();
			friendInfo.setUid(personalInfo.getUid());
			String annotation = str(item, "annotation", "");
			friendInfo.setAnnotation(annotation);
			// An empty annotation gets an empty letter instead of a pinyin initial.
			friendInfo.setAnnotationLetter(annotation.length() == 0 ? "" : PinyinUtils.getPinyinInitial(annotation));
			database.insertFriendInfo(friendInfo);
		}
		return null;
	}
}
