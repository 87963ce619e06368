/*
 * Serializable contact entry: a uid with an annotation string and a separate annotationLetter
 * string. The letter is stored as given and never derived from annotation here, so callers that
 * change the annotation must also set the letter if the two are meant to match.
 */
package cn.jallerio.xuemai.model;

import java.io.Serializable;

public class FriendInfo implements Serializable{
	private int uid;
	private String annotation;
	private String annotationLetter;
	public int getUid() {
		return uid;
	}
	public void setAnnotation(String annotation) {
		this.annotation = annotation;
	}
	public void setUid(int uid) {
		this.uid = uid;
	}
	public String getAnnotation(){
		return annotation;
	}
	public void setAnnotationLetter(String annotationLetter) {
		this.annotationLetter = annotationLetter;
	}
	public String getAnnotationLetter() {
		return annotationLetter;
	}
	
	
	@Override
	public String toString() {
		return "FriendInfo [uid=" + uid + ", annotation=" + annotation
				+ ", annotationLetter=" + annotationLetter + "]";
	}
	
	
}
