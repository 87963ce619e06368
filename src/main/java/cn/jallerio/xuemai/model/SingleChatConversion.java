/*
 * Pairs a User with a raw list of chat message entries. The list is stored and returned by
 * reference without copying, and both fields start null until their setters run.
 */
package cn.jallerio.xuemai.model;

import java.io.Serializable;
import java.util.List;

public class SingleChatConversion implements Serializable{
	private User user;
	private List chatConversionInfos;
	public List getChatConversionInfos() {
		return chatConversionInfos;
	}
	public void setChatConversionInfos(List chatConversionInfos) {
		this.chatConversionInfos = chatConversionInfos;
	}
	public void setUser(User user) {
		this.user = user;
	}
	public User getUser() {
		return user;
	}
	@Override
	public String toString() {
		return "SingleChatConversion [chatConversionInfos="
				+ chatConversionInfos + ", user=" + user + "]";
	}
	
	
}
