package cn.jallerio.xuemai.fragment.chat;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import java.util.List;

import cn.jallerio.xuemai.R;
import cn.jallerio.xuemai.app.AppConfig;
import cn.jallerio.xuemai.model.ChatConversation;
import cn.jallerio.xuemai.model.ChatConversationInfo;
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
								activity.requestNewerMessages(activity.friend.getUser().getUserInfo().getUid(), activity.pageSize + 1,
										false);
								break;
							case 2:
								activity.requestMessages(activity.group.getGroupInfo().getGroupId(), activity.pageSize + 1,
										false);
								break;
							default:
								break;
						}
						break;
					case 201:
						switch (activity.chatType) {
							case 1:
								activity.requestNewerMessages(activity.friend.getUser().getUserInfo().getUid(), activity.pageSize + 1,
										false);
								break;
							case 2:
								activity.requestMessages(activity.group.getGroupInfo().getGroupId(), activity.pageSize + 1,
										false);
								break;
							default:
								break;
						}

						activity.saveConversation();
						break;
					case 203:
						if (activity.chatType == 1) {
							activity.requestNewerMessages(activity.friend.getUser().getUserInfo().getUid(), activity.pageSize,
									false);
						} else {
							activity.requestMessages(activity.group.getGroupInfo().getGroupId(), activity.pageSize,
									false);
						}
						break;
					case 306:
						if ((Integer) protocolMsg.getData() == 1) {
							activity.finish();
						}
						break;
					case 606:
						if (AppConfig.syncState == 2) {
							if (activity.chatType == 1) {
								activity.requestNewerMessages(activity.friend.getUser().getUserInfo().getUid(),
										activity.pageSize, false);
							} else {
								activity.requestMessages(activity.group.getGroupInfo().getGroupId(), activity.pageSize,
										false);
							}
						}
						break;
					case 123004:
						activity.pageOffset = activity.groupMessageList.getItems().size();
						List<ChatConversation> messGroupList = (List<ChatConversation>) protocolMsg.getData();
						for (ChatConversation cc : messGroupList) {
							cc.getChatConversionInfo().setPlayingState(false);
						}
						if (!activity.groupMessageAdapter.ready) {
							for (ChatConversation i : (List<ChatConversation>) activity.groupMessageList.getItems()) {
								if (i.getChatConversionInfo().isPlayingState()) {
									for (ChatConversation j : messGroupList) {
										if (j.getChatConversionInfo().getCcid() == i.getChatConversionInfo()
												.getCcid()) {
											j.getChatConversionInfo().setPlayingState(true);
										} else {
											j.getChatConversionInfo().setPlayingState(false);
										}
									}
								}
							}
						} else {
							while (!activity.groupMessageAdapter.ready) {
								continue;
							}
							for (ChatConversation i : (List<ChatConversation>) activity.groupMessageList.getItems()) {
								if (i.getChatConversionInfo().isPlayingState()) {
									for (ChatConversation j : messGroupList) {
										if (j.getChatConversionInfo().getCcid() == i.getChatConversionInfo()
												.getCcid()) {
											j.getChatConversionInfo().setPlayingState(true);
										} else {
											j.getChatConversionInfo().setPlayingState(false);
										}
									}
								}
							}
						}
						activity.groupMessageList.getItems().clear();
						activity.groupMessageList.getItems().addAll(messGroupList);
						activity.pageSize = activity.groupMessageList.getItems().size();
						activity.refreshMessages((Boolean) protocolMsg.getAssistData(), activity.pageSize
								- activity.pageOffset);
						break;
					case 123005:
						activity.pageOffset = activity.friendMessageList.getItems().size();
						List<ChatConversationInfo> messList = (List<ChatConversationInfo>) protocolMsg.getData();
						for (ChatConversationInfo cc : messList) {
							cc.setPlayingState(false);
						}
						if (!activity.friendMessageAdapter.ready) {
							for (ChatConversationInfo i : (List<ChatConversationInfo>) activity.friendMessageList.getItems()) {
								if (i.isPlayingState()) {
									for (ChatConversationInfo j : messList) {
										if (j.getCcid() == i.getCcid()) {
											j.setPlayingState(true);
										} else {
											j.setPlayingState(false);
										}
									}
								}
							}
						} else {
							while (!activity.friendMessageAdapter.ready) {
								continue;
							}
							for (ChatConversationInfo i : (List<ChatConversationInfo>) activity.friendMessageList.getItems()) {
								if (i.isPlayingState()) {
									for (ChatConversationInfo j : messList) {
										if (j.getCcid() == i.getCcid()) {
											j.setPlayingState(true);
										} else {
											j.setPlayingState(false);
										}
									}
								}
							}
						}
						activity.friendMessageList.getItems().clear();
						activity.friendMessageList.getItems().addAll(messList);
						activity.pageSize = activity.friendMessageList.getItems().size();
						activity.refreshMessages((Boolean) protocolMsg.getAssistData(), activity.pageSize
								- activity.pageOffset);
						break;
					case 123006:
						switch (activity.chatType) {
							case 1:
								activity.requestNewerMessages(activity.friend.getUser().getUserInfo().getUid(), activity.pageSize + 1,
										false);
								break;
							case 2:
								activity.requestMessages(activity.group.getGroupInfo().getGroupId(), activity.pageSize + 1,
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
