/*
 * Serializable record that ties a user id to a cid, a sid and a code string; each field has a
 * getter and setter, and toString prints all four.
 */
package cn.jallerio.xuemai.model;

import java.io.Serializable;

@SuppressWarnings("serial")
public class StudentInfo implements Serializable
{
	private int uid;
	private int cid;
	private int sid;
	/**
	 * Held as a String, so leading zeros or letters are kept as given.
	 */
	private String code;

	public int getUid()
	{
		return uid;
	}

	public void setUid(int uid)
	{
		this.uid = uid;
	}

	public void setCode(String code)
	{
		this.code = code;
	}

	public int getCid()
	{
		return cid;
	}

	public void setCid(int cid)
	{
		this.cid = cid;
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
		return "StudentInfo [uid=" + uid + ", cid=" + cid + ", sid=" + sid + ", code=" + code + "]";
	}
}
