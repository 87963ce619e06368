/*
 * Serializable holder that pairs an AdhibitionInfo with an AdhibitionType; toString prints both
 * through their own toString methods, so an unset part appears as null.
 */
package cn.jallerio.xuemai.model;

import java.io.Serializable;

/**
 * 
 * @See 前台功能推送
 * 
 */
@SuppressWarnings("serial")
public class Adhibition implements Serializable
{
	private AdhibitionInfo adhibitionInfo;
	private AdhibitionType adhibitionType;

	public void setAdhibitionInfo(AdhibitionInfo adhibitionInfo)
	{
		this.adhibitionInfo = adhibitionInfo;
	}

	public AdhibitionInfo getAdhibitionInfo()
	{
		return adhibitionInfo;
	}

	@Override
	public String toString()
	{
		return "Adhibition [adhibitionInfo=" + adhibitionInfo
				+ ", adhibitionType=" + adhibitionType + "]";
	}

}
