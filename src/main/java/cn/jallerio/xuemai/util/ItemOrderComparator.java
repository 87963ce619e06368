package cn.jallerio.xuemai.util;

import cn.jallerio.xuemai.model.Adhibition2;

import java.util.Comparator;

public class ItemOrderComparator implements Comparator {


	public int compareByUOrderId(Adhibition2 o1, Adhibition2 o2) {
		return o1.getUOrderId() - o2.getUOrderId();
	}

	@Override
	public int compare(Object lhs, Object rhs) {
		return compareByUOrderId((Adhibition2) lhs, (Adhibition2) rhs);
	}

}
