/*
 * Runnable that looks up one person's personal info by uid and posts it in a ProtocolMessage to
 * the caller's Handler. When the lookup returns null or throws, the error field is set to -32011
 * instead of being left at -1.
 */
package cn.jallerio.xuemai.newservice;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import cn.jallerio.xuemai.app.BaseApp;
import cn.jallerio.xuemai.model.PersonalInfo;
import cn.jallerio.xuemai.model.ProtocolMessage;

class PersonalInfoQueryTask implements Runnable {
	private final String token;
	private final int requestType;
	private final int entryId;
	private final Handler handler;

	PersonalInfoQueryTask(String token, int requestType, int entryId, Handler handler) {
		this.token = token;
		this.requestType = requestType;
		this.entryId = entryId;
		this.handler = handler;
	}

	@Override
	public void run() {
		ProtocolMessage message = new ProtocolMessage();
		message.setHash(token);
		message.setCode(requestType);
		message.setErr(-1);
		try {
	        PersonalInfo personalInfo = BaseApp.getInstance().database.findPersonalByUid(entryId);
	        if(personalInfo==null){
	        	// The null result is still attached below, so the receiver sees both a null data
	        	// field and -32011.
	        	message.setErr(-32011);
	        }
	        message.setData(personalInfo);
		} catch (Exception e) {
			// When the lookup throws, setData is skipped and the reply still goes out, with
			// -32011.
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
