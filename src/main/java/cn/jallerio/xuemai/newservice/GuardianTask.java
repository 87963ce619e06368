/*
 * Parses a guardian list response on a TaskExecutor thread, rewrites the local person and binding
 * records for one student, and reports to the Handler. The student's uid comes from info.uid. Each
 * list entry becomes a PersonalInfo upserted by its own uid and a StudentBindInfo linking that
 * person (puid) to the student (suid). When run finishes, one ProtocolMessage with what 0 goes to
 * replyHandler: err -1 on success, the normalized state on a server error, 102 when the JSON can't
 * be read.
 */
package cn.jallerio.xuemai.newservice;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import cn.jallerio.xuemai.app.BaseApp;
import cn.jallerio.xuemai.model.PersonalInfo;
import cn.jallerio.xuemai.model.ProtocolMessage;
import cn.jallerio.xuemai.model.StudentBindInfo;
import cn.jallerio.xuemai.util.PinyinUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class GuardianTask implements Runnable {
	
	GuardianCallback parent;
	
	private final String responseBody;
	private final Handler replyHandler;
	private final int protocolType;
	
	GuardianTask(GuardianCallback guardianCallback, int protocolType, String rspStr, Handler replyHandler) {
		this.parent = guardianCallback;
		this.protocolType = protocolType;
		this.responseBody = rspStr;
		this.replyHandler = replyHandler;
	}

	@Override
	public void run() {
		ProtocolMessage msg = new ProtocolMessage();
		msg.setCode(protocolType);
		msg.setErr(-1);

		try {
			JSONObject jsonObject = new JSONObject(responseBody);
			
			// This response carries its status in state, not in err as the other tasks read it; a
			// missing state becomes -1 before normalization.
			int state = jsonObject.isNull("state") ? -1 : jsonObject.getInt("state");
			int err = ResponseCodes.normalizeCode(state);
			if (err == -1) {
				msg.setErr(-1);
				// getJSONObject throws if info is absent, which ends in err 102 below.
				JSONObject dataObject = jsonObject.getJSONObject("info");
				
				int uid = dataObject.isNull("uid") ? -1 : dataObject.getInt("uid");
				JSONArray jsonArray = dataObject.isNull("list") ? null : dataObject.getJSONArray("list");
				
				// All bindings for this student are deleted before the list is read, so the list
				// replaces them. An entry that fails to parse stops the loop with the earlier
				// entries already written.
				BaseApp.getInstance().database.deleteAllStudentBindInfoBySuid(uid);
				if (jsonArray != null) {
					for (int i = 0; i < jsonArray.length(); i++) {
						JSONObject rObject = jsonArray.getJSONObject(i);
						
						int puid = rObject.isNull("uid") ? -1 : rObject.getInt("uid");
						PersonalInfo personalInfo = BaseApp.getInstance().database.findPersonalByUid(puid);
						if (personalInfo == null) {
							personalInfo = new PersonalInfo();
							personalInfo.setUid(rObject.isNull("uid") ? -1 : rObject.getInt("uid"));
						}
						personalInfo.setName(rObject.isNull("xm") ? "" : rObject.getString("xm"));
						personalInfo.setAvatar(rObject.isNull("icon") ? "" : rObject.getString("icon"));
						
						// xbm comes as '0'..'9' (as in the sibling tasks); 0x30..0x39 are the codes of those characters
						int xbm = rObject.isNull("xbm") || rObject.getString("xbm").isEmpty() ? -1 : rObject.getString("xbm").charAt(0);
						int sex = -1;
						// Any first character outside these four cases, or an absent or empty xbm
						// (-1), keeps sex at -1.
						switch (xbm) {
						case 0x30:
							sex = 0;
							break;

						case 0x31:
							sex = 1;
							break;

						case 0x32:
							sex = 2;
							break;

						case 0x39:
							sex = 9;
							break;

						default:
							sex = -1;
							break;
						}
						personalInfo.setSex(sex);
						
						// Every guardian entry gets the identity list [1] and current identity 1.
						JSONArray jsonArray2 = new JSONArray();
						jsonArray2.put(1);
						personalInfo.setNowIdentity(1);
						personalInfo.setIdentitys(PersonalInfo.jsonToIntegerList(jsonArray2.toString()));

						String name = TextUtils.isEmpty(personalInfo.getName()) ? "" : personalInfo.getName();
						personalInfo.setNameLetter(TextUtils.isEmpty(name) ? "" : PinyinUtils.getPinyinInitial(name));
						// The payload has no nickname, so this letter comes from the nickname the
						// stored record already held; TextUtils.isEmpty also covers null.
						String nickname = TextUtils.isEmpty(personalInfo.getNickname()) ? "" : String.valueOf(personalInfo.getNickname());
						personalInfo.setNicknameLetter(TextUtils.isEmpty(nickname) ? "" : PinyinUtils.getPinyinInitial(nickname));
						
						BaseApp.getInstance().database.insertPersonalInfo(personalInfo);

						StudentBindInfo info = BaseApp.getInstance().database.findStudentBindInfo(personalInfo.getUid(), uid);
						if (info == null) {
							info = new StudentBindInfo();
						}
						info.setPuid(personalInfo.getUid());
						info.setSuid(uid);
						info.setRelation(rObject.isNull("relation") ? "" : rObject.getString("relation"));
						BaseApp.getInstance().database.insertStudentBindInfo(info);
					}
				}
			} else {
				msg.setErr(ResponseCodes.normalizeCode(state));
			}
		} catch (JSONException e) {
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
