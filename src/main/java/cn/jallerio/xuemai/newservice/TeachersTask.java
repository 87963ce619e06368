/*
 * Parses a list of a student's teachers and rewrites the local records that tie the student to a
 * class and the teachers to that class. The first entry's bjId becomes the student's class. Each
 * entry then upserts a PersonalInfo for the teacher and adds a TeacherClassInfo for teacher, class
 * and kcmc. The reply goes to replyHandler with err -1 on success, the normalized err on a server
 * error, or 102 on a JSON error.
 */
package cn.jallerio.xuemai.newservice;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import cn.jallerio.xuemai.app.BaseApp;
import cn.jallerio.xuemai.model.PersonalInfo;
import cn.jallerio.xuemai.model.ProtocolMessage;
import cn.jallerio.xuemai.model.StudentInfo;
import cn.jallerio.xuemai.model.TeacherClassInfo;
import cn.jallerio.xuemai.util.PinyinUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class TeachersTask implements Runnable {
	
	TeachersCallback parent;
	private final String responseBody;
	private final Handler replyHandler;
	private final int classId;
	private final int protocolType;
	
	TeachersTask(TeachersCallback teachersCallback, int protocolType, String rspStr, int classId, Handler replyHandler) {
		this.parent = teachersCallback;
		this.protocolType = protocolType;
		this.responseBody = rspStr;
		this.classId = classId;
		this.replyHandler = replyHandler;
	}
	
	@Override
	public void run() {
		ProtocolMessage msg = new ProtocolMessage();
		msg.setCode(protocolType);
		msg.setErr(-1);

		try {
			JSONObject jsonObject = new JSONObject(responseBody);
			
			int err = ResponseCodes.normalizeCode(jsonObject.isNull("err") ? -1 : jsonObject.getInt("err"));
			
			if (err == -1) {
				msg.setErr(-1);
				// Unlike SubClassListTask, a missing data or list is allowed here: the reply is
				// still success and nothing is written.
				JSONObject dataObject = jsonObject.isNull("data") ? null : jsonObject.getJSONObject("data");
				
				JSONArray jsonArray = (dataObject == null || dataObject.isNull("list")) ? null : dataObject.getJSONArray("list");

				// Only the first entry's bjId is used. Teacher links for that class are deleted,
				// and the student, stored under classId as uid, is given that class. For example,
				// a list whose first entry has bjId 12 clears class 12's links and sets the
				// student's cid to 12; an empty list touches nothing.
				if (jsonArray != null && jsonArray.length() > 0) {
					int cid = jsonArray.getJSONObject(0).isNull("bjId") ? -1 : jsonArray.getJSONObject(0).getInt("bjId");
					BaseApp.getInstance().database.deleteTeacherClassInfoByCid(cid);
					StudentInfo sInfo = BaseApp.getInstance().database.findStudentInfoByUid(classId);
					if (sInfo == null) {
						sInfo = new StudentInfo();
						sInfo.setUid(classId);
					}
					sInfo.setCid(cid);
					// The stored row for classId is deleted first, then the object, found or new,
					// is inserted again.
					BaseApp.getInstance().database.deleteStudentInfoByUid(classId);

					BaseApp.getInstance().database.insertStudentInfo(sInfo);
				}
				
				if (jsonArray != null) {
					for (int i = 0; i < jsonArray.length(); i++) {
						JSONObject cObject = jsonArray.getJSONObject(i);
						
						int uid = cObject.isNull("uid") ? -1 : cObject.getInt("uid");
						
						PersonalInfo info = BaseApp.getInstance().database.findPersonalByUid(uid);
						
						if (info == null) {
							info = new PersonalInfo();
							info.setUid(uid);
						}
						info.setNickname(cObject.isNull("nick") ? "" : cObject.getString("nick"));
						info.setAvatar(cObject.isNull("icon") ? "" : cObject.getString("icon"));
						info.setName(cObject.isNull("xm") ? "" : cObject.getString("xm"));
						
						String xbm = cObject.isNull("xbm") ? "" : cObject.getString("xbm");
						int sex = -1;
						if (!TextUtils.isEmpty(xbm)) {
							// Only '0', '1', '2' and '9' map to a sex; any other first character,
							// or an empty xbm, keeps -1.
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
						info.setCellphone(cObject.isNull("sjhm") ? "" : cObject.getString("sjhm"));
						info.setNowIdentity(cObject.isNull("utype") ? -1 : cObject.getInt("utype"));
						
						// Every entry ends with the identity list [2] and current identity 2,
						// whatever utype held.
						JSONArray jsonArray2 = new JSONArray();
						jsonArray2.put(2);
						info.setNowIdentity(2);
						info.setIdentitys(PersonalInfo.jsonToIntegerList(jsonArray2.toString()));
						
						String name = TextUtils.isEmpty(info.getName()) ? "" : info.getName();
						info.setNameLetter(TextUtils.isEmpty(name) ? "" : PinyinUtils.getPinyinInitial(name));

						String nickname = TextUtils.isEmpty(info.getNickname()) ? "" : String.valueOf(info.getNickname());
						info.setNicknameLetter(TextUtils.isEmpty(nickname) ? "" : PinyinUtils.getPinyinInitial(nickname));
						
						BaseApp.getInstance().database.insertPersonalInfo(info);
						
						int bjId = cObject.isNull("bjId") ? -1 : cObject.getInt("bjId");
						String kcmc = cObject.isNull("kcmc") ? "" : cObject.getString("kcmc");
						
						
						// A new TeacherClassInfo is inserted for each entry with no lookup; the
						// earlier delete by cid is what clears old rows, and only for the first
						// entry's class.
						TeacherClassInfo tcInfo = new TeacherClassInfo();
						tcInfo.setTuid(info.getUid());
						tcInfo.setCid(bjId);
						tcInfo.setLectureName(kcmc);
						BaseApp.getInstance().database.insertTeacherClassInfo(tcInfo);
					}
				}
			} else {
				msg.setErr(ResponseCodes.normalizeCode(err));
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
