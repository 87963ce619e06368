/*
 * Runnable that deletes the attachment records of a chat message, selected by hash, then posts a
 * ProtocolMessage carrying only the token, request type and an error of -1 to the caller's
 * Handler. It sets no data, so the reply only tells the receiver that the delete call returned.
 */
package cn.jallerio.xuemai.newservice;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import cn.jallerio.xuemai.app.BaseApp;
import cn.jallerio.xuemai.model.ProtocolMessage;

class ChatMessageDeletionTask implements Runnable {
	private final String token;
	private final int requestType;
	private final String hash;
	private final int itemId;
	private final Handler handler;

	ChatMessageDeletionTask(String token, int requestType, String hash, int itemId, Handler handler) {
		this.token = token;
		this.requestType = requestType;
		this.hash = hash;
		this.itemId = itemId;
		this.handler = handler;
	}

	@Override
	public void run() {
		ProtocolMessage message = new ProtocolMessage();
    	message.setHash(token);
    	message.setCode(requestType);
    	message.setErr(-1);
        // The delete is selected by the hash field alone. The token goes only into the reply, and
        // itemId is not read here.
        BaseApp.getInstance().database.deleteChatConversionInfoAttachByHash(hash);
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
