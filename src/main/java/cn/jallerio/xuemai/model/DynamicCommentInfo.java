/*
 * Serializable record of one comment on a post: its own id, the post id, the author's uid, a hash,
 * a state code, the uid of the user being answered, the text and a long time value. Every field
 * has a plain getter and setter with no checks, and all eight fields appear in toString.
 */
package cn.jallerio.xuemai.model;

import java.io.Serializable;

public class DynamicCommentInfo implements Serializable{
	private int dcid;//评论id
	private int did;//说说id
	private int uid;//作者id
	
	private String hash;//校验id
	private int state;//状态
	/**
	 * Here the replied-to user is held as an int uid, whereas DynamicComment keeps a User object
	 * in a field of the same name.
	 */
	private int allusionUid;//被评论人id
	private String content;//评论内容
	
	private long time;
	
	public int getDcid() {
		return dcid;
	}
	public void setContent(String content) {
		this.content = content;
	}
	public void setDcid(int dcid) {
		this.dcid = dcid;
	}
	public void setTime(long time) {
		this.time = time;
	}
	public int getDid() {
		return did;
	}
	public void setHash(String hash) {
		this.hash = hash;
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
	public int getAllusionUid() {
		return allusionUid;
	}
	public void setAllusionUid(int allusionUid) {
		this.allusionUid = allusionUid;
	}
	public void setState(int state) {
		this.state = state;
	}
	public String getContent() {
		return content;
	}
	public long getTime() {
		return time;
	}
	public String getHash() {
		return hash;
	}
	public int getState() {
		return state;
	}
	@Override
	public String toString() {
		return "DynamicCommentInfo [dcid=" + dcid + ", did=" + did + ", uid="
				+ uid + ", hash=" + hash + ", state=" + state
				+ ", allusionUid=" + allusionUid + ", content=" + content
				+ ", time=" + time + "]";
	}
	
	
}
