/*
 * Serializable record of a uid, a work telephone and a work address, printed together by toString.
 */
package cn.jallerio.xuemai.model;

import java.io.Serializable;

@SuppressWarnings("serial")
public class ParentInfo implements Serializable
{
	private int uid;
	private String workTelephone;
	private String workAddress;

	@Override
	public String toString()
	{
		return "ParentInfo [uid=" + uid + ", work_telephone=" + workTelephone + ", work_address=" + workAddress + "]";
	}
}
