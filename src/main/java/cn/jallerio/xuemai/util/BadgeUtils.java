/*
 * Pushes an unread count to the launcher icon badge. updateBadge matches Build.MANUFACTURER
 * case-insensitively against six names and calls one delivery method. Each method sends a launcher
 * broadcast carrying the package and launcher activity class, calls a badge content provider, or
 * sets a field by reflection. Most variants first parse the decimal string and clamp it to 0..99.
 * Nothing is cached, so each call looks up the launcher activity again through the PackageManager.
 * When no manufacturer matches, updateBadge does nothing.
 */
package cn.jallerio.xuemai.util;

import android.annotation.SuppressLint;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

public class BadgeUtils {
	private final static int BADGE_COLOR = Color.parseColor("#CCFF0000");

	/**
	 * 获取Launcher Activity Name
	 *
	 * @param context
	 * @return
	 */
	public static String getLauncherActivityName(Context context) {
		PackageManager pm = context.getPackageManager();
		Intent intent = new Intent(Intent.ACTION_MAIN);
		intent.addCategory(Intent.CATEGORY_LAUNCHER);
		String result = null;
		try {
			// Searches the MAIN/LAUNCHER activities of all installed packages and keeps the first
			// whose package equals this app's, ignoring case; with no match, or if the query
			// throws (the exception is swallowed), the result stays null.
			List<ResolveInfo> resolveinfoList = pm.queryIntentActivities(intent,
					0);
			for (ResolveInfo resolveinfo1 : resolveinfoList) {
				if (resolveinfo1.activityInfo.applicationInfo.packageName
						.equalsIgnoreCase(context.getPackageName())) {
					result = resolveinfo1.activityInfo.name;
					break;
				}
			}
		} catch (Exception e) {
		}
		return result;

	}

	/**
	 * 华为手机角标
	 * @param context
	 * @param badgeCount
	 */
	private static void setHuaweiBadge(Context context, String badgeCount) {
		// Integer.valueOf throws NumberFormatException for a non-numeric string before anything is
		// sent; otherwise "150" is clamped to "99" and "-3" to "0".
		int badgeNumber = Integer.valueOf(badgeCount);
		if (badgeNumber<1) {
			badgeCount = "0";
		}else if(badgeNumber>99){
			badgeCount = "99";
		}

		String launchClassName = getLauncherActivityName(context);
		Intent intent = new Intent("android.intent.action.BADGE_COUNT_UPDATE");
		// The count goes out as an int, alongside the package name and the launcher class, which
		// is null if the lookup above found nothing.
		intent.putExtra("badge_count", Integer.parseInt(badgeCount));
		intent.putExtra("badge_count_package_name", context.getPackageName());
		intent.putExtra("badge_count_class_name", launchClassName);
		context.sendBroadcast(intent);
	}

	/**
	 * 设置htc
	 * @param context
	 * @param badgeCount
	 */
	private static void setHtcBadge(Context context,String badgeCount){
		// Sends two broadcasts, one keyed by the flattened package/activity component and one
		// keyed by package name; both carry the count unclamped and as a String rather than an
		// int.
		Intent intent = new Intent("com.htc.launcher.action.SET_NOTIFICATION");
		String launchClassName = getLauncherActivityName(context);
		intent.putExtra("com.htc.launcher.extra.COMPONENT", new ComponentName(context.getPackageName(),
				launchClassName).flattenToShortString());
		intent.putExtra("com.htc.launcher.extra.COUNT",badgeCount);
		context.sendBroadcast(intent);

		Intent intent2 = new Intent("com.htc.launcher.action.UPDATE_SHORTCUT");
		intent2.putExtra("packagename",context.getPackageName());
		intent2.putExtra("count", badgeCount);
		context.sendBroadcast(intent2);
	}

	/**
	 * 联想手机角标
	 * @param context
	 * @param badgeCount
	 */
	private static void setLenovoBadge(Context context,String badgeCount){
		// Same parse, clamp and broadcast as the variant above, so the same non-numeric input
		// throws here too.
		int badgeNumber = Integer.valueOf(badgeCount);
		if (badgeNumber<1) {
			badgeCount = "0";
		}else if(badgeNumber>99){
			badgeCount = "99";
		}

		String launchClassName = getLauncherActivityName(context);
		Intent intent = new Intent("android.intent.action.BADGE_COUNT_UPDATE");
		intent.putExtra("badge_count", Integer.parseInt(badgeCount));
		intent.putExtra("badge_count_package_name", context.getPackageName());
		intent.putExtra("badge_count_class_name", launchClassName);
		context.sendBroadcast(intent);
	}

