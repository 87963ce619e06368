/*
 * Creates and upgrades the app's SQLite file at schema version 2, holding user accounts, per-user
 * settings flags and guidance records. onUpgrade drops only the guidance table when coming from
 * version 1 and then reruns onCreate, whose IF NOT EXISTS clauses leave the other two tables and
 * their rows as they were.
 */
package cn.jallerio.xuemai.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import cn.jallerio.xuemai.util.Logger;

public class DatabaseHelper extends SQLiteOpenHelper {

	public DatabaseHelper(Context context) {
		// Raising this version above 2 makes SQLiteOpenHelper call onUpgrade for installs already
		// at 2.
		super(context, "new_XueMai.db", null, 2);
	}
	
	@Override
	public void onCreate(SQLiteDatabase dataDase) {
		Logger.log(DatabaseHelper.class, "创建基础数据库");
		dataDase.execSQL("CREATE TABLE IF NOT EXISTS tb_user_info (" +
				"uid INTEGER PRIMARY KEY ," +
				"ssid TEXT, " +
				"account TEXT," +
				"password TEXT )"
		);
		
		// SQLite has no separate boolean type, so these columns hold 1 or 0, which DatabaseManager
		// reads back with getInt and a nonzero test.
		dataDase.execSQL("CREATE TABLE IF NOT EXISTS tb_deploy (" +
				"uid INTEGER PRIMARY KEY ," +
				"voice BOOLEAN ," +
				"shake BOOLEAN," +
				"xuexun BOOLEAN, " +
				"application BOOLEAN, " +
				"school BOOLEAN, " +
				"xuemai BOOLEAN, " +
				"group_chat BOOLEAN, " +
				"alone_chat BOOLEAN )"
		);
		
		dataDase.execSQL("CREATE TABLE IF NOT EXISTS tb_guidance (" +
				"gid INTEGER PRIMARY KEY ," +
				"start_time INTEGER ," +
				"end_time INTEGER," +
				"show_time INT, " +
				"url TEXT, " +
				"path TEXT, " +
				"version INT )"
		);
	}

	@Override
	public void onUpgrade(SQLiteDatabase dataDase, int oldVersion, int newVersion) {
		Logger.log(DatabaseHelper.class, "XueMai.db" + "升级: 从 " + oldVersion + " 版本升级到 " +  newVersion + "版本");
		switch (oldVersion) {
			case 1:
				// From version 1, tb_guidance is dropped so onCreate below rebuilds it with the
				// current columns, losing its rows; any other old version drops nothing.
				dataDase.execSQL("DROP TABLE tb_guidance");
				break;
		}
		onCreate(dataDase);
	}
}
