/*
 * Serializable bundle for one post: the author's User, the post's DynamicInfo, and two raw lists
 * for comments and praises. The lists are stored and returned by reference without copying. Every
 * field starts null, so callers must check for null before iterating either list.
 */
package cn.jallerio.xuemai.model;

import java.io.Serializable;
import java.util.List;

public class Dynamic implements Serializable{
	private User user;
	private DynamicInfo dynamicInfo;
	private List dynamicComments;//评论
	private List dynamicPraises;//点赞
	
	public DynamicInfo getDynamicInfo() {
		return dynamicInfo;
	}
	public void setUser(User user) {
		this.user = user;
	}
	public void setDynamicInfo(DynamicInfo dynamicInfo) {
		this.dynamicInfo = dynamicInfo;
	}
	public void setDynamicComments(List dynamicComments) {
		this.dynamicComments = dynamicComments;
	}
	public List getDynamicComments() {
		return dynamicComments;
	}
	public void setDynamicPraises(List dynamicPraises) {
		this.dynamicPraises = dynamicPraises;
	}
	public List getDynamicPraises() {
		return dynamicPraises;
	}
	public User getUser() {
		return user;
	}
	
	@Override
	public String toString() {
		return "Dynamic [user=" + user + ", dynamicInfo=" + dynamicInfo
				+ ", dynamicComments=" + dynamicComments + ", dynamicPraises="
				+ dynamicPraises + "]";
	}
	
	
}
