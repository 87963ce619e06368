/*
 * Runnable that reads every stored friend, sorts them with the friend pinyin comparator, and posts
 * the sorted list in a ProtocolMessage to the caller's Handler. Unlike the other contact-list
 * tasks, it removes no duplicates.
 */
package cn.jallerio.xuemai.newservice;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import cn.jallerio.xuemai.app.BaseApp;
import cn.jallerio.xuemai.model.ProtocolMessage;
import cn.jallerio.xuemai.view.addressbook.FriendPinyinComparator;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

class FriendListTask implements Runnable {
	private final String token;
	private final int requestType;
	private final Handler handler;

	FriendListTask(String token, int requestType, Handler handler) {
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
        // The list is a raw type, so the comparator is applied without compile-time type checks on
        // its elements.
        List list = BaseApp.getInstance().database.findAllFriends();
        Comparator comparator = new FriendPinyinComparator();
        // The sort reorders the returned list in place and has no null check before it.
        Collections.sort(list,comparator);
        message.setData(list);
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
