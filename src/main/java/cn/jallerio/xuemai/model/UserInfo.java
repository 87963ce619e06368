/*
 * Serializable login record with a numeric uid, an ssid string, an account name and a password,
 * each stored and returned unchanged by its accessors.
 */
package cn.jallerio.xuemai.model;

import java.io.Serializable;

@SuppressWarnings("serial")
public class UserInfo implements Serializable
{
	private int uid;
	/**
	 * A plain String; no format is checked here.
	 */
	private String ssid;
	private String account;
	private String password;

	public int getUid()
	{
		return uid;
	}

	public void setSsid(String ssid)
	{
		this.ssid = ssid;
	}

	public void setUid(int uid)
	{
		this.uid = uid;
	}

	public String getSsid()
	{
		return ssid;
	}

	public void setAccount(String account)
	{
		this.account = account;
	}

	public String getAccount()
	{
		return account;
	}

	public void setPassword(String password)
	{
		this.password = password;
	}

	public String getPassword()
	{
		return password;
	}

	@Override
	public String toString()
	{
		return "UserInfo [uid=" + uid + ", ssid=" + ssid + ", account=" + account + ", password=" + password + "]";
	}
}
