/*
 * Serializable holder for one banner entry: its own id, the slot id it belongs to, an icon path, a
 * link address and a play position, each set through a setter. bId has a setter but no getter, so
 * outside code sees it only in toString.
 */
package cn.jallerio.xuemai.model;

import java.io.Serializable;

public class BannerInfo implements Serializable{
	private int bId;
	private int pid;
	private String banIcon;
	private String banUrl;
	private int playPos;
	
	
	public int getPid() {
		return pid;
	}
	public void setBanIcon(String banIcon) {
		this.banIcon = banIcon;
	}
	public void setPid(int pid) {
		this.pid = pid;
	}
	public String getBanIcon() {
		return banIcon;
	}
	public void setBanUrl(String banUrl) {
		this.banUrl = banUrl;
	}
	public void setBId(int bId) {
		this.bId = bId;
	}
	public String getBanUrl() {
		return banUrl;
	}
	public void setPlayPos(int playPos) {
		this.playPos = playPos;
	}
	public int getPlayPos() {
		return playPos;
	}
	
	
	@Override
	public String toString() {
		return "BannerInfo [ bId ="+bId+",pid: "+pid+",ban_icon:"+banIcon+
				",ban_url:"+banUrl+",paly_pos:"+playPos+"]";
	}
	
}
