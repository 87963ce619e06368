/*
 * Singleton that opens the writable database through DatabaseHelper once and maps rows of the
 * user, settings and guidance tables to and from model objects. Each find method runs one query
 * and fills an object from the first row only, returning null when no row matches or when an
 * exception is caught and logged. Each save method writes one row in its own transaction with
 * replace-on-conflict, so a row with the same primary key is overwritten. close() shuts the helper
 * and clears the singleton, so the next getInstance opens a fresh connection.
 */
package cn.jallerio.xuemai.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import cn.jallerio.xuemai.model.Deploy;
import cn.jallerio.xuemai.model.Guidance;
import cn.jallerio.xuemai.model.UserInfo;
import cn.jallerio.xuemai.util.Logger;

import java.util.ArrayList;
import java.util.List;

public class DatabaseManager {
	/**
	 * Static so that close() can reach and clear it together with the singleton.
	 */
	private static DatabaseHelper helper;
	/**
	 * Opened once in the constructor and used by every query and save on this instance.
	 */
	private SQLiteDatabase database;
	private static DatabaseManager instance;
	
	private DatabaseManager(Context context) {
		Logger.log(DatabaseManager.class, "创建并开启基础数据库");
		helper = new DatabaseHelper(context);
		database = helper.getWritableDatabase();
	}
	
	/**
	 * The context is used only when the instance is first created; later calls ignore it and
	 * return the same object.
	 */
	public static DatabaseManager getInstance(Context context) {
		if (instance == null) {
			instance = new DatabaseManager(context);
		}
		return instance;
	}
	
	public Guidance findGuidanceByTime(long time) {
		// Both bounds are strict: with start_time 100 and end_time 200, a time of 150 matches but
		// 100 or 200 does not. If several rows cover the time, the first row SQLite returns is
		// used, since no ordering is given.
		String sql = "SELECT * FROM tb_guidance WHERE start_time < " + time + " AND end_time > "+ time;
		Guidance guidance = null;
		try {
			Cursor cursor = database.rawQuery(sql, null);
			// On a fresh cursor moveToNext moves to the first row; a false result leaves the
			// method returning null.
			if (cursor != null && cursor.moveToNext()) {
				guidance = new Guidance();
				guidance.setGid(cursor.getInt(cursor.getColumnIndex("gid")));
				guidance.setStartTime(cursor.getLong(cursor.getColumnIndex("start_time")));
				guidance.setEndTime(cursor.getLong(cursor.getColumnIndex("end_time")));
				guidance.setShowTime(cursor.getInt(cursor.getColumnIndex("show_time")));
				guidance.setUrl(cursor.getString(cursor.getColumnIndex("url")));
				guidance.setPath(cursor.getString(cursor.getColumnIndex("path")));
				guidance.setVersion(cursor.getInt(cursor.getColumnIndex("version")));
			}
			cursor.close();
		} catch (Exception e) {
			Logger.log(DatabaseManager.class, e.toString());
		}
		return guidance;
	}
	
	public Guidance findGuidanceById(int gid) {
		// The id is written as a quoted literal; SQLite applies the INTEGER affinity of gid to it,
		// so '5' still matches gid 5.
		String sql = "SELECT * FROM tb_guidance WHERE gid = '" + gid + "'";
		Guidance guidance = null;
		try {
			Cursor cursor = database.rawQuery(sql, null);
			if (cursor != null && cursor.moveToNext()) {
				guidance = new Guidance();
				guidance.setGid(cursor.getInt(cursor.getColumnIndex("gid")));
				guidance.setStartTime(cursor.getLong(cursor.getColumnIndex("start_time")));
				guidance.setEndTime(cursor.getLong(cursor.getColumnIndex("end_time")));
				guidance.setShowTime(cursor.getInt(cursor.getColumnIndex("show_time")));
				guidance.setUrl(cursor.getString(cursor.getColumnIndex("url")));
				guidance.setPath(cursor.getString(cursor.getColumnIndex("path")));
				guidance.setVersion(cursor.getInt(cursor.getColumnIndex("version")));
			}
			cursor.close();
		} catch (Exception e) {
			Logger.log(DatabaseManager.class, e.toString());
		}
		return guidance;
	}
	
	public UserInfo findUserById(int uid) {
		// Matches uid the same way as the guidance lookup by id, with the quoted literal compared
		// as a number.
		String sql = "SELECT * FROM tb_user_info WHERE uid = '" + uid + "'";
		UserInfo userInfo = null;
		try {
			Cursor cursor = database.rawQuery(sql, null);
			if (cursor != null && cursor.moveToNext()) {
				userInfo = new UserInfo();
				userInfo.setUid(cursor.getInt(cursor.getColumnIndex("uid")));
				userInfo.setSsid(cursor.getString(cursor.getColumnIndex("ssid")));
				userInfo.setAccount(cursor.getString(cursor.getColumnIndex("account")));
				userInfo.setPassword(cursor.getString(cursor.getColumnIndex("password")));
			}
			cursor.close();
		} catch (Exception e) {
			Logger.log(DatabaseManager.class, e.toString());
		}
		return userInfo;
	}
	public UserInfo findUserByAccount(String account) {
		// The account is bound as a parameter; String.valueOf turns a null account into the text
		// "null", which is what gets looked up.
		String sql = "SELECT * FROM tb_user_info WHERE account = ?";
		UserInfo userInfo = null;
		try {
			Cursor cursor = database.rawQuery(sql, new String[] { String.valueOf(account) });
			if (cursor != null && cursor.moveToNext()) {
				userInfo = new UserInfo();
				userInfo.setUid(cursor.getInt(cursor.getColumnIndex("uid")));
				userInfo.setSsid(cursor.getString(cursor.getColumnIndex("ssid")));
				userInfo.setAccount(cursor.getString(cursor.getColumnIndex("account")));
				userInfo.setPassword(cursor.getString(cursor.getColumnIndex("password")));
			}
			cursor.close();
		} catch (Exception e) {
			Logger.log(DatabaseManager.class, e.toString());
		}
		return userInfo;
	}
	
