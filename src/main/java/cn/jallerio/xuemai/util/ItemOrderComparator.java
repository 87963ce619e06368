/*
 * Sorts AppGridItem objects in ascending UOrderId order; compare casts both arguments, so other
 * types throw ClassCastException.
 */
package cn.jallerio.xuemai.util;

import cn.jallerio.xuemai.model.AppGridItem;

import java.util.Comparator;

public class ItemOrderComparator implements Comparator {


	public int compareByUOrderId(AppGridItem o1, AppGridItem o2) {
		return o1.getUOrderId() - o2.getUOrderId();
	}

	@Override
	public int compare(Object lhs, Object rhs) {
		return compareByUOrderId((AppGridItem) lhs, (AppGridItem) rhs);
	}

}
