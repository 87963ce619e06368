// Stands in for xUtils 2.x com.lidroid.xutils.util.LogUtils (xUtils is served by no registry).
package com.lidroid.xutils.util;

import android.util.Log;

public class LogUtils {

	public static void e(String msg) {
		// Always the tag "xUtils"; xUtils builds the tag from the caller and can switch error logs
		// off.
		Log.e("xUtils", msg);
	}
}
