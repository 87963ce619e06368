/*
 * Pairs a contact's FriendInfo, holding the uid and annotation, with that contact's User object.
 * Both start null, and each is changed only by its own setter.
 */
package cn.jallerio.xuemai.model;

import java.io.Serializable;

public class Friend implements Serializable{
	private FriendInfo friendInfo;//通讯录用户个人信息
	private User user;
	public FriendInfo getFriendInfo(){
		return friendInfo;
	}
	public void setUser(User user) {
		this.user = user;
	}
	public void setFriendInfo(FriendInfo friendInfo) {
		this.friendInfo = friendInfo;
	}

	public User getUser() {
		return user;
	}
	
	@Override
	public String toString() {
		return "Friend [friendInfo=" + friendInfo + ", user=" + user + "]";
	}
	
	
}
