/*
 * Serializable holder for a banner slot: a position id, a per-picture play time, an auto-play flag
 * and a raw list of banner entries. Only pid and playTime have accessors, and toString prints all
 * four fields.
 */
package cn.jallerio.xuemai.model;

import java.io.Serializable;
import java.util.List;

public class Banner implements Serializable{
	private int pid;//位置id
	private int playTime;//图片播放时间
	private boolean autoPlay;
	private List bannerInfos;
	
	public int getPid() {
		return pid;
	}
	public void setPid(int pid) {
		this.pid = pid;
	}
	public int getPlayTime() {
		return playTime;
	}
	public void setPlayTime(int playTime) {
		this.playTime = playTime;
	}
	
	@Override
	public String toString() {
		return "Banner [pId:"+pid+",playTime:"+playTime+",isAutonPlay:"+autoPlay+",bInfos:"+bannerInfos+"]" ;
	}
	
	
}
