/*
 * Serializable bundle of a GroupInfo, a User and a list of members; toString expands each part
 * through its own toString, so printing one group also prints the nested user in full.
 */
package cn.jallerio.xuemai.model;

import java.io.Serializable;
import java.util.List;

@SuppressWarnings({ "serial", "rawtypes" })
public class Group implements Serializable
{
	private GroupInfo groupInfo;
	private User user;
	private List members;

	public GroupInfo getGroupInfo()
	{
		return groupInfo;
	}

	public void setGroupInfo(GroupInfo groupInfo)
	{
		this.groupInfo = groupInfo;
	}

	public void setUser(User user)
	{
		this.user = user;
	}

	public void setMembers(List members)
	{
		this.members = members;
	}

	@Override
	public String toString()
	{
		return "Group [groupInfo=" + groupInfo + ", user=" + user + ", members=" + members + "]";
	}

}
