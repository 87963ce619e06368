/*
 * Base class for the HTTP callbacks. The HTTP library calls onFailure or onSuccess, and onSuccess
 * moves the body to a TaskExecutor thread. Every path ends in reply(), which wraps the code, data
 * and hash into a ProtocolMessage for the service handler. Subclasses supply parse and may set
 * hash or override reply; readPersonal and the field readers serve their parse methods.
 */
package cn.jallerio.xuemai.newservice;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import cn.jallerio.xuemai.app.BaseApp;
import cn.jallerio.xuemai.model.PersonalInfo;
import cn.jallerio.xuemai.model.ProtocolMessage;
import cn.jallerio.xuemai.util.Logger;
import cn.jallerio.xuemai.util.PinyinUtils;
import cn.jallerio.xuemai.util.TaskExecutor;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * HTTP请求回调的共同部分（与FindCallback+FindResultTask等同型）：
 * 失败时回复ResponseCodes.classifyError；成功时在后台线程读取状态码（"state"或"err"，缺省为-1），
 * 规范化后为-1则由parse把应答写入当前用户的数据库并给出界面读取的数据，应答无法解析时回复102。
 * 回复：handler what=0，Bundle{"ProtocolMessage": ProtocolMessage{code, err, data, hash}}。
 */
abstract class ResponseCallback extends RequestCallBack<String> {

	final int requestCode;
	final Handler handler;
	private final String url;
	/**
	 * The JSON key that holds the result code, "err" or "state" depending on the endpoint.
	 */
	private final String codeKey;
	/** 回复的ProtocolMessage.hash（任务TAG），无则为null */
	String hash;

	ResponseCallback(int requestCode, Handler handler, String url, String codeKey) {
		this.requestCode = requestCode;
		this.handler = handler;
		this.url = url;
		this.codeKey = codeKey;
	}

	/**
	 * 服务器返回成功时在后台线程调用：把应答写入数据库
	 * @return 界面读取的ProtocolMessage数据，无则null
	 */
	abstract Object parse(JSONObject response) throws Exception;

	@Override
	public void onStart() {
		Logger.log(ResponseCodes.class, "Http请求开始：" + url);
	}

	@Override
	public void onLoading(long total, long current, boolean isUploading) {
		Logger.log(ResponseCodes.class, "Http请求中……");
	}

	@Override
	public void onFailure(HttpException error, String msg) {
		Logger.log(ResponseCodes.class, "Http请求失败：" + error.getExceptionCode() + "---" + msg);
		// The failure is classified from the message text alone; for example, a message containing
		// UnknownHostException gives 103.
		reply(ResponseCodes.classifyError(msg), null);
	}

	@Override
	public void onSuccess(ResponseInfo<String> responseInfo) {
		Logger.log(ResponseCodes.class, "Http请求成功：" + responseInfo.result);
		final String body = responseInfo.result;
		// Parsing and database writes run on TaskExecutor, not on the thread that delivered
		// onSuccess.
		TaskExecutor.getInstance().execute(new Runnable() {
			@Override
			public void run() {
				int err;
				Object data = null;
				try {
					JSONObject response = new JSONObject(body);
					// A missing code counts as success: a body without the key gives -1 and parse
					// runs. Code 0 also becomes -1, while 50 becomes 104.
					err = ResponseCodes.normalizeCode(response.isNull(codeKey) ? -1 : response.getInt(codeKey));
					if (err == -1) {
						data = parse(response);
					}
				} catch (Exception e) {
					Logger.log(ResponseCodes.class, "Http应答处理失败：" + e);
					err = 102;
				}
				reply(err, data);
			}
		});
	}

	/**
	 * reply is the single exit for both failure and success, which lets a subclass override it to
	 * react to every error.
	 */
	void reply(int err, Object data) {
		ProtocolMessage protocolMessage = new ProtocolMessage();
		protocolMessage.setCode(requestCode);
		protocolMessage.setErr(err);
		protocolMessage.setData(data);
		protocolMessage.setHash(hash);
		Message msg = new Message();
		Bundle bundle = new Bundle();
		bundle.putSerializable("ProtocolMessage", protocolMessage);
		msg.what = 0;
		msg.setData(bundle);
		try {
			handler.sendMessage(msg);
		} catch (Exception e) {
		}
	}

	/** 字段缺失或为null时返回def */
	static String str(JSONObject o, String key, String def) throws JSONException {
		return o.isNull(key) ? def : o.getString(key);
	}

	/** 字段缺失或为null时返回def */
	static int num(JSONObject o, String key, int def) throws JSONException {
		return o.isNull(key) ? def : o.getInt(key);
	}

	/**
	 * 按应答中的用户字段（uid nick icon xm xbm sjhm utype topIcon）更新该用户的PersonalInfo，缺少的字段保持原值；
	 * 不写库（未登录时database为null）。xbm为'0','1','2','9'，其余为-1。
	 */
	static PersonalInfo readPersonal(JSONObject o) throws JSONException {
		// A missing uid becomes -1, which is then looked up like any other uid.
		int uid = num(o, "uid", -1);
		PersonalInfo info = BaseApp.getInstance().database == null ? null
				: BaseApp.getInstance().database.findPersonalByUid(uid);
		if (info == null) {
			info = new PersonalInfo();
			info.setUid(uid);
			info.setSex(-1);
		}
		// Each field keeps its stored value when absent. For example, an entry with only uid and
		// nick updates the nickname and leaves name, avatar and phone as stored.
		info.setNickname(str(o, "nick", info.getNickname()));
		info.setAvatar(str(o, "icon", info.getAvatar()));
		info.setName(str(o, "xm", info.getName()));
		info.setCellphone(str(o, "sjhm", info.getCellphone()));
		info.setTopIcon(str(o, "topIcon", info.getTopIcon()));
		String xbm = str(o, "xbm", "");
		if (xbm.length() > 0) {
			// Only the first character of xbm counts: "1" gives sex 1, "9x" gives 9 and "3" gives
			// -1. An empty xbm leaves sex unchanged.
			info.setSex("0129".indexOf(xbm.charAt(0)) >= 0 ? xbm.charAt(0) - '0' : -1);
		}
		if (!o.isNull("utype")) {
			setIdentity(info, o.getInt("utype"));
		}
		// Both letters are recomputed from the merged values, so they follow the final name and
		// nickname even when the response omitted them.
		String name = info.getName() == null ? "" : info.getName();
		info.setNameLetter(name.length() == 0 ? "" : PinyinUtils.getPinyinInitial(name));
		String nickname = info.getNickname() == null ? "" : info.getNickname();
		info.setNicknameLetter(nickname.length() == 0 ? "" : PinyinUtils.getPinyinInitial(nickname));
		return info;
	}

	/** 身份：1家长 2教师 4学生 */
	static void setIdentity(PersonalInfo info, int utype) {
		// The single utype becomes both the current identity and a one-element identity list that
		// replaces any earlier list; for example, utype 2 gives [2].
		JSONArray identitys = new JSONArray();
		identitys.put(utype);
		info.setNowIdentity(utype);
		info.setIdentitys(PersonalInfo.jsonToIntegerList(identitys.toString()));
	}
}
