/*
 * Performs a local database update for one message ID, then reports only the outcome to the
 * caller's Handler. The report is a ProtocolMessage that has no data and carries the caller's hash
 * and code.
 */
package cn.jallerio.xuemai.newservice;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import cn.jallerio.xuemai.app.BaseApp;
import cn.jallerio.xuemai.model.ProtocolMessage;

/**
 * 执行本地更新，返回不带数据的结果
 */
class PendingChatMessagesStateTask implements Runnable {
	private final String hash;
	private final int code;
	private final int messageId;
	private final Handler handler;

	PendingChatMessagesStateTask(String str, int i, int i2, Handler handler) {
		this.hash = str;
		this.code = i;
		this.messageId = i2;
		this.handler = handler;
	}

	@Override
	public void run() {
		ProtocolMessage protocolMessage = new ProtocolMessage();
		protocolMessage.setHash(this.hash);
		protocolMessage.setCode(this.code);
		protocolMessage.setErr(-1);
		try {
			// Nothing is read back from this call. The reply's err field alone shows whether the
			// update threw (104) or returned normally (-1).
			BaseApp.getInstance().database.replaceChatConversionAttachState(this.messageId);
		} catch (Exception e) {
			protocolMessage.setErr(104);
		}
		Message message = new Message();
		Bundle bundle = new Bundle();
		bundle.putSerializable("ProtocolMessage", protocolMessage);
		message.setData(bundle);
		try {
			this.handler.sendMessage(message);
		} catch (Exception e) {
		}
	}
}
