package cn.jallerio.xuemai.util;

import android.content.Context;
import android.util.DisplayMetrics;

/** Screen size and unit conversions. */
public class ScreenUtil {

	public static int getScreenWidth(Context context) {
		DisplayMetrics metrics = context.getResources().getDisplayMetrics();
		return metrics.widthPixels;
	}

	/** Pixels to density-independent pixels. */
	public static float pxToDip(Context context, float px) {
		return px / context.getResources().getDisplayMetrics().density;
	}
}
