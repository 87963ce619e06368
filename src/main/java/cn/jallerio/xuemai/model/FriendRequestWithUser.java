/*
 * Pairs a FriendRequest with the User it concerns. Both fields have package-private access, so
 * other classes in this package can read or replace them directly without going through the
 * setters.
 */
package cn.jallerio.xuemai.model;

import java.io.Serializable;

public class FriendRequestWithUser implements Serializable{
	FriendRequest friendRequestInfo;
	User user;
	public FriendRequest getFriendRequestInfo() {
		return friendRequestInfo;
	}
	public void setFriendRequestInfo(FriendRequest friendRequestInfo) {
		this.friendRequestInfo = friendRequestInfo;
	}
	public void setUser(User user) {
		this.user = user;
	}
	public User getUser() {
		return user;
	}
	
	@Override
	public String toString() {
		return "FriendRequest [fiendRequestInfo=" + friendRequestInfo
				+ ", user=" + user + "]";
	}
	
	
}
