/*
 * Serializable record of a teacher user id, a cid, a boolean isBoss flag and a lecture name.
 */
package cn.jallerio.xuemai.model;

import java.io.Serializable;

@SuppressWarnings("serial")
public class TeacherClassInfo implements Serializable
{
	private int tuid;
	private int cid;
	private boolean isBoss;
	private String lectureName;

	public int getTuid()
	{
		return tuid;
	}

	public void setLectureName(String lectureName)
	{
		this.lectureName = lectureName;
	}

	/**
	 * The parameter shadows the field, so this.isBoss is needed; paired with the isBoss getter,
	 * bean tools see the property as boss.
	 */
	public void setBoss(boolean isBoss)
	{
		this.isBoss = isBoss;
	}

	public void setTuid(int tuid)
	{
		this.tuid = tuid;
	}

	public int getCid()
	{
		return cid;
	}

	public void setCid(int cid)
	{
		this.cid = cid;
	}

	public boolean isBoss()
	{
		return isBoss;
	}

	public String getLectureName()
	{
		return lectureName;
	}

	@Override
	public String toString()
	{
		return "TeacherClassInfo [tuid=" + tuid + ", cid=" + cid + ", isBoss=" + isBoss + ", lecture_name=" + lectureName + "]";
	}
}
