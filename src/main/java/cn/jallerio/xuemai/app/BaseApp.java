package cn.jallerio.xuemai.app;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.pm.PackageManager;

import cn.jallerio.xuemai.database.DatabaseManager2;
import cn.jallerio.xuemai.model.User;
import cn.jallerio.xuemai.newservice.NewService;

/**
 * The application: who is logged in and their database.
 * The code reached these under many names; the one name each kept here:
 *   user        the logged-in user (session, currentUser, loginInfo, userManager, dataStore, profile, ...):
 *               user.getUserInfo() (getAccount/getLogin/getSession/getSsInfo...), user.getPersonalInfo() (getUser/getExtraInfo)
 *   database    the per-user DatabaseManager2 (db, dataManager, dbManager, userDb, dao, dynamicDb, dbHelper, ...)
 *   account, password (MD5 hex), newService, connected, authenticated, isLogged (isLoggedIn), isRemoteLoginFailed
 *   isRunningInBackground()   (NewService.isAppInForeground was its negation)
 */
public class BaseApp extends Application {

	private static BaseApp instance;

	public User user;
	public DatabaseManager2 database;
	/** The account and MD5 password of the login in progress (MessageFactory2.login sets them, LoginResponseTask saves them). */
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

	public static Context getContext() {
		return instance;
	}

	/** True unless this app's process is the foreground one (no process list counts as background). */
	public boolean isRunningInBackground() {
		ActivityManager manager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
		java.util.List<ActivityManager.RunningAppProcessInfo> processes = manager == null ? null : manager.getRunningAppProcesses();
		if (processes != null) {
			for (ActivityManager.RunningAppProcessInfo process : processes) {
				if (getPackageName().equals(process.processName)) {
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
}
