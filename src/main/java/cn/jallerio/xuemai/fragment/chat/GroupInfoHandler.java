/*
 * Applies protocol replies to a group information screen on the thread that owns this Handler. The
 * reply's task is cancelled by its hash, then the error flag and code select the update. Failed
 * member or info requests clear the activity's refreshing flag and post its second update.
 * Successful ones fill the member list and count, request members again, close the screen, or show
 * the group name and icon, all written straight into the activity's fields.
 */
package cn.jallerio.xuemai.fragment.chat;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import cn.jallerio.xuemai.R;
import cn.jallerio.xuemai.app.BaseApp;
import cn.jallerio.xuemai.model.Group;
import cn.jallerio.xuemai.model.GroupInfo;
import cn.jallerio.xuemai.model.ProtocolMessage;
import cn.jallerio.xuemai.model.User;
import cn.jallerio.xuemai.util.Base64Util;
import cn.jallerio.xuemai.util.Logger;
import cn.jallerio.xuemai.util.TaskManager;

import java.util.List;

class GroupInfoHandler extends Handler {
	GroupInfoHandler(GroupInfomationActivity activity) {
		this.activity = activity;
	}

	public void handleMessage(Message msg) {
		Bundle data = msg.getData();

		// Messages without a ProtocolMessage under this key are dropped before any task is
		// cancelled.
		if ((data == null) || (data.getSerializable("ProtocolMessage") == null)) {
			return;
		}

		ProtocolMessage message = (ProtocolMessage) data
				.getSerializable("ProtocolMessage");

		TaskManager.getInstance().cancelTask(message.getHash());

		// An err of -1 means success; any other value takes the failure branch, where codes not
		// listed do nothing.
		if (message.getErr() != -1) {
			switch (message.getCode()) {
			case -840:
				Logger.log(GroupMembersActivity.class, "获取群成员失败");
				activity.postSecondUpdate();
				activity.refreshing = false;
				break;
			case 840:
				Logger.log(GroupMembersActivity.class, "获取群成员失败");
				activity.postSecondUpdate();
				activity.refreshing = false;
				break;

			case -800:
				activity.refreshing = false;
				Logger.log(GroupMembersActivity.class, "获取群成员失败");
				activity.postSecondUpdate();
				break;

			}
		} else {// 解析数据
			switch (message.getCode()) {
			case 306:
				Integer dis = (Integer) message.getData();
				// Only a value of 1 closes the screen.
				if (dis == 1) {
					activity.finish();
				}
				break;
			case -840:
				List<User> memberList = (List<User>) message.getData();
				activity.memberList.clear();
				activity.memberList.addAll(memberList);
				// The count is the list size plus a suffix, e.g. 12 members shows "12人".
				activity.memberCountView.setText(new StringBuilder().append(
						activity.memberList.size()).append("人").toString());
				activity.postFirstUpdate();
				break;
			case 840:
				// A successful 840 carries no data; it triggers a fresh member request for the
				// current group id.
				activity.requestMemberList(activity.groupId);
				break;

			// 获取群信息
			case -800:
				// Null data becomes an empty Group and GroupInfo, so the name and icon reads below
				// still have objects to call.
				if (message.getData() == null) {
					activity.groupItem = new Group();
					activity.groupItem.setGroupInfo(new GroupInfo());
				} else {
					activity.groupItem = (Group) message.getData();
				}
				activity.groupInfo = activity.groupItem.getGroupInfo();
				activity.nameView
						.setText(TextUtils.isEmpty(activity.groupInfo.getName()) ? ""
								: activity.groupInfo.getName());
				if (TextUtils.isEmpty(activity.groupInfo.getIco())) {
					try {
						Bitmap bitmap = BaseApp.readBitmap(
								activity.context,
								R.drawable.default_group_icon);
						activity.avatarView.setImageBitmap(bitmap);
					} catch (Exception error) {
						activity.avatarView
								.setImageResource(R.drawable.default_group_icon);
					}
				} else {
					try {
						// The icon request carries a Basic header of "ssid:" plus the user's ssid,
						// Base64-encoded; any failure leaves the avatar as it was.
						final String ssid = "ssid:"
								+ activity.app.user.getUserInfo()
										.getSsid();
						String BASE64Ssid = "Basic "
								+ Base64Util.encode(ssid.getBytes());
						activity.bitmapUtils.display(activity.avatarView,
								new StringBuilder("https://files.example:8999/")
										.append(activity.groupInfo.getIco())
										.toString(), BASE64Ssid);
					} catch (Exception e) {
					}
				}
				break;

			default:
				break;
			}
		}
	}

	private final GroupInfomationActivity activity;
}
