/*
 * Serializable link record that names the student and the guardian by user id, with a free-text
 * relation; accessors copy values in and out unchanged.
 */
package cn.jallerio.xuemai.model;

import java.io.Serializable;

@SuppressWarnings("serial")
public class StudentBindInfo implements Serializable
{
	private int suid;// 学生用户ID
	private int puid;// 监护人用户ID
	/**
	 * Free text; no set of allowed values is enforced here.
	 */
	private String relation;

	public int getSuid()
	{
		return suid;
	}

	public void setSuid(int suid)
	{
		this.suid = suid;
	}

	public void setRelation(String relation)
	{
		this.relation = relation;
	}

	public int getPuid()
	{
		return puid;
	}

	public void setPuid(int puid)
	{
		this.puid = puid;
	}

	public String getRelation()
	{
		return relation;
	}

	@Override
	public String toString()
	{
		return "StudentBindInfo [suid=" + suid + ", puid=" + puid + ", relation=" + relation + "]";
	}
}
