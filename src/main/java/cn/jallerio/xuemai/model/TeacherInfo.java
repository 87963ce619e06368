/*
 * Serializable record that ties a teacher user id to a sid and a code string, with getters,
 * setters and a toString that prints all three.
 */
package cn.jallerio.xuemai.model;

import java.io.Serializable;

@SuppressWarnings("serial")
public class TeacherInfo implements Serializable
{
	private int uid;
	private int sid;
	private String code;

	public int getUid()
	{
		return uid;
	}

	public void setCode(String code)
	{
		this.code = code;
	}

	public void setUid(int uid)
	{
		this.uid = uid;
	}

	public int getSid()
	{
		return sid;
	}

	public void setSid(int sid)
	{
		this.sid = sid;
	}

	public String getCode()
	{
		return code;
	}

	@Override
	public String toString()
	{
		return "TeacherInfo [uid=" + uid + ", sid=" + sid + ", code=" + code + "]";
	}

}