	/**
	 * 关闭基础数据库连接
	 */
	public void close() {
		Logger.log(DatabaseManager.class, "关闭基础数据库");
		// Acts only while helper is set, so a second close just logs; the finally block clears
		// both statics even if closing fails.
		if (helper != null) {
			try {
				helper.close();
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				helper = null;
				instance = null;
			}
		}
	}
	
	public void saveGuidance(Guidance guidance) {
		// Any exception is swallowed before setTransactionSuccessful, so endTransaction rolls the
		// insert back and the caller gets no signal that nothing was saved.
		database.beginTransaction();
		try {
			ContentValues values = new ContentValues();
			values.put("gid", guidance.getGid());
			values.put("start_time", guidance.getStartTime());
			values.put("end_time", guidance.getEndTime());
			values.put("show_time", guidance.getShowTime());
			values.put("url", guidance.getUrl());
			values.put("path", guidance.getPath());
			values.put("version", guidance.getVersion());
			// CONFLICT_REPLACE removes an existing row with the same gid and inserts this one,
			// making the save an insert-or-overwrite.
			database.insertWithOnConflict("tb_guidance", null, values, SQLiteDatabase.CONFLICT_REPLACE);
			database.setTransactionSuccessful();
		} catch (Exception e) {
		} finally {
			database.endTransaction();
		}
	}
	
	public void saveUser(UserInfo userInfo) {
		database.beginTransaction();
		try {
			ContentValues values = new ContentValues();
			values.put("uid", userInfo.getUid());
			values.put("ssid", userInfo.getSsid());
			values.put("account", userInfo.getAccount());
			values.put("password", userInfo.getPassword());
			// Same insert-or-overwrite on uid; the password is written exactly as the model holds
			// it.
			database.insertWithOnConflict("tb_user_info", null, values, SQLiteDatabase.CONFLICT_REPLACE);
			database.setTransactionSuccessful();
		} catch (Exception e) {
		} finally {
			database.endTransaction();
		}
	}
	
	public void saveDeploy(Deploy deploy) {
		database.beginTransaction();
		try {
			ContentValues values = new ContentValues();
			values.put("uid", deploy.getUid());
			// ContentValues stores each boolean as 1 or 0 in its column.
			values.put("voice", deploy.isVoice());
			values.put("shake", deploy.isShake());
			values.put("xuexun", deploy.isXuexun());
			values.put("application", deploy.isApplication());
			values.put("school", deploy.isSchool());
			values.put("xuemai", deploy.isXuemai());
			values.put("group_chat", deploy.isGroupChat());
			values.put("alone_chat", deploy.isAloneChat());
			database.insertWithOnConflict("tb_deploy", null, values, SQLiteDatabase.CONFLICT_REPLACE);
			database.setTransactionSuccessful();
		} catch (Exception e) {
		} finally {
			database.endTransaction();
		}
	}
	
	public Deploy findDeployById(int uid) {
		String sql = "SELECT * FROM tb_deploy WHERE uid = '" + uid + "'";
		Deploy deploy = null;
		try {
			Cursor cursor = database.rawQuery(sql, null);
			if (cursor != null && cursor.moveToNext()) {
				deploy = new Deploy();
				deploy.setUid(cursor.getInt(cursor.getColumnIndex("uid")));
				// Any nonzero stored value reads back as true, matching the 1 or 0 that saveDeploy
				// writes.
				deploy.setVoice(cursor.getInt(cursor.getColumnIndex("voice")) != 0);
				deploy.setShake(cursor.getInt(cursor.getColumnIndex("shake")) != 0);
				deploy.setXuexun(cursor.getInt(cursor.getColumnIndex("xuexun")) != 0);
				deploy.setApplication(cursor.getInt(cursor.getColumnIndex("application")) != 0);
				deploy.setSchool(cursor.getInt(cursor.getColumnIndex("school")) != 0);
				deploy.setXuemai(cursor.getInt(cursor.getColumnIndex("xuemai")) != 0);
				deploy.setGroupChat(cursor.getInt(cursor.getColumnIndex("group_chat")) != 0);
				deploy.setAloneChat(cursor.getInt(cursor.getColumnIndex("alone_chat")) != 0);
			}
			cursor.close();
		} catch (Exception e) {
			Logger.log(DatabaseManager.class, e.toString());
		}
		return deploy;
	}
	
	/**
	 * Returns a raw List of account strings, one per table row, not UserInfo objects; it is empty
	 * when the table has no rows or the query fails.
	 */
	public List listAccounts() {
		List list = new ArrayList();
		try {
			// No ORDER BY, so accounts come back in whatever order SQLite returns them.
			Cursor cursor = database.rawQuery("SELECT * FROM tb_user_info", null);
			if (cursor != null) {
				while (cursor.moveToNext()) {
					UserInfo u = new UserInfo();
					u.setUid(cursor.getInt(cursor.getColumnIndex("uid")));
					u.setSsid(cursor.getString(cursor.getColumnIndex("ssid")));
					u.setAccount(cursor.getString(cursor.getColumnIndex("account")));
					u.setPassword(cursor.getString(cursor.getColumnIndex("password")));
					String account = new String();
					account = cursor.getString(cursor.getColumnIndex("account"));
					list.add(account);
				}
			}
			
			cursor.close();
		} catch (Exception e) {
			Logger.log(DatabaseManager.class, e.toString());
		}
		return list;
	}
	
}
