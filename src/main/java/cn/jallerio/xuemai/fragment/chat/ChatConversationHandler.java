/*
 * Reacts to server replies for the chat screen. Each Message carries a ProtocolMessage under the
 * "ProtocolMessage" key. Its pending task is cancelled by hash, and then the reply's code and
 * error pick an action on ChatConversationActivity: reload friend or group messages, replace the
 * message list, save the conversation, show a toast or close the screen. The activity's chatType
 * selects the friend uid (type 1) or the group gid. The handler reads and rewrites the activity's
 * pageSize and pageOffset, which size later requests.
 */
package cn.jallerio.xuemai.fragment.chat;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import java.util.List;

import cn.jallerio.xuemai.R;
import cn.jallerio.xuemai.app.AppConfig;
import cn.jallerio.xuemai.model.ChatConversion;
import cn.jallerio.xuemai.model.ChatConversionInfo;
import cn.jallerio.xuemai.model.ProtocolMessage;
import cn.jallerio.xuemai.util.CustomToast;
import cn.jallerio.xuemai.util.TaskManager;
import cn.jallerio.xuemai.util.ToastUtils;

class ChatConversationHandler extends Handler {
	final ChatConversationActivity activity;

	ChatConversationHandler (final ChatConversationActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		Bundle bundle = msg.getData();
		if (bundle != null && bundle.getSerializable("ProtocolMessage") != null) {
			ProtocolMessage protocolMsg = (ProtocolMessage) bundle.getSerializable("ProtocolMessage");
			// Cancelling first means a reply stops its pending task whether it reports success or
			// failure.
			TaskManager.getInstance().cancelTask(protocolMsg.getHash());
			// 如果是错误的回应
			if (protocolMsg.getErr() != -1) {
				switch (protocolMsg.getCode()) {
					case 200:
						switch (protocolMsg.getErr()) {
							case 7:
								ToastUtils.showToast(activity.activityContext, activity.getResources().getString(R.string.send_failed_nosuprly));
								break;
							default:
								break;
						}
						// Every failed 200 reply ends here, whether or not its error is 7, passing
						// the reply's hash and 2 to sendVoiceMessage.
						activity.sendVoiceMessage(protocolMsg.getHash(), 2);
						break;
					case 203:
						CustomToast.showCustomToast(activity.activityContext, "消息撤回失败");
						break;
					default:
						break;
				}
				// 如果是正确回应
			} else {
				switch (protocolMsg.getCode()) {
					case 200:
						switch (activity.chatType) {
							case 1:
								// Codes 200, 201 and 123006 reload with pageSize + 1, while 203
								// and 606 reload with pageSize unchanged. For example, 20 shown
								// messages lead to a request for 21.
								activity.requestNewerMessages(activity.friend.getUser().getPersonalInfo().getUid(), activity.pageSize + 1,
										false);
								break;
							case 2:
								activity.requestMessages(activity.group.getGroupInfo().getGid(), activity.pageSize + 1,
										false);
								break;
							default:
								break;
						}
						break;
					case 201:
						switch (activity.chatType) {
							case 1:
								activity.requestNewerMessages(activity.friend.getUser().getPersonalInfo().getUid(), activity.pageSize + 1,
										false);
								break;
							case 2:
								activity.requestMessages(activity.group.getGroupInfo().getGid(), activity.pageSize + 1,
										false);
								break;
							default:
								break;
						}

						// Saving runs after the reload request is issued, and only for code 201.
						activity.saveConversation();
						break;
					case 203:
						if (activity.chatType == 1) {
							activity.requestNewerMessages(activity.friend.getUser().getPersonalInfo().getUid(), activity.pageSize,
									false);
						} else {
							activity.requestMessages(activity.group.getGroupInfo().getGid(), activity.pageSize,
									false);
						}
						break;
					case 306:
						if ((Integer) protocolMsg.getData() == 1) {
							activity.finish();
						}
						break;
					case 606:
						// This reloads only when AppConfig.lastCategory is 2; otherwise the reply
						// is ignored.
						if (AppConfig.lastCategory == 2) {
							if (activity.chatType == 1) {
								activity.requestNewerMessages(activity.friend.getUser().getPersonalInfo().getUid(),
										activity.pageSize, false);
							} else {
								activity.requestMessages(activity.group.getGroupInfo().getGid(), activity.pageSize,
										false);
							}
						}
						break;
					case 123004:
						// pageOffset keeps the old count so the difference can be passed on after
						// the swap. With 20 messages shown and 26 received, pageSize becomes 26
						// and refreshMessages gets 6.
						activity.pageOffset = activity.groupMessageList.size();
						List<ChatConversion> messGroupList = (List<ChatConversion>) protocolMsg.getData();
						for (ChatConversion cc : messGroupList) {
							// Every incoming item starts as not playing. The old list is then
							// scanned, and the incoming item with the same ccid as a playing old
							// item is marked playing again. Each match pass also clears the
							// non-matching items, so if several old items were playing, only the
							// last one's match stays playing.
							cc.getChatConversionInfo().setPlayingState(false);
						}
						for (ChatConversion i : (List<ChatConversion>) activity.groupMessageList) {
							if (i.getChatConversionInfo().isPlayingState()) {
								for (ChatConversion j : messGroupList) {
									if (j.getChatConversionInfo().getCcid() == i.getChatConversionInfo()
											.getCcid()) {
										j.getChatConversionInfo().setPlayingState(true);
									} else {
										j.getChatConversionInfo().setPlayingState(false);
									}
								}
							}
						}
						activity.groupMessageList.clear();
						activity.groupMessageList.addAll(messGroupList);
						activity.pageSize = activity.groupMessageList.size();
						// The assist data must be a Boolean; it is passed through as
						// refreshMessages' first argument.
						activity.refreshMessages((Boolean) protocolMsg.getAssistData(), activity.pageSize
								- activity.pageOffset);
						break;
					case 123005:
						// This is the same merge as code 123004, but over the friend list of
						// ChatConversionInfo items, which hold ccid and playing state directly.
						activity.pageOffset = activity.friendMessageList.size();
						List<ChatConversionInfo> messList = (List<ChatConversionInfo>) protocolMsg.getData();
						for (ChatConversionInfo cc : messList) {
							cc.setPlayingState(false);
						}
						for (ChatConversionInfo i : (List<ChatConversionInfo>) activity.friendMessageList) {
							if (i.isPlayingState()) {
								for (ChatConversionInfo j : messList) {
									if (j.getCcid() == i.getCcid()) {
										j.setPlayingState(true);
									} else {
										j.setPlayingState(false);
									}
								}
							}
						}
						activity.friendMessageList.clear();
						activity.friendMessageList.addAll(messList);
						activity.pageSize = activity.friendMessageList.size();
						activity.refreshMessages((Boolean) protocolMsg.getAssistData(), activity.pageSize
								- activity.pageOffset);
						break;
					case 123006:
						switch (activity.chatType) {
							case 1:
								activity.requestNewerMessages(activity.friend.getUser().getPersonalInfo().getUid(), activity.pageSize + 1,
										false);
								break;
							case 2:
								activity.requestMessages(activity.group.getGroupInfo().getGid(), activity.pageSize + 1,
										false);
								break;
							default:
								break;
						}
						break;
					default:
						break;
				}
			}
		}
	}
}
