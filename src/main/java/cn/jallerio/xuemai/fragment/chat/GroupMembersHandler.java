/*
 * Applies protocol messages to GroupMembersActivity's member list after cancelling each message's
 * task by hash. With an err of -1, code -840 replaces the members and posts the first update, 840
 * re-requests the members by the group's gid, and 306 may close the screen. With any other err,
 * codes -840 and 840 post the second update and clear refreshing.
 */
package cn.jallerio.xuemai.fragment.chat;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import cn.jallerio.xuemai.model.ProtocolMessage;
import cn.jallerio.xuemai.model.User;
import cn.jallerio.xuemai.util.TaskManager;

import java.util.List;

class GroupMembersHandler extends Handler {
	GroupMembersHandler(GroupMembersActivity activity) {
		this.activity = activity;
	}

	public void handleMessage(Message msg) {
		Bundle data = msg.getData();

		if ((data == null) || (data.getSerializable("ProtocolMessage") == null)) {
			return;
		}

		ProtocolMessage message = (ProtocolMessage) data
				.getSerializable("ProtocolMessage");

		TaskManager.getInstance().cancelTask(message.getHash());

		if (message.getErr() != -1) {
			switch (message.getCode()) {
			case -840:
				activity.postSecondUpdate();
				activity.refreshing = false;
				break;
			case 840:
				activity.postSecondUpdate();
				activity.refreshing = false;
				break;
			}
		} else {// 解析数据
			switch (message.getCode()) {
			case 306:
				// Only the value 1 closes the screen.
				if ((Integer) message.getData() == 1)
					activity.finish();
				break;
			// 获取群成员
			case -840:
				List<User> memberList = (List<User>) message.getData();
				activity.memberList.clear();
				activity.memberList.addAll(memberList);
				activity.postFirstUpdate();
				break;
			case 840:
				// The gid is read from groupItem's GroupInfo, whereas GroupInfoHandler passes its
				// activity's groupId field.
				activity.requestMemberList(activity.groupItem.getGroupInfo()
						.getGid());
				break;
			}
		}
	}

	private final GroupMembersActivity activity;
}
