/*
 * Refreshes one group from a group-detail response. The group row is saved, its member list is
 * replaced by the response's members, each member is merged into a PersonalInfo, and the group is
 * read back from the database as the reply data.
 */
package cn.jallerio.xuemai.newservice;

import android.os.Handler;

import cn.jallerio.xuemai.app.BaseApp;
import cn.jallerio.xuemai.database.UserDatabaseManager;
import cn.jallerio.xuemai.model.GroupInfo;
import cn.jallerio.xuemai.model.PersonalInfo;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 查询某一分类（群组）的详细信息（840，群组gid）HTTP请求回调：
 * 应答 {err, data:{uid（群主）, type, name, icon, list:[{uid, nick, icon, xm, xbm, utype}]}}，
 * 保存该群组、以应答替换其成员（tb_groupmember_info）并保存成员的PersonalInfo；数据为该群组的Group
 */
class QueryCtgNumCallback extends ResponseCallback {

	private final int gid;

	QueryCtgNumCallback(int requestCode, Handler handler, int gid) {
		super(requestCode, handler, "https://security.campus.example:8090/v2/queryCtgNum", "err");
		this.gid = gid;
	}

	@Override
	Object parse(JSONObject response) throws Exception {
		UserDatabaseManager database = BaseApp.getInstance().database;
		JSONObject data = response.getJSONObject("data");
		GroupInfo groupInfo = CategoryListCallback.readGroup(data, gid);
		database.insertGroupInfo(groupInfo);
		JSONArray list = data.isNull("list") ? new JSONArray() : data.getJSONArray("list");
		// Members are cleared only after the group is stored, so an empty or null list leaves the
		// group with no members.
		database.deleteAllGroupMembersByGid(groupInfo.getGid());
		for (int i = 0; i < list.length(); i++) {
			PersonalInfo personalInfo = readPersonal(list.getJSONObject(i));
			database.insertPersonalInfo(personalInfo);
			database.insertGroupMemberInfo(groupInfo.getGid(), personalInfo.getUid());
		}
		return database.findGroupByGid(groupInfo.getGid());
	}
}