	public static void setBadgeCount(Context context, int count) {
		// Asks the provider at this URI to run its setAppBadgeCount method with the raw count,
		// unclamped, and a single-entry shortcut id list.
		Uri uri = Uri.parse("content://com.android.badge/badge");
		Bundle extra = new Bundle();
		ArrayList<String> packageName = new ArrayList<String>();
		packageName.add("custom_id_1");
		extra.putStringArrayList("app_shortcut_custom_id", packageName);
		extra.putInt("app_badge_count", count);
		ContentResolver resolver = context.getContentResolver();
		Bundle result = resolver.call(uri, "setAppBadgeCount", null, extra);
		if (result != null) {

		}

	}

	/**
	 * 设置Miui角标
	 * @param context
	 * @param clazz
	 * @param count
	 */
	public static void setMiuiBadge(Context context,Class clazz,String count) {
		// Clamps like the other variants, then turns any count of zero or less into the empty
		// string; e.g. "0" and "-2" both become "", "150" becomes "99".
		int badgeNumber = Integer.valueOf(count);
		if (badgeNumber<1) {
			count = "0";
		}else if(badgeNumber>99){
			count = "99";
		}
		if (badgeNumber<=0) {
			count = "";
		}
		try {
			// First tries to write messageCount on a fresh instance of a hidden platform class by
			// reflection; any failure, including that class being absent, lands in the catch,
			// which sends the update broadcast instead.
			Class miuiNotificationClass = Class.forName("android.app.MiuiNotification");
			Object miuiNotification = miuiNotificationClass.newInstance();
			Field field = miuiNotification.getClass().getDeclaredField("messageCount");
			field.setAccessible(true);
			field.set(miuiNotification, count);
		} catch (Exception e) {
			e.printStackTrace();
			Intent intent = new Intent("android.intent.action.APPLICATION_MESSAGE_UPDATE");
			// The component is written as "package/launcherClass" using getLauncherClassName,
			// which resolves the activity within this package only.
			intent.putExtra("android.intent.extra.update_application_component_name",
					context.getPackageName() + "/" + getLauncherClassName(context));
			intent.putExtra("android.intent.extra.update_application_message_text", count);
			context.sendBroadcast(intent);
		}
	}
	/**
	 * Update the badge number according to the device manufacturer.
	 *
	 * @param context The context.
	 * @param badgeNumber The badge number.
	 */
	public static void updateBadge(Context context ,Class ClassName,boolean hide, String badgeNumber,boolean add) {
		// The first matching manufacturer wins; only the reflective variant receives ClassName.
		if (Build.MANUFACTURER.equalsIgnoreCase("Xiaomi")) {
			setMiuiBadge(context,ClassName,badgeNumber);
		}else if (Build.MANUFACTURER.equalsIgnoreCase("samsung")) {
			setSamsungBadge(context, badgeNumber);
		} else if (Build.MANUFACTURER.equalsIgnoreCase("LENOVO")) {
			setLenovoBadge(context, badgeNumber);
		}else if (Build.MANUFACTURER.equalsIgnoreCase("huawei")) {
			setHuaweiBadge(context, badgeNumber);
		}else if (Build.MANUFACTURER.equalsIgnoreCase("ZUK")) {
			// This branch parses the string itself and passes the int on without clamping.
			setBadgeCount(context, Integer.parseInt(badgeNumber));
		}else if (Build.MANUFACTURER.equalsIgnoreCase("HTC")) {
			setHtcBadge(context,badgeNumber);
		}
	}



	public static void setSamsungBadge(Context context,String badgeCount){
		// Same parse and 0..99 clamp as the other broadcast variants; e.g. "100" is sent as 99.
		int badgeNumber = Integer.valueOf(badgeCount);
		if (badgeNumber<1) {
			badgeCount = "0";
		}else if(badgeNumber>99){
			badgeCount = "99";
		}

		String launchClassName = getLauncherActivityName(context);
		Intent intent = new Intent("android.intent.action.BADGE_COUNT_UPDATE");
		intent.putExtra("badge_count", Integer.parseInt(badgeCount));
		intent.putExtra("badge_count_package_name", context.getPackageName());
		intent.putExtra("badge_count_class_name", launchClassName);
		context.sendBroadcast(intent);
	}



	@SuppressLint("NewApi")
	private static String getLauncherClassName(Context context) {

		// Resolves MAIN/LAUNCHER restricted to this package, first with MATCH_DEFAULT_ONLY and
		// then with no flags if that finds nothing; it assumes the package declares a launcher
		// activity, since info is dereferenced without a check.
		PackageManager pm = context.getPackageManager();

		Intent intent = new Intent(Intent.ACTION_MAIN);
		intent.setPackage(context.getPackageName());
		intent.addCategory(Intent.CATEGORY_LAUNCHER);
		ResolveInfo info = pm.resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY);

		if (info == null) {
			info = pm.resolveActivity(intent, 0);
		}

		return info.activityInfo.name;
	}

}
