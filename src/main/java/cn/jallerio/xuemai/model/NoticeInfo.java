/*
 * Serializable flat record for one notice: an id and category, an icon, a delete-after-open flag,
 * an operation type, a time, a related type and id pair, title and subtitle text, an app id, a ui
 * string, a raw JSON payload string and a read marker. Accessors store and return each value
 * unchanged, so dataJSON stays an unparsed string.
 */
package cn.jallerio.xuemai.model;

import java.io.Serializable;

/**
 * 前台通知
 * 
 */
@SuppressWarnings("serial")
public class NoticeInfo implements Serializable
{
	private int id;
	private int category;
	private String icon;
	/**
	 * Stored as an int rather than a boolean; any int is accepted.
	 */
	private int deleteAfterOpen;
	private int operationType;
	private long time;
	/**
	 * relateType and relateId are set and read separately; nothing here keeps them consistent with
	 * each other.
	 */
	private int relateType;
	private int relateId;
	private String title;
	private String subTitle;
	private int appId;
	private String ui;
	private String dataJSON;
	/**
	 * Starts at 0, so a notice that was never marked reads as 0 from getIsReader.
	 */
	private int isReader = 0;

	public int getIsReader()
	{
		return isReader;
	}

	public void setIsReader(int isReader)
	{
		this.isReader = isReader;
	}

	public void setTime(long time)
	{
		this.time = time;
	}

	public void setIcon(String icon)
	{
		this.icon = icon;
	}

	public int getId()
	{
		return id;
	}

	public void setTitle(String title)
	{
		this.title = title;
	}

	public void setId(int id)
	{
		this.id = id;
	}

	public int getCategory()
	{
		return category;
	}

	public void setSubTitle(String subTitle)
	{
		this.subTitle = subTitle;
	}

	public void setCategory(int category)
	{
		this.category = category;
	}

	public String getIcon()
	{
		return icon;
	}

	public void setUi(String ui)
	{
		this.ui = ui;
	}

	public void setDeleteAfterOpen(int deleteAfterOpen)
	{
		this.deleteAfterOpen = deleteAfterOpen;
	}

	public int getDeleteAfterOpen()
	{
		return deleteAfterOpen;
	}

	public void setDataJSON(String dataJSON)
	{
		this.dataJSON = dataJSON;
	}

	public void setOperationType(int operationType)
	{
		this.operationType = operationType;
	}

	public int getOperationType()
	{
		return operationType;
	}

	public void setRelateType(int relateType)
	{
		this.relateType = relateType;
	}

	public long getTime()
	{
		return time;
	}

	public void setRelateId(int relateId)
	{
		this.relateId = relateId;
	}

	public int getRelateType()
	{
		return relateType;
	}

	public void setAppId(int appId)
	{
		this.appId = appId;
	}

	public int getRelateId()
	{
		return relateId;
	}

	public String getTitle()
	{
		return title;
	}

	public String getSubTitle()
	{
		return subTitle;
	}

	public int getAppId()
	{
		return appId;
	}

	public String getUi()
	{
		return ui;
	}

	/**
	 * The getter is spelled getDataJson while the setter is setDataJSON; both use the same
	 * dataJSON field, so tools that pair accessors by name treat them as two properties.
	 */
	public String getDataJson()
	{
		return dataJSON;
	}

	@Override
	public String toString()
	{
		return "NoticeInfo2 [id=" + id + ", category=" + category + ", icon=" + icon + ", deleteAfterOpen=" + deleteAfterOpen + ", operationType=" + operationType + ", time=" + time + ", relateType=" + relateType + ", relateId=" + relateId + ", title=" + title + ", subTitle=" + subTitle + ", appId=" + appId + ", ui=" + ui + ", dataJSON=" + dataJSON + ",isReader" + isReader + "]";
	}
}
