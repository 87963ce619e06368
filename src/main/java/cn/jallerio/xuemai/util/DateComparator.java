/*
 * Orders FriendRequestWithUser objects by friend request time, oldest first; compare casts both
 * arguments, so any other type throws ClassCastException.
 */
package cn.jallerio.xuemai.util;

import cn.jallerio.xuemai.model.FriendRequestWithUser;

import java.util.Comparator;
import java.util.Date;

public class DateComparator implements Comparator {

	public int compareByDate(FriendRequestWithUser o1, FriendRequestWithUser o2) {
		Date d1 = new Date(o1.getFriendRequestInfo().getTime());
		Date d2 = new Date(o2.getFriendRequestInfo().getTime());
		return d1.compareTo(d2);
	}

	@Override
	public int compare(Object lhs, Object rhs) {
		return compareByDate((FriendRequestWithUser) lhs, (FriendRequestWithUser) rhs);
	}

}
