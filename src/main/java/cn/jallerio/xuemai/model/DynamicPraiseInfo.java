/*
 * Serializable record of one praise, pairing a post id with the id of the user who gave it; both
 * start at 0, and toString prints the pair.
 */
package cn.jallerio.xuemai.model;

import java.io.Serializable;

//点赞信息
public class DynamicPraiseInfo implements Serializable{
	private int did;//说说id
	private int uid;//用户id
	public int getDid() {
		return did;
	}
	public void setDid(int did) {
		this.did = did;
	}
	public int getUid() {
		return uid;
	}
	public void setUid(int uid) {
		this.uid = uid;
	}
	
	@Override
	public String toString() {
		return "DynamicPraiseInfo [did=" + did + ", uid=" + uid + "]";
	}
	
}
