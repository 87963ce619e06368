/*
 * Runnable that reads the whole chat conversation list from the shared database and posts it in a
 * ProtocolMessage, tagged with the caller's token and request type, to the caller's Handler. The
 * query runs on the executing thread, and the receiver gets it on the Handler's thread.
 */
package cn.jallerio.xuemai.newservice;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import cn.jallerio.xuemai.app.BaseApp;
import cn.jallerio.xuemai.model.ProtocolMessage;

class ConversationListQueryTask implements Runnable {
	private final String token;
	private final int requestType;
	private final Handler handler;

	ConversationListQueryTask(String token, int requestType, Handler handler) {
		this.token = token;
		this.requestType = requestType;
		this.handler = handler;
	}

	@Override
	public void run() {
		ProtocolMessage message = new ProtocolMessage();
    	message.setHash(token);
    	message.setCode(requestType);
    	message.setErr(-1);
        // No filter or sort is applied here, so the list keeps whatever order the database
        // returns.
        message.setData(BaseApp.getInstance().database.findAllChatConversionList());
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
