package cn.jallerio.xuemai.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/** Whether the push being handled should raise a notification (set per push from the user's Deploy). */
public class Preferences {

	private static Preferences instance;

	private final SharedPreferences prefs;

	private Preferences(Context context) {
		// Keeps the application context, so the singleton never holds on to an activity.
		prefs = PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext());
	}

	/**
	 * Synchronized so that concurrent first calls build one instance; only the first caller's
	 * context is used.
	 */
	public static synchronized Preferences getInstance(Context context) {
		if (instance == null)
			instance = new Preferences(context);
		return instance;
	}

	public void setAlertEnabled(boolean enabled) {
		prefs.edit().putBoolean("alert_enabled", enabled).apply();
	}

	public boolean isAlertEnabled() {
		// Alerts are on until set otherwise.
		return prefs.getBoolean("alert_enabled", true);
	}
}
