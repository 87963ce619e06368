/*
 * Pairs a comment's DynamicCommentInfo with the commenting User and a second User held in
 * allusionUid, which has no accessor and appears only in toString.
 */
package cn.jallerio.xuemai.model;

import java.io.Serializable;

public class DynamicComment implements Serializable{
	private User user;
	private User allusionUid;
	private DynamicCommentInfo dynamicCommentInfo;
	public User getUser() {
		return user;
	}
	public void setUser(User user) {
		this.user = user;
	}
	public void setDynamicCommentInfo(DynamicCommentInfo dynamicCommentInfo) {
		this.dynamicCommentInfo = dynamicCommentInfo;
	}
	public DynamicCommentInfo getDynamicCommentInfo() {
		return dynamicCommentInfo;
	}
	@Override
	public String toString() {
		// dynamicCommentInfo must be set before this runs, since its toString is called directly
		// and a null reference would throw NullPointerException.
		return "DynamicComment [user=" + user + ", allusionUid=" + allusionUid
				+ ", dynamicCommentInfo=" + dynamicCommentInfo.toString()+ "]";
	}
	
}
