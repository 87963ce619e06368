package cn.jallerio.xuemai.util;

import cn.jallerio.xuemai.model.FriendRequest2;

import java.util.Comparator;
import java.util.Date;

public class DateComparator implements Comparator {

	public int compareByDate(FriendRequest2 o1, FriendRequest2 o2) {
		Date d1 = new Date(o1.getFriendRequestInfo().getTime());
		Date d2 = new Date(o2.getFriendRequestInfo().getTime());
		return d1.compareTo(d2);
	}

	@Override
	public int compare(Object lhs, Object rhs) {
		return compareByDate((FriendRequest2) lhs, (FriendRequest2) rhs);
	}

}
