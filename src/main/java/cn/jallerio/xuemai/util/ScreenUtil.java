/*
 * Returns the display width in pixels from the context's resource display metrics.
 */
package cn.jallerio.xuemai.util;

import android.content.Context;
import android.util.DisplayMetrics;

/** Screen size. */
public class ScreenUtil {

	public static int getScreenWidth(Context context) {
		DisplayMetrics metrics = context.getResources().getDisplayMetrics();
		return metrics.widthPixels;
	}
}
