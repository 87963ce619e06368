package cn.jallerio.xuemai.app;

import android.app.Application;
import android.content.Context;
import android.content.pm.PackageManager;

import cn.jallerio.xuemai.database.DatabaseManager2;
import cn.jallerio.xuemai.model.User;

/**
 * The application: who is logged in and their database.
 * The code reached these under many names; the one name each kept here:
 *   user        the logged-in user (session, currentUser, loginInfo, userManager, dataStore, profile, ...):
 *               user.getUserInfo() (getAccount/getLogin/getSession/getSsInfo...), user.getPersonalInfo() (getUser/getExtraInfo)
 *   database    the per-user DatabaseManager2 (db, dataManager, dbManager, userDb, dao, dynamicDb, dbHelper, ...)
 *   account, password (MD5 hex), newService, connected, authenticated, isLogged (isLoggedIn), isRemoteLoginFailed
 */
public class BaseApp extends Application {

	private static BaseApp instance;

	public User user;
	public DatabaseManager2 database;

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

	public boolean isAppInstalled(String pkg) {
		try {
			getPackageManager().getPackageInfo(pkg, 0);
			return true;
		} catch (PackageManager.NameNotFoundException | RuntimeException e) {
			return false;
		}
	}
}
