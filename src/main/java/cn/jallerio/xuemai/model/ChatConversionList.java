/*
 * Groups a one-to-one conversation, a group conversation and a ChatConversionRecord holding the
 * time and unread count. The three fields are independent: each starts null and is changed only by
 * its own setter. toString prints the two conversation fields but not the record.
 */
package cn.jallerio.xuemai.model;

import java.io.Serializable;

public class ChatConversionList implements Serializable{
	private SingleChatConversion chatConversionSingle;
	private GroupChatConversion chatConversionGroup;
	private ChatConversionRecord record;
	
	public SingleChatConversion getChatConversionSingle() {
		return chatConversionSingle;
	}
	public void setChatConversionGroup(GroupChatConversion chatConversionGroup) {
		this.chatConversionGroup = chatConversionGroup;
	}
	public void setRecord(ChatConversionRecord record) {
		this.record = record;
	}
	public void setChatConversionSingle(SingleChatConversion chatConversionSingle) {
		this.chatConversionSingle = chatConversionSingle;
	}
	public GroupChatConversion getChatConversionGroup() {
		return chatConversionGroup;
	}
	public ChatConversionRecord getRecord() {
		return record;
	}
	@Override
	public String toString() {
		return "ChatConversionList [chatConversionSingle="
				+ chatConversionSingle + ", chatConversionGroup="
				+ chatConversionGroup + "]";
	}
	
}
