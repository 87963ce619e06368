/*
 * Serializable flat record for a group: a gid, a uid, an int type code, a name and an ico string,
 * with accessors and a toString that prints all five.
 */
package cn.jallerio.xuemai.model;

import java.io.Serializable;

/**
 * 群组
 */
@SuppressWarnings("serial")
public class GroupInfo implements Serializable
{
	private int gid;
	private int uid;
	/**
	 * type is a bare int; this class gives no meaning to its values and accepts any int.
	 */
	private int type;
	private String name;
	private String ico;

	public int getUid()
	{
		return uid;
	}

	public void setUid(int uid)
	{
		this.uid = uid;
	}

	public void setName(String name)
	{
		this.name = name;
	}

	public int getGid()
	{
		return gid;
	}

	public void setGid(int gid)
	{
		this.gid = gid;
	}

	public void setIco(String ico)
	{
		this.ico = ico;
	}

	public int getType()
	{
		return type;
	}

	public void setType(int type)
	{
		this.type = type;
	}

	public String getName()
	{
		return name;
	}

	public String getIco()
	{
		return ico;
	}

	@Override
	public String toString()
	{
		return "GroupInfo [gid=" + gid + ", uid=" + uid + ", type=" + type + ", name=" + name + ", ico=" + ico + "]";
	}
}
