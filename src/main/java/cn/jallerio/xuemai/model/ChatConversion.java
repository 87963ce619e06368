/*
 * Pairs one chat message record with the User who wrote it. Both references start null until their
 * setters run, and toString prints each through its own toString.
 */
package cn.jallerio.xuemai.model;

import java.io.Serializable;

public class ChatConversion implements Serializable{
	private ChatConversionInfo chatConversionInfo;
	private User authorUser;
	public ChatConversionInfo getChatConversionInfo() {
		return chatConversionInfo;
	}
	public void setAuthorUser(User authorUser) {
		this.authorUser = authorUser;
	}
	public void setChatConversionInfo(ChatConversionInfo chatConversionInfo) {
		this.chatConversionInfo = chatConversionInfo;
	}
	public User getAuthorUser() {
		return authorUser;
	}
	
	@Override
	public String toString() {
		return "ChatConversion [chatConversionInfo=" + chatConversionInfo
				+ ", authorUser=" + authorUser + "]";
	}
	
	
}
