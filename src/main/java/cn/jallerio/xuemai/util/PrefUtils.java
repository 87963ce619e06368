/*
 * Thin wrappers over the default shared preferences. Getters return defValue when the key is
 * absent. Setters use apply, which updates memory at once and writes to disk in the background.
 */
package cn.jallerio.xuemai.util;

import android.content.Context;
import android.preference.PreferenceManager;

/** The app's shared preferences ("is_logged", "last_login_uid", per-uid "new dynamics" flags). */
public class PrefUtils {

	/**
	 * Reading a key stored as another type throws ClassCastException.
	 */
	public static int getInt(Context context, String key, int defValue) {
		return PreferenceManager.getDefaultSharedPreferences(context).getInt(key, defValue);
	}

	public static void putInt(Context context, String key, int value) {
		PreferenceManager.getDefaultSharedPreferences(context).edit().putInt(key, value).apply();
	}

	public static boolean getBoolean(Context context, String key, boolean defValue) {
		return PreferenceManager.getDefaultSharedPreferences(context).getBoolean(key, defValue);
	}

	public static void putBoolean(Context context, String key, boolean value) {
		PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean(key, value).apply();
	}
}
