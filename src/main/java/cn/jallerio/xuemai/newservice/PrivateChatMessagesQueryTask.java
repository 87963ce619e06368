/*
 * Runnable that fetches private chat messages for one uid and index, and posts them to the
 * caller's Handler. The caller's boolean flag is returned unchanged as assist data, so the
 * receiver gets it together with the messages.
 */
package cn.jallerio.xuemai.newservice;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import cn.jallerio.xuemai.app.BaseApp;
import cn.jallerio.xuemai.model.ProtocolMessage;

class PrivateChatMessagesQueryTask implements Runnable {
	private final String token;
	private final int requestType;
	private final int ownerId;
	private final int index;
	private final boolean flag;
	private final Handler handler;

	PrivateChatMessagesQueryTask(String token, int requestType, int ownerId, int index, boolean flag, Handler handler) {
		this.token = token;
		this.requestType = requestType;
		this.ownerId = ownerId;
		this.index = index;
		this.flag = flag;
		this.handler = handler;
	}

	@Override
	public void run() {
		ProtocolMessage message = new ProtocolMessage();
    	message.setHash(token);
    	message.setCode(requestType);
    	message.setErr(-1);
        // ownerId is passed as the uid of the lookup, and index is passed through without change.
        message.setData(BaseApp.getInstance().database.findChatConversionSingleByUid(ownerId, index));
        // The flag is boxed so it fits the ProtocolMessage assist field, matching the group chat
        // task.
        message.setAssistData(Boolean.valueOf(flag));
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
