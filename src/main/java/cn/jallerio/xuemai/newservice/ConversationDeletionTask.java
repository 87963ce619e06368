/*
 * Runnable that deletes the chat conversation record picked by an owner id and an index, then
 * posts a ProtocolMessage with the token, request type and an error of -1 to the caller's Handler.
 * No data is attached, so the receiver learns only that the delete returned, not how many rows it
 * removed.
 */
package cn.jallerio.xuemai.newservice;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import cn.jallerio.xuemai.app.BaseApp;
import cn.jallerio.xuemai.model.ProtocolMessage;

class ConversationDeletionTask implements Runnable {
	private final String token;
	private final int requestType;
	private final int ownerId;
	private final int index;
	private final Handler handler;

	ConversationDeletionTask(String token, int requestType, int ownerId, int index, Handler handler) {
		this.token = token;
		this.requestType = requestType;
		this.ownerId = ownerId;
		this.index = index;
		this.handler = handler;
	}

	@Override
	public void run() {
		ProtocolMessage message = new ProtocolMessage();
    	message.setHash(token);
    	message.setCode(requestType);
    	message.setErr(-1);
        // Both ownerId and index go to the database unchanged, and their meaning is set by the DAO
        // method.
        BaseApp.getInstance().database.deleteChatConversionRecord(ownerId, index);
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
