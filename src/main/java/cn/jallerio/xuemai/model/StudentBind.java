/*
 * Serializable guardian-student link that holds a StudentBindInfo, the guardian User in puser, the
 * student User in suser, and an enabled flag.
 */
package cn.jallerio.xuemai.model;

import java.io.Serializable;

/**
 * @See 监护人与学生关系
 */
@SuppressWarnings("serial")
public class StudentBind implements Serializable
{
	private StudentBindInfo studentBindInfo;
	private User puser;// 监护人
	private User suser;// 学生
	/**
	 * Starts true, so a newly built link counts as enabled until setEnabled(false) is called.
	 */
	private boolean enabled = true;

	public StudentBindInfo getStudentBindInfo()
	{
		return studentBindInfo;
	}

	public void setStudentBindInfo(StudentBindInfo studentBindInfo)
	{
		this.studentBindInfo = studentBindInfo;
	}

	public void setPuser(User puser)
	{
		this.puser = puser;
	}

	public void setEnabled(boolean enabled)
	{
		this.enabled = enabled;
	}

	public User getPuser()
	{
		return puser;
	}

	public void setSuser(User suser)
	{
		this.suser = suser;
	}

	public User getSuser()
	{
		return suser;
	}

	public boolean isEnabled()
	{
		return enabled;
	}

	@Override
	public String toString()
	{
		return "StudentBind [studentBindInfo=" + studentBindInfo + ", puser=" + puser + ", suser=" + suser + "]";
	}
}
