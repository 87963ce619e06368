/*
 * Turns a page of the blog list into local rows. Each item is written twice, once as the author's
 * personal info and once as a post in state 1. The ids are returned in the server's order, so the
 * caller can fetch more for the same posts.
 */
package cn.jallerio.xuemai.newservice;

import android.os.Handler;

import cn.jallerio.xuemai.app.BaseApp;
import cn.jallerio.xuemai.database.UserDatabaseManager;
import cn.jallerio.xuemai.model.DynamicInfo;
import cn.jallerio.xuemai.util.DateUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 看动态（901）HTTP请求回调：
 * 应答 {err, data:{list:[{postId, uid, hash, content, sendTime:"yyyy-MM-dd HH:mm:ss", pics:[图片key], ranges:[int],
 * nick, icon, xm, xbm, utype}]}}，保存各动态（已发布，state 1）及作者的PersonalInfo；
 * 数据为这些动态的ID（ArrayList&lt;Integer&gt;，界面据此再取评论与赞）
 */
class LookBlogCallback extends ResponseCallback {

	LookBlogCallback(int requestCode, Handler handler) {
		super(requestCode, handler, "https://circle.campus.example:443/v2/blog/lookBlog", "err");
	}

	@Override
	Object parse(JSONObject response) throws Exception {
		UserDatabaseManager database = BaseApp.getInstance().database;
		JSONObject data = response.getJSONObject("data");
		// A null or missing list is treated as empty, so the reply then carries an empty id list.
		JSONArray list = data.isNull("list") ? new JSONArray() : data.getJSONArray("list");
		ArrayList<Integer> postIds = new ArrayList<Integer>();
		for (int i = 0; i < list.length(); i++) {
			JSONObject item = list.getJSONObject(i);
			// The author row is written before the post, with one write per item, even when
			// several items share an author.
			database.insertPersonalInfo(readPersonal(item));
			DynamicInfo dynamicInfo = new DynamicInfo();
			dynamicInfo.setDid(item.getInt("postId"));
			// -1 and "" are passed as the fallbacks for uid and hash.
			dynamicInfo.setUid(num(item, "uid", -1));
			dynamicInfo.setHash(str(item, "hash", "")); // the detail screen finds the post by it (123003)
			dynamicInfo.setState(1);
			dynamicInfo.setContent(str(item, "content", ""));
			// A missing sendTime gives time 0. A present one must match the date format that
			// DateUtils.parse reads.
			dynamicInfo.setTime(item.isNull("sendTime") ? 0 : DateUtils.parse(item.getString("sendTime")).getTime());
			// Null pics and ranges are converted from an empty string rather than from a JSON
			// array.
			dynamicInfo.setPictures(DynamicInfo.jsonToStringList(item.isNull("pics") ? "" : item.getJSONArray("pics").toString()));
			dynamicInfo.setRanges(DynamicInfo.jsonToIntegerList(item.isNull("ranges") ? "" : item.getJSONArray("ranges").toString()));
			database.insertDynamicInfo(dynamicInfo);
			postIds.add(Integer.valueOf(dynamicInfo.getDid()));
		}
		return postIds;
	}
}
