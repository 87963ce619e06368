/*
 * Serializable record of one chat message: its id, a hash, a state code, the target as an object
 * type and id pair, the author's uid, a content type and content string, a weight, a playing flag,
 * a long time value and a recall marker. Each field has a plain getter and setter with no checks.
 * toString leaves out weight and beReCallMessage.
 */
package cn.jallerio.xuemai.model;

import java.io.Serializable;

public class ChatConversionInfo implements Serializable{
	private int ccid;
	private String hash;//校验id
	private int state;//状态
	
	/**
	 * objectType and objectId are read as a pair: the type code says which kind of target objectId
	 * refers to.
	 */
	private int objectType;//对象类型
	private int objectId;//对象id
	private int authorUid;//作者
	private int contentType;//内容类型
	
	private int weight; 
	private String content;//内容
	/**
	 * Defaults to false and is serialized with the other fields, so a stored copy keeps whatever
	 * value it had when written.
	 */
	private boolean playingState;//正在播放状态
	
	private long time;
	
	/**
	 * An int rather than a boolean; it stays 0 until setBeReCallMessage is called.
	 */
	private int beReCallMessage;
	public int getBeReCallMessage() {
		return beReCallMessage;
	}
	public void setBeReCallMessage(int beReCallMessage) {
		this.beReCallMessage = beReCallMessage;
	}
	public int getWeight() {
		return weight;
	}
	public void setWeight(int weight) {
		this.weight = weight;
	}
	public void setTime(long time) {
		this.time = time;
	}
	public void setHash(String hash) {
		this.hash = hash;
	}
	public void setPlayingState(boolean playingState) {
		this.playingState = playingState;
	}
	public void setCcid(int ccid) {
		this.ccid = ccid;
	}
	public void setContent(String content) {
		this.content = content;
	}
	public boolean isPlayingState() {
		return playingState;
	}
	public int getCcid() {
		return ccid;
	}
	public void setState(int state) {
		this.state = state;
	}
	public String getHash() {
		return hash;
	}
	public void setObjectType(int objectType) {
		this.objectType = objectType;
	}
	public int getState() {
		return state;
	}
	public void setObjectId(int objectId) {
		this.objectId = objectId;
	}
	public int getObjectType() {
		return objectType;
	}
	public void setAuthorUid(int authorUid) {
		this.authorUid = authorUid;
	}
	public int getObjectId() {
		return objectId;
	}
	public void setContentType(int contentType) {
		this.contentType = contentType;
	}
	public int getAuthorUid() {
		return authorUid;
	}
	public int getContentType() {
		return contentType;
	}
	public String getContent() {
		return content;
	}
	public long getTime() {
		return time;
	}
	@Override
	public String toString() {
		return "ChatConversionInfo [ccid=" + ccid + ", hash=" + hash
				+ ", state=" + state + ", objectType=" + objectType
				+ ", objectId=" + objectId + ", authorUid=" + authorUid
				+ ", contentType=" + contentType + ", content=" + content
				+ ", playingState=" + playingState + ", time=" + time + "]";
	}
	
	
}
