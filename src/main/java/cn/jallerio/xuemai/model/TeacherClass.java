/*
 * Serializable bundle of a TeacherClassInfo, the teacher as a User, and a ClassGradeInfo; toString
 * expands all three through their own toString methods.
 */
package cn.jallerio.xuemai.model;

import java.io.Serializable;

@SuppressWarnings("serial")
public class TeacherClass implements Serializable
{
	private TeacherClassInfo teacherClassInfo;
	private User tuser;// 教师
	/**
	 * Serializing this object also needs ClassGradeInfo and the nested User parts to be
	 * Serializable, or writing it throws NotSerializableException.
	 */
	private ClassGradeInfo classGradeInfo;

	public TeacherClassInfo getTeacherClassInfo()
	{
		return teacherClassInfo;
	}

	public void setTeacherClassInfo(TeacherClassInfo teacherClassInfo)
	{
		this.teacherClassInfo = teacherClassInfo;
	}

	public void setTuser(User tuser)
	{
		this.tuser = tuser;
	}

	public void setClassGradeInfo(ClassGradeInfo classGradeInfo)
	{
		this.classGradeInfo = classGradeInfo;
	}

	public User getTuser()
	{
		return tuser;
	}

	public ClassGradeInfo getClassGradeInfo()
	{
		return classGradeInfo;
	}

	@Override
	public String toString()
	{
		return "TeacherClass [teacherClassInfo=" + teacherClassInfo + ", tuser=" + tuser + ", classGradeInfo=" + classGradeInfo + "]";
	}
}
