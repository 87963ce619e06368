/*
 * Serializable aggregate for one user that joins account data, a Deploy, a personal profile,
 * student, teacher and parent records, school data and a ClassGradeInfo. Every part starts null,
 * and toString prints each through its own toString, so unset parts show as null.
 */
package cn.jallerio.xuemai.model;

import java.io.Serializable;

/**
 * 
 * @see 用户
 * 
 */
@SuppressWarnings("serial")
public class User implements Serializable
{
	/**
	 * No serialVersionUID is declared, so Java computes one from the class shape; adding or
	 * removing a field makes reading objects serialized earlier fail with InvalidClassException.
	 */
	private UserInfo userInfo;
	private Deploy deploy;
	private PersonalInfo personalInfo;
	private StudentInfo studentInfo;
	private TeacherInfo teacherInfo;
	private ParentInfo parentInfo;
	private SchoolInfo schoolInfo;
	private ClassGradeInfo classGradeInfo;

	public Deploy getDeploy()
	{
		return deploy;
	}

	public void setPersonalInfo(PersonalInfo personalInfo)
	{
		this.personalInfo = personalInfo;
	}

	public void setSchoolInfo(SchoolInfo schoolInfo)
	{
		this.schoolInfo = schoolInfo;
	}

	public void setStudentInfo(StudentInfo studentInfo)
	{
		this.studentInfo = studentInfo;
	}

	public void setTeacherInfo(TeacherInfo teacherInfo)
	{
		this.teacherInfo = teacherInfo;
	}

	public void setUserInfo(UserInfo userInfo)
	{
		this.userInfo = userInfo;
	}

	public void setClassGradeInfo(ClassGradeInfo classGradeInfo)
	{
		this.classGradeInfo = classGradeInfo;
	}

	public void setDeploy(Deploy deploy)
	{
		this.deploy = deploy;
	}

	public UserInfo getUserInfo()
	{
		return userInfo;
	}

	public PersonalInfo getPersonalInfo()
	{
		return personalInfo;
	}

	public StudentInfo getStudentInfo()
	{
		return studentInfo;
	}

	public SchoolInfo getSchoolInfo()
	{
		return schoolInfo;
	}

	public ClassGradeInfo getClassGradeInfo()
	{
		return classGradeInfo;
	}

	@Override
	public String toString()
	{
		return "User [userInfo=" + userInfo + ", deploy=" + deploy + ", personalInfo=" + personalInfo + ", studentInfo=" + studentInfo + ", teacherInfo=" + teacherInfo + ", parentInfo=" + parentInfo + ", schoolInfo=" + schoolInfo + ", classGradeInfo=" + classGradeInfo + "]";
	}
}
