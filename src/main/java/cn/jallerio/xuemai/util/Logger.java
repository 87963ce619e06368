/*
 * Writes to Android's log with the class's simple name as tag. log and info go at info level, and
 * debug and error at their own levels. String.valueOf turns a null message into "null".
 */
package cn.jallerio.xuemai.util;

import android.util.Log;

/** The app's log: one tag per class. */
public class Logger {

	public static void log(Class tag, String msg) {
		Log.i(tag.getSimpleName(), String.valueOf(msg));
	}

	public static void log(String tag, String msg) {
		Log.i(tag, String.valueOf(msg));
	}

	public static void info(Class tag, String msg) {
		log(tag, msg);
	}

	public static void debug(Class tag, String msg) {
		Log.d(tag.getSimpleName(), String.valueOf(msg));
	}

	public static void error(Class tag, String msg) {
		Log.e(tag.getSimpleName(), String.valueOf(msg));
	}
}
