/*
 * Serializable record for one grid entry, holding ids, a user count, display text, links, key,
 * secret and package strings, a picture list and ordering values. Most fields sit behind getter
 * and setter pairs whose names drop the underscores (setAppKey writes app_key). orderId, selected
 * and uOrderId are also public fields that code can read or write directly. toString writes every
 * field on one line.
 */
package cn.jallerio.xuemai.model;

import java.io.Serializable;
import java.util.List;

/***
 * 前台推送功能
 */
@SuppressWarnings("serial")
public class AppGridItem implements Serializable
{
	private int aid;// 功能ID
	private int tid;// 功能类型ID
	private int count;// 使用该功能的用户总数量
	private String describe;// 功能描述
	private String app_key;
	private String app_secret;
	private String app_package;
	private String callUrl;// 跳转链接
	private String official_path;
	private String download_path;
	/**
	 * Raw List, so no element type is checked; getPictures returns whatever the caller stored, and
	 * toString prints it as is.
	 */
	private List pictures;
	private boolean visible;// 功能列表是否显示
	private String author;// 公司
	private String name;// 名称
	private String otherName;
	private String imageUrl;// 图标链接
	private String type;// 功能类型
	private int appType;
	/**
	 * orderId and selected are Integer objects with no initializer, so they start as null;
	 * unboxing either into an int before it is set throws NullPointerException.
	 */
	public Integer orderId;
	/**
	 * selected has no getter or setter here; code reaches it as a public field.
	 */
	public Integer selected;
	/**
	 * Starts at 0 rather than null, so getUOrderId returns 0 for an item whose order was never
	 * set, unlike getOrderId.
	 */
	public Integer uOrderId = 0;

	/**
	 * Held as an int, not a boolean; toString labels it isRefresh.
	 */
	private int refresh;

	public int getRefresh()
	{
		return refresh;
	}

	public void setRefresh(int refresh)
	{
		this.refresh = refresh;
	}

	/**
	 * The property name here is UOrderId with a capital U, matching getUOrderId.
	 */
	public void setUOrderId(Integer uOrderId)
	{
		this.uOrderId = uOrderId;
	}

	public void setCallUrl(String callUrl)
	{
		this.callUrl = callUrl;
	}

	public void setPictures(List pictures)
	{
		this.pictures = pictures;
	}

	public void setVisible(boolean visible)
	{
		this.visible = visible;
	}

	public Integer getUOrderId()
	{
		return uOrderId;
	}

	public void setAppType(int appType)
	{
		this.appType = appType;
	}

	public void setOrderId(Integer orderId)
	{
		this.orderId = orderId;
	}

	public void setAuthor(String author)
	{
		this.author = author;
	}

	public String getCallUrl()
	{
		return callUrl;
	}

	public void setOtherName(String otherName)
	{
		this.otherName = otherName;
	}

	public void setAid(int aid)
	{
		this.aid = aid;
	}

	public int getAppType()
	{
		return appType;
	}

	public void setDescribe(String describe)
	{
		this.describe = describe;
	}

	public void setTid(int tid)
	{
		this.tid = tid;
	}

	public int getAid()
	{
		return aid;
	}

	public void setAppKey(String app_key)
	{
		this.app_key = app_key;
	}

	public void setCount(int count)
	{
		this.count = count;
	}

	public String getAuthor()
	{
		return author;
	}

	public void setAppSecret(String app_secret)
	{
		this.app_secret = app_secret;
	}

	public String getOtherName()
	{
		return otherName;
	}

	public void setAppPackage(String app_package)
	{
		this.app_package = app_package;
	}

	public int getTid()
	{
		return tid;
	}

	public void setOfficialPath(String official_path)
	{
		this.official_path = official_path;
	}

	public String getDescribe()
	{
		return describe;
	}

	public void setDownloadPath(String download_path)
	{
		this.download_path = download_path;
	}

	public void setImageUrl(String imageUrl)
	{
		this.imageUrl = imageUrl;
	}

	public String getAppKey()
	{
		return app_key;
	}

	public void setName(String name)
	{
		this.name = name;
	}

	public String getAppSecret()
	{
		return app_secret;
	}

	public void setType(String type)
	{
		this.type = type;
	}

	public String getAppPackage()
	{
		return app_package;
	}

	public String getOfficialPath()
	{
		return official_path;
	}

	public String getDownloadPath()
	{
		return download_path;
	}

	public List getPictures()
	{
		return pictures;
	}

	public boolean isVisible()
	{
		return visible;
	}

	public String getImageUrl()
	{
		return imageUrl;
	}

	public Integer getOrderId()
	{
		return orderId;
	}

	public String getName()
	{
		return name;
	}

	public int getCount()
	{
		return count;
	}

	public String getType()
	{
		return type;
	}

	@Override
	public String toString()
	{
		return "AppGridItem [imageUrl:" + imageUrl + ",name:" + name + ",count:" + count + ",type:" + type + ",orderId:" + orderId + ",selected:" + selected + ",aid:" + aid + ",tid:" + tid + ",describe:" + describe + ",app_key:" + app_key + ",app_secret:" + app_secret + ",app_package:" + app_package + ",official_path:" + official_path + ",callUrl:" + callUrl + ",download_path:" + download_path + ",pictures:" + pictures + ",author:" + author + ",otherNmae:" + otherName + ",app_type:" + appType + ",uOrderId:" + uOrderId + ",isRefresh:" + refresh + "]";
	}
}
