/*
 * Parses a class list response for one teacher, rewrites that teacher's class links in the local
 * database, then reports to the Handler. data.uid names the teacher. Each list entry upserts a
 * ClassGradeInfo by bjId with name bjmc and a TeacherClassInfo keyed by teacher, class and kcmc.
 * The reply carries err -1 on success, the normalized err otherwise, or 102 on a JSON error.
 */
package cn.jallerio.xuemai.newservice;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import cn.jallerio.xuemai.app.BaseApp;
import cn.jallerio.xuemai.model.ClassGradeInfo;
import cn.jallerio.xuemai.model.ProtocolMessage;
import cn.jallerio.xuemai.model.TeacherClassInfo;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class SubClassListTask implements Runnable {
	
	SubClassListCallback parent;
	private final String responseBody;
	private final Handler replyHandler;
	private final int protocolType;
	
	SubClassListTask(SubClassListCallback callback, int protocolType, String rspStr, Handler replyHandler) {
		this.parent = callback;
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
			
			int err = ResponseCodes.normalizeCode(jsonObject.isNull("err") ? -1 : jsonObject.getInt("err"));
			
			if (err == -1) {
				msg.setErr(-1);
				// data is required here: getJSONObject throws when it is absent, giving err 102.
				JSONObject dataObject = jsonObject.getJSONObject("data");
				
				int uid = dataObject.isNull("uid") ? -1 : dataObject.getInt("uid");
				
				// Links for the teacher are cleared before the list is read, so an empty or
				// missing list leaves the teacher with none.
				BaseApp.getInstance().database.deleteTeacherClassesByTuid(uid);
				
				JSONArray jsonArray = dataObject.isNull("list") ? null : dataObject.getJSONArray("list");
				if (jsonArray != null) {
					for (int i = 0; i < jsonArray.length(); i++) {
						JSONObject cObject = jsonArray.getJSONObject(i);
						
						int bjId = cObject.isNull("bjId") ? -1 : cObject.getInt("bjId");
						
						ClassGradeInfo info = BaseApp.getInstance().database.findClassGradeInfoByCid(bjId);
						if (info == null) {
							info = new ClassGradeInfo();
							info.setCid(bjId);
						}
						info.setName(cObject.isNull("bjmc") ? "" : cObject.getString("bjmc"));
						
						BaseApp.getInstance().database.insertClassGradeInfo(info);
						
						String kcmc = cObject.isNull("kcmc") ? "" : cObject.getString("kcmc");
						// A found record keeps its stored tuid; only a new one gets tuid set.
						TeacherClassInfo tcInfo = BaseApp.getInstance().database.findTeacherClassInfo(uid, bjId, kcmc);
						if (tcInfo == null) {
							tcInfo = new TeacherClassInfo();
							tcInfo.setTuid(uid);
						}
						
						tcInfo.setCid(bjId);
						tcInfo.setLectureName(kcmc);
						
						BaseApp.getInstance().database.insertTeacherClassInfo(tcInfo);
					}
				}
			} else {
				// The already normalized code passes through normalizeCode once more before it is
				// reported.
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
