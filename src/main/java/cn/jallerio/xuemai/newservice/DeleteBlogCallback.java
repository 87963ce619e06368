/*
 * Clears a deleted post from the local database once the server replies: the postId in the
 * response data drives three deletes, the post row, its comments and its praises, and parse
 * returns null.
 */
package cn.jallerio.xuemai.newservice;

import android.os.Handler;

import cn.jallerio.xuemai.app.BaseApp;

import org.json.JSONObject;

/**
 * 删除动态（906）HTTP请求回调：
 * 应答 {err, data:{postId}}，删除本地的该动态及其评论与赞；无数据
 */
class DeleteBlogCallback extends ResponseCallback {

	DeleteBlogCallback(int requestCode, Handler handler) {
		super(requestCode, handler, "https://circle.campus.example:443/v2/blog/deleBlog", "err");
	}

	@Override
	Object parse(JSONObject response) throws Exception {
		int did = response.getJSONObject("data").getInt("postId");
		BaseApp.getInstance().database.deleteDynamicInfoByDid(did);
		BaseApp.getInstance().database.deleteDynamicCommentsByDid(did);
		BaseApp.getInstance().database.deleteDynamicPraiseInfosByDid(did);
		return null;
	}
}
