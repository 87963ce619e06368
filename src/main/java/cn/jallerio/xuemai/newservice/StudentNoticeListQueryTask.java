/*
 * Runnable that fetches one page of notices for a category, filtered by the caller's list of
 * items, and posts the result to the caller's Handler. The category id is echoed back as assist
 * data so the receiver can tell which request the reply answers.
 */
package cn.jallerio.xuemai.newservice;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import cn.jallerio.xuemai.app.BaseApp;
import cn.jallerio.xuemai.model.ProtocolMessage;

import java.util.List;

class StudentNoticeListQueryTask implements Runnable {
	private final String token;
	private final int requestType;
	private final int ownerId;
	private final int pageSize;
	/**
	 * The list is held by reference and passed directly to the database call, so changes the
	 * caller makes to it before run executes are seen by the query.
	 */
	private final List items;
	private final Handler handler;

	StudentNoticeListQueryTask(String token, int requestType, int ownerId, int pageSize, List items, Handler handler) {
		this.token = token;
		this.requestType = requestType;
		this.ownerId = ownerId;
		this.pageSize = pageSize;
		this.items = items;
		this.handler = handler;
	}

	@Override
	public void run() {
		ProtocolMessage message = new ProtocolMessage();
    	message.setHash(token);
    	message.setCode(requestType);
    	message.setErr(-1);
        // This differs from the plain notice task only in the DAO method it uses and in the extra
        // items argument passed to it.
        message.setData(BaseApp.getInstance().database.findNoticesByCategoryForStudents(ownerId, pageSize, items));
        // The category id goes back as an Integer, as in the plain notice task, so one receiver
        // can handle replies from both tasks the same way.
        message.setAssistData(Integer.valueOf(ownerId));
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
