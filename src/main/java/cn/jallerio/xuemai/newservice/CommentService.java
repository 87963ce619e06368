/*
 * Handles the more-comments reply without parsing in the callback: onSuccess logs the raw body and
 * hands it, with this callback, the request code and the handler, to a ParseCommentsTask on the
 * shared TaskExecutor, so parse here does no work.
 */
package cn.jallerio.xuemai.newservice;

import android.os.Handler;

import cn.jallerio.xuemai.util.Logger;
import cn.jallerio.xuemai.util.TaskExecutor;

import com.lidroid.xutils.http.ResponseInfo;

import org.json.JSONObject;

/**
 * 获取更多评论（905）HTTP请求回调：应答由ParseCommentsTask解析并写入本地数据库
 */
class CommentService extends ResponseCallback {

	CommentService(int requestCode, Handler handler) {
		super(requestCode, handler, "https://circle.campus.example:443/v2/blog/GetMoreComment", "err");
	}

	@Override
	public void onSuccess(ResponseInfo<String> responseInfo) {
		Logger.log(ResponseCodes.class, "Http请求成功：" + responseInfo.result);
		TaskExecutor.getInstance().execute(new ParseCommentsTask(this, requestCode, responseInfo.result, handler));
	}

	@Override
	Object parse(JSONObject response) {
		// ParseCommentsTask 解析
		return null;
	}
}
