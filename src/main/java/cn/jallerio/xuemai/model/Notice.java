/*
 * Serializable notice wrapper that joins a NoticeInfo with a User kept as suser, an Adhibition and
 * a School; toString prints all four through their own toString methods.
 */
package cn.jallerio.xuemai.model;

import java.io.Serializable;

/**
 * @see 前台通知
 */
@SuppressWarnings("serial")
public class Notice implements Serializable
{
	private NoticeInfo noticeInfo;
	private User suser;
	private Adhibition adhibition;
	private School school;

	public NoticeInfo getNoticeInfo()
	{
		return noticeInfo;
	}

	public void setAdhibition(Adhibition adhibition)
	{
		this.adhibition = adhibition;
	}

	/**
	 * The parameter is named noticeInfo2 but is stored straight into the noticeInfo field.
	 */
	public void setNoticeInfo(NoticeInfo noticeInfo2)
	{
		this.noticeInfo = noticeInfo2;
	}

	public void setSchool(School school)
	{
		this.school = school;
	}

	public void setSuser(User suser)
	{
		this.suser = suser;
	}

	public Adhibition getAdhibition()
	{
		return adhibition;
	}

	@Override
	public String toString()
	{
		return "Notice [noticeInfo=" + noticeInfo + ", suser=" + suser + ", adhibition=" + adhibition + ", school=" + school + "]";
	}

}
