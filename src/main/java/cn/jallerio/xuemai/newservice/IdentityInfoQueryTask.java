/*
 * Runnable that looks up a person's personal info by uid, reads teacher or student details
 * according to the current identity value, and posts the personal info to the caller's Handler. A
 * missing record or any exception during the lookups turns the error field into -32011.
 */
package cn.jallerio.xuemai.newservice;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import cn.jallerio.xuemai.app.BaseApp;
import cn.jallerio.xuemai.model.PersonalInfo;
import cn.jallerio.xuemai.model.ProtocolMessage;
import cn.jallerio.xuemai.model.StudentInfo;
import cn.jallerio.xuemai.model.TeacherInfo;
import cn.jallerio.xuemai.model.User;

class IdentityInfoQueryTask implements Runnable {
	private final String token;
	private final int requestType;
	private final int itemId;
	private final Handler handler;

	IdentityInfoQueryTask(String token, int requestType, int itemId, Handler handler) {
		this.token = token;
		this.requestType = requestType;
		this.itemId = itemId;
		this.handler = handler;
	}

	@Override
	public void run() {
		ProtocolMessage message = new ProtocolMessage();
		message.setHash(token);
		message.setCode(requestType);
		message.setErr(-1);
		try {
	        PersonalInfo personalInfo = BaseApp.getInstance().database.findPersonalByUid(itemId);
	        User user = new User();
	        if(personalInfo==null){
	        	
	        		// A null lookup keeps the data null but marks the reply with -32011, so
	        		// receivers can tell a missing uid from a normal result.
	        		message.setErr(-32011);
	        }else{
		        // cache the teacher or student details for the current identity
		        switch(personalInfo.getNowIdentity()){
		        // Identity value 2 reads teacher info and 4 reads student info, both by the
		        // record's own uid. Any other value reads neither.
		        case 2:
		        	TeacherInfo tx = BaseApp.getInstance().database.findTeacherInfoByUid(personalInfo.getUid());
		        	user.setTeacherInfo(tx);
		        	break;
		        case 4:
		        	StudentInfo sx = BaseApp.getInstance().database.findStudentInfoByUid(personalInfo.getUid());
		        	user.setStudentInfo(sx);
		        	break;
		        }
	        }
	        // Only the personal info is placed in the reply.
	        message.setData(personalInfo);
		} catch (Exception e) {
			// An exception skips setData, so the reply carries -32011 with no personal info
			// attached.
			message.setErr(-32011);
		}
		Message msg = new Message();
		Bundle bundle = new Bundle();
		bundle.putSerializable("ProtocolMessage", message);
		msg.setData(bundle);
		try {
			handler.sendMessage(msg);
		} catch (Exception e) {
		}
	}
}
