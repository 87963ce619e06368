/*
 * Replaces the local group table with the server's list. All rows are deleted, then each item is
 * inserted and collected, and the collected list is returned. readGroup builds one GroupInfo,
 * using -1 or an empty string for missing fields.
 */
package cn.jallerio.xuemai.newservice;

import android.os.Handler;

import cn.jallerio.xuemai.app.BaseApp;
import cn.jallerio.xuemai.database.UserDatabaseManager;
import cn.jallerio.xuemai.model.GroupInfo;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 查询分类（群组）列表（830）HTTP请求回调：
 * 应答 {err, data:{list:[{id, uid（群主）, type, name, icon}]}}，以此替换本地群组表（tb_group_info）；
 * 数据为ArrayList&lt;GroupInfo&gt;（界面随后以-830读取群组）
 */
class CategoryListCallback extends ResponseCallback {

	CategoryListCallback(int requestCode, Handler handler) {
		super(requestCode, handler, "https://security.campus.example:8090/v2/queryCtgList", "err");
	}

	@Override
	Object parse(JSONObject response) throws Exception {
		UserDatabaseManager database = BaseApp.getInstance().database;
		JSONObject data = response.getJSONObject("data");
		JSONArray list = data.isNull("list") ? new JSONArray() : data.getJSONArray("list");
		ArrayList<GroupInfo> groups = new ArrayList<GroupInfo>();
		// Deletion comes before the loop, so an empty list leaves no groups, and an exception
		// partway leaves only the items inserted so far.
		database.deleteAllGroupInfo();
		for (int i = 0; i < list.length(); i++) {
			// id is required; an item without it throws out of parse.
			GroupInfo groupInfo = readGroup(list.getJSONObject(i), list.getJSONObject(i).getInt("id"));
			database.insertGroupInfo(groupInfo);
			groups.add(groupInfo);
		}
		return groups;
	}

	/** 群组gid的{uid, type, name, icon} */
	static GroupInfo readGroup(JSONObject o, int gid) throws Exception {
		GroupInfo groupInfo = new GroupInfo();
		groupInfo.setGid(gid);
		groupInfo.setUid(num(o, "uid", -1));
		groupInfo.setType(num(o, "type", -1));
		groupInfo.setName(str(o, "name", ""));
		groupInfo.setIco(str(o, "icon", ""));
		return groupInfo;
	}
}
