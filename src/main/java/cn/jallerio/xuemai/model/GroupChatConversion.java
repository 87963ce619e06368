/*
 * Pairs a Group with a raw list of its chat conversation entries. The list is stored and returned
 * by reference, so changes a caller makes to it show up in this object; toString prints both
 * fields.
 */
package cn.jallerio.xuemai.model;

import java.io.Serializable;
import java.util.List;

public class GroupChatConversion implements Serializable{
	private List chatConversions;
	private Group group;
	public List getChatConversions() {
		return chatConversions;
	}
	public void setChatConversions(List chatConversions) {
		this.chatConversions = chatConversions;
	}
	public void setGroup(Group group) {
		this.group = group;
	}
	public Group getGroup() {
		return group;
	}
	
	@Override
	public String toString() {
		return "GroupChatConversion [chatConversions=" + chatConversions
				+ ", group=" + group + "]";
	}
}
