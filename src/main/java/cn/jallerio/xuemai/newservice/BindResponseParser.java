/*
 * Parses a bind response, stores the bound student's personal, student and binding records, and
 * reports to the handler with a ProtocolMessage whose data is a Boolean. Success means a state
 * field that normalizes to -1; any other value is passed on as err. Every exception is caught and
 * reported as err 102, including a null info object or no signed-in user.
 */
package cn.jallerio.xuemai.newservice;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import cn.jallerio.xuemai.app.BaseApp;
import cn.jallerio.xuemai.model.PersonalInfo;
import cn.jallerio.xuemai.model.ProtocolMessage;
import cn.jallerio.xuemai.model.StudentBindInfo;
import cn.jallerio.xuemai.model.StudentInfo;

import org.json.JSONObject;

/**
 * 绑定HTTP请求回调解析线程
 * 
 * */
class BindResponseParser implements Runnable {
	
	final BindRequestCallback callback;
	
	private final int requestType;

	private final String responseBody;

	private final Handler handler;

	BindResponseParser(final BindRequestCallback callback, int requestType, final String responseBody, final Handler handler) {
		this.callback = callback;
		this.requestType = requestType;
		this.responseBody = responseBody;
		this.handler = handler;
	}

	@Override
	public void run() {
		
		ProtocolMessage pmessage = new ProtocolMessage();
		pmessage.setCode(requestType);
		pmessage.setErr(-1);
		
		try {
			// Data starts as false, so any failure before the success branch reports an unbound
			// result.
			pmessage.setData(Boolean.valueOf(false));
			
			JSONObject jSonObject = new JSONObject(responseBody);
			
			int state = jSonObject.isNull("state") ? -1 : jSonObject.getInt("state");
			if(ResponseCodes.normalizeCode(state) == -1){
				
				pmessage.setErr(-1);
				pmessage.setData(Boolean.valueOf(true)); // the server bound the student
				
				JSONObject info = jSonObject.isNull("info") ? null : jSonObject.getJSONObject("info");
				
				// A missing info object leaves info null, so this read throws and the catch turns
				// it into err 102.
				int uid1 = info.isNull("uid") ? -1 : info.getInt("uid");
				PersonalInfo pi = BaseApp.getInstance().database.findPersonalByUid(uid1);
				if(pi == null){
					pi = new PersonalInfo();
					pi.setUid(uid1);
				}
				pi.setName(info.isNull("xm") ? "" : info.getString("xm"));
				pi.setAvatar(info.isNull("icon") ? "" : info.getString("icon"));
				BaseApp.getInstance().database.insertPersonalInfo(pi);
				
				// Student records are created only the first time this uid is seen. On later
				// binds, the existing StudentInfo and StudentBindInfo are left untouched.
				if(BaseApp.getInstance().database.findStudentInfoByUid(pi.getUid()) == null){//第一次绑定学校
					
					StudentInfo si = new StudentInfo();
					si.setUid(pi.getUid());
					si.setCode(info.isNull("xjh") ? "" : info.getString("xjh"));
					// qcode is read but not stored
					if(!info.isNull("qcode")){
						info.getString("qcode");
					}
					BaseApp.getInstance().database.insertStudentInfo(si);
					
					// The binding links the signed-in user as puid to the student as suid. An
					// existing link is reused and rewritten with the relation from this response.
					StudentBindInfo sbi = BaseApp.getInstance().database.findStudentBindInfo(BaseApp.getInstance().user.getUserInfo().getUid(), pi.getUid());
					if(sbi == null)
						sbi = new StudentBindInfo();
					else
						pmessage.setData(Boolean.valueOf(true));
					
					sbi.setPuid(BaseApp.getInstance().user.getUserInfo().getUid());
					sbi.setSuid(pi.getUid());
					String relation = info.isNull("relation") ? "" : info.getString("relation");
					sbi.setRelation(relation);
					BaseApp.getInstance().database.insertStudentBindInfo(sbi);
					
				}else{//再次绑定学校
					
					
					StudentBindInfo sbi = BaseApp.getInstance().database.findStudentBindInfo(BaseApp.getInstance().user.getUserInfo().getUid(), pi.getUid());
					if(sbi != null)
						pmessage.setData(Boolean.valueOf(true));
				}
				
			}else{
				pmessage.setErr(ResponseCodes.normalizeCode(state));
			}
		}catch (final Exception e) {
			pmessage.setErr(102);
		}
		
		Message message = new Message();
		
		Bundle bundle = new Bundle();
		bundle.putSerializable("ProtocolMessage", pmessage);
		
		message.what = 0;
		message.setData(bundle);
		
		try{
			handler.sendMessage(message);
		}catch (final Exception e) {}
	}
}
