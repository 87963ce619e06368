package cn.jallerio.xuemai.util;

import java.util.List;

/** Joins a list's items (a dynamic's visibility ranges) into one line for display. */
public class StringJoinUtil {

	/**
	 * A null or empty list gives ""; ["a", "b"] gives "a,b"; a null item appears as "null".
	 */
	public static String join(List items) {
		StringBuilder sb = new StringBuilder();
		if (items != null) {
			for (Object item : items) {
				if (sb.length() > 0) {
					sb.append(",");
				}
				sb.append(item);
			}
		}
		return sb.toString();
	}
}
