/*
 * Records a comment the server has accepted: parse builds a DynamicCommentInfo from the response
 * data with the signed-in user's uid and state 1, inserts it, deletes the pending copy carrying
 * the same hash, and returns the post id as an Integer.
 */
package cn.jallerio.xuemai.newservice;

import android.os.Handler;

import cn.jallerio.xuemai.app.BaseApp;
import cn.jallerio.xuemai.model.DynamicCommentInfo;
import cn.jallerio.xuemai.util.DateUtils;

import org.json.JSONObject;

/**
 * 添加评论（903）HTTP请求回调：
 * 应答 {err（2 = 动态已删除）, data:{id, postId, content, sendTime:"yyyy-MM-dd HH:mm:ss", hash}}，
 * 把当前用户的这条评论存入评论表并删除附表中同hash的待发评论；数据为动态ID（Integer）
 */
class CommentBlogCallback extends ResponseCallback {

	CommentBlogCallback(int requestCode, Handler handler) {
		super(requestCode, handler, "https://circle.campus.example:443/v2/blog/CommentBlog", "err");
	}

	@Override
	Object parse(JSONObject response) throws Exception {
		JSONObject data = response.getJSONObject("data");
		DynamicCommentInfo comment = new DynamicCommentInfo();
		comment.setDcid(data.getInt("id"));
		comment.setDid(data.getInt("postId"));
		comment.setUid(BaseApp.getInstance().user.getUserInfo().getUid());
		comment.setContent(str(data, "content", ""));
		comment.setHash(str(data, "hash", ""));
		comment.setState(1);
		// A null or missing sendTime falls back to the device clock at parse time.
		comment.setTime(data.isNull("sendTime") ? System.currentTimeMillis()
				: DateUtils.parse(data.getString("sendTime")).getTime());
		BaseApp.getInstance().database.insertDynamicCommentInfo(comment);
		// Runs after the insert, so the pending copy is only removed once the confirmed row is
		// written.
		BaseApp.getInstance().database.deleteDynamicCommentInfoAttachByHash(comment.getHash());
		return Integer.valueOf(comment.getDid());
	}
}
