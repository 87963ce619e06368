/*
 * Serializable summary of one conversation target, identified by an object type and id pair, with
 * a long time value and a count of unread messages. Unread starts at 0, and setUnread stores any
 * int unchanged, with no clamping of negative values.
 */
package cn.jallerio.xuemai.model;

import java.io.Serializable;

public class ChatConversionRecord implements Serializable{
	private int objectType;//对象类型
	private int objectId;//对象id
	private long time;
	private int unread;//未读消息数目
	public int getObjectType() {
		return objectType;
	}
	public void setObjectType(int objectType) {
		this.objectType = objectType;
	}
	public void setTime(long time) {
		this.time = time;
	}
	public int getObjectId() {
		return objectId;
	}
	public void setObjectId(int objectId) {
		this.objectId = objectId;
	}
	public long getTime() {
		return time;
	}
	public void setUnread(int unread) {
		this.unread = unread;
	}
	public int getUnread() {
		return unread;
	}
	@Override
	public String toString() {
		return "ChatConversionRecord [objectType=" + objectType
				+ ", objectId=" + objectId + ", time=" + time + ", unread="
				+ unread + "]";
	}
	
	
}
