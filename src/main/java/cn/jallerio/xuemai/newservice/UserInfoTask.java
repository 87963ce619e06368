/*
 * Parses one user's profile response, upserts it as a PersonalInfo and reports it back. It also
 * refreshes the logged-in user's copy when the uids match. Unlike the other tasks, the reply
 * carries the saved record as its data. Any exception inside the try, not only a JSON error, turns
 * into err 102.
 */
package cn.jallerio.xuemai.newservice;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import cn.jallerio.xuemai.app.BaseApp;
import cn.jallerio.xuemai.model.PersonalInfo;
import cn.jallerio.xuemai.model.ProtocolMessage;
import cn.jallerio.xuemai.util.PinyinUtils;

import org.json.JSONArray;
import org.json.JSONObject;

class UserInfoTask implements Runnable {
	
	UserInfoCallback parent;
	private final String responseBody;
	private final Handler replyHandler;
	private final int protocolType;
	
	UserInfoTask(UserInfoCallback parent, int protocolType, String rspStr, Handler replyHandler) {
		this.parent = parent;
		this.protocolType = protocolType;
		this.responseBody = rspStr;
		this.replyHandler = replyHandler;
	}

	@Override
	public void run() {
		ProtocolMessage msg = new ProtocolMessage();
		msg.setCode(protocolType);
		msg.setErr(-1);
		
		int uid = -1;
		
		try {
			JSONObject jsonObject = new JSONObject(responseBody);
			int err = ResponseCodes.normalizeCode(jsonObject.isNull("err") ? -1 : jsonObject.getInt("err"));
			if (err == -1) {
				msg.setErr(-1);
				// If data is absent, dataObject is null and the next line throws; the catch-all
				// below reports that as 102.
				JSONObject dataObject = jsonObject.isNull("data") ? null : jsonObject.getJSONObject("data");
				
				uid = dataObject.isNull("uid") ? -1 : dataObject.getInt("uid");
				PersonalInfo info = BaseApp.getInstance().database.findPersonalByUid(uid);

				if (info == null) {
					info = new PersonalInfo();
					info.setUid(uid);
				}
				// nick, icon and xm overwrite the stored values; an absent field writes an empty
				// string rather than keeping the old one.
				info.setNickname(dataObject.isNull("nick") ? "" : dataObject.getString("nick"));
				info.setAvatar(dataObject.isNull("icon") ? "" : dataObject.getString("icon"));
				info.setName(dataObject.isNull("xm") ? "" : dataObject.getString("xm"));
				
				String xbm = dataObject.isNull("xbm") ? "" : dataObject.getString("xbm");
				info.setTopIcon(dataObject.isNull("topIcon") ? "" : dataObject.getString("topIcon"));
				// Same mapping as the teacher list: '0', '1', '2' or '9' give that number,
				// anything else -1.
				int sex = -1;
				if (!TextUtils.isEmpty(xbm)) {
					switch (xbm.charAt(0)) {
					case '0':
						sex = 0;
						break;
					case '1':
						sex = 1;
						break;
					case '2':
						sex = 2;
						break;
					case '9':
						sex = 9;
						break;
					default:
						break;
					}
				}
				info.setSex(sex);
				info.setCellphone(dataObject.isNull("sjhm") ? "" : dataObject.getString("sjhm"));
				info.setNowIdentity(dataObject.isNull("utype") ? -1 : dataObject.getInt("utype"));
				
				// utype drives both the current identity and the one-element identity list: utype
				// 3 gives current identity 3 and the list [3], and a missing utype gives -1 and
				// [-1].
				JSONArray jsonArray = new JSONArray();
				jsonArray.put(dataObject.isNull("utype") ? -1 : dataObject.getInt("utype"));
				info.setNowIdentity(dataObject.isNull("utype") ? -1 : dataObject.getInt("utype"));
				info.setIdentitys(PersonalInfo.jsonToIntegerList(jsonArray.toString()));
				String name = TextUtils.isEmpty(info.getName()) ? "" : info.getName();
				info.setNameLetter(TextUtils.isEmpty(name) ? "" : PinyinUtils.getPinyinInitial(name));
				String nickname = TextUtils.isEmpty(info.getNickname()) ? "" : String.valueOf(info.getNickname());
				info.setNicknameLetter(TextUtils.isEmpty(nickname) ? "" : PinyinUtils.getPinyinInitial(nickname));
				
				BaseApp.getInstance().database.insertPersonalInfo(info);
				// The receiver gets the saved record itself in the ProtocolMessage.
				msg.setData(info);
				// The in-memory logged-in user is updated only when its uid equals the one in this
				// response.
				if (BaseApp.getInstance().user != null && BaseApp.getInstance().user.getUserInfo().getUid() == uid) {
					BaseApp.getInstance().user.setPersonalInfo(info);
				}
			} else {
				msg.setErr(ResponseCodes.normalizeCode(err));
			}
		} catch (Exception e) {
			msg.setErr(102);
		}
		
		Message rmsg = new Message();
		Bundle data = new Bundle();
		data.putSerializable("ProtocolMessage", msg);
		rmsg.what = 0;
		rmsg.setData(data);
		try {
			replyHandler.sendMessage(rmsg);
		} catch (Exception e) {
		}
	}
}
