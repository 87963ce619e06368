/*
 * Rebuilds the local app-grid table from the server's grid list and passes no data on. parse first
 * marks every stored item unrefreshed, then turns each list entry into an AppGridItem flagged
 * refreshed and inserts it, so entries missing from this response keep the unrefreshed mark. The
 * user's own order is taken from the stored row with the same aid when one exists.
 */
package cn.jallerio.xuemai.newservice;

import android.os.Handler;

import cn.jallerio.xuemai.app.BaseApp;
import cn.jallerio.xuemai.database.UserDatabaseManager;
import cn.jallerio.xuemai.model.AppGridItem;
import cn.jallerio.xuemai.model.AdhibitionInfo;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 获取九宫格应用（265）HTTP请求回调：
 * 应答 {err, data:{list:[{id, tid, type, name, otherName, icon, info, appType:1应用|2网页, callUrl, pkg, clientId,
 * website, download, author, count, orderId, screens:"<JSON数组字符串>"}]}}；
 * 先把本地应用全部标为未刷新，再逐个保存为已刷新（findAllAppGridItem读取时删除未刷新的），保留用户排序；
 * 无数据（界面随后以-265读取应用列表）
 */
class AppListCallback extends ResponseCallback {

	AppListCallback(int requestCode, Handler handler) {
		super(requestCode, handler, "https://api.campus.example:443/v2/getSudoku", "err");
	}

	@Override
	Object parse(JSONObject response) throws Exception {
		UserDatabaseManager database = BaseApp.getInstance().database;
		JSONObject data = response.getJSONObject("data");
		JSONArray list = data.isNull("list") ? new JSONArray() : data.getJSONArray("list");
		// Has to run before the inserts: only listed items get refresh 1 back, so an empty or null
		// list leaves every stored item marked unrefreshed.
		database.updateAppGridItemAllRefresh();
		for (int i = 0; i < list.length(); i++) {
			JSONObject item = list.getJSONObject(i);
			int aid = item.getInt("id");
			AppGridItem old = database.findAppGridItemByAid(aid);
			AppGridItem app = new AppGridItem();
			app.setAid(aid);
			app.setTid(num(item, "tid", -1));
			app.setType(str(item, "type", ""));
			app.setName(str(item, "name", ""));
			app.setOtherName(str(item, "otherName", ""));
			app.setImageUrl(str(item, "icon", ""));
			app.setDescribe(str(item, "info", ""));
			app.setAppType(num(item, "appType", -1));
			app.setCallUrl(str(item, "callUrl", ""));
			app.setAppPackage(str(item, "pkg", ""));
			app.setAppKey(str(item, "clientId", ""));
			app.setOfficialPath(str(item, "website", ""));
			app.setDownloadPath(str(item, "download", ""));
			app.setAuthor(str(item, "author", ""));
			app.setCount(num(item, "count", 0));
			// Without orderId the list position is used, so the third entry (i = 2) gets order 2.
			app.setOrderId(Integer.valueOf(num(item, "orderId", i)));
			// An existing row keeps its user order, e.g. server order 3 with stored uOrderId 7
			// stays 7; a new aid starts at the server order.
			app.setUOrderId(old == null ? app.getOrderId() : old.getUOrderId());
			app.setPictures(AdhibitionInfo.jsonToList(str(item, "screens", "")));
			app.setRefresh(1);
			database.insertAppGridItem(app);
		}
		return null;
	}
}
