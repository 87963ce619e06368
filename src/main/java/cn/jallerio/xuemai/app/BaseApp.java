package cn.jallerio.xuemai.app;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.provider.Settings;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import cn.jallerio.xuemai.database.UserDatabaseManager;
import cn.jallerio.xuemai.model.User;
import cn.jallerio.xuemai.newservice.NewService;
import cn.jallerio.xuemai.newservice.SocketClient;
import cn.jallerio.xuemai.util.BitmapUtils;
import cn.jallerio.xuemai.util.PrefUtils;

/**
 * The application: who is logged in and their database.
 * The code reached these under many names; the one name each kept here:
 *   user        the logged-in user (session, currentUser, loginInfo, userManager, dataStore, profile, ...):
 *               user.getUserInfo() (getAccount/getLogin/getSession/getSsInfo...), user.getPersonalInfo() (getUser/getExtraInfo)
 *   database    the per-user UserDatabaseManager (db, dataManager, dbManager, userDb, dao, dynamicDb, dbHelper, ...)
 *   account, password (MD5 hex), newService, connected, authenticated, isLogged (isLoggedIn), isRemoteLoginFailed
 *   isRunningInBackground()   (NewService.isAppInForeground was its negation)
 *   readBitmap(Context,int)   (decodeBitmap, loadBitmap) = BitmapUtils.decodeRawResource
 *   hideSoftInput(Context)
 *   logout()    (logout(Context), clearSession, clearLoginState, clearUserInfo, clearLoginInfo, clearUserData,
 *               userInfo/accountInfo/identityInfo = null, userStore.clear())
 *   launchApp(pkg, ssid)      (startApp)
 *   openNetworkSettings(Context)   (openHome)
 *   getSystemDeviceId() (getDeviceId: Context's own int getDeviceId() takes that name), getDeviceModel(), getOsVersion(), getAppVersion(), getNetworkType(), isAppInstalled(pkg)
 */
public class BaseApp extends Application {

	/**
	 * Set in onCreate. getInstance() and getContext() return null before that, for example from a
	 * ContentProvider's onCreate, which runs earlier.
	 */
	private static BaseApp instance;

	public User user;
	public UserDatabaseManager database;
	/** The account and MD5 password of the login in progress (HttpRequestFactory.login sets them, LoginResponseTask saves them). */
	public String account;
	public String password;
	/** The running NewService (set in its onCreate, null when it is not running). */
	public NewService newService;
	/** Socket state: connected (ConnectRetryThread), authenticated (444 reply), both cleared by SocketClient.disconnect. */
	public volatile boolean connected;
	public volatile boolean authenticated;
	/** A user is logged in: NewService's loop waits for it before connecting the socket. */
	public volatile boolean isLogged;
	/** The server refused the socket login (444 result -1). */
	public volatile boolean isRemoteLoginFailed;

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
	}

	public static BaseApp getInstance() {
		return instance;
	}

	/**
	 * The same object as getInstance(), typed as a Context.
	 */
	public static Context getContext() {
		return instance;
	}

	/** True unless this app's process is the foreground one (no process list counts as background). */
	public boolean isRunningInBackground() {
		// On newer Android versions getRunningAppProcesses lists only this app's own processes,
		// which is all this check needs.
		ActivityManager manager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
		java.util.List<ActivityManager.RunningAppProcessInfo> processes = manager == null ? null : manager.getRunningAppProcesses();
		if (processes != null) {
			for (ActivityManager.RunningAppProcessInfo process : processes) {
				// Only the process named exactly like the package counts; a separate ":"-suffixed
				// process never matches.
				if (getPackageName().equals(process.processName)) {
					// VISIBLE and foreground-service importance still count as background; only
					// IMPORTANCE_FOREGROUND does not.
					return process.importance != ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
				}
			}
		}
		return true;
	}

	public boolean isAppInstalled(String pkg) {
		try {
			getPackageManager().getPackageInfo(pkg, 0);
			return true;
		} catch (PackageManager.NameNotFoundException | RuntimeException e) {
			return false;
		}
	}

	/** A bitmap from a raw/drawable resource (RGB_565, purgeable). */
	public static Bitmap readBitmap(Context context, int resId) {
		return BitmapUtils.decodeRawResource(context, resId);
	}

	/** Hides the soft keyboard of the activity's focused view. */
	public void hideSoftInput(Context context) {
		InputMethodManager manager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		// Only an Activity has a focused view to take the window token from; any other context
		// does nothing.
		if (manager == null || !(context instanceof Activity)) {
			return;
		}
		View view = ((Activity) context).getCurrentFocus();
		if (view != null) {
			manager.hideSoftInputFromWindow(view.getWindowToken(), 0);
		}
	}

	/**
	 * Ends the session: forgets the user, clears "is_logged" and drops the socket. The database stays for the
	 * local queries still queued; the next login replaces it.
	 */
	public void logout() {
		// isLogged is cleared before the socket is dropped. NewService's loop waits on it before
		// connecting, so it waits instead of opening the socket again.
		user = null;
		account = null;
		password = null;
		isLogged = false;
		PrefUtils.putBoolean(this, "is_logged", false);
		SocketClient.getInstance(null).disconnect();
	}

	/** Starts another installed app, handing it the session id (extra "ssid"). */
	public void launchApp(String pkg, String ssid) {
		Intent intent = getPackageManager().getLaunchIntentForPackage(pkg);
		// null when the package is not installed or has no launcher entry.
		if (intent == null) {
			return;
		}
		intent.putExtra("ssid", ssid);
		// Needed because the start comes from the Application, not from an Activity.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(intent);
	}

	/** Opens the system's network settings. */
	public void openNetworkSettings(Context context) {
		Intent intent = new Intent(Settings.ACTION_WIRELESS_SETTINGS);
		// A non-Activity context can only start an activity in a new task.
		if (!(context instanceof Activity)) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		context.startActivity(intent);
	}

	/** The device id (ANDROID_ID); not getDeviceId(), which Context already declares (int, API 34). */
	public String getSystemDeviceId() {
		String id = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
		// Never null: "" when ANDROID_ID is unavailable.
		return id == null ? "" : id;
	}

	public String getDeviceModel() {
		return Build.MODEL;
	}

	public String getOsVersion() {
		return Build.VERSION.RELEASE;
	}

	public String getAppVersion() {
		try {
			return getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			// "" if the app's own package info cannot be read.
			return "";
		}
	}

	/** The active network's type name ("WIFI", "MOBILE", ...), "" when offline. */
	public String getNetworkType() {
		ConnectivityManager manager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
		// "" also when the connectivity service is unavailable.
		return info == null ? "" : info.getTypeName();
	}
}
