/*
 * Serializable wrapper around one SchoolInfo, set by its setter and shown through toString.
 */
package cn.jallerio.xuemai.model;

import java.io.Serializable;

/**
 * 
 * @See 前台学校信息
 * 
 */
@SuppressWarnings("serial")
public class School implements Serializable
{
	private SchoolInfo schoolInfo;

	public void setSchoolInfo(SchoolInfo schoolInfo)
	{
		this.schoolInfo = schoolInfo;
	}

	@Override
	public String toString()
	{
		return "School [schoolInfo=" + schoolInfo + "]";
	}

}
