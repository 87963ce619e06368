/*
 * Serializable record for one guidance entry: a gid, a start and end time, a showTime, a url and a
 * path string, and a version number, each reached through accessors.
 */
package cn.jallerio.xuemai.model;

import java.io.Serializable;

@SuppressWarnings("serial")
public class Guidance implements Serializable
{
	private int gid;
	/**
	 * Start and end are longs while showTime is an int; the class does not check that startTime
	 * comes before endTime or that showTime is positive.
	 */
	private long startTime;
	private long endTime;
	private int showTime;
	private String url;
	private String path;
	private int version;

	public int getGid()
	{
		return gid;
	}

	public void setGid(int gid)
	{
		this.gid = gid;
	}

	public void setStartTime(long startTime)
	{
		this.startTime = startTime;
	}

	public void setUrl(String url)
	{
		this.url = url;
	}

	public long getStartTime()
	{
		return startTime;
	}

	public void setShowTime(int showTime)
	{
		this.showTime = showTime;
	}

	public void setEndTime(long endTime)
	{
		this.endTime = endTime;
	}

	public void setPath(String path)
	{
		this.path = path;
	}

	public long getEndTime()
	{
		return endTime;
	}

	public void setVersion(int version)
	{
		this.version = version;
	}

	public int getShowTime()
	{
		return showTime;
	}

	public String getUrl()
	{
		return url;
	}

	public String getPath()
	{
		return path;
	}

	public int getVersion()
	{
		return version;
	}

	@Override
	public String toString()
	{
		// Labels use snake_case names such as start_time, though the fields are camelCase.
		return "Guidance [gid=" + gid + ", start_time=" + startTime + ", end_time=" + endTime + ", show_time=" + showTime + ", url=" + url + ", path=" + path + ", version=" + version + "]";
	}
}
