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

class ClassMemberTask implements Runnable {
	private final String token;
	private final int requestType;
	private final int itemId;
	private final Handler handler;

	ClassMemberTask(String token, int requestType, int itemId, Handler handler) {
		this.token = token;
		this.requestType = requestType;
		this.itemId = itemId;
		this.handler = handler;
	}

	@Override
	public void run() {
		try {
			ProtocolMessage message = new ProtocolMessage();
	    	message.setHash(token);
	    	message.setCode(requestType);
	    	message.setErr(-1);

	        PersonalInfo personalInfo = BaseApp.getInstance().dataManager.queryPersonalInfo(itemId);
	        User user = new User();
	        if(personalInfo==null){
	        	
	        		message.setErr(-32011);
	        }else{
		        // cache the teacher or student details for the current identity
		        switch(personalInfo.getNowIdentity()){
		        case 2:
		        	TeacherInfo tx = BaseApp.getInstance().dataManager.queryTeacherInfo(personalInfo.getUid());
		        	user.setTeacherInfo(tx);
		        	BaseApp.getInstance().cache.putTeacherInfo(tx);
		        	break;
		        case 4:
		        	StudentInfo sx = BaseApp.getInstance().dataManager.queryStudentInfo(personalInfo.getUid());
		        	user.setStudentInfo(sx);
		        	BaseApp.getInstance().cache.putStudentInfo(sx);
		        	break;
		        }
	        }
	        message.setData(personalInfo);
	        Message msg = new Message();
	        Bundle bundle = new Bundle();
	        bundle.putSerializable("ProtocolMessage", message);
	        msg.setData(bundle);

            handler.sendMessage(msg);
		} catch (Exception e) {
		}
	}
}
