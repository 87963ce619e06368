/*
 * Publishes one post in two phases: run executes on a worker thread, and the same object is then
 * the HTTP callback for the request it sends. run saves the post, uploads any local pictures in
 * order, and posts the JSON body with this object as the callback. The keys list filled during run
 * is read back by parse, so parse relies on every upload having finished first. reply is
 * overridden so that any code other than -1 marks the saved row as failed before the inherited
 * reply runs.
 */
package cn.jallerio.xuemai.newservice;

import android.os.Handler;

import cn.jallerio.xuemai.app.BaseApp;
import cn.jallerio.xuemai.database.UserDatabaseManager;
import cn.jallerio.xuemai.model.DynamicInfo;
import cn.jallerio.xuemai.util.DateUtils;
import cn.jallerio.xuemai.util.HttpUploader;
import cn.jallerio.xuemai.util.Logger;
import cn.jallerio.xuemai.util.NetworkUtil;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.entity.StringEntity;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 发布动态（900）：由TaskManager以动态的hash为TAG运行。
 * 先把动态存入附表（state 3 发送中），逐个上传本地图片（https://upload.example:8999/upload，表单 ssid、location "blog"、
 * 文件 "upload"，应答 {key}），再 POST https://circle.campus.example:443/v2/blog/addBlog
 * {ssid, data:{content, ranges:[int], pics:[key], hash}}；
 * 应答 {err, data:{postId, sendTime:"yyyy-MM-dd HH:mm:ss"}}：动态移入主表（did = postId，state 1，图片为key），
 * 数据为该DynamicInfo；失败时附表中的动态标为发送失败（state 2）。回复带动态的hash。
 */
class LoadCachedPostCallback extends ResponseCallback implements Runnable {

	/**
	 * Used both as the POST target in run and as the URL handed to the superclass.
	 */
	private static final String URL = "https://circle.campus.example:443/v2/blog/addBlog";

	private final DynamicInfo info;
	private final String ssid;
	/** 上传后的图片key */
	private final List<String> keys = new ArrayList<String>();

	LoadCachedPostCallback(DynamicInfo info, int requestCode, Handler handler, String ssid) {
		super(requestCode, handler, URL, "err");
		this.info = info;
		this.ssid = ssid;
		// The inherited hash field is set from the post, so every reply from this object is tied
		// to that post.
		this.hash = info.getHash();
	}

	@Override
	public void run() {
		// The post goes into the attach table before the network check, so an offline attempt
		// still leaves a row that reply can then mark as failed.
		info.setState(3);
		BaseApp.getInstance().database.insertDynamicInfoAttach(info);
		if (!NetworkUtil.isNetworkAvailable(BaseApp.getContext())) {
			// 101 means no network; through the override it also sets the row to state 2.
			reply(101, null);
			return;
		}
		try {
			if (info.getPictures() != null) {
				// Each entry is taken as a string. An existing local file is uploaded and replaced
				// by the key the server returns. Any other string is kept as if it were already a
				// key.
				for (Object picture : info.getPictures()) {
					String key = (String) picture;
					// Example: pictures ["/sdcard/a.jpg", "k1"], where the upload of a.jpg answers
					// {"key":"k2"}, give keys ["k2", "k1"]. The order of the pictures is kept.
					if (new File(key).isFile()) {
						Map<String, String> fields = new HashMap<String, String>();
						fields.put("ssid", ssid);
						fields.put("location", "blog");
						Map<String, File> files = new HashMap<String, File>();
						files.put("upload", new File(key));
						// Uploads run one at a time, and a failure throws out of the loop. No
						// later picture is uploaded and the post is not sent.
						key = new JSONObject(HttpUploader.upload("https://upload.example:8999/upload", fields, files)).getString("key");
					}
					keys.add(key);
				}
			}
			JSONObject data = new JSONObject();
			data.put("content", info.getContent());
			// A null ranges list is sent as an empty JSON array rather than left out.
			data.put("ranges", new JSONArray(info.getRanges() == null ? new ArrayList() : info.getRanges()));
			data.put("pics", new JSONArray(keys));
			data.put("hash", info.getHash());
			JSONObject body = new JSONObject();
			body.put("ssid", ssid);
			body.put("data", data);
			RequestParams params = new RequestParams();
			params.addHeader("Content-Type", "application/json");
			params.setBodyEntity(new StringEntity(body.toString(), "UTF-8"));
			// Passing this as the callback routes the response into the inherited handling, which
			// in turn calls parse or reply.
			new HttpUtils().send(HttpMethod.POST, URL, params, this);
		} catch (Exception e) {
			Logger.log(ResponseCodes.class, "发布动态失败：" + e);
			// IOExceptions are mapped to a code from their message. Anything else, such as a
			// JSONException from an upload answer without "key", gives 102.
			reply(e instanceof IOException ? ResponseCodes.classifyError(e.toString()) : 102, null);
		}
	}

	@Override
	Object parse(JSONObject response) throws Exception {
		JSONObject data = response.getJSONObject("data");
		UserDatabaseManager database = BaseApp.getInstance().database;
		// The attach row is removed before the post is saved into the main table, so one post
		// never sits in both tables at once.
		database.deleteDynamicInfoAttachByHash(info.getHash());
		info.setDid(data.getInt("postId"));
		info.setState(1);
		// The stored post now points at server keys, no longer at local paths.
		info.setPictures(keys);
		// Without sendTime, the time the post already carried is kept.
		if (!data.isNull("sendTime")) {
			info.setTime(DateUtils.parse(data.getString("sendTime")).getTime());
		}
		database.insertDynamicInfo(info);
		return info;
	}

	@Override
	void reply(int err, Object data) {
		// -1 is the only code that leaves the attach row alone. Every other code marks it failed
		// (state 2).
		if (err != -1) {
			BaseApp.getInstance().database.updateDynamicInfoAttachStateByHash(info.getHash(), 2);
		}
		super.reply(err, data);
	}
}
