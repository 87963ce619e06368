/*
 * Serializable record of one request, holding a uid, a direction, a state, a time and text
 * content, each read and written through plain accessors.
 */
package cn.jallerio.xuemai.model;

import java.io.Serializable;

@SuppressWarnings("serial")
public class FriendRequest implements Serializable
{
	private int uid;
	private int direction;
	private int state;
	/**
	 * Kept as a long, so values beyond the int range fit without overflow.
	 */
	private long time;
	private String content;

	public int getUid()
	{
		return uid;
	}

	public void setUid(int uid)
	{
		this.uid = uid;
	}

	public void setTime(long time)
	{
		this.time = time;
	}

	public void setContent(String content)
	{
		this.content = content;
	}

	public int getDirection()
	{
		return direction;
	}

	public void setDirection(int direction)
	{
		this.direction = direction;
	}

	public int getState()
	{
		return state;
	}

	public void setState(int state)
	{
		this.state = state;
	}

	public long getTime()
	{
		return time;
	}

	public String getContent()
	{
		return content;
	}

	@Override
	public String toString()
	{
		return "FriendRequest [uid=" + uid + ", direction=" + direction + ", state=" + state + ", contnet=" + content + ",time=]";
	}
}
