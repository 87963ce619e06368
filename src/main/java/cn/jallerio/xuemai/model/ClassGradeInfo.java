/*
 * Serializable holder for a class: cid and classId are two separate int fields, each with its own
 * getter and setter, plus the head teacher's uid, a name and sid. toString prints only cid,
 * headTeacherUid and name, so classId and sid do not appear in its output.
 */
package cn.jallerio.xuemai.model;

import java.io.Serializable;

public class ClassGradeInfo implements Serializable{
	private int cid;
	private int classId;
	private int headTeacherUid;
	private String name;
	private int sid;
	public int getSid() {
		return sid;
	}
	public void setSid(int sid) {
		this.sid = sid;
	}
	public int getCid() {
		return cid;
	}
	public void setName(String name) {
		this.name = name;
	}
	public void setCid(int cid) {
		this.cid = cid;
	}
	public int getHeadTeacherUid() {
		return headTeacherUid;
	}
	public void setHeadTeacherUid(int headTeacherUid) {
		this.headTeacherUid = headTeacherUid;
	}
	public String getName() {
		return name;
	}
	public void setClassId(int classId) {
		this.classId = classId;
	}
	public int getClassId() {
		return classId;
	}
	@Override
	public String toString() {
		return "ClassGradeInfo [cid=" + cid + ", headTeacherUid="
				+ headTeacherUid + ", name=" + name + "]";
	}
	
	
}
