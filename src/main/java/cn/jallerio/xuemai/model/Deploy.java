/*
 * Serializable per-user settings, keyed by uid and made of eight boolean switches, each with a
 * getter and setter. The field initializers set the defaults a fresh instance starts with, so code
 * that creates a Deploy and changes nothing gets every switch on except shake.
 */
package cn.jallerio.xuemai.model;

import java.io.Serializable;

public class Deploy implements Serializable{
	/**
	 * Stays 0 until setUid runs, so the flags are tied to no user before then.
	 */
	private int uid;//用户id
	private boolean voice = true;
	/**
	 * The only switch that starts off: new Deploy().isShake() is false, while isVoice() is true.
	 */
	private boolean shake = false;
	private boolean xuexun = true;
	private boolean application = true;
	private boolean school = true;

	private boolean xuemai = true;
	private boolean groupChat = true;
	private boolean aloneChat = true;
	public int getUid() {
		return uid;
	}
	public void setVoice(boolean voice) {
		this.voice = voice;
	}
	public void setUid(int uid) {
		this.uid = uid;
	}
	public boolean isVoice() {
		return voice;
	}
	public void setShake(boolean shake) {
		this.shake = shake;
	}
	public boolean isShake() {
		return shake;
	}
	public void setXuexun(boolean xuexun) {
		this.xuexun = xuexun;
	}
	public boolean isXuexun() {
		return xuexun;
	}
	public void setApplication(boolean application) {
		this.application = application;
	}
	public boolean isApplication() {
		return application;
	}
	public void setSchool(boolean school) {
		this.school = school;
	}
	public boolean isSchool() {
		return school;
	}
	public void setXuemai(boolean xuemai) {
		this.xuemai = xuemai;
	}
	public boolean isXuemai() {
		return xuemai;
	}
	public void setGroupChat(boolean groupChat) {
		this.groupChat = groupChat;
	}
	public boolean isGroupChat() {
		return groupChat;
	}
	public void setAloneChat(boolean aloneChat) {
		this.aloneChat = aloneChat;
	}
	public boolean isAloneChat() {
		return aloneChat;
	}
	
	@Override
	public String toString() {
		return "Deploy [uid=" + uid + ", voice=" + voice + ", shake=" + shake
				+ ", xuexun=" + xuexun + ", application=" + application
				+ ", school=" + school + ", xuemai=" + xuemai
				+ ", group_chat=" + groupChat + ", alone_chat=" + aloneChat
				+ "]";
	}
	
}
