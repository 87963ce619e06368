/*
 * Keeps the app's local SQLite cache through a single manager per database name, which wraps one
 * writable handle and offers find, insert, update and delete methods for people, friends, groups,
 * schools, classes, notices, apps, banners, dynamics with their comments and praises, and chat
 * messages. Readers map cursor columns straight into model Info objects. Composite finders then
 * attach User, Group, School or Adhibition wrappers by calling the single-row finders, above all
 * findPersonalByUid. Dynamics, dynamic comments and chat messages are split between a main table
 * and an _attach table: finders union both or fall back from one to the other, and attach inserts
 * pick the next id themselves when given -1. Inserts run in a transaction with CONFLICT_REPLACE,
 * and nearly every method catches its own exceptions and returns null, an empty list or a partly
 * filled object. getInstance must come first, and the one-to-one chat queries and deletes also
 * need BaseApp's current user to be set.
 */
package cn.jallerio.xuemai.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import cn.jallerio.xuemai.app.BaseApp;
import cn.jallerio.xuemai.model.Adhibition;
import cn.jallerio.xuemai.model.AppGridItem;
import cn.jallerio.xuemai.model.AdhibitionInfo;
import cn.jallerio.xuemai.model.Banner;
import cn.jallerio.xuemai.model.BannerInfo;
import cn.jallerio.xuemai.model.ChatConversion;
import cn.jallerio.xuemai.model.ChatConversionInfo;
import cn.jallerio.xuemai.model.ChatConversionList;
import cn.jallerio.xuemai.model.ChatConversionRecord;
import cn.jallerio.xuemai.model.ClassGradeInfo;
import cn.jallerio.xuemai.model.Dynamic;
import cn.jallerio.xuemai.model.DynamicComment;
import cn.jallerio.xuemai.model.DynamicCommentInfo;
import cn.jallerio.xuemai.model.DynamicInfo;
import cn.jallerio.xuemai.model.DynamicPraiseInfo;
import cn.jallerio.xuemai.model.FriendRequestWithUser;
import cn.jallerio.xuemai.model.FriendRequest;
import cn.jallerio.xuemai.model.Friend;
import cn.jallerio.xuemai.model.FriendInfo;
import cn.jallerio.xuemai.model.Group;
import cn.jallerio.xuemai.model.GroupChatConversion;
import cn.jallerio.xuemai.model.GroupInfo;
import cn.jallerio.xuemai.model.Notice;
import cn.jallerio.xuemai.model.NoticeInfo;
import cn.jallerio.xuemai.model.PersonalInfo;
import cn.jallerio.xuemai.model.School;
import cn.jallerio.xuemai.model.SchoolInfo;
import cn.jallerio.xuemai.model.SingleChatConversion;
import cn.jallerio.xuemai.model.StudentBind;
import cn.jallerio.xuemai.model.StudentBindInfo;
import cn.jallerio.xuemai.model.StudentInfo;
import cn.jallerio.xuemai.model.TeacherClass;
import cn.jallerio.xuemai.model.TeacherClassInfo;
import cn.jallerio.xuemai.model.TeacherInfo;
import cn.jallerio.xuemai.model.User;
import cn.jallerio.xuemai.util.Logger;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class UserDatabaseManager{

	/**
	 * Static, so it is shared by every manager that getInstance creates; close() clears it, and it
	 * is non-null only from construction until the next close().
	 */
	private static ConnectionManager helper;
	/**
	 * Writable handle taken from helper once in the constructor; every query and write in this
	 * class goes through it.
	 */
	private SQLiteDatabase db;

	/**
	 * The current singleton. close() sets it back to null, which is how getInstance knows to build
	 * a new manager.
	 */
	private static UserDatabaseManager instance;
	/**
	 * Database name behind instance, compared in getInstance to decide whether the open manager
	 * can be reused or must be replaced.
	 */
	private static String instanceName;

	/**
	 * Private so that managers only come from getInstance; the writable database is opened here,
	 * so a failure to open it surfaces from getInstance and not from a later query.
	 */
	private UserDatabaseManager(Context context, String name, String version) {
		helper = new ConnectionManager(context, name);
		db = helper.getWritableDatabase();
	}

	/** 获取此数据库操作类的单例实例 */
	public static UserDatabaseManager getInstance(Context context, String dbName,
                                               String dbVersion) {
		// Asking for a different name closes the current manager; close() nulls instance, so the
		// null check below then builds one for the new name. Example: open "a", then ask for "b":
		// "a" is closed and "b" is opened; asking for "b" again returns the same object without
		// reopening.
		if (null != instance && !dbName.equals(instanceName))
			instance.close();
		if (null == instance) {
			instance = new UserDatabaseManager(context, dbName, dbVersion);
			instanceName = dbName;
		}
		return instance;
	}

	/**
	 * Collects every tb_dynamic_comment_info row for this did as a DynamicComment, then gives each
	 * one a User holding its author's PersonalInfo. Only the main comment table is read, never
	 * tb_dynamic_comment_info_attach. An exception ends the work early and whatever was gathered
	 * so far is returned.
	 */
	private List<DynamicComment> findCommentsByDid(int did) {
		List<DynamicComment> dynamicCommentList = new ArrayList<>();
		String sql = "SELECT * FROM tb_dynamic_comment_info WHERE did = '" + did + "'";
		try {
			Cursor cursor = db.rawQuery(sql, null);
			// rawQuery on a SQLiteDatabase returns a cursor rather than null; with no matching
			// rows the loop simply never runs and the list stays empty.
			if (cursor != null) {
				while (cursor.moveToNext()) {
					DynamicCommentInfo dynamicCommentInfo = new DynamicCommentInfo();
					dynamicCommentInfo.setDcid(cursor.getInt(cursor.getColumnIndex("dcid")));
					dynamicCommentInfo.setDid(cursor.getInt(cursor.getColumnIndex("did")));
					dynamicCommentInfo.setUid(cursor.getInt(cursor.getColumnIndex("uid")));
					dynamicCommentInfo.setAllusionUid(cursor.getInt(cursor.getColumnIndex("allusionUid")));
					dynamicCommentInfo.setContent(cursor.getString(cursor.getColumnIndex("content")));
					dynamicCommentInfo.setTime(cursor.getLong(cursor.getColumnIndex("time")));

					DynamicComment dynamicComment = new DynamicComment();
					dynamicComment.setDynamicCommentInfo(dynamicCommentInfo);
					dynamicCommentList.add(dynamicComment);
				}
			}cursor.close();
			// Author lookups run after the comment cursor is closed, so only one cursor is open at
			// a time; an author with no personal row still yields a User, holding null
			// PersonalInfo.
			for (DynamicComment dynamicComment : dynamicCommentList) {
				PersonalInfo personalInfo = findPersonalByUid(dynamicComment.getDynamicCommentInfo().getUid());

				User user = new User();
				user.setPersonalInfo(personalInfo);
				dynamicComment.setUser(user);
			}
		}catch (Exception e) {

		}
		return dynamicCommentList;
	}

	/**
	 * Deletes a two-way thread from tb_chat_conversion_info: rows addressed to objectId, plus rows
	 * of the same type addressed to the current user and written by objectId. The parameters come
	 * as (objectId, objectType), the reverse of the public
	 * deleteAllChatConversionsByObjectOrAuthor that calls it.
	 */
	private void deleteConversionsByObjectOrAuthor(int objectId, int objectType){
		String[] array = new String[] {String.valueOf(objectType), String.valueOf(objectId) };
		try {
			// Example: current uid 100, objectType 1 and objectId 7 remove rows with objectId 7
			// and rows with objectId 100 whose authorUid is 7. If BaseApp holds no current user,
			// building the string throws, the exception is caught and nothing is deleted.
			String sql = "DELETE FROM tb_chat_conversion_info WHERE (objectType=" + objectType+ " AND objectId=" + objectId + ") OR ( objectType=" + objectType + " AND objectId=" + BaseApp.getInstance().user.getPersonalInfo().getUid() + " AND authorUid=" + objectId + ")";
			db.execSQL(sql);
		} catch (Exception e) {

		}
	}

	/**
	 * Removes only rows whose objectType and objectId both match, with no reverse-direction rows;
	 * takes (objectId, objectType), the reverse of its public caller
	 * deleteAllChatConversionsByObject.
	 */
	private void deleteConversionsByObject(int objectId, int objectType){
		try {
			String sql = "DELETE FROM tb_chat_conversion_info WHERE (objectType=" + objectType+ " AND objectId=" + objectId + ")";
			db.execSQL(sql);
		} catch (Exception e) {
            Log.e("TAG","会话信息表删除失败..>"+e);
		}
	}

	/**
	 * Returns the tb_teacher_info row for uid mapped to TeacherInfo, or null when no row exists or
	 * the query fails.
	 */
	public TeacherInfo findTeacherInfoByUid(int uid) {
		String sql = "SELECT * FROM tb_teacher_info WHERE uid = '" + uid + "'";
		TeacherInfo teacherInfo = null;
		try {
			Cursor cursor = db.rawQuery(sql, null);
			// moveToNext both tests for a first row and places the cursor on it; any further
			// matching rows are ignored, so only the first match is returned.
			if (cursor != null && cursor.moveToNext()) {
				teacherInfo = new TeacherInfo();
				teacherInfo.setUid(cursor.getInt(cursor.getColumnIndex("uid")));
				teacherInfo.setSid(cursor.getInt(cursor.getColumnIndex("sid")));
				teacherInfo.setCode(cursor.getString(cursor.getColumnIndex("code")));
			} else {
				teacherInfo = null;
			}
			cursor.close();
		} catch (Exception e) {
		}
		return teacherInfo;
	}

	/**
	 * Loads one school by sid. The pictures column holds JSON written by insertSchoolInfo, which
	 * SchoolInfo.jsonToStringList turns back into a list. Returns null when the school is absent
	 * or the query fails.
	 */
	public SchoolInfo findSchoolInfoBySid(int sid) {
		String sql = "SELECT * FROM tb_school_info WHERE sid = '" + sid + "'";
		SchoolInfo schoolInfo = null;
		try {
			Cursor cursor = db.rawQuery(sql, null);
			if (cursor != null && cursor.moveToNext()) {
				schoolInfo = new SchoolInfo();
				schoolInfo.setSid(cursor.getInt(cursor.getColumnIndex("sid")));
				schoolInfo.setHeadmasterName(cursor.getString(cursor.getColumnIndex("headmasterName")));
				schoolInfo.setCode(cursor.getString(cursor.getColumnIndex("code")));
				schoolInfo.setName(cursor.getString(cursor.getColumnIndex("name")));
				schoolInfo.setEnglishName(cursor.getString(cursor.getColumnIndex("englishName")));
				schoolInfo.setIntro(cursor.getString(cursor.getColumnIndex("intro")));
				schoolInfo.setAddress(cursor.getString(cursor.getColumnIndex("address")));
				schoolInfo.setWebsite(cursor.getString(cursor.getColumnIndex("website")));
				schoolInfo.setFoundTime(cursor.getLong(cursor.getColumnIndex("foundTime")));
				schoolInfo.setCoordLat(cursor.getDouble(cursor.getColumnIndex("coordLat")));
				schoolInfo.setCoordLon(cursor.getDouble(cursor.getColumnIndex("coordLon")));
				schoolInfo.setPictures(SchoolInfo.jsonToStringList(cursor.getString(cursor.getColumnIndex("pictures"))));
			} else {
				schoolInfo = null;
			}
			cursor.close();
		} catch (Exception e) {
		}
		return schoolInfo;
	}

	/**
	 * Removes every teacher-class link of teacher tuid; it runs the same delete as
	 * deleteTeacherClassInfoByTuid, ignores errors and writes its log line either way.
	 */
	public void deleteTeacherClassesByTuid(int tuid) {
		String[] array = new String[] {String.valueOf(tuid)};
		try {
			db.delete("tb_teacher_class_info", "tuid = ?", array);
		} catch (Exception e) {
		}
		Logger.log(UserDatabaseManager.class, "deletedTeacherClassInfo_byTuidCidCourse()完成");
	}

	/**
	 * Removes every teacher-class link of class cid, whichever teacher it belongs to; the class
	 * row in tb_classgrade_info is left alone.
	 */
	public void deleteTeacherClassInfoByCid(int cid) {
		String[] array = new String[] {String.valueOf(cid)};
		try {
			db.delete("tb_teacher_class_info", "cid = ?", array);
		} catch (Exception e) {
		}
		Logger.log(UserDatabaseManager.class, "deletedTeacherClassInfo_byClassId()完成");
	}

	/**
	 * Deletes the notice with this id in every category; deleteNoticeInfo narrows the same delete
	 * to one category.
	 */
	public void deleteNoticeInfoById(int id) {
		String[] array = new String[] {String.valueOf(id)};
		try {
			db.delete("tb_new_notice_info", "id =? ", array);
		} catch (Exception e) {
			Log.e("TAG", "deleteNoticeInfo_by_id异常：" + e);
		}
	}

	/**
	 * Returns the tb_group_info row for gid or null. The column is named icon while the model
	 * setter is setIco, so the two names must be kept in step with insertGroupInfo.
	 */
	public GroupInfo findGroupInfoByGid(int gid) {
		String sql = "SELECT * FROM tb_group_info WHERE gid = '" + gid + "'";
		GroupInfo groupInfo = null;
		try {
			Cursor cursor = db.rawQuery(sql, null);
			if (cursor != null && cursor.moveToNext()) {
				groupInfo = new GroupInfo();
				groupInfo.setGid(cursor.getInt(cursor.getColumnIndex("gid")));
				groupInfo.setUid(cursor.getInt(cursor.getColumnIndex("uid")));
				groupInfo.setType(cursor.getInt(cursor.getColumnIndex("type")));
				groupInfo.setName(cursor.getString(cursor.getColumnIndex("name")));
				groupInfo.setIco(cursor.getString(cursor.getColumnIndex("icon")));
			} else {
				groupInfo = null;
			}
			cursor.close();
		} catch (Exception e) {
		}
		return groupInfo;
	}

	/**
	 * Always returns a new Group, even for an unknown gid: its groupInfo is then null and its
	 * members list empty. Members come from findGroupMembersByGid, each already wrapped as a User.
	 */
	public Group findGroupByGid(int gid) {
		Group group = new Group();
		GroupInfo groupInfo = findGroupInfoByGid(gid);
		List<User> members = findGroupMembersByGid(gid);
		Log.e("群成员人数findGroup_byGid", String.valueOf(members.size()));
		group.setGroupInfo(groupInfo);
		group.setMembers(members);
		return group;
	}

	/**
	 * Clears only the membership rows of gid; the group's own row in tb_group_info stays until
	 * deleteAllGroupInfo.
	 */
	public void deleteAllGroupMembersByGid(int gid) {
		String[] array = new String[] {String.valueOf(gid)};
		try {
			db.delete("tb_groupmember_info", "gid=?  ", array);
		} catch (Exception e) {
		}
		Logger.log(UserDatabaseManager.class, "deleteAllGroupMember_ByGid()完成：" + gid);
	}

	/**
	 * Builds one User per membership row of gid, each holding just the PersonalInfo from
	 * findPersonalByUid. A member with no personal row still appears, with null PersonalInfo. The
	 * profile lookup runs while the membership cursor is still open.
	 */
	public List<User> findGroupMembersByGid(int gid) {
		List<User> members = new ArrayList<>();
		String sql = "SELECT * FROM tb_groupmember_info WHERE gid = '" + gid + "'";
		try {
			Cursor cursor = db.rawQuery(sql, null);
			if (cursor != null) {
				while (cursor.moveToNext()) {
					User user = new User();
					user.setPersonalInfo(findPersonalByUid(cursor.getInt(cursor.getColumnIndex("uid"))));
					members.add(user);
				}
			}
			cursor.close();
		} catch (Exception e) {
		}
		Logger.log(UserDatabaseManager.class, "findGroupMember_byGid()完成：" + members.size());
		return members;
	}

	/**
	 * Returns the friend request stored for uid, or null; only the first matching row is read.
	 */
	public FriendRequest findFriendRequestInfoByUid(int uid) {
		String sql = "SELECT * FROM tb_friendrequest_info WHERE uid = '" + uid + "'";
		FriendRequest friendRequestInfo = null;
		try {
			Cursor cursor = db.rawQuery(sql, null);
			if (cursor != null && cursor.moveToNext()) {
				friendRequestInfo = new FriendRequest();
				friendRequestInfo.setUid(cursor.getInt(cursor.getColumnIndex("uid")));
				friendRequestInfo.setDirection(cursor.getInt(cursor.getColumnIndex("direction")));
				friendRequestInfo.setState(cursor.getInt(cursor.getColumnIndex("state")));
				friendRequestInfo.setContent(cursor.getString(cursor.getColumnIndex("content")));
				friendRequestInfo.setTime(cursor.getLong(cursor.getColumnIndex("time")));
			} else {
				friendRequestInfo = null;
			}
			cursor.close();
		} catch (Exception e) {
		}
		return friendRequestInfo;
	}

	/**
	 * Performs the same delete as deleteTeacherClassesByTuid; both remove all rows of tuid from
	 * tb_teacher_class_info.
	 */
	public void deleteTeacherClassInfoByTuid(int tuid) {
		String[] array = new String[] {String.valueOf(tuid)};
		try {
			db.delete("tb_teacher_class_info", "tuid=?  ", array);
		} catch (Exception e) {
		}
		Logger.log(UserDatabaseManager.class, "deleteTeacherClassInfo_byTuid()完成：" + tuid);
	}

	/**
	 * Returns the message of this objectType with the highest ccid, since the query sorts by ccid
	 * descending and only the first row is mapped; the objectId is not part of the filter, so any
	 * conversation of that type can supply it.
	 */
	public ChatConversionInfo findChatConversionInfoByObjectType(int objectType) {
		String sql = "SELECT * FROM tb_chat_conversion_info WHERE objectType=" + objectType + " ORDER BY ccid DESC";
		ChatConversionInfo chatConversionInfo = null;
		try {
			Cursor cursor = db.rawQuery(sql, null);
			if (cursor != null && cursor.moveToNext()) {
				chatConversionInfo = new ChatConversionInfo();
				chatConversionInfo.setCcid(cursor.getInt(cursor.getColumnIndex("ccid")));
				chatConversionInfo.setHash(cursor.getString(cursor.getColumnIndex("hash")));
				chatConversionInfo.setState(cursor.getInt(cursor.getColumnIndex("state")));
				chatConversionInfo.setObjectType(cursor.getInt(cursor.getColumnIndex("objectType")));
				chatConversionInfo.setObjectId(cursor.getInt(cursor.getColumnIndex("objectId")));
				chatConversionInfo.setAuthorUid(cursor.getInt(cursor.getColumnIndex("authorUid")));
				chatConversionInfo.setContentType(cursor.getInt(cursor.getColumnIndex("contentType")));
				chatConversionInfo.setContent(cursor.getString(cursor.getColumnIndex("content")));
				chatConversionInfo.setTime(cursor.getLong(cursor.getColumnIndex("time")));
				chatConversionInfo.setBeReCallMessage(cursor.getInt(cursor.getColumnIndex("beReCallMessage")));
			} else {
				chatConversionInfo = null;
			}
			cursor.close();
		} catch (Exception e) {
		}
		return chatConversionInfo;
	}

	/**
	 * Maps the single tb_chat_conversion_info row with this ccid, or returns null;
	 * deleteChatConversionInfoByCcid also calls it after deleting to log whether the row is gone.
	 */
	public ChatConversionInfo findChatConversionInfoByCcid(int ccid) {
		String sql = "SELECT * FROM tb_chat_conversion_info WHERE ccid=" + ccid;
		ChatConversionInfo chatConversionInfo = null;
		try {
			Cursor cursor = db.rawQuery(sql, null);
			if (cursor != null && cursor.moveToNext()) {
				chatConversionInfo = new ChatConversionInfo();
				chatConversionInfo.setCcid(cursor.getInt(cursor.getColumnIndex("ccid")));
				chatConversionInfo.setHash(cursor.getString(cursor.getColumnIndex("hash")));
				chatConversionInfo.setState(cursor.getInt(cursor.getColumnIndex("state")));
				chatConversionInfo.setObjectType(cursor.getInt(cursor.getColumnIndex("objectType")));
				chatConversionInfo.setObjectId(cursor.getInt(cursor.getColumnIndex("objectId")));
				chatConversionInfo.setAuthorUid(cursor.getInt(cursor.getColumnIndex("authorUid")));
				chatConversionInfo.setContentType(cursor.getInt(cursor.getColumnIndex("contentType")));
				chatConversionInfo.setContent(cursor.getString(cursor.getColumnIndex("content")));
				chatConversionInfo.setTime(cursor.getLong(cursor.getColumnIndex("time")));
				chatConversionInfo.setBeReCallMessage(cursor.getInt(cursor.getColumnIndex("beReCallMessage")));
			} else {
				chatConversionInfo = null;
			}
			cursor.close();
		} catch (Exception e) {
		}
		return chatConversionInfo;
	}

	/**
	 * Deletes the main-table message for ccid, then looks it up again for the log line; a
	 * successful delete therefore logs null.
	 */
	public void deleteChatConversionInfoByCcid(int ccid) {
		String[] array = new String[] {String.valueOf(ccid)};
		try {
			db.delete("tb_chat_conversion_info", "ccid=?  ", array);
		} catch (Exception e) {
			Logger.log(UserDatabaseManager.class, "deleteConversionInfo_by_ccid()完成：" + ccid);
		}
		Log.e("deleteConversionInfo_by_ccid之后", "" + findChatConversionInfoByCcid(ccid));
	}

	/** 把附表中 state 为 3 的会话记录改为指定状态 */
	public void replaceChatConversionAttachState(int state) {
		// Works on the attach table only; main-table messages keep their state whatever it is.
		try {
			ContentValues values = new ContentValues();
			values.put("state", Integer.valueOf(state));
			String[] array = new String[] {String.valueOf(3)};
			db.update("tb_chat_conversion_info_attach", values, "state=?", array);
		} catch (Exception e) {
		}
	}

	/**
	 * Writes 0 into isReader for the notice with this id in any category; no other column changes,
	 * and an unknown id updates nothing.
	 */
	public void updateNoticeIsReaderById(int id) {
		ContentValues values = new ContentValues();
		values.put("isReader", Integer.valueOf(0));
		String[] array = new String[] {String.valueOf(id)};
		try {
			db.update("tb_new_notice_info", values, "id=?  ", array);
		} catch (Exception e) {
			Log.e("upDateNotice2IsReader_byMsgId.class", "upDateNotice2IsReader_byMsgId()失败" + e);
		}
	}

	/**
	 * Returns every tb_adhibition_info row whose tid matches, in the order SQLite returns them
	 * since there is no ORDER BY; on an exception the rows gathered so far are returned and the
	 * error is logged.
	 */
	public ArrayList<AdhibitionInfo> findAdhibitionInfosByTid(int tid) {
		ArrayList<AdhibitionInfo> list = new ArrayList<>();
		String sql = "SELECT * FROM tb_adhibition_info WHERE tid = '" + tid + "'";
		try {
			Cursor cursor = db.rawQuery(sql, null);
			if (cursor != null) {
				while (cursor.moveToNext()) {
					AdhibitionInfo adhibitionInfo = new AdhibitionInfo();
					adhibitionInfo.setAid(cursor.getInt(cursor.getColumnIndex("aid")));
					adhibitionInfo.setTid(cursor.getInt(cursor.getColumnIndex("tid")));
					adhibitionInfo.setType(cursor.getInt(cursor.getColumnIndex("type")));
					adhibitionInfo.setName(cursor.getString(cursor.getColumnIndex("name")));
					adhibitionInfo.setIcoPath(cursor.getString(cursor.getColumnIndex("ico_path")));
					adhibitionInfo.setDescribe(cursor.getString(cursor.getColumnIndex("describe")));
					adhibitionInfo.setOpenUrl(cursor.getString(cursor.getColumnIndex("openUrl")));
					adhibitionInfo.setAppKey(cursor.getString(cursor.getColumnIndex("app_key")));
					adhibitionInfo.setAppSecret(cursor.getString(cursor.getColumnIndex("app_secret")));
					adhibitionInfo.setAppPackage(cursor.getString(cursor.getColumnIndex("app_package")));
					adhibitionInfo.setOfficialPath(cursor.getString(cursor.getColumnIndex("official_path")));
					adhibitionInfo.setDownloadPath(cursor.getString(cursor.getColumnIndex("download_path")));
					adhibitionInfo.setPictures(AdhibitionInfo.jsonToList(cursor.getString(cursor.getColumnIndex("pictures"))));
					// enabled is not a stored column; it is worked out on every read from whether
					// the app package is installed on the device, so the same row can read
					// differently after an install or removal.
					adhibitionInfo.setEnabled(BaseApp.getInstance().isAppInstalled(adhibitionInfo.getAppPackage()));
					list.add(adhibitionInfo);
				}
			}
			cursor.close();
		} catch (Exception e) {
			Logger.log(DatabaseManager.class, e.toString());
		}
		return list;
	}

	/**
	 * Single-row form of findAdhibitionInfosByTid for one aid, with the same install check;
	 * returns null when absent. Notices whose relateType is 4 are resolved through this method.
	 */
	public AdhibitionInfo findAdhibitionInfoByAid(int aid) {
		String sql = "SELECT * FROM tb_adhibition_info WHERE aid = '" + aid + "'";
		AdhibitionInfo adhibitionInfo = null;
		try {
			Cursor cursor = db.rawQuery(sql, null);
			if (cursor != null && cursor.moveToNext()) {
				adhibitionInfo = new AdhibitionInfo();
				adhibitionInfo.setAid(cursor.getInt(cursor.getColumnIndex("aid")));
				adhibitionInfo.setTid(cursor.getInt(cursor.getColumnIndex("tid")));
				adhibitionInfo.setType(cursor.getInt(cursor.getColumnIndex("type")));
				adhibitionInfo.setName(cursor.getString(cursor.getColumnIndex("name")));
				adhibitionInfo.setIcoPath(cursor.getString(cursor.getColumnIndex("ico_path")));
				adhibitionInfo.setDescribe(cursor.getString(cursor.getColumnIndex("describe")));
				adhibitionInfo.setOpenUrl(cursor.getString(cursor.getColumnIndex("openUrl")));
				adhibitionInfo.setAppKey(cursor.getString(cursor.getColumnIndex("app_key")));
				adhibitionInfo.setAppSecret(cursor.getString(cursor.getColumnIndex("app_secret")));
				adhibitionInfo.setAppPackage(cursor.getString(cursor.getColumnIndex("app_package")));
				adhibitionInfo.setOfficialPath(cursor.getString(cursor.getColumnIndex("official_path")));
				adhibitionInfo.setDownloadPath(cursor.getString(cursor.getColumnIndex("download_path")));
				adhibitionInfo.setPictures(AdhibitionInfo.jsonToList(cursor.getString(cursor.getColumnIndex("pictures"))));
				adhibitionInfo.setEnabled(BaseApp.getInstance().isAppInstalled(adhibitionInfo.getAppPackage()));
			} else {
				adhibitionInfo = null;
			}
			cursor.close();
		} catch (Exception e) {
			Logger.log(DatabaseManager.class, e.toString());
		}
		return adhibitionInfo;
	}

	/**
	 * Reads one tb_adhibition2 row into an AppGridItem. Unlike findAllAppGridItem it neither sets
	 * visible nor drops rows whose isRefresh is 0.
	 */
	public AppGridItem findAppGridItemByAid(int aid) {
		String sql = "SELECT * FROM tb_adhibition2 WHERE aid = '" + aid + "'";
		AppGridItem appGridItem = null;
		try {
			Cursor cursor = db.rawQuery(sql, null);
			if (cursor != null && cursor.moveToNext()) {
				appGridItem = new AppGridItem();
				appGridItem.setAid(cursor.getInt(cursor.getColumnIndex("aid")));
				appGridItem.setTid(cursor.getInt(cursor.getColumnIndex("tid")));
				appGridItem.setType(cursor.getString(cursor.getColumnIndex("type")));
				appGridItem.setName(cursor.getString(cursor.getColumnIndex("name")));
				appGridItem.setImageUrl(cursor.getString(cursor.getColumnIndex("imageUrl")));
				appGridItem.setDescribe(cursor.getString(cursor.getColumnIndex("describe")));
				appGridItem.setAppKey(cursor.getString(cursor.getColumnIndex("app_key")));
				appGridItem.setAppSecret(cursor.getString(cursor.getColumnIndex("app_secret")));
				appGridItem.setAppPackage(cursor.getString(cursor.getColumnIndex("app_package")));
				appGridItem.setOfficialPath(cursor.getString(cursor.getColumnIndex("official_path")));
				appGridItem.setDownloadPath(cursor.getString(cursor.getColumnIndex("download_path")));
				appGridItem.setAuthor(cursor.getString(cursor.getColumnIndex("author")));
				appGridItem.setOtherName(cursor.getString(cursor.getColumnIndex("otherName")));
				appGridItem.setCount(cursor.getInt(cursor.getColumnIndex("count")));
				appGridItem.setOrderId(Integer.valueOf(cursor.getInt(cursor.getColumnIndex("orderId"))));
				appGridItem.setAppType(cursor.getInt(cursor.getColumnIndex("app_type")));
				appGridItem.setCallUrl(cursor.getString(cursor.getColumnIndex("callUrl")));
				appGridItem.setUOrderId(Integer.valueOf(cursor.getInt(cursor.getColumnIndex("uOrderId"))));
				appGridItem.setRefresh(cursor.getInt(cursor.getColumnIndex("isRefresh")));
				// pictures shares the AdhibitionInfo JSON helpers with the adhibition table, and
				// insertAppGridItem writes it with AdhibitionInfo.listToJson.
				appGridItem.setPictures(AdhibitionInfo.jsonToList(cursor.getString(cursor.getColumnIndex("pictures"))));
			} else {
				appGridItem = null;
			}
			cursor.close();
		} catch (Exception e) {
			Logger.log(DatabaseManager.class, e.toString());
		}
		return appGridItem;
	}

	/**
	 * Deletes one grid item by aid; findAllAppGridItem calls this for rows whose isRefresh is
	 * still 0.
	 */
	public void deleteAppGridItemByAid(int aid) {
		String[] array = new String[] {String.valueOf(aid)};
		try {
			db.delete("tb_adhibition2", "aid=?  ", array);
		} catch (Exception e) {
			Logger.log(UserDatabaseManager.class, "deleteAllAppGridItem_aid()失败：" + aid);
		}
	}

	/**
	 * Returns every banner slide of pid. The position column is spelled paly_pos in the table and
	 * is read into playPos, matching what insertBannerInfo writes.
	 */
	public List<BannerInfo> findBannerInfosByPid(int pid) {
		List<BannerInfo> list = new ArrayList<>();
		String sql = "SELECT * FROM tb_banner_info WHERE pid = '" + pid + "'";
		try {
			Cursor cursor = db.rawQuery(sql, null);
			if (cursor != null) {
				while (cursor.moveToNext()) {
					BannerInfo bannerInfo = new BannerInfo();
					bannerInfo.setBId(cursor.getInt(cursor.getColumnIndex("bId")));
					bannerInfo.setBanIcon(cursor.getString(cursor.getColumnIndex("ban_icon")));
					bannerInfo.setBanUrl(cursor.getString(cursor.getColumnIndex("ban_url")));
					bannerInfo.setPid(cursor.getInt(cursor.getColumnIndex("pid")));
					bannerInfo.setPlayPos(cursor.getInt(cursor.getColumnIndex("paly_pos")));
					list.add(bannerInfo);
				}
			}
			cursor.close();
		} catch (Exception e) {
			Logger.log(DatabaseManager.class, e.toString());
		}
		return list;
	}

	/**
	 * Removes all slides of banner pid from tb_banner_info; the header row in tb_banner is
	 * untouched.
	 */
	public void deleteBannerInfoByPid(int pid) {
		String[] array = new String[] {String.valueOf(pid)};
		try {
			db.delete("tb_banner_info", "pid=?  ", array);
		} catch (Exception e) {
			Logger.log(UserDatabaseManager.class, "deleteBannerInfo_by_pid()完成：" + pid);
		}
		findAdhibitionInfosByTid(pid);
	}

	/**
	 * Reads the banner header for pid. This table's key column is pId, while tb_banner_info uses
	 * pid, so the two spellings must not be swapped.
	 */
	public Banner findBannerByPid(int pid) {
		String sql = "SELECT * FROM tb_banner WHERE pId = '" + pid + "'";
		Banner banner = null;
		try {
			Cursor cursor = db.rawQuery(sql, null);
			if (cursor != null && cursor.moveToNext()) {
				banner = new Banner();
				banner.setPid(cursor.getInt(cursor.getColumnIndex("pId")));
				banner.setPlayTime(cursor.getInt(cursor.getColumnIndex("playTime")));
			} else {
				banner = null;
			}
			cursor.close();
		} catch (Exception e) {
			Logger.log(DatabaseManager.class, e.toString());
		}
		return banner;
	}

	/**
	 * Stores a dynamic in tb_dynamic_info_attach and returns its did. A did of -1 asks for a new
	 * id, and the chosen value is written back into dynamicInfo, so the caller's object changes
	 * too.
	 */
	public int insertDynamicInfoAttach(DynamicInfo dynamicInfo) {
		int did = dynamicInfo.getDid();
		db.beginTransaction();
		try {
			// did 为 -1 时取附表中最大的 did 加一
			if (dynamicInfo.getDid() == -1) {
				// Sorting by did descending puts the largest did first. Example: a highest did of
				// 41 gives the new dynamic 42; an empty table leaves did at -1, so the first one
				// gets 0.
				Cursor cursor = db.rawQuery("SELECT * FROM tb_dynamic_info_attach order by did desc ", null);
				if (cursor != null && cursor.moveToNext()) {
					did = cursor.getInt(cursor.getColumnIndex("did"));
				}
				cursor.close();
				dynamicInfo.setDid(did + 1);
			}
			ContentValues values = new ContentValues();
			values.put("did", Integer.valueOf(dynamicInfo.getDid()));
			values.put("uid", Integer.valueOf(dynamicInfo.getUid()));
			values.put("hash", dynamicInfo.getHash());
			values.put("state", Integer.valueOf(dynamicInfo.getState()));
			values.put("time", Long.valueOf(dynamicInfo.getTime()));
			values.put("content", dynamicInfo.getContent());
			values.put("ranges", DynamicInfo.integerListToJson(dynamicInfo.getRanges()));
			values.put("pictures", DynamicInfo.stringListToJson(dynamicInfo.getPictures()));
			// If the new row breaks a uniqueness rule of the table, CONFLICT_REPLACE drops the old
			// row first, so storing the same key again acts as an overwrite.
			db.insertWithOnConflict("tb_dynamic_info_attach", null, values, SQLiteDatabase.CONFLICT_REPLACE);
			// Only reached when nothing above threw; endTransaction in the finally block commits
			// if this ran and rolls back otherwise. After a rollback the method still returns the
			// did already set on dynamicInfo.
			db.setTransactionSuccessful();
		} catch (Exception e) {
		} finally {
			db.endTransaction();
		}
		Logger.log(DatabaseManager.class, "insertDynamicInfoAttach()完成：" + dynamicInfo.toString());
		return dynamicInfo.getDid();
	}

	/**
	 * Central person lookup used by nearly every composite finder. It returns null when uid has no
	 * row, and those callers wrap the null in a User instead of skipping the entry.
	 */
	public PersonalInfo findPersonalByUid(int uid) {
		String sql = "SELECT * FROM tb_personal_info WHERE uid = '" + uid + "'";
		PersonalInfo personalInfo = null;
		try {
			Cursor cursor = db.rawQuery(sql, null);
			if (cursor != null && cursor.moveToNext()) {
				personalInfo = new PersonalInfo();
				personalInfo.setUid(cursor.getInt(cursor.getColumnIndex("uid")));
				personalInfo.setNickname(cursor.getString(cursor.getColumnIndex("nickname")));
				personalInfo.setAvatar(cursor.getString(cursor.getColumnIndex("avatar")));
				personalInfo.setPhoto(cursor.getString(cursor.getColumnIndex("photo")));
				personalInfo.setName(cursor.getString(cursor.getColumnIndex("name")));
				personalInfo.setIdentityCard(cursor.getString(cursor.getColumnIndex("identity_card")));
				personalInfo.setEnglishName(cursor.getString(cursor.getColumnIndex("english_name")));
				personalInfo.setSex(cursor.getInt(cursor.getColumnIndex("sex")));
				personalInfo.setAge(cursor.getInt(cursor.getColumnIndex("age")));
				personalInfo.setBirthday(cursor.getLong(cursor.getColumnIndex("birthday")));
				personalInfo.setTelephone(cursor.getString(cursor.getColumnIndex("telephone")));
				personalInfo.setCellphone(cursor.getString(cursor.getColumnIndex("cellphone")));
				personalInfo.setEMail(cursor.getString(cursor.getColumnIndex("e_mail")));
				personalInfo.setHometown(cursor.getString(cursor.getColumnIndex("hometown")));
				personalInfo.setLocation(cursor.getString(cursor.getColumnIndex("location")));
				personalInfo.setAddress(cursor.getString(cursor.getColumnIndex("address")));
				personalInfo.setSignature(cursor.getString(cursor.getColumnIndex("signature")));
				personalInfo.setIntro(cursor.getString(cursor.getColumnIndex("intro")));
				personalInfo.setNowIdentity(cursor.getInt(cursor.getColumnIndex("nowIdentity")));
				// identitys holds the JSON written by PersonalInfo.integerListToJson in
				// insertPersonalInfo and is turned back into a list of integers here.
				personalInfo.setIdentitys(PersonalInfo.jsonToIntegerList(cursor.getString(cursor.getColumnIndex("identitys"))));
				personalInfo.setNameLetter(cursor.getString(cursor.getColumnIndex("nameLetter")));
				personalInfo.setNicknameLetter(cursor.getString(cursor.getColumnIndex("nicknameLetter")));
				personalInfo.setTopIcon(cursor.getString(cursor.getColumnIndex("topIcon")));
			} else {
				personalInfo = null;
			}
			cursor.close();
		} catch (Exception e) {
		}
		return personalInfo;
	}

	/**
	 * Matches a teacher, a class and a lecture name together; lectureName is passed as a bound
	 * query argument while the two ids are written into the SQL. isBoss is not read, unlike in
	 * findStudentTeachersBySuid.
	 */
	public TeacherClassInfo findTeacherClassInfo(int tuid, int cid, String lectureName) {
		String sql = "SELECT * FROM tb_teacher_class_info WHERE tuid = '" + tuid + "' AND cid = '" + cid
				+ "' AND lecture_name = ? ";
		TeacherClassInfo teacherClassInfo = null;
		try {
			Cursor cursor = db.rawQuery(sql, new String[] {lectureName});
			if (cursor != null && cursor.moveToNext()) {
				teacherClassInfo = new TeacherClassInfo();
				teacherClassInfo.setTuid(cursor.getInt(cursor.getColumnIndex("tuid")));
				teacherClassInfo.setCid(cursor.getInt(cursor.getColumnIndex("cid")));
				teacherClassInfo.setLectureName(cursor.getString(cursor.getColumnIndex("lecture_name")));
			} else {
				teacherClassInfo = null;
			}
			cursor.close();
		} catch (Exception e) {
		}
		return teacherClassInfo;
	}

	/**
	 * Looks up a dynamic by hash in the attach table only and returns the bare DynamicInfo, with
	 * no author, comments or praises; findDynamicAttachByHash is the fully populated form.
	 */
	public DynamicInfo findDynamicInfoAttachByHash(String hash) {
		String sql = "SELECT * FROM tb_dynamic_info_attach WHERE hash = ?";
		DynamicInfo dynamicInfo = null;
		try {
			Cursor cursor = db.rawQuery(sql, new String[] {hash});
			if (cursor != null && cursor.moveToNext()) {
				dynamicInfo = new DynamicInfo();
				dynamicInfo.setDid(cursor.getInt(cursor.getColumnIndex("did")));
				dynamicInfo.setUid(cursor.getInt(cursor.getColumnIndex("uid")));
				dynamicInfo.setHash(cursor.getString(cursor.getColumnIndex("hash")));
				dynamicInfo.setState(cursor.getInt(cursor.getColumnIndex("state")));
				dynamicInfo.setTime(cursor.getLong(cursor.getColumnIndex("time")));
				dynamicInfo.setContent(cursor.getString(cursor.getColumnIndex("content")));
				dynamicInfo.setRanges(DynamicInfo.jsonToIntegerList(cursor.getString(cursor.getColumnIndex("ranges"))));
				dynamicInfo.setPictures(DynamicInfo.jsonToStringList(cursor.getString(cursor.getColumnIndex("pictures"))));
			} else {
				dynamicInfo = null;
			}
			cursor.close();
		} catch (Exception e) {
		}
		return dynamicInfo;
	}

	/**
	 * Returns up to num of uid's dynamics from both dynamic tables, newest first, each with
	 * author, comments and praise users attached. The author's PersonalInfo is looked up once and
	 * shared by every returned Dynamic.
	 */
	public List<Dynamic> findDynamicsByUidNum(int uid, int num) {
		PersonalInfo personalInfo = findPersonalByUid(uid);
		List<Dynamic> list = new ArrayList<>();
		// The main-table half selects an empty string as ranges so both halves of the UNION ALL
		// have the same eight columns; ranges of main-table rows is therefore parsed from an empty
		// string. Example: num 10 with 4 main and 8 attach rows returns the 10 newest of those 12.
		String sql = "SELECT * FROM ( SELECT did,uid,hash,state,time,content,'' as ranges,pictures FROM tb_dynamic_info where uid="
				+ uid
				+ " UNION all  SELECT did,uid, hash, state,time,content,ranges,pictures FROM tb_dynamic_info_attach where uid="
				+ uid + " ) dynamic order by time desc LIMIT 0," + num;
		try {
			Cursor cursor = db.rawQuery(sql, null);
			if (cursor != null) {
				while (cursor.moveToNext()) {
					DynamicInfo dynamicInfo = new DynamicInfo();
					dynamicInfo.setDid(cursor.getInt(cursor.getColumnIndex("did")));
					dynamicInfo.setUid(cursor.getInt(cursor.getColumnIndex("uid")));
					dynamicInfo.setHash(cursor.getString(cursor.getColumnIndex("hash")));
					dynamicInfo.setState(cursor.getInt(cursor.getColumnIndex("state")));
					dynamicInfo.setTime(cursor.getLong(cursor.getColumnIndex("time")));
					dynamicInfo.setContent(cursor.getString(cursor.getColumnIndex("content")));
					dynamicInfo.setRanges(DynamicInfo.jsonToIntegerList(cursor.getString(cursor.getColumnIndex("ranges"))));
					dynamicInfo.setPictures(DynamicInfo.jsonToStringList(cursor.getString(cursor.getColumnIndex("pictures"))));
					Dynamic dynamic = new Dynamic();
					dynamic.setDynamicInfo(dynamicInfo);
					list.add(dynamic);
				}
			}
			cursor.close();
			for (Dynamic dynamic : list) {
				DynamicInfo dynamicInfo = dynamic.getDynamicInfo();
				User user = new User();
				user.setPersonalInfo(personalInfo);
				dynamic.setUser(user);
				// Comments are fetched by did from tb_dynamic_comment_info alone, whichever table
				// the dynamic itself came from.
				dynamic.setDynamicComments(findCommentsByDid(dynamicInfo.getDid()));
				List<User> praiseUsers = new ArrayList<>();
				// setDynamicPraises is called inside the loop, so a dynamic with no praise rows
				// never has it called and keeps the praise list a new Dynamic starts with;
				// otherwise each pass stores the same growing list.
				for (DynamicPraiseInfo praiseInfo : findDynamicPraiseInfosByDid(dynamicInfo.getDid())) {
					PersonalInfo praisePersonal = findPersonalByUid(praiseInfo.getUid());
					User praiseUser = new User();
					praiseUser.setPersonalInfo(praisePersonal);
					praiseUsers.add(praiseUser);
					dynamic.setDynamicPraises(praiseUsers);
				}
			}
		} catch (Exception e) {
		}
		Logger.log(UserDatabaseManager.class, "findDynamic_byUidNum()完成：" + list.size());
		return list;
	}

	/**
	 * Returns up to num notices of one category, newest first, limited to those whose relateId is
	 * the uid of an enabled student bind, each with its related person, app or school attached.
	 * With no enabled binds no query runs and the list comes back empty.
	 */
	public List<Notice> findNoticesByCategoryForStudents(int category, int num, List<StudentBind> studentBinds) {
		List<Notice> noticeList = new ArrayList<>();
		int count = 0;
		String condition = " AND (  ";
		for (StudentBind studentBind : studentBinds) {
			if (studentBind.isEnabled()) {
				count++;
				// Each enabled bind appends "(relateId=<uid>) or", so the clause always ends with
				// a spare "or". This loop sits outside any try, so a bind with no suser or
				// PersonalInfo throws out of the method.
				condition = condition + " (relateId=" + studentBind.getSuser().getPersonalInfo().getUid() + ") or";
			}
		}
		if (count > 0) {
			// 去掉末尾多余的 "or"
			String trimmed = condition.substring(0, condition.length() - 2);
			String sql = "SELECT * FROM tb_new_notice_info WHERE category = '" + category + "' "
					+ trimmed + " )" + " order by time desc  LIMIT 0,"
					+ num;
			try {
				Cursor cursor = db.rawQuery(sql, null);
				if (cursor != null) {
					while (cursor.moveToNext()) {
						NoticeInfo noticeInfo = new NoticeInfo();
						noticeInfo.setId(cursor.getInt(cursor.getColumnIndex("id")));
						noticeInfo.setCategory(cursor.getInt(cursor.getColumnIndex("category")));
						noticeInfo.setIcon(cursor.getString(cursor.getColumnIndex("icon")));
						noticeInfo.setDeleteAfterOpen(cursor.getInt(cursor.getColumnIndex("deleteAfterOpen")));
						noticeInfo.setOperationType(cursor.getInt(cursor.getColumnIndex("operationType")));
						noticeInfo.setTime(cursor.getLong(cursor.getColumnIndex("time")));
						noticeInfo.setRelateType(cursor.getInt(cursor.getColumnIndex("relateType")));
						noticeInfo.setRelateId(cursor.getInt(cursor.getColumnIndex("relateId")));
						noticeInfo.setTitle(cursor.getString(cursor.getColumnIndex("title")));
						noticeInfo.setSubTitle(cursor.getString(cursor.getColumnIndex("subTitle")));
						noticeInfo.setAppId(cursor.getInt(cursor.getColumnIndex("appId")));
						noticeInfo.setUi(cursor.getString(cursor.getColumnIndex("ui")));
						noticeInfo.setDataJSON(cursor.getString(cursor.getColumnIndex("dataJSON")));
						noticeInfo.setIsReader(cursor.getInt(cursor.getColumnIndex("isReader")));
						Notice notice = new Notice();
						notice.setNoticeInfo(noticeInfo);
						noticeList.add(notice);
					}
				}
				cursor.close();
			} catch (Exception e) {
			}
			for (Notice notice : noticeList) {
				NoticeInfo noticeInfo = notice.getNoticeInfo();
				// relateType decides what to attach: 1, 2 and 3 each load a person by relateId, 4
				// an AdhibitionInfo and 5 a SchoolInfo; any other value leaves the notice as read.
				// A lookup that finds nothing still attaches a wrapper holding null.
				switch (noticeInfo.getRelateType()) {
					case 1:
						{
							PersonalInfo personalInfo = this.findPersonalByUid(noticeInfo.getRelateId());
							User user = new User();
							user.setPersonalInfo(personalInfo);
							notice.setSuser(user);
							continue;
						}
					case 2:
						{
							PersonalInfo personalInfo = this.findPersonalByUid(noticeInfo.getRelateId());
							User user = new User();
							user.setPersonalInfo(personalInfo);
							notice.setSuser(user);
							continue;
						}
					case 3:
						{
							PersonalInfo personalInfo = this.findPersonalByUid(noticeInfo.getRelateId());
							User user = new User();
							user.setPersonalInfo(personalInfo);
							notice.setSuser(user);
							continue;
						}
					case 4:
						{
							AdhibitionInfo adhibitionInfo = findAdhibitionInfoByAid(noticeInfo.getRelateId());
							Adhibition adhibition = new Adhibition();
							adhibition.setAdhibitionInfo(adhibitionInfo);
							notice.setAdhibition(adhibition);
							continue;
						}
					case 5:
						{
							SchoolInfo schoolInfo = this.findSchoolInfoBySid(noticeInfo.getRelateId());
							School school = new School();
							school.setSchoolInfo(schoolInfo);
							notice.setSchool(school);
							continue;
						}
					default:
						continue;
				}
			}
			return noticeList;
		}
		return noticeList;
	}

	/**
	 * Closes the shared helper and clears both statics in finally, so even a failed close lets
	 * getInstance build a new manager. When helper is already null, nothing happens and instance
	 * is left as it is.
	 */
	public void close() {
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

	/**
	 * Writes one friend request in its own transaction; an exception rolls it back quietly, and
	 * the completion log line is written either way.
	 */
	public void insertFriendRequestInfo(FriendRequest friendRequestInfo) {
		db.beginTransaction();
		try {
			ContentValues values = new ContentValues();
			values.put("uid", Integer.valueOf(friendRequestInfo.getUid()));
			values.put("direction", Integer.valueOf(friendRequestInfo.getDirection()));
			values.put("state", Integer.valueOf(friendRequestInfo.getState()));
			values.put("content", friendRequestInfo.getContent());
			values.put("time", Long.valueOf(friendRequestInfo.getTime()));
			db.insertWithOnConflict("tb_friendrequest_info", null, values, SQLiteDatabase.CONFLICT_REPLACE);
			db.setTransactionSuccessful();
		} catch (Exception e) {
		} finally {
			db.endTransaction();
		}
		Logger.log(DatabaseManager.class, "insertFriendRequestInfo()完成：" + friendRequestInfo.toString());
	}

	/**
	 * Writes only the group's own row; members are stored one by one through
	 * insertGroupMemberInfo.
	 */
	public void insertGroupInfo(GroupInfo groupInfo) {
		db.beginTransaction();
		try {
			ContentValues values = new ContentValues();
			values.put("gid", Integer.valueOf(groupInfo.getGid()));
			values.put("uid", Integer.valueOf(groupInfo.getUid()));
			values.put("type", Integer.valueOf(groupInfo.getType()));
			values.put("name", groupInfo.getName());
			values.put("icon", groupInfo.getIco());
			db.insertWithOnConflict("tb_group_info", null, values, SQLiteDatabase.CONFLICT_REPLACE);
			db.setTransactionSuccessful();
		} catch (Exception e) {
		} finally {
			db.endTransaction();
		}
		Logger.log(DatabaseManager.class, "insertGroupInfo()完成：" + groupInfo.toString());
	}

	/**
	 * Stores a notice under the caller's id; the notice finders later resolve its relateType and
	 * relateId into attached objects.
	 */
	public void insertNoticeInfo(NoticeInfo noticeInfo) {
		db.beginTransaction();
		try {
			ContentValues values = new ContentValues();
			values.put("id", Integer.valueOf(noticeInfo.getId()));
			values.put("category", Integer.valueOf(noticeInfo.getCategory()));
			values.put("icon", noticeInfo.getIcon());
			values.put("deleteAfterOpen", Integer.valueOf(noticeInfo.getDeleteAfterOpen()));
			values.put("operationType", Integer.valueOf(noticeInfo.getOperationType()));
			values.put("time", Long.valueOf(noticeInfo.getTime()));
			values.put("relateType", Integer.valueOf(noticeInfo.getRelateType()));
			values.put("relateId", Integer.valueOf(noticeInfo.getRelateId()));
			values.put("title", noticeInfo.getTitle());
			values.put("subTitle", noticeInfo.getSubTitle());
			values.put("appId", Integer.valueOf(noticeInfo.getAppId()));
			values.put("ui", noticeInfo.getUi());
			values.put("dataJSON", noticeInfo.getDataJson());
			values.put("isReader", Integer.valueOf(noticeInfo.getIsReader()));
			db.insertWithOnConflict("tb_new_notice_info", null, values, SQLiteDatabase.CONFLICT_REPLACE);
			db.setTransactionSuccessful();
		} catch (Exception e) {
		} finally {
			db.endTransaction();
		}
		Logger.log(DatabaseManager.class, "insertNoticeInfo()完成：" + noticeInfo.toString());
	}

	/**
	 * Stores the full profile that findPersonalByUid reads back; identitys is turned into JSON
	 * first, and storing the same uid again replaces the row when the table treats uid as unique.
	 */
	public void insertPersonalInfo(PersonalInfo personalInfo) {
		db.beginTransaction();
		try {
			ContentValues values = new ContentValues();
			values.put("uid", Integer.valueOf(personalInfo.getUid()));
			values.put("nickname", personalInfo.getNickname());
			values.put("avatar", personalInfo.getAvatar());
			values.put("photo", personalInfo.getPhoto());
			values.put("name", personalInfo.getName());
			values.put("identity_card", personalInfo.getIdentityCard());
			values.put("english_name", personalInfo.getEnglishName());
			values.put("sex", Integer.valueOf(personalInfo.getSex()));
			values.put("age", Integer.valueOf(personalInfo.getAge()));
			values.put("birthday", Long.valueOf(personalInfo.getBirthday()));
			values.put("telephone", personalInfo.getTelephone());
			values.put("cellphone", personalInfo.getCellphone());
			values.put("e_mail", personalInfo.getEMail());
			values.put("hometown", personalInfo.getHometown());
			values.put("location", personalInfo.getLocation());
			values.put("address", personalInfo.getAddress());
			values.put("signature", personalInfo.getSignature());
			values.put("intro", personalInfo.getIntro());
			values.put("nowIdentity", Integer.valueOf(personalInfo.getNowIdentity()));
			values.put("identitys", PersonalInfo.integerListToJson(personalInfo.getIdentitys()));
			values.put("nameLetter", personalInfo.getNameLetter());
			values.put("nicknameLetter", personalInfo.getNicknameLetter());
			values.put("topIcon", personalInfo.getTopIcon());
			db.insertWithOnConflict("tb_personal_info", null, values, SQLiteDatabase.CONFLICT_REPLACE);
			db.setTransactionSuccessful();
		} catch (Exception e) {
		} finally {
			db.endTransaction();
		}
		Logger.log(DatabaseManager.class, "insertPersonalInfo()完成：" + personalInfo.toString());
	}

	/**
	 * pictures is converted with SchoolInfo.stringListToJson, the inverse of the conversion
	 * findSchoolInfoBySid applies.
	 */
	public void insertSchoolInfo(SchoolInfo schoolInfo) {
		db.beginTransaction();
		try {
			ContentValues values = new ContentValues();
			values.put("sid", Integer.valueOf(schoolInfo.getSid()));
			values.put("headmasterName", schoolInfo.getHeadmasterName());
			values.put("code", schoolInfo.getCode());
			values.put("name", schoolInfo.getName());
			values.put("englishName", schoolInfo.getEnglishName());
			values.put("intro", schoolInfo.getIntro());
			values.put("address", schoolInfo.getAddress());
			values.put("website", schoolInfo.getWebsite());
			values.put("foundTime", Long.valueOf(schoolInfo.getFoundTime()));
			values.put("coordLat", Double.valueOf(schoolInfo.getCoordLat()));
			values.put("coordLon", Double.valueOf(schoolInfo.getCoordLon()));
			values.put("pictures", SchoolInfo.stringListToJson(schoolInfo.getPictures()));
			db.insertWithOnConflict("tb_school_info", null, values, SQLiteDatabase.CONFLICT_REPLACE);
			db.setTransactionSuccessful();
		} catch (Exception e) {
		} finally {
			db.endTransaction();
		}
		Logger.log(DatabaseManager.class, "insertSchoolInfo()完成：" + schoolInfo.toString());
	}

	/**
	 * Records a link between suid and puid with its relation text; findStudentBindsByPuid and
	 * findStudentBindsBySuid read it back from either side.
	 */
	public void insertStudentBindInfo(StudentBindInfo studentBindInfo) {
		db.beginTransaction();
		try {
			ContentValues values = new ContentValues();
			values.put("suid", Integer.valueOf(studentBindInfo.getSuid()));
			values.put("puid", Integer.valueOf(studentBindInfo.getPuid()));
			values.put("relation", studentBindInfo.getRelation());
			db.insertWithOnConflict("tb_student_bind_info", null, values, SQLiteDatabase.CONFLICT_REPLACE);
			db.setTransactionSuccessful();
		} catch (Exception e) {
		} finally {
			db.endTransaction();
		}
		Logger.log(DatabaseManager.class, "insertStudentBindInfo()完成：" + studentBindInfo.toString());
	}

	/**
	 * Stores the class cid and school sid of student uid; findStudentsByCid,
	 * findStudentTeachersBySuid and deleteClassGradeOfStudent all start from this cid.
	 */
	public void insertStudentInfo(StudentInfo studentInfo) {
		db.beginTransaction();
		try {
			ContentValues values = new ContentValues();
			values.put("uid", Integer.valueOf(studentInfo.getUid()));
			values.put("cid", Integer.valueOf(studentInfo.getCid()));
			values.put("sid", Integer.valueOf(studentInfo.getSid()));
			values.put("code", studentInfo.getCode());
			db.insertWithOnConflict("tb_student_info", null, values, SQLiteDatabase.CONFLICT_REPLACE);
			db.setTransactionSuccessful();
		} catch (Exception e) {
		} finally {
			db.endTransaction();
		}
		Logger.log(DatabaseManager.class, "insertStudentInfo()完成：" + studentInfo.toString());
	}

	/**
	 * isBoss is stored as 1 or 0; findStudentTeachersBySuid turns it back into a boolean by
	 * comparing with 1.
	 */
	public void insertTeacherClassInfo(TeacherClassInfo teacherClassInfo) {
		db.beginTransaction();
		try {
			ContentValues values = new ContentValues();
			values.put("tuid", Integer.valueOf(teacherClassInfo.getTuid()));
			values.put("cid", Integer.valueOf(teacherClassInfo.getCid()));
			values.put("isBoss", Integer.valueOf(teacherClassInfo.isBoss() ? 1 : 0));
			values.put("lecture_name", teacherClassInfo.getLectureName());
			db.insertWithOnConflict("tb_teacher_class_info", null, values, SQLiteDatabase.CONFLICT_REPLACE);
			db.setTransactionSuccessful();
		} catch (Exception e) {
		} finally {
			db.endTransaction();
		}
		Logger.log(DatabaseManager.class, "insertTeacherClassInfo()完成：" + teacherClassInfo.toString());
	}

	/**
	 * Stores the teacher's school sid and code; findTeacherInfoByUid reads the same three columns
	 * back.
	 */
	public void insertTeacherInfo(TeacherInfo teacherInfo) {
		db.beginTransaction();
		try {
			ContentValues values = new ContentValues();
			values.put("uid", Integer.valueOf(teacherInfo.getUid()));
			values.put("sid", Integer.valueOf(teacherInfo.getSid()));
			values.put("code", teacherInfo.getCode());
			db.insertWithOnConflict("tb_teacher_info", null, values, SQLiteDatabase.CONFLICT_REPLACE);
			db.setTransactionSuccessful();
		} catch (Exception e) {
		} finally {
			db.endTransaction();
		}
		Logger.log(DatabaseManager.class, "insertTeacherInfo()完成：" + teacherInfo.toString());
	}

	/**
	 * Stores a grid item with its isRefresh value; a non-zero value keeps the row through
	 * findAllAppGridItem, which deletes rows still at 0. Unlike most inserts here, no log line is
	 * written.
	 */
	public void insertAppGridItem(AppGridItem appGridItem) {
		db.beginTransaction();
		try {
			ContentValues values = new ContentValues();
			values.put("aid", Integer.valueOf(appGridItem.getAid()));
			values.put("tid", Integer.valueOf(appGridItem.getTid()));
			values.put("type", appGridItem.getType());
			values.put("name", appGridItem.getName());
			values.put("imageUrl", appGridItem.getImageUrl());
			values.put("describe", appGridItem.getDescribe());
			values.put("app_key", appGridItem.getAppKey());
			values.put("app_secret", appGridItem.getAppSecret());
			values.put("app_package", appGridItem.getAppPackage());
			values.put("official_path", appGridItem.getOfficialPath());
			values.put("download_path", appGridItem.getDownloadPath());
			values.put("author", appGridItem.getAuthor());
			values.put("otherName", appGridItem.getOtherName());
			values.put("count", Integer.valueOf(appGridItem.getCount()));
			values.put("orderId", appGridItem.getOrderId());
			values.put("app_type", Integer.valueOf(appGridItem.getAppType()));
			values.put("callUrl", appGridItem.getCallUrl());
			values.put("uOrderId", appGridItem.getUOrderId());
			values.put("isRefresh", Integer.valueOf(appGridItem.getRefresh()));
			values.put("pictures", AdhibitionInfo.listToJson(appGridItem.getPictures()));
			db.insertWithOnConflict("tb_adhibition2", null, values, SQLiteDatabase.CONFLICT_REPLACE);
			db.setTransactionSuccessful();
		} catch (Exception e) {
		} finally {
			db.endTransaction();
		}
	}

	/**
	 * Starts a transaction only when none is active, and checks isOpen before the insert, the
	 * success mark and the end, so a closed database makes it skip those steps without throwing.
	 * enabled is not stored; readers work it out from the installed packages.
	 */
	public void insertAdhibitionInfo(AdhibitionInfo adhibitionInfo) {
		try {
			if (db.isOpen() && !db.inTransaction()) {
				db.beginTransaction();
			}
			ContentValues values = new ContentValues();
			values.put("aid", Integer.valueOf(adhibitionInfo.getAid()));
			values.put("tid", Integer.valueOf(adhibitionInfo.getTid()));
			values.put("type", Integer.valueOf(adhibitionInfo.getType()));
			values.put("name", adhibitionInfo.getName());
			values.put("ico_path", adhibitionInfo.getIcoPath());
			values.put("describe", adhibitionInfo.getDescribe());
			values.put("app_key", adhibitionInfo.getAppKey());
			values.put("app_secret", adhibitionInfo.getAppSecret());
			values.put("openUrl", adhibitionInfo.getOpenUrl());
			values.put("app_package", adhibitionInfo.getAppPackage());
			values.put("official_path", adhibitionInfo.getOfficialPath());
			values.put("download_path", adhibitionInfo.getDownloadPath());
			values.put("pictures", AdhibitionInfo.listToJson(adhibitionInfo.getPictures()));
			if (db.isOpen()) {
				db.insertWithOnConflict("tb_adhibition_info", null, values, SQLiteDatabase.CONFLICT_REPLACE);
			}
			if (db.isOpen()) {
				db.setTransactionSuccessful();
			}
			if (db.isOpen()) {
				db.endTransaction();
			}
		} catch (Exception e) {
		}
	}

	/**
	 * Writes the banner header only when the database is open; otherwise the call does nothing.
	 */
	public void insertBanner(Banner banner) {
		try {
			if (db.isOpen()) {
				db.beginTransaction();
				ContentValues values = new ContentValues();
				values.put("pId", Integer.valueOf(banner.getPid()));
				values.put("playTime", Integer.valueOf(banner.getPlayTime()));
				db.insertWithOnConflict("tb_banner", null, values, SQLiteDatabase.CONFLICT_REPLACE);
				db.setTransactionSuccessful();
				db.endTransaction();
			}
		} catch (Exception e) {
		}
	}

	/**
	 * bId is not written, so its value depends on the table definition; the slide position goes
	 * into the column spelled paly_pos.
	 */
	public void insertBannerInfo(BannerInfo bannerInfo) {
		db.beginTransaction();
		try {
			ContentValues values = new ContentValues();
			values.put("ban_icon", bannerInfo.getBanIcon());
			values.put("ban_url", bannerInfo.getBanUrl());
			values.put("pid", Integer.valueOf(bannerInfo.getPid()));
			values.put("paly_pos", Integer.valueOf(bannerInfo.getPlayPos()));
			db.insertWithOnConflict("tb_banner_info", null, values, SQLiteDatabase.CONFLICT_REPLACE);
			db.setTransactionSuccessful();
		} catch (Exception e) {
		} finally {
			db.endTransaction();
		}
	}

	/**
	 * Main-table message insert; unlike insertChatConversionInfoAttach it keeps the caller's ccid
	 * and beReCallMessage as given.
	 */
	public void insertChatConversionInfo(ChatConversionInfo chatConversionInfo) {
		db.beginTransaction();
		try {
			ContentValues values = new ContentValues();
			values.put("ccid", Integer.valueOf(chatConversionInfo.getCcid()));
			values.put("hash", chatConversionInfo.getHash());
			values.put("state", Integer.valueOf(chatConversionInfo.getState()));
			values.put("objectType", Integer.valueOf(chatConversionInfo.getObjectType()));
			values.put("objectId", Integer.valueOf(chatConversionInfo.getObjectId()));
			values.put("authorUid", Integer.valueOf(chatConversionInfo.getAuthorUid()));
			values.put("contentType", Integer.valueOf(chatConversionInfo.getContentType()));
			values.put("content", chatConversionInfo.getContent());
			values.put("time", Long.valueOf(chatConversionInfo.getTime()));
			values.put("beReCallMessage", Integer.valueOf(chatConversionInfo.getBeReCallMessage()));
			db.insertWithOnConflict("tb_chat_conversion_info", null, values, SQLiteDatabase.CONFLICT_REPLACE);
			db.setTransactionSuccessful();
		} catch (Exception e) {
		} finally {
			db.endTransaction();
		}
		Logger.log(DatabaseManager.class, "insertChatConversionInfo()完成：" + chatConversionInfo.toString());
	}

	/**
	 * Stores the summary of one conversation (type, id, time and unread count) that
	 * findAllChatConversionList lists and findTotalUnread adds up.
	 */
	public void insertChatConversionRecord(ChatConversionRecord record) {
		db.beginTransaction();
		try {
			ContentValues values = new ContentValues();
			values.put("objectType", Integer.valueOf(record.getObjectType()));
			values.put("objectId", Integer.valueOf(record.getObjectId()));
			values.put("time", Long.valueOf(record.getTime()));
			values.put("unread", Integer.valueOf(record.getUnread()));
			db.insertWithOnConflict("tb_chat_conversion_record", null, values, SQLiteDatabase.CONFLICT_REPLACE);
			db.setTransactionSuccessful();
		} catch (Exception e) {
		} finally {
			db.endTransaction();
		}
		Logger.log(DatabaseManager.class, "insertChatConversionRecord()完成：" + record.toString());
	}

	/**
	 * Stores a class row with its school and head teacher; findClassGradeInfoByCid reads it back.
	 */
	public void insertClassGradeInfo(ClassGradeInfo classGradeInfo) {
		db.beginTransaction();
		try {
			ContentValues values = new ContentValues();
			values.put("cid", Integer.valueOf(classGradeInfo.getCid()));
			values.put("sid", Integer.valueOf(classGradeInfo.getSid()));
			values.put("headTeacherUid", Integer.valueOf(classGradeInfo.getHeadTeacherUid()));
			values.put("name", classGradeInfo.getName());
			db.insertWithOnConflict("tb_classgrade_info", null, values, SQLiteDatabase.CONFLICT_REPLACE);
			db.setTransactionSuccessful();
		} catch (Exception e) {
		} finally {
			db.endTransaction();
		}
		Logger.log(DatabaseManager.class, "insertClassGradeInfo()完成：" + classGradeInfo.toString());
	}

	/**
	 * Main-table comment insert: hash and state are not written here, unlike
	 * insertDynamicCommentInfoAttach, so findDynamicCommentInfoByDcid does not read them either.
	 */
	public void insertDynamicCommentInfo(DynamicCommentInfo dynamicCommentInfo) {
		db.beginTransaction();
		try {
			ContentValues values = new ContentValues();
			values.put("dcid", Integer.valueOf(dynamicCommentInfo.getDcid()));
			values.put("did", Integer.valueOf(dynamicCommentInfo.getDid()));
			values.put("uid", Integer.valueOf(dynamicCommentInfo.getUid()));
			values.put("allusionUid", Integer.valueOf(dynamicCommentInfo.getAllusionUid()));
			values.put("content", dynamicCommentInfo.getContent());
			values.put("time", Long.valueOf(dynamicCommentInfo.getTime()));
			db.insertWithOnConflict("tb_dynamic_comment_info", null, values, SQLiteDatabase.CONFLICT_REPLACE);
			db.setTransactionSuccessful();
		} catch (Exception e) {
		} finally {
			db.endTransaction();
		}
		Logger.log(DatabaseManager.class, "insertDynamicCommentInfo()完成：" + dynamicCommentInfo.toString());
	}

	/**
	 * A praise is just the pair of did and uid; deleteDynamicPraiseInfo removes the same pair and
	 * findDynamicPraiseInfo tests for it.
	 */
	public void insertDynamicPraiseInfo(DynamicPraiseInfo praiseInfo) {
		db.beginTransaction();
		try {
			ContentValues values = new ContentValues();
			values.put("did", Integer.valueOf(praiseInfo.getDid()));
			values.put("uid", Integer.valueOf(praiseInfo.getUid()));
			db.insertWithOnConflict("tb_dynamic_praise_info", null, values, SQLiteDatabase.CONFLICT_REPLACE);
			db.setTransactionSuccessful();
		} catch (Exception e) {
		} finally {
			db.endTransaction();
		}
		Logger.log(DatabaseManager.class, "insertDynamicPraiseInfo()完成：" + praiseInfo.toString());
	}

	/**
	 * Stores the annotation fields as given; the friend's profile itself lives in tb_personal_info
	 * and is joined in by findAllFriends.
	 */
	public void insertFriendInfo(FriendInfo friendInfo) {
		db.beginTransaction();
		try {
			ContentValues values = new ContentValues();
			values.put("uid", Integer.valueOf(friendInfo.getUid()));
			values.put("annotation", friendInfo.getAnnotation());
			values.put("annotationLetter", friendInfo.getAnnotationLetter());
			db.insertWithOnConflict("tb_friend_info", null, values, SQLiteDatabase.CONFLICT_REPLACE);
			db.setTransactionSuccessful();
		} catch (Exception e) {
		} finally {
			db.endTransaction();
		}
		Logger.log(DatabaseManager.class, "insertFriendInfo()完成：" + friendInfo.toString());
	}

	/**
	 * Sets state on the attach dynamic with this hash; a hash with no row changes nothing, and
	 * main-table dynamics are never touched.
	 */
	public void updateDynamicInfoAttachStateByHash(String hash, int state) {
		try {
			ContentValues values = new ContentValues();
			values.put("state", Integer.valueOf(state));
			String[] array = new String[] {hash};
			db.update("tb_dynamic_info_attach", values, "hash=?", array);
		} catch (Exception e) {
		}
	}

	/**
	 * Attach-table message insert that returns the ccid used. -1 asks for the next free ccid, and
	 * beReCallMessage is always stored as 0 whatever the object holds.
	 */
	public int insertChatConversionInfoAttach(ChatConversionInfo chatConversionInfo) {
		int ccid = chatConversionInfo.getCcid();
		db.beginTransaction();
		try {
			// ccid 为 -1 时取附表中最大的 ccid 加一
			if (chatConversionInfo.getCcid() == -1) {
				// Example: a highest ccid of 120 gives 121; on an empty attach table ccid stays -1
				// and becomes 0. Only the attach table is consulted, not tb_chat_conversion_info.
				Cursor cursor = db.rawQuery("SELECT * FROM tb_chat_conversion_info_attach order by ccid desc ", null);
				if (cursor != null && cursor.moveToNext()) {
					ccid = cursor.getInt(cursor.getColumnIndex("ccid"));
				}
				cursor.close();
				chatConversionInfo.setCcid(ccid + 1);
			}
			ContentValues values = new ContentValues();
			values.put("ccid", Integer.valueOf(chatConversionInfo.getCcid()));
			values.put("hash", chatConversionInfo.getHash());
			values.put("state", Integer.valueOf(chatConversionInfo.getState()));
			values.put("objectType", Integer.valueOf(chatConversionInfo.getObjectType()));
			values.put("objectId", Integer.valueOf(chatConversionInfo.getObjectId()));
			values.put("authorUid", Integer.valueOf(chatConversionInfo.getAuthorUid()));
			values.put("contentType", Integer.valueOf(chatConversionInfo.getContentType()));
			values.put("content", chatConversionInfo.getContent());
			values.put("time", Long.valueOf(chatConversionInfo.getTime()));
			values.put("beReCallMessage", Integer.valueOf(0));
			db.insertWithOnConflict("tb_chat_conversion_info_attach", null, values, SQLiteDatabase.CONFLICT_REPLACE);
			db.setTransactionSuccessful();
		} catch (Exception e) {
		} finally {
			db.endTransaction();
		}
		Logger.log(DatabaseManager.class, "insertChatConversionInfoAttach()完成：" + chatConversionInfo.toString());
		return chatConversionInfo.getCcid();
	}

	/**
	 * Finds a dynamic through up to four lookups in turn: main table by hash, main table by did,
	 * attach table by hash, attach table by did. The first hit comes back with author, comments
	 * and praises; if all four miss, the result has a null DynamicInfo.
	 */
	public Dynamic findDynamicByHash(String hash, int did) {
		DynamicInfo dynamicInfo = null;
		Dynamic dynamic = new Dynamic();
		String sql = "SELECT * FROM tb_dynamic_info WHERE hash = ?";
		try {
			Cursor cursor = db.rawQuery(sql, new String[] {hash});
			if (cursor != null && cursor.moveToNext()) {
				dynamicInfo = new DynamicInfo();
				dynamicInfo.setDid(cursor.getInt(cursor.getColumnIndex("did")));
				dynamicInfo.setUid(cursor.getInt(cursor.getColumnIndex("uid")));
				dynamicInfo.setHash(cursor.getString(cursor.getColumnIndex("hash")));
				dynamicInfo.setState(cursor.getInt(cursor.getColumnIndex("state")));
				dynamicInfo.setTime(cursor.getLong(cursor.getColumnIndex("time")));
				dynamicInfo.setContent(cursor.getString(cursor.getColumnIndex("content")));
				dynamicInfo.setRanges(DynamicInfo.jsonToIntegerList(cursor.getString(cursor.getColumnIndex("ranges"))));
				dynamicInfo.setPictures(DynamicInfo.jsonToStringList(cursor.getString(cursor.getColumnIndex("pictures"))));
			}
			cursor.close();
			if (dynamicInfo != null) {
				dynamic.setDynamicInfo(dynamicInfo);
				PersonalInfo personalInfo = findPersonalByUid(dynamicInfo.getUid());
				User user = new User();
				user.setPersonalInfo(personalInfo);
				dynamic.setUser(user);
				dynamic.setDynamicComments(findCommentsByDid(dynamicInfo.getDid()));
				List<User> praiseUsers = new ArrayList<>();
				for (DynamicPraiseInfo praiseInfo : findDynamicPraiseInfosByDid(dynamicInfo.getDid())) {
					PersonalInfo praisePersonal = findPersonalByUid(praiseInfo.getUid());
					User praiseUser = new User();
					praiseUser.setPersonalInfo(praisePersonal);
					praiseUsers.add(praiseUser);
					dynamic.setDynamicPraises(praiseUsers);
				}
			} else {
				// findDynamicByDid hands back a Dynamic with null DynamicInfo when did is not
				// stored, which is what the check below relies on to move on to the attach table.
				dynamic = findDynamicByDid(did);
			}
		} catch (Exception e) {
			dynamic = findDynamicByDid(did);
		}
		// Example: a dynamic stored only in the attach table misses both main-table lookups and is
		// found here by hash, or by did inside findDynamicAttachByHash.
		if (dynamic.getDynamicInfo() == null) {
			dynamic = findDynamicAttachByHash(hash, did);
		}
		Logger.log(UserDatabaseManager.class, "findDynamic_byDid()完成：" + dynamic);
		return dynamic;
	}

	/**
	 * Non-null only when a row pairs this did with this uid, so callers can use it as a
	 * has-praised test.
	 */
	public DynamicPraiseInfo findDynamicPraiseInfo(int did, int uid) {
		String sql = "SELECT * FROM tb_dynamic_praise_info WHERE did = '" + did + "' AND uid = '" + uid + "' ";
		DynamicPraiseInfo praiseInfo = null;
		try {
			Cursor cursor = db.rawQuery(sql, null);
			if (cursor != null && cursor.moveToNext()) {
				praiseInfo = new DynamicPraiseInfo();
				praiseInfo.setDid(cursor.getInt(cursor.getColumnIndex("did")));
				praiseInfo.setUid(cursor.getInt(cursor.getColumnIndex("uid")));
			} else {
				praiseInfo = null;
			}
			cursor.close();
		} catch (Exception e) {
		}
		return praiseInfo;
	}

	/**
	 * Empties the friend table; the friends' rows in tb_personal_info remain.
	 */
	public void deleteAllFriendInfo() {
		try {
			db.delete("tb_friend_info", null, null);
		} catch (Exception e) {
		}
		Logger.log(UserDatabaseManager.class, "deleteAllFriendInfo()完成");
	}

	/**
	 * Removes the main-table dynamic for did; its comments and praises stay until
	 * deleteDynamicCommentsByDid and deleteDynamicPraiseInfosByDid are called.
	 */
	public void deleteDynamicInfoByDid(int did) {
		String[] array = new String[] {String.valueOf(did)};
		try {
			db.delete("tb_dynamic_info", "did=?  ", array);
		} catch (Exception e) {
		}
		Logger.log(UserDatabaseManager.class, "deleteDynamicInfo_byHash()完成：" + did);
		try {
			Cursor cursor = db.rawQuery("SELECT * FROM  tb_dynamic_info order by time desc ", null);
			if (cursor != null) {
				while (cursor.moveToNext()) {
					DynamicInfo dynamicInfo = new DynamicInfo();
					dynamicInfo.setDid(cursor.getInt(cursor.getColumnIndex("did")));
					dynamicInfo.setUid(cursor.getInt(cursor.getColumnIndex("uid")));
					dynamicInfo.setHash(cursor.getString(cursor.getColumnIndex("hash")));
					dynamicInfo.setState(cursor.getInt(cursor.getColumnIndex("state")));
					dynamicInfo.setTime(cursor.getLong(cursor.getColumnIndex("time")));
					dynamicInfo.setContent(cursor.getString(cursor.getColumnIndex("content")));
					dynamicInfo.setRanges(DynamicInfo.jsonToIntegerList(cursor.getString(cursor.getColumnIndex("ranges"))));
					dynamicInfo.setPictures(DynamicInfo.jsonToStringList(cursor.getString(cursor.getColumnIndex("pictures"))));
				}
			}
			cursor.close();
		} catch (Exception e) {
		}
	}

	/**
	 * Comment insert into the attach table. A dcid of -1 takes the next id from that table and
	 * writes it back into the caller's object, though unlike the other attach inserts the id is
	 * not returned.
	 */
	public void insertDynamicCommentInfoAttach(DynamicCommentInfo dynamicCommentInfo) {
		int dcid = dynamicCommentInfo.getDcid();
		db.beginTransaction();
		try {
			// dcid 为 -1 时取附表中最大的 dcid 加一
			if (dynamicCommentInfo.getDcid() == -1) {
				// Example: a highest dcid of 15 gives 16; an empty table takes dcid from -1 to 0.
				Cursor cursor = db.rawQuery("SELECT * FROM tb_dynamic_comment_info_attach order by dcid desc ", null);
				if (cursor != null && cursor.moveToNext()) {
					dcid = cursor.getInt(cursor.getColumnIndex("dcid"));
				}
				cursor.close();
				dcid++;
				dynamicCommentInfo.setDcid(dcid);
			}
			ContentValues values = new ContentValues();
			values.put("dcid", Integer.valueOf(dynamicCommentInfo.getDcid()));
			values.put("did", Integer.valueOf(dynamicCommentInfo.getDid()));
			values.put("uid", Integer.valueOf(dynamicCommentInfo.getUid()));
			values.put("hash", dynamicCommentInfo.getHash());
			values.put("state", Integer.valueOf(dynamicCommentInfo.getState()));
			values.put("allusionUid", Integer.valueOf(dynamicCommentInfo.getAllusionUid()));
			values.put("content", dynamicCommentInfo.getContent());
			values.put("time", Long.valueOf(dynamicCommentInfo.getTime()));
			db.insertWithOnConflict("tb_dynamic_comment_info_attach", null, values, SQLiteDatabase.CONFLICT_REPLACE);
			db.setTransactionSuccessful();
		} catch (Exception e) {
		} finally {
			db.endTransaction();
		}
		Logger.log(DatabaseManager.class, "insertDynamicCommentInfoAttach()完成：" + dynamicCommentInfo.toString());
	}

	/**
	 * Stores a dynamic in the main table under the caller's did; no id is chosen here, unlike
	 * insertDynamicInfoAttach.
	 */
	public void insertDynamicInfo(DynamicInfo dynamicInfo) {
		db.beginTransaction();
		try {
			ContentValues values = new ContentValues();
			values.put("did", Integer.valueOf(dynamicInfo.getDid()));
			values.put("uid", Integer.valueOf(dynamicInfo.getUid()));
			values.put("hash", dynamicInfo.getHash());
			values.put("state", Integer.valueOf(dynamicInfo.getState()));
			values.put("time", Long.valueOf(dynamicInfo.getTime()));
			values.put("content", dynamicInfo.getContent());
			values.put("ranges", DynamicInfo.integerListToJson(dynamicInfo.getRanges()));
			values.put("pictures", DynamicInfo.stringListToJson(dynamicInfo.getPictures()));
			db.insertWithOnConflict("tb_dynamic_info", null, values, SQLiteDatabase.CONFLICT_REPLACE);
			db.setTransactionSuccessful();
		} catch (Exception e) {
		} finally {
			db.endTransaction();
		}
		Logger.log(DatabaseManager.class, "insertDynamicInfo()完成：" + dynamicInfo.toString());
	}

	/**
	 * Removes the attach dynamic with this hash; its comments and praises, which are keyed by did,
	 * are not touched.
	 */
	public void deleteDynamicInfoAttachByHash(String hash) {
		String[] array = new String[] {hash};
		try {
			db.delete("tb_dynamic_info_attach", "hash=?  ", array);
		} catch (Exception e) {
		}
		Logger.log(UserDatabaseManager.class, "deleteDynamicInfoAttach_byHash()完成：" + hash);
		try {
			Cursor cursor = db.rawQuery("SELECT * FROM  tb_dynamic_info_attach order by time desc ", null);
			if (cursor != null) {
				while (cursor.moveToNext()) {
					DynamicInfo dynamicInfo = new DynamicInfo();
					dynamicInfo.setDid(cursor.getInt(cursor.getColumnIndex("did")));
					dynamicInfo.setUid(cursor.getInt(cursor.getColumnIndex("uid")));
					dynamicInfo.setHash(cursor.getString(cursor.getColumnIndex("hash")));
					dynamicInfo.setState(cursor.getInt(cursor.getColumnIndex("state")));
					dynamicInfo.setTime(cursor.getLong(cursor.getColumnIndex("time")));
					dynamicInfo.setContent(cursor.getString(cursor.getColumnIndex("content")));
					dynamicInfo.setRanges(DynamicInfo.jsonToIntegerList(cursor.getString(cursor.getColumnIndex("ranges"))));
					dynamicInfo.setPictures(DynamicInfo.jsonToStringList(cursor.getString(cursor.getColumnIndex("pictures"))));
				}
			}
			cursor.close();
		} catch (Exception e) {
		}
	}

	/**
	 * Attach-table counterpart of findDynamicByHash: tries the hash first, then the did through
	 * findDynamicAttachByDid; when both miss, the Dynamic has a null DynamicInfo.
	 */
	public Dynamic findDynamicAttachByHash(String hash, int did) {
		DynamicInfo dynamicInfo = null;
		Dynamic dynamic = new Dynamic();
		String sql = "SELECT * FROM tb_dynamic_info_attach WHERE hash = ?";
		try {
			Cursor cursor = db.rawQuery(sql, new String[] {hash});
			if (cursor != null && cursor.moveToNext()) {
				dynamicInfo = new DynamicInfo();
				dynamicInfo.setDid(cursor.getInt(cursor.getColumnIndex("did")));
				dynamicInfo.setUid(cursor.getInt(cursor.getColumnIndex("uid")));
				dynamicInfo.setHash(cursor.getString(cursor.getColumnIndex("hash")));
				dynamicInfo.setState(cursor.getInt(cursor.getColumnIndex("state")));
				dynamicInfo.setTime(cursor.getLong(cursor.getColumnIndex("time")));
				dynamicInfo.setContent(cursor.getString(cursor.getColumnIndex("content")));
				dynamicInfo.setRanges(DynamicInfo.jsonToIntegerList(cursor.getString(cursor.getColumnIndex("ranges"))));
				dynamicInfo.setPictures(DynamicInfo.jsonToStringList(cursor.getString(cursor.getColumnIndex("pictures"))));
			}
			cursor.close();
			if (dynamicInfo != null) {
				dynamic.setDynamicInfo(dynamicInfo);
				PersonalInfo personalInfo = findPersonalByUid(dynamicInfo.getUid());
				User user = new User();
				user.setPersonalInfo(personalInfo);
				dynamic.setUser(user);
				dynamic.setDynamicComments(findCommentsByDid(dynamicInfo.getDid()));
				List<User> praiseUsers = new ArrayList<>();
				for (DynamicPraiseInfo praiseInfo : findDynamicPraiseInfosByDid(dynamicInfo.getDid())) {
					PersonalInfo praisePersonal = findPersonalByUid(praiseInfo.getUid());
					User praiseUser = new User();
					praiseUser.setPersonalInfo(praisePersonal);
					praiseUsers.add(praiseUser);
					dynamic.setDynamicPraises(praiseUsers);
				}
			} else {
				dynamic = findDynamicAttachByDid(did);
			}
		} catch (Exception e) {
			dynamic = findDynamicAttachByDid(did);
		}
		Logger.log(UserDatabaseManager.class, "findDynamicAttach_byDid()完成：" + dynamic);
		return dynamic;
	}

	/**
	 * Attach comments carry hash and state, which are mapped here along with the main comment
	 * fields; returns null when no comment has this hash.
	 */
	public DynamicCommentInfo findDynamicCommentInfoAttachByHash(String hash) {
		String sql = "SELECT * FROM tb_dynamic_comment_info_attach WHERE hash = ?";
		DynamicCommentInfo dynamicCommentInfo = null;
		try {
			Cursor cursor = db.rawQuery(sql, new String[] {hash});
			if (cursor != null && cursor.moveToNext()) {
				dynamicCommentInfo = new DynamicCommentInfo();
				dynamicCommentInfo.setDcid(cursor.getInt(cursor.getColumnIndex("dcid")));
				dynamicCommentInfo.setDid(cursor.getInt(cursor.getColumnIndex("did")));
				dynamicCommentInfo.setUid(cursor.getInt(cursor.getColumnIndex("uid")));
				dynamicCommentInfo.setHash(cursor.getString(cursor.getColumnIndex("hash")));
				dynamicCommentInfo.setState(cursor.getInt(cursor.getColumnIndex("state")));
				dynamicCommentInfo.setAllusionUid(cursor.getInt(cursor.getColumnIndex("allusionUid")));
				dynamicCommentInfo.setContent(cursor.getString(cursor.getColumnIndex("content")));
				dynamicCommentInfo.setTime(cursor.getLong(cursor.getColumnIndex("time")));
			} else {
				dynamicCommentInfo = null;
			}
			cursor.close();
		} catch (Exception e) {
		}
		return dynamicCommentInfo;
	}

	/**
	 * Lists every friend, each wrapped with a User holding the friend's PersonalInfo; profiles are
	 * looked up after the friend cursor is closed.
	 */
	public List<Friend> findAllFriends() {
		List<Friend> list = new ArrayList<>();
		try {
			Cursor cursor = db.rawQuery("SELECT * FROM tb_friend_info", null);
			if (cursor != null) {
				while (cursor.moveToNext()) {
					FriendInfo friendInfo = new FriendInfo();
					friendInfo.setUid(cursor.getInt(cursor.getColumnIndex("uid")));
					friendInfo.setAnnotation(cursor.getString(cursor.getColumnIndex("annotation")));
					friendInfo.setAnnotationLetter(cursor.getString(cursor.getColumnIndex("annotationLetter")));
					Friend friend = new Friend();
					friend.setFriendInfo(friendInfo);
					list.add(friend);
				}
			}
			cursor.close();
			for (Friend friend : list) {
				FriendInfo friendInfo = friend.getFriendInfo();
				User user = new User();
				user.setPersonalInfo(findPersonalByUid(friendInfo.getUid()));
				friend.setUser(user);
			}
		} catch (Exception e) {
		}
		Logger.log(UserDatabaseManager.class, "findAllFriend()完成：" + list.size());
		return list;
	}

	/**
	 * Returns up to num dynamics of all users from both tables, newest first, each with its
	 * author, comments and praise users. The limit applies after the union.
	 */
	public List<Dynamic> findDynamicsByNum(int num) {
		List<Dynamic> list = new ArrayList<>();
		try {
			Cursor cursor = db.rawQuery("SELECT * FROM  tb_dynamic_info_attach order by time desc ", null);
			if (cursor != null) {
				while (cursor.moveToNext()) {
					DynamicInfo dynamicInfo = new DynamicInfo();
					dynamicInfo.setDid(cursor.getInt(cursor.getColumnIndex("did")));
					dynamicInfo.setUid(cursor.getInt(cursor.getColumnIndex("uid")));
					dynamicInfo.setHash(cursor.getString(cursor.getColumnIndex("hash")));
					dynamicInfo.setState(cursor.getInt(cursor.getColumnIndex("state")));
					dynamicInfo.setTime(cursor.getLong(cursor.getColumnIndex("time")));
					dynamicInfo.setContent(cursor.getString(cursor.getColumnIndex("content")));
					dynamicInfo.setRanges(DynamicInfo.jsonToIntegerList(cursor.getString(cursor.getColumnIndex("ranges"))));
					dynamicInfo.setPictures(DynamicInfo.jsonToStringList(cursor.getString(cursor.getColumnIndex("pictures"))));
				}
			}
			cursor.close();
		} catch (Exception e) {
		}
		Class logClass = UserDatabaseManager.class;
		// Unlike findDynamicsByUidNum, both halves select the real ranges column. Example: num 20
		// with 15 main and 12 attach rows yields the 20 newest of the 27.
		String sql = "SELECT * FROM ( SELECT did,uid,hash,state,time,content,ranges,pictures FROM tb_dynamic_info UNION all  SELECT did,uid, hash, state,time,content,ranges,pictures FROM tb_dynamic_info_attach ) dynamic order by time desc LIMIT 0,"
				+ num;
		Logger.log(logClass, "findDynamic_byNum() 语句：" + sql);
		try {
			Cursor cursor = db.rawQuery(sql, null);
			if (cursor != null) {
				while (cursor.moveToNext()) {
					DynamicInfo dynamicInfo = new DynamicInfo();
					dynamicInfo.setDid(cursor.getInt(cursor.getColumnIndex("did")));
					dynamicInfo.setUid(cursor.getInt(cursor.getColumnIndex("uid")));
					dynamicInfo.setHash(cursor.getString(cursor.getColumnIndex("hash")));
					dynamicInfo.setState(cursor.getInt(cursor.getColumnIndex("state")));
					dynamicInfo.setTime(cursor.getLong(cursor.getColumnIndex("time")));
					dynamicInfo.setContent(cursor.getString(cursor.getColumnIndex("content")));
					dynamicInfo.setRanges(DynamicInfo.jsonToIntegerList(cursor.getString(cursor.getColumnIndex("ranges"))));
					dynamicInfo.setPictures(DynamicInfo.jsonToStringList(cursor.getString(cursor.getColumnIndex("pictures"))));
					Dynamic dynamic = new Dynamic();
					dynamic.setDynamicInfo(dynamicInfo);
					list.add(dynamic);
				}
			}
			cursor.close();
			for (Dynamic dynamic : list) {
				DynamicInfo dynamicInfo = dynamic.getDynamicInfo();
				PersonalInfo personalInfo = findPersonalByUid(dynamicInfo.getUid());
				User user = new User();
				user.setPersonalInfo(personalInfo);
				dynamic.setUser(user);
				dynamic.setDynamicComments(findCommentsByDid(dynamicInfo.getDid()));
				List<User> praiseUsers = new ArrayList<>();
				// Same praise handling as the other dynamic finders: a dynamic without praise rows
				// never gets setDynamicPraises called.
				for (DynamicPraiseInfo praiseInfo : findDynamicPraiseInfosByDid(dynamicInfo.getDid())) {
					PersonalInfo praisePersonal = findPersonalByUid(praiseInfo.getUid());
					User praiseUser = new User();
					praiseUser.setPersonalInfo(praisePersonal);
					praiseUsers.add(praiseUser);
					dynamic.setDynamicPraises(praiseUsers);
				}
			}
		} catch (Exception e) {
		}
		Logger.log(UserDatabaseManager.class, "findDynamic_byNum()完成：" + list.size());
		return list;
	}

	/**
	 * Removes one user's praise of one dynamic; both values must match.
	 */
	public void deleteDynamicPraiseInfo(int did, int uid) {
		String[] array = new String[] {String.valueOf(did), String.valueOf(uid)};
		try {
			db.delete("tb_dynamic_praise_info", "did=?  AND uid=?", array);
		} catch (Exception e) {
		}
		Logger.log(UserDatabaseManager.class, "deleteDynamicAPraiseInfo_byDidUid()完成：" + did);
	}

	/**
	 * Returns the bind for this puid and suid pair, or null; note the order (puid, suid), opposite
	 * to deleteStudentBindInfo.
	 */
	public StudentBindInfo findStudentBindInfo(int puid, int suid) {
		String sql = "SELECT * FROM tb_student_bind_info WHERE puid = '" + puid + "' AND suid = '" + suid + "' ";
		StudentBindInfo studentBindInfo = null;
		try {
			Cursor cursor = db.rawQuery(sql, null);
			if (cursor != null && cursor.moveToNext()) {
				studentBindInfo = new StudentBindInfo();
				studentBindInfo.setSuid(cursor.getInt(cursor.getColumnIndex("suid")));
				studentBindInfo.setPuid(cursor.getInt(cursor.getColumnIndex("puid")));
				studentBindInfo.setRelation(cursor.getString(cursor.getColumnIndex("relation")));
			} else {
				studentBindInfo = null;
			}
			cursor.close();
		} catch (Exception e) {
		}
		return studentBindInfo;
	}

	/**
	 * Main-table comment lookup by dcid; hash and state are not mapped because
	 * insertDynamicCommentInfo does not store them.
	 */
	public DynamicCommentInfo findDynamicCommentInfoByDcid(int dcid) {
		String sql = "SELECT * FROM tb_dynamic_comment_info WHERE dcid = '" + dcid + "'";
		DynamicCommentInfo dynamicCommentInfo = null;
		try {
			Cursor cursor = db.rawQuery(sql, null);
			if (cursor != null && cursor.moveToNext()) {
				dynamicCommentInfo = new DynamicCommentInfo();
				dynamicCommentInfo.setDcid(cursor.getInt(cursor.getColumnIndex("dcid")));
				dynamicCommentInfo.setDid(cursor.getInt(cursor.getColumnIndex("did")));
				dynamicCommentInfo.setUid(cursor.getInt(cursor.getColumnIndex("uid")));
				dynamicCommentInfo.setAllusionUid(cursor.getInt(cursor.getColumnIndex("allusionUid")));
				dynamicCommentInfo.setContent(cursor.getString(cursor.getColumnIndex("content")));
				dynamicCommentInfo.setTime(cursor.getLong(cursor.getColumnIndex("time")));
			} else {
				dynamicCommentInfo = null;
			}
			cursor.close();
		} catch (Exception e) {
		}
		return dynamicCommentInfo;
	}

	/**
	 * Lists every group with its owner, taken from the group's uid, and its members. Owner and
	 * member lookups run after the group cursor is closed.
	 */
	public List<Group> findAllGroups() {
		List<Group> list = new ArrayList<>();
		try {
			Cursor cursor = db.rawQuery("SELECT * FROM tb_group_info", null);
			if (cursor != null) {
				while (cursor.moveToNext()) {
					GroupInfo groupInfo = new GroupInfo();
					groupInfo.setGid(cursor.getInt(cursor.getColumnIndex("gid")));
					groupInfo.setUid(cursor.getInt(cursor.getColumnIndex("uid")));
					groupInfo.setType(cursor.getInt(cursor.getColumnIndex("type")));
					groupInfo.setName(cursor.getString(cursor.getColumnIndex("name")));
					groupInfo.setIco(cursor.getString(cursor.getColumnIndex("icon")));
					Group group = new Group();
					group.setGroupInfo(groupInfo);
					list.add(group);
				}
			}
			cursor.close();
		} catch (Exception e) {
		}
		for (Group group : list) {
			GroupInfo groupInfo = group.getGroupInfo();
			User owner = new User();
			List<User> members = findGroupMembersByGid(groupInfo.getGid());
			owner.setPersonalInfo(findPersonalByUid(groupInfo.getUid()));
			group.setUser(owner);
			group.setMembers(members);
		}
		Logger.log(UserDatabaseManager.class, "findAllGroup()完成：" + list.size());
		return list;
	}

	/**
	 * Removes the attach comment with this hash; main-table comments are untouched.
	 */
	public void deleteDynamicCommentInfoAttachByHash(String hash) {
		String[] array = new String[] {hash};
		try {
			db.delete("tb_dynamic_comment_info_attach", "hash=?  ", array);
		} catch (Exception e) {
		}
		Logger.log(UserDatabaseManager.class, "deleteDynamicCommentInfoAttach_byHash()完成：" + hash);
	}

	/**
	 * Sets state on the one attach message with this hash; replaceChatConversionAttachState
	 * instead changes every attach row whose state is 3.
	 */
	public void updateChatConversionAttachStateByHash(String hash, int state) {
		try {
			ContentValues values = new ContentValues();
			values.put("state", Integer.valueOf(state));
			String[] array = new String[] {hash};
			db.update("tb_chat_conversion_info_attach", values, "hash=?", array);
		} catch (Exception e) {
		}
	}

	/**
	 * Maps the attach message with this hash, or returns null; the main message table is not
	 * searched.
	 */
	public ChatConversionInfo findChatConversionInfoAttachByHash(String hash) {
		String sql = "SELECT * FROM tb_chat_conversion_info_attach WHERE hash = ?";
		ChatConversionInfo chatConversionInfo = null;
		try {
			Cursor cursor = db.rawQuery(sql, new String[] {hash});
			if (cursor != null && cursor.moveToNext()) {
				chatConversionInfo = new ChatConversionInfo();
				chatConversionInfo.setCcid(cursor.getInt(cursor.getColumnIndex("ccid")));
				chatConversionInfo.setHash(cursor.getString(cursor.getColumnIndex("hash")));
				chatConversionInfo.setState(cursor.getInt(cursor.getColumnIndex("state")));
				chatConversionInfo.setObjectType(cursor.getInt(cursor.getColumnIndex("objectType")));
				chatConversionInfo.setObjectId(cursor.getInt(cursor.getColumnIndex("objectId")));
				chatConversionInfo.setAuthorUid(cursor.getInt(cursor.getColumnIndex("authorUid")));
				chatConversionInfo.setContentType(cursor.getInt(cursor.getColumnIndex("contentType")));
				chatConversionInfo.setContent(cursor.getString(cursor.getColumnIndex("content")));
				chatConversionInfo.setTime(cursor.getLong(cursor.getColumnIndex("time")));
				chatConversionInfo.setBeReCallMessage(cursor.getInt(cursor.getColumnIndex("beReCallMessage")));
			} else {
				chatConversionInfo = null;
			}
			cursor.close();
		} catch (Exception e) {
		}
		return chatConversionInfo;
	}

	/**
	 * Lists the praise rows of did; the dynamic finders turn each uid into a User through
	 * findPersonalByUid.
	 */
	public List<DynamicPraiseInfo> findDynamicPraiseInfosByDid(int did) {
		List<DynamicPraiseInfo> list = new ArrayList<>();
		String sql = "SELECT * FROM tb_dynamic_praise_info WHERE did = '" + did + "'";
		try {
			Cursor cursor = db.rawQuery(sql, null);
			if (cursor != null) {
				while (cursor.moveToNext()) {
					DynamicPraiseInfo praiseInfo = new DynamicPraiseInfo();
					praiseInfo.setDid(cursor.getInt(cursor.getColumnIndex("did")));
					praiseInfo.setUid(cursor.getInt(cursor.getColumnIndex("uid")));
					list.add(praiseInfo);
				}
			}
			cursor.close();
		} catch (Exception e) {
		}
		Logger.log(UserDatabaseManager.class, "findDynamicAllPraiseInfo_byDid()完成：" + list.size());
		return list;
	}

	/**
	 * Empties tb_group_info; membership rows in tb_groupmember_info remain until
	 * deleteAllGroupMembersByGid.
	 */
	public void deleteAllGroupInfo() {
		try {
			db.delete("tb_group_info", null, null);
		} catch (Exception e) {
		}
		Logger.log(UserDatabaseManager.class, "deleteGroupInfo()完成：");
	}

	/**
	 * Removes the single bind between suid and puid; the arguments come as (suid, puid), opposite
	 * to findStudentBindInfo(puid, suid).
	 */
	public void deleteStudentBindInfo(int suid, int puid) {
		String[] array = new String[] {String.valueOf(suid), String.valueOf(puid)};
		try {
			db.delete("tb_student_bind_info", "suid = ? AND puid = ?", array);
		} catch (Exception e) {
		}
		Logger.log(UserDatabaseManager.class, "deletedStudentBindInfo_byPuidSuid()完成");
	}

	/**
	 * Empties tb_friendrequest_info; requesters' profiles are kept.
	 */
	public void deleteAllFriendRequestInfo() {
		try {
			db.delete("tb_friendrequest_info", null, null);
		} catch (Exception e) {
		}
		Logger.log(UserDatabaseManager.class, "deleteAllFriendRequestInfo()完成");
	}

	/** 把附表中 state 为 3 的动态改为指定状态 */
	public void replaceDynamicInfoAttachState(int state) {
		// Unlike updateDynamicInfoAttachStateByHash, one statement moves every attach dynamic at
		// state 3; main-table dynamics are not affected.
		try {
			ContentValues values = new ContentValues();
			values.put("state", Integer.valueOf(state));
			String[] array = new String[] {String.valueOf(3)};
			db.update("tb_dynamic_info_attach", values, "state=?", array);
		} catch (Exception e) {
		}
	}

	/**
	 * Deletes the notice only when both id and category match, leaving a notice with the same id
	 * in another category.
	 */
	public void deleteNoticeInfo(int id, int category) {
		String[] array = new String[] {String.valueOf(id), String.valueOf(category)};
		try {
			db.delete("tb_new_notice_info", "id=? AND category=? ", array);
		} catch (Exception e) {
		}
	}

	/**
	 * Removes the attach message with this hash; the main message table is untouched.
	 */
	public void deleteChatConversionInfoAttachByHash(String hash) {
		String[] array = new String[] {hash};
		try {
			db.delete("tb_chat_conversion_info_attach", "hash=?  ", array);
		} catch (Exception e) {
		}
		Logger.log(UserDatabaseManager.class, "deleteChatConversionInfoAttach_byHash()完成：" + hash);
	}

	/**
	 * Returns the notice for id within category, or null, without resolving its related person,
	 * app or school.
	 */
	public NoticeInfo findNoticeInfo(int id, int category) {
		String sql = "SELECT * FROM tb_new_notice_info WHERE id = '" + id + "' AND category = '" + category + "' ";
		NoticeInfo noticeInfo = null;
		try {
			Cursor cursor = db.rawQuery(sql, null);
			if (cursor != null && cursor.moveToNext()) {
				noticeInfo = new NoticeInfo();
				noticeInfo.setId(cursor.getInt(cursor.getColumnIndex("id")));
				noticeInfo.setCategory(cursor.getInt(cursor.getColumnIndex("category")));
				noticeInfo.setIcon(cursor.getString(cursor.getColumnIndex("icon")));
				noticeInfo.setDeleteAfterOpen(cursor.getInt(cursor.getColumnIndex("deleteAfterOpen")));
				noticeInfo.setOperationType(cursor.getInt(cursor.getColumnIndex("operationType")));
				noticeInfo.setTime(cursor.getLong(cursor.getColumnIndex("time")));
				noticeInfo.setRelateType(cursor.getInt(cursor.getColumnIndex("relateType")));
				noticeInfo.setRelateId(cursor.getInt(cursor.getColumnIndex("relateId")));
				noticeInfo.setTitle(cursor.getString(cursor.getColumnIndex("title")));
				noticeInfo.setSubTitle(cursor.getString(cursor.getColumnIndex("subTitle")));
				noticeInfo.setAppId(cursor.getInt(cursor.getColumnIndex("appId")));
				noticeInfo.setUi(cursor.getString(cursor.getColumnIndex("ui")));
				noticeInfo.setDataJSON(cursor.getString(cursor.getColumnIndex("dataJSON")));
				noticeInfo.setIsReader(cursor.getInt(cursor.getColumnIndex("isReader")));
			} else {
				noticeInfo = null;
			}
			cursor.close();
		} catch (Exception e) {
		}
		return noticeInfo;
	}

	/**
	 * Loads a main-table dynamic by did with author, comments and praises. When did is not stored,
	 * dynamicInfo.getUid() throws, the exception is caught and the Dynamic comes back with a null
	 * DynamicInfo; findDynamicByHash depends on that result.
	 */
	public Dynamic findDynamicByDid(int did) {
		DynamicInfo dynamicInfo = null;
		Dynamic dynamic = new Dynamic();
		String sql = "SELECT * FROM tb_dynamic_info WHERE did = '" + did + "'";
		try {
			Cursor cursor = db.rawQuery(sql, null);
			if (cursor != null && cursor.moveToNext()) {
				dynamicInfo = new DynamicInfo();
				dynamicInfo.setDid(cursor.getInt(cursor.getColumnIndex("did")));
				dynamicInfo.setUid(cursor.getInt(cursor.getColumnIndex("uid")));
				dynamicInfo.setHash(cursor.getString(cursor.getColumnIndex("hash")));
				dynamicInfo.setState(cursor.getInt(cursor.getColumnIndex("state")));
				dynamicInfo.setTime(cursor.getLong(cursor.getColumnIndex("time")));
				dynamicInfo.setContent(cursor.getString(cursor.getColumnIndex("content")));
				dynamicInfo.setRanges(DynamicInfo.jsonToIntegerList(cursor.getString(cursor.getColumnIndex("ranges"))));
				dynamicInfo.setPictures(DynamicInfo.jsonToStringList(cursor.getString(cursor.getColumnIndex("pictures"))));
			}
			cursor.close();
			dynamic.setDynamicInfo(dynamicInfo);
			PersonalInfo personalInfo = findPersonalByUid(dynamicInfo.getUid());
			User user = new User();
			user.setPersonalInfo(personalInfo);
			dynamic.setUser(user);
			dynamic.setDynamicComments(findCommentsByDid(dynamicInfo.getDid()));
			List<User> praiseUsers = new ArrayList<>();
			for (DynamicPraiseInfo praiseInfo : findDynamicPraiseInfosByDid(dynamicInfo.getDid())) {
				PersonalInfo praisePersonal = findPersonalByUid(praiseInfo.getUid());
				User praiseUser = new User();
				praiseUser.setPersonalInfo(praisePersonal);
				praiseUsers.add(praiseUser);
				dynamic.setDynamicPraises(praiseUsers);
			}
		} catch (Exception e) {
		}
		Logger.log(UserDatabaseManager.class, "findDynamic_byDid()完成：" + dynamic);
		return dynamic;
	}

	/**
	 * Lists every friend request with the requester's profile attached; the profile lookup runs
	 * inside the cursor loop, so two cursors are open at once.
	 */
	public List<FriendRequestWithUser> findAllFriendRequests() {
		List<FriendRequestWithUser> list = new ArrayList<>();
		try {
			Cursor cursor = db.rawQuery("SELECT * FROM tb_friendrequest_info", null);
			if (cursor != null) {
				while (cursor.moveToNext()) {
					FriendRequestWithUser friendRequest = new FriendRequestWithUser();
					FriendRequest friendRequestInfo = new FriendRequest();
					int uid = cursor.getInt(cursor.getColumnIndex("uid"));
					friendRequestInfo.setUid(uid);
					friendRequestInfo.setDirection(cursor.getInt(cursor.getColumnIndex("direction")));
					friendRequestInfo.setState(cursor.getInt(cursor.getColumnIndex("state")));
					friendRequestInfo.setContent(cursor.getString(cursor.getColumnIndex("content")));
					friendRequestInfo.setTime(cursor.getLong(cursor.getColumnIndex("time")));
					friendRequest.setFriendRequestInfo(friendRequestInfo);
					PersonalInfo personalInfo = findPersonalByUid(uid);
					User user = new User();
					user.setPersonalInfo(personalInfo);
					friendRequest.setUser(user);
					list.add(friendRequest);
				}
			}
			cursor.close();
		} catch (Exception e) {
		}
		Logger.log(UserDatabaseManager.class, "findAllFriendRequest()完成：" + list.size());
		return list;
	}

	/**
	 * Attach-table counterpart of findDynamicByDid, with the same null DynamicInfo result when did
	 * is not stored.
	 */
	public Dynamic findDynamicAttachByDid(int did) {
		DynamicInfo dynamicInfo = null;
		Dynamic dynamic = new Dynamic();
		String sql = "SELECT * FROM tb_dynamic_info_attach WHERE did = '" + did + "'";
		try {
			Cursor cursor = db.rawQuery(sql, null);
			if (cursor != null && cursor.moveToNext()) {
				dynamicInfo = new DynamicInfo();
				dynamicInfo.setDid(cursor.getInt(cursor.getColumnIndex("did")));
				dynamicInfo.setUid(cursor.getInt(cursor.getColumnIndex("uid")));
				dynamicInfo.setHash(cursor.getString(cursor.getColumnIndex("hash")));
				dynamicInfo.setState(cursor.getInt(cursor.getColumnIndex("state")));
				dynamicInfo.setTime(cursor.getLong(cursor.getColumnIndex("time")));
				dynamicInfo.setContent(cursor.getString(cursor.getColumnIndex("content")));
				dynamicInfo.setRanges(DynamicInfo.jsonToIntegerList(cursor.getString(cursor.getColumnIndex("ranges"))));
				dynamicInfo.setPictures(DynamicInfo.jsonToStringList(cursor.getString(cursor.getColumnIndex("pictures"))));
			}
			cursor.close();
			dynamic.setDynamicInfo(dynamicInfo);
			PersonalInfo personalInfo = findPersonalByUid(dynamicInfo.getUid());
			User user = new User();
			user.setPersonalInfo(personalInfo);
			dynamic.setUser(user);
			dynamic.setDynamicComments(findCommentsByDid(dynamicInfo.getDid()));
			List<User> praiseUsers = new ArrayList<>();
			for (DynamicPraiseInfo praiseInfo : findDynamicPraiseInfosByDid(dynamicInfo.getDid())) {
				PersonalInfo praisePersonal = findPersonalByUid(praiseInfo.getUid());
				User praiseUser = new User();
				praiseUser.setPersonalInfo(praisePersonal);
				praiseUsers.add(praiseUser);
				dynamic.setDynamicPraises(praiseUsers);
			}
		} catch (Exception e) {
		}
		Logger.log(UserDatabaseManager.class, "findDynamic_byDid()完成：" + dynamic);
		return dynamic;
	}

	/**
	 * Builds the conversation list from tb_chat_conversion_record, newest record first. objectType
	 * 1 gives a SingleChatConversion with messages and the peer's profile, objectType 2 a
	 * GroupChatConversion with messages and group info; other types, and records whose person or
	 * group row is missing, are left out of the result.
	 */
	public List<ChatConversionList> findAllChatConversionList() {
		List<ChatConversionList> list = new ArrayList<>();
		List<ChatConversionList> result = new ArrayList<>();
		try {
			Cursor cursor = db.rawQuery("SELECT * FROM tb_chat_conversion_record order by time desc ", null);
			if (cursor != null) {
				while (cursor.moveToNext()) {
					ChatConversionRecord record = new ChatConversionRecord();
					record.setObjectType(cursor.getInt(cursor.getColumnIndex("objectType")));
					record.setObjectId(cursor.getInt(cursor.getColumnIndex("objectId")));
					record.setTime(cursor.getLong(cursor.getColumnIndex("time")));
					record.setUnread(cursor.getInt(cursor.getColumnIndex("unread")));
					ChatConversionList conversionList = new ChatConversionList();
					conversionList.setRecord(record);
					list.add(conversionList);
				}
			}
			cursor.close();
		} catch (Exception e) {
		}
		for (ChatConversionList conversionList : list) {
			ChatConversionRecord record = conversionList.getRecord();
			switch (record.getObjectType()) {
				case 1:
					{
						SingleChatConversion singleChatConversion = new SingleChatConversion();
						// 至少取 25 条消息
						List<ChatConversionInfo> messages = findChatConversionSingleByUid(record.getObjectId(), record.getUnread() < 25 ? 25 : record.getUnread());
						PersonalInfo personalInfo = findPersonalByUid(record.getObjectId());
						User user = new User();
						user.setPersonalInfo(personalInfo);
						singleChatConversion.setChatConversionInfos(messages);
						singleChatConversion.setUser(user);
						conversionList.setChatConversionSingle(singleChatConversion);
						if (personalInfo != null) {
							result.add(conversionList);
						}
						continue;
					}
				case 2:
					{
						GroupChatConversion groupChatConversion = new GroupChatConversion();
						// Same max(25, unread) rule; the Group attached here carries only its
						// GroupInfo, with no members or owner.
						List<ChatConversion> messages = findChatConversionGroupByGid(record.getObjectId(), record.getUnread() < 25 ? 25 : record.getUnread());
						GroupInfo groupInfo = findGroupInfoByGid(record.getObjectId());
						Group group = new Group();
						group.setGroupInfo(groupInfo);
						groupChatConversion.setChatConversions(messages);
						groupChatConversion.setGroup(group);
						conversionList.setChatConversionGroup(groupChatConversion);
						if (groupInfo != null) {
							result.add(conversionList);
						}
						continue;
					}
				default:
					continue;
			}
		}
		Logger.log(UserDatabaseManager.class, "findAllChatConversionList()完成：" + result.size());
		return result;
	}

	/**
	 * Adds uid to group gid; with CONFLICT_REPLACE, storing the same pair again overwrites it when
	 * the table makes the pair unique.
	 */
	public void insertGroupMemberInfo(int gid, int uid) {
		db.beginTransaction();
		try {
			ContentValues values = new ContentValues();
			values.put("gid", Integer.valueOf(gid));
			values.put("uid", Integer.valueOf(uid));
			db.insertWithOnConflict("tb_groupmember_info", null, values, SQLiteDatabase.CONFLICT_REPLACE);
			db.setTransactionSuccessful();
		} catch (Exception e) {
		} finally {
			db.endTransaction();
		}
		Logger.log(DatabaseManager.class, "insertGroupMemberInfo()完成：gid:" + gid + "  uid:" + uid);
	}

	/**
	 * Adds up unread over every conversation record. Example: records with 3, 0 and 5 unread give
	 * 8. On an exception the partial sum reached so far is returned.
	 */
	public int findTotalUnread() {
		int total = 0;
		try {
			Cursor cursor = db.rawQuery("SELECT * FROM tb_chat_conversion_record", null);
			if (cursor != null) {
				while (cursor.moveToNext()) {
					ChatConversionRecord record = new ChatConversionRecord();
					record.setObjectType(cursor.getInt(cursor.getColumnIndex("objectType")));
					record.setObjectId(cursor.getInt(cursor.getColumnIndex("objectId")));
					record.setTime(cursor.getLong(cursor.getColumnIndex("time")));
					record.setUnread(cursor.getInt(cursor.getColumnIndex("unread")));
					total += record.getUnread();
				}
			}
			cursor.close();
		} catch (Exception e) {
		}
		return total;
	}

	/**
	 * Removes the main-table comments of did; attach comments are untouched.
	 */
	public void deleteDynamicCommentsByDid(int did) {
		String[] array = new String[] {String.valueOf(did)};
		try {
			db.delete("tb_dynamic_comment_info", "did=?  ", array);
		} catch (Exception e) {
		}
		Logger.log(UserDatabaseManager.class, "deleteDynamicAllPraiseInfo_byDid()完成：" + did);
	}

	/**
	 * Removes one member from one group; both gid and uid must match.
	 */
	public void deleteGroupMemberInfo(int gid, int uid) {
		String[] array = new String[] {String.valueOf(gid), String.valueOf(uid)};
		try {
			db.delete("tb_groupmember_info", "gid=? AND uid=?  ", array);
		} catch (Exception e) {
		}
		Logger.log(UserDatabaseManager.class, "deleteGroupMemberInfo()完成：" + uid);
	}

	/**
	 * Returns the summary record for one conversation, or null when there is none.
	 */
	public ChatConversionRecord findChatConversionRecord(int objectType, int objectId) {
		String sql = "SELECT * FROM tb_chat_conversion_record WHERE objectType=" + objectType + " AND objectId=" + objectId;
		ChatConversionRecord record = null;
		try {
			Cursor cursor = db.rawQuery(sql, null);
			if (cursor != null && cursor.moveToNext()) {
				record = new ChatConversionRecord();
				record.setObjectType(cursor.getInt(cursor.getColumnIndex("objectType")));
				record.setObjectId(cursor.getInt(cursor.getColumnIndex("objectId")));
				record.setTime(cursor.getLong(cursor.getColumnIndex("time")));
				record.setUnread(cursor.getInt(cursor.getColumnIndex("unread")));
			} else {
				record = null;
			}
			cursor.close();
		} catch (Exception e) {
		}
		return record;
	}

	/**
	 * Lists grid items and prunes stale ones along the way: a row whose isRefresh is 0 is deleted
	 * from the table and left out of the result. After updateAppGridItemAllRefresh sets every row
	 * to 0, only rows stored again with a non-zero isRefresh survive the next call.
	 */
	public List<AppGridItem> findAllAppGridItem() {
		List<AppGridItem> list = new ArrayList<>();
		try {
			Cursor cursor = db.rawQuery("SELECT * FROM tb_adhibition2", null);
			if (cursor != null) {
				while (cursor.moveToNext()) {
					AppGridItem appGridItem = new AppGridItem();
					appGridItem.setAid(cursor.getInt(cursor.getColumnIndex("aid")));
					appGridItem.setTid(cursor.getInt(cursor.getColumnIndex("tid")));
					appGridItem.setType(cursor.getString(cursor.getColumnIndex("type")));
					appGridItem.setName(cursor.getString(cursor.getColumnIndex("name")));
					appGridItem.setImageUrl(cursor.getString(cursor.getColumnIndex("imageUrl")));
					appGridItem.setDescribe(cursor.getString(cursor.getColumnIndex("describe")));
					appGridItem.setAppKey(cursor.getString(cursor.getColumnIndex("app_key")));
					appGridItem.setAppSecret(cursor.getString(cursor.getColumnIndex("app_secret")));
					appGridItem.setAppPackage(cursor.getString(cursor.getColumnIndex("app_package")));
					appGridItem.setOfficialPath(cursor.getString(cursor.getColumnIndex("official_path")));
					appGridItem.setDownloadPath(cursor.getString(cursor.getColumnIndex("download_path")));
					appGridItem.setAuthor(cursor.getString(cursor.getColumnIndex("author")));
					appGridItem.setOtherName(cursor.getString(cursor.getColumnIndex("otherName")));
					appGridItem.setCount(cursor.getInt(cursor.getColumnIndex("count")));
					appGridItem.setOrderId(Integer.valueOf(cursor.getInt(cursor.getColumnIndex("orderId"))));
					appGridItem.setAppType(cursor.getInt(cursor.getColumnIndex("app_type")));
					appGridItem.setCallUrl(cursor.getString(cursor.getColumnIndex("callUrl")));
					appGridItem.setUOrderId(Integer.valueOf(cursor.getInt(cursor.getColumnIndex("uOrderId"))));
					appGridItem.setRefresh(cursor.getInt(cursor.getColumnIndex("isRefresh")));
					appGridItem.setPictures(AdhibitionInfo.jsonToList(cursor.getString(cursor.getColumnIndex("pictures"))));
					// visible is worked out from the device's installed packages on each read, not
					// stored in the table.
					appGridItem.setVisible(BaseApp.getInstance().isAppInstalled(appGridItem.getAppPackage()));
					if (appGridItem.getRefresh() == 0) {
						deleteAppGridItemByAid(appGridItem.getAid());
						continue;
					}
					list.add(appGridItem);
				}
			}
			cursor.close();
		} catch (Exception e) {
			Logger.log(DatabaseManager.class, e.toString());
		}
		return list;
	}

	/**
	 * Removes every praise of did.
	 */
	public void deleteDynamicPraiseInfosByDid(int did) {
		String[] array = new String[] {String.valueOf(did)};
		try {
			db.delete("tb_dynamic_praise_info", "did=?  ", array);
		} catch (Exception e) {
		}
		Logger.log(UserDatabaseManager.class, "deleteDynamicAllPraiseInfo_byDid()完成：" + did);
	}

	/**
	 * Returns the friend row for uid, or null; isFriend answers the same question as a boolean.
	 */
	public FriendInfo findFriendInfoByUid(int uid) {
		String sql = "SELECT * FROM tb_friend_info WHERE uid = '" + uid + "'";
		FriendInfo friendInfo = null;
		try {
			Cursor cursor = db.rawQuery(sql, null);
			if (cursor != null && cursor.moveToNext()) {
				friendInfo = new FriendInfo();
				friendInfo.setUid(cursor.getInt(cursor.getColumnIndex("uid")));
				friendInfo.setAnnotation(cursor.getString(cursor.getColumnIndex("annotation")));
				friendInfo.setAnnotationLetter(cursor.getString(cursor.getColumnIndex("annotationLetter")));
			} else {
				friendInfo = null;
			}
			cursor.close();
		} catch (Exception e) {
		}
		return friendInfo;
	}

	/**
	 * Collects the newest num messages of group gid from both message tables, then reverses them
	 * so the result runs oldest to newest, each with its author's profile attached.
	 */
	public List<ChatConversion> findChatConversionGroupByGid(int gid, int num) {
		List<ChatConversion> list = new ArrayList<>();
		Class logClass = UserDatabaseManager.class;
		// Sorting by time and then ccid, both descending, orders messages that share a time.
		// Example: num 25 with 30 stored messages keeps the 25 newest, and after the reverse the
		// oldest of those comes first.
		String sql = "SELECT * FROM ( SELECT ccid,hash,state,objectType,objectId,authorUid,contentType,content,time,beReCallMessage FROM tb_chat_conversion_info_attach WHERE objectType=2 AND objectId="
				+ gid
				+ " UNION all  SELECT ccid,hash,state,objectType,objectId,authorUid,contentType,content,time,beReCallMessage FROM tb_chat_conversion_info WHERE objectType=2 AND objectId="
				+ gid + " ) ChatConversionInfo order by time desc, ccid desc  LIMIT 0," + num;
		Logger.log(logClass, "findChatConversionGroup_byGid() 语句：" + sql);
		try {
			Cursor cursor = db.rawQuery(sql, null);
			if (cursor != null) {
				while (cursor.moveToNext()) {
					ChatConversionInfo chatConversionInfo = new ChatConversionInfo();
					chatConversionInfo.setCcid(cursor.getInt(cursor.getColumnIndex("ccid")));
					chatConversionInfo.setHash(cursor.getString(cursor.getColumnIndex("hash")));
					chatConversionInfo.setState(cursor.getInt(cursor.getColumnIndex("state")));
					chatConversionInfo.setObjectType(cursor.getInt(cursor.getColumnIndex("objectType")));
					chatConversionInfo.setObjectId(cursor.getInt(cursor.getColumnIndex("objectId")));
					chatConversionInfo.setAuthorUid(cursor.getInt(cursor.getColumnIndex("authorUid")));
					chatConversionInfo.setContentType(cursor.getInt(cursor.getColumnIndex("contentType")));
					chatConversionInfo.setContent(cursor.getString(cursor.getColumnIndex("content")));
					chatConversionInfo.setTime(cursor.getLong(cursor.getColumnIndex("time")));
					chatConversionInfo.setBeReCallMessage(cursor.getInt(cursor.getColumnIndex("beReCallMessage")));
					ChatConversion chatConversion = new ChatConversion();
					chatConversion.setChatConversionInfo(chatConversionInfo);
					list.add(chatConversion);
				}
			}
			cursor.close();
		} catch (Exception e) {
		}
		Collections.reverse(list);
		for (ChatConversion chatConversion : list) {
			PersonalInfo personalInfo = findPersonalByUid(chatConversion.getChatConversionInfo().getAuthorUid());
			User user = new User();
			user.setPersonalInfo(personalInfo);
			chatConversion.setAuthorUser(user);
		}
		Logger.log(UserDatabaseManager.class, "findChatConversionGroup_byGid()完成：" + list.size());
		return list;
	}

	/**
	 * Sets isRefresh to 0 on every grid item, marking all as stale until they are stored again;
	 * see findAllAppGridItem.
	 */
	public void updateAppGridItemAllRefresh() {
		ContentValues values = new ContentValues();
		values.put("isRefresh", Integer.valueOf(0));
		try {
			db.update("tb_adhibition2", values, null, null);
		} catch (Exception e) {
			Log.e("updateAppGridItemAllRefresh.class", "updateAppGridItemAllRefresh()失败" + e);
		}
	}

	/**
	 * Removes the friend row for uid; the friend's profile in tb_personal_info is kept.
	 */
	public void deleteFriendInfoByUid(int uid) {
		String[] array = new String[] {String.valueOf(uid)};
		try {
			db.delete("tb_friend_info", "uid=?  ", array);
		} catch (Exception e) {
		}
		Logger.log(UserDatabaseManager.class, "deleteAllStudentBindInfo_byPuid()完成：" + uid);
	}

	/**
	 * Deletes the two-way thread with objectId from the attach table here, then from the main
	 * table through deleteConversionsByObjectOrAuthor, which takes its two arguments in the
	 * opposite order. Without a current user in BaseApp the attach delete is skipped by the caught
	 * exception.
	 */
	public void deleteAllChatConversionsByObjectOrAuthor(int objectType, int objectId) {
		String[] array = new String[] {String.valueOf(objectType), String.valueOf(objectId)};
		try {
			String sql = "DELETE FROM tb_chat_conversion_info_attach WHERE (objectType=" + objectType + " AND objectId=" + objectId
					+ ") OR ( objectType=" + objectType + " AND objectId=" + BaseApp.getInstance().user.getPersonalInfo().getUid() + " AND authorUid=" + objectId
					+ ")";
			db.execSQL(sql);
		} catch (Exception e) {
		}
		deleteConversionsByObjectOrAuthor(objectId, objectType);
	}

	/**
	 * Deletes all messages addressed to objectType and objectId, first in the attach table and
	 * then in the main table; no reverse-direction rows are matched, unlike
	 * deleteAllChatConversionsByObjectOrAuthor.
	 */
	public void deleteAllChatConversionsByObject(int objectType, int objectId) {
		try {
			String sql = "DELETE FROM tb_chat_conversion_info_attach WHERE (objectType=" + objectType + " AND objectId=" + objectId
					+ ")";
			db.execSQL(sql);
		} catch (Exception e) {
			Log.e("TAG", "附表删除失败..>" + e);
		}
		deleteConversionsByObject(objectId, objectType);
	}

	/**
	 * True when tb_friend_info holds a row for uid. It also calls findAllFriends just to log the
	 * list, which loads every friend and profile on each call.
	 */
	public boolean isFriend(int uid) {
		boolean found = false;
		String sql = "SELECT * FROM tb_friend_info WHERE uid = '" + uid + "'";
		try {
			Cursor cursor = db.rawQuery(sql, null);
			if (cursor != null && cursor.moveToNext()) {
				found = true;
			}
			Logger.log(UserDatabaseManager.class, "findAllFriend()完成：" + findAllFriends().toString());
			Logger.log(UserDatabaseManager.class, "findFriend_byUid完成：" + found);
			cursor.close();
		} catch (Exception e) {
		}
		return found;
	}

	/**
	 * Collects the newest num messages of the one-to-one thread with uid from both tables: rows
	 * addressed to uid and rows addressed to the current user written by uid. The list is reversed
	 * to run oldest to newest, and no author profiles are attached, unlike the group form.
	 */
	public List<ChatConversionInfo> findChatConversionSingleByUid(int uid, int num) {
		List<ChatConversionInfo> list = new ArrayList<>();
		try {
			Class logClass = UserDatabaseManager.class;
			// Both halves repeat the two-direction filter so attach and main rows are picked
			// alike. If BaseApp holds no current user, building this string throws and an empty
			// list is returned.
			String sql = "SELECT * FROM ( SELECT ccid,hash,state,objectType,objectId,authorUid,contentType,content,time,beReCallMessage FROM tb_chat_conversion_info_attach WHERE (objectType=1 AND objectId="
					+ uid + ") OR ( objectType=1 AND objectId=" + BaseApp.getInstance().user.getPersonalInfo().getUid() + " AND authorUid=" + uid
					+ ")  UNION all  SELECT ccid,hash,state,objectType,objectId,authorUid,contentType,content,time,beReCallMessage FROM tb_chat_conversion_info WHERE (objectType=1 AND objectId="
					+ uid + ") OR ( objectType=1 AND objectId=" + BaseApp.getInstance().user.getPersonalInfo().getUid() + " AND authorUid=" + uid
					+ ")  ) ChatConversionInfo order by time desc, ccid desc LIMIT 0," + num;
			Logger.log(logClass, "findChatConversionSingle_byUid() 语句：" + sql);
			Cursor cursor = db.rawQuery(sql, null);
			if (cursor != null) {
				while (cursor.moveToNext()) {
					ChatConversionInfo chatConversionInfo = new ChatConversionInfo();
					chatConversionInfo.setCcid(cursor.getInt(cursor.getColumnIndex("ccid")));
					chatConversionInfo.setHash(cursor.getString(cursor.getColumnIndex("hash")));
					chatConversionInfo.setState(cursor.getInt(cursor.getColumnIndex("state")));
					chatConversionInfo.setObjectType(cursor.getInt(cursor.getColumnIndex("objectType")));
					chatConversionInfo.setObjectId(cursor.getInt(cursor.getColumnIndex("objectId")));
					chatConversionInfo.setAuthorUid(cursor.getInt(cursor.getColumnIndex("authorUid")));
					chatConversionInfo.setContentType(cursor.getInt(cursor.getColumnIndex("contentType")));
					chatConversionInfo.setContent(cursor.getString(cursor.getColumnIndex("content")));
					chatConversionInfo.setTime(cursor.getLong(cursor.getColumnIndex("time")));
					chatConversionInfo.setBeReCallMessage(cursor.getInt(cursor.getColumnIndex("beReCallMessage")));
					list.add(chatConversionInfo);
				}
			}
			cursor.close();
		} catch (Exception e) {
		}
		Collections.reverse(list);
		Logger.log(UserDatabaseManager.class, "findChatConversionSingle_byUid()完成：" + list.size());
		return list;
	}

	/**
	 * Removes every bind of puid.
	 */
	public void deleteAllStudentBindInfoByPuid(int puid) {
		String[] array = new String[] {String.valueOf(puid)};
		try {
			db.delete("tb_student_bind_info", "puid=?  ", array);
		} catch (Exception e) {
		}
		Logger.log(UserDatabaseManager.class, "deleteAllStudentBindInfo_byPuid()完成：" + puid);
	}

	/**
	 * Removes every student row of class cid; the class row itself stays.
	 */
	public void deleteAllStudentInfoByCid(int cid) {
		String[] array = new String[] {String.valueOf(cid)};
		try {
			db.delete("tb_student_info", "cid=?  ", array);
		} catch (Exception e) {
		}
		Logger.log(UserDatabaseManager.class, "deleteAllStudentInfo_byPuid()完成：" + cid);
	}

	/**
	 * Removes the conversation summary only; its messages stay in both message tables.
	 */
	public void deleteChatConversionRecord(int objectType, int objectId) {
		String[] array = new String[] {String.valueOf(objectType), String.valueOf(objectId)};
		try {
			db.delete("tb_chat_conversion_record", "objectType=?  AND objectId=?", array);
		} catch (Exception e) {
		}
		Logger.log(UserDatabaseManager.class, "deleteChatConversionRecord()完成");
	}

	/**
	 * Returns up to num notices of one category, newest first, with the same relateType handling
	 * as findNoticesByCategoryForStudents but with no filter on relateId.
	 */
	public List<Notice> findNoticesByCategory(int category, int num) {
		List<Notice> list = new ArrayList<>();
		String sql = "SELECT * FROM tb_new_notice_info WHERE category = '" + category + "'  order by time desc  LIMIT 0," + num;
		try {
			Cursor cursor = db.rawQuery(sql, null);
			if (cursor != null) {
				while (cursor.moveToNext()) {
					NoticeInfo noticeInfo = new NoticeInfo();
					noticeInfo.setId(cursor.getInt(cursor.getColumnIndex("id")));
					noticeInfo.setCategory(cursor.getInt(cursor.getColumnIndex("category")));
					noticeInfo.setIcon(cursor.getString(cursor.getColumnIndex("icon")));
					noticeInfo.setDeleteAfterOpen(cursor.getInt(cursor.getColumnIndex("deleteAfterOpen")));
					noticeInfo.setOperationType(cursor.getInt(cursor.getColumnIndex("operationType")));
					noticeInfo.setTime(cursor.getLong(cursor.getColumnIndex("time")));
					noticeInfo.setRelateType(cursor.getInt(cursor.getColumnIndex("relateType")));
					noticeInfo.setRelateId(cursor.getInt(cursor.getColumnIndex("relateId")));
					noticeInfo.setTitle(cursor.getString(cursor.getColumnIndex("title")));
					noticeInfo.setSubTitle(cursor.getString(cursor.getColumnIndex("subTitle")));
					noticeInfo.setAppId(cursor.getInt(cursor.getColumnIndex("appId")));
					noticeInfo.setUi(cursor.getString(cursor.getColumnIndex("ui")));
					noticeInfo.setDataJSON(cursor.getString(cursor.getColumnIndex("dataJSON")));
					noticeInfo.setIsReader(cursor.getInt(cursor.getColumnIndex("isReader")));
					Notice notice = new Notice();
					notice.setNoticeInfo(noticeInfo);
					list.add(notice);
				}
			}
			cursor.close();
		} catch (Exception e) {
			Log.e("TAG", e.toString());
		}
		for (Notice notice : list) {
			NoticeInfo noticeInfo = notice.getNoticeInfo();
			switch (noticeInfo.getRelateType()) {
				case 1:
					{
						PersonalInfo personalInfo = this.findPersonalByUid(noticeInfo.getRelateId());
						User user = new User();
						user.setPersonalInfo(personalInfo);
						notice.setSuser(user);
						continue;
					}
				case 2:
					{
						PersonalInfo personalInfo = this.findPersonalByUid(noticeInfo.getRelateId());
						User user = new User();
						user.setPersonalInfo(personalInfo);
						notice.setSuser(user);
						continue;
					}
				case 3:
					{
						PersonalInfo personalInfo = this.findPersonalByUid(noticeInfo.getRelateId());
						User user = new User();
						user.setPersonalInfo(personalInfo);
						notice.setSuser(user);
						continue;
					}
				case 4:
					{
						AdhibitionInfo adhibitionInfo = findAdhibitionInfoByAid(noticeInfo.getRelateId());
						Adhibition adhibition = new Adhibition();
						adhibition.setAdhibitionInfo(adhibitionInfo);
						notice.setAdhibition(adhibition);
						continue;
					}
				case 5:
					{
						SchoolInfo schoolInfo = this.findSchoolInfoBySid(noticeInfo.getRelateId());
						School school = new School();
						school.setSchoolInfo(schoolInfo);
						notice.setSchool(school);
						continue;
					}
				default:
					continue;
			}
		}
		return list;
	}

	/**
	 * Removes every bind of suid.
	 */
	public void deleteAllStudentBindInfoBySuid(int suid) {
		String[] array = new String[] {String.valueOf(suid)};
		try {
			db.delete("tb_student_bind_info", "suid=?  ", array);
		} catch (Exception e) {
		}
		Logger.log(UserDatabaseManager.class, "deleteAllStudentBindInfo_bySuid()完成：" + suid);
	}

	/**
	 * Returns the student's class and school row, or null; the class-based finders start from
	 * here.
	 */
	public StudentInfo findStudentInfoByUid(int uid) {
		String sql = "SELECT * FROM tb_student_info WHERE uid = '" + uid + "'";
		StudentInfo studentInfo = null;
		try {
			Cursor cursor = db.rawQuery(sql, null);
			if (cursor != null && cursor.moveToNext()) {
				studentInfo = new StudentInfo();
				studentInfo.setUid(cursor.getInt(cursor.getColumnIndex("uid")));
				studentInfo.setCid(cursor.getInt(cursor.getColumnIndex("cid")));
				studentInfo.setSid(cursor.getInt(cursor.getColumnIndex("sid")));
				studentInfo.setCode(cursor.getString(cursor.getColumnIndex("code")));
			} else {
				studentInfo = null;
			}
			cursor.close();
		} catch (Exception e) {
		}
		return studentInfo;
	}

	/**
	 * Writes only uOrderId for one grid item, leaving isRefresh and the other columns as they are.
	 */
	public void updateAppGridItemUOrderId(int aid, int uOrderId) {
		ContentValues values = new ContentValues();
		values.put("uOrderId", Integer.valueOf(uOrderId));
		String[] array = new String[] {String.valueOf(aid)};
		try {
			db.update("tb_adhibition2", values, "aid=?  ", array);
		} catch (Exception e) {
			Log.e("UserDBManager.class", "upDateAppGridItem_uOrderId()失败" + e);
		}
	}

	/**
	 * Removes the student row of uid; binds and class rows are untouched.
	 */
	public void deleteStudentInfoByUid(int uid) {
		String[] array = new String[] {String.valueOf(uid)};
		try {
			db.delete("tb_student_info", "uid = ?", array);
		} catch (Exception e) {
		}
		Logger.log(UserDatabaseManager.class, "deletedStudentInfo()完成");
	}

	/**
	 * Lists the binds of puid, each with a User for the bound suid carrying both PersonalInfo and
	 * StudentInfo. Lookups run after the cursor closes; on an exception the list gathered so far
	 * is returned.
	 */
	public List<StudentBind> findStudentBindsByPuid(int puid) {
		List<StudentBind> list = new ArrayList<>();
		String sql = "SELECT * FROM tb_student_bind_info WHERE puid = '" + puid + "' ";
		try {
			Cursor cursor = db.rawQuery(sql, null);
			if (cursor != null) {
				while (cursor.moveToNext()) {
					StudentBindInfo studentBindInfo = new StudentBindInfo();
					studentBindInfo.setSuid(cursor.getInt(cursor.getColumnIndex("suid")));
					studentBindInfo.setPuid(cursor.getInt(cursor.getColumnIndex("puid")));
					studentBindInfo.setRelation(cursor.getString(cursor.getColumnIndex("relation")));
					StudentBind studentBind = new StudentBind();
					studentBind.setStudentBindInfo(studentBindInfo);
					list.add(studentBind);
				}
			}
			cursor.close();
			for (StudentBind studentBind : list) {
				User user = new User();
				PersonalInfo personalInfo = findPersonalByUid(studentBind.getStudentBindInfo().getSuid());
				StudentInfo studentInfo = findStudentInfoByUid(studentBind.getStudentBindInfo().getSuid());
				user.setPersonalInfo(personalInfo);
				user.setStudentInfo(studentInfo);
				studentBind.setSuser(user);
			}
			return list;
		} catch (Exception e) {
			Log.e("TAG", "查询绑定学生：" + e);
		}
		return list;
	}

	/**
	 * Lists the binds of suid from the other side: each gets a User holding the puid's
	 * PersonalInfo, set through setPuser rather than setSuser.
	 */
	public List<StudentBind> findStudentBindsBySuid(int suid) {
		List<StudentBind> list = new ArrayList<>();
		String sql = "SELECT * FROM tb_student_bind_info WHERE suid = '" + suid + "' ";
		try {
			Cursor cursor = db.rawQuery(sql, null);
			if (cursor != null) {
				while (cursor.moveToNext()) {
					StudentBindInfo studentBindInfo = new StudentBindInfo();
					studentBindInfo.setSuid(cursor.getInt(cursor.getColumnIndex("suid")));
					studentBindInfo.setPuid(cursor.getInt(cursor.getColumnIndex("puid")));
					studentBindInfo.setRelation(cursor.getString(cursor.getColumnIndex("relation")));
					StudentBind studentBind = new StudentBind();
					studentBind.setStudentBindInfo(studentBindInfo);
					list.add(studentBind);
				}
			}
			cursor.close();
			for (StudentBind studentBind : list) {
				User user = new User();
				user.setPersonalInfo(findPersonalByUid(studentBind.getStudentBindInfo().getPuid()));
				studentBind.setPuser(user);
			}
		} catch (Exception e) {
		}
		Logger.log(DatabaseManager.class, "findStudentBindToParent_bySuid()完成：" + list.toString());
		return list;
	}

	/**
	 * Returns the class row for cid, or null.
	 */
	public ClassGradeInfo findClassGradeInfoByCid(int cid) {
		String sql = "SELECT * FROM tb_classgrade_info WHERE cid = '" + cid + "'";
		ClassGradeInfo classGradeInfo = null;
		try {
			Cursor cursor = db.rawQuery(sql, null);
			if (cursor != null && cursor.moveToNext()) {
				classGradeInfo = new ClassGradeInfo();
				classGradeInfo.setCid(cursor.getInt(cursor.getColumnIndex("cid")));
				classGradeInfo.setSid(cursor.getInt(cursor.getColumnIndex("sid")));
				classGradeInfo.setHeadTeacherUid(cursor.getInt(cursor.getColumnIndex("headTeacherUid")));
				classGradeInfo.setName(cursor.getString(cursor.getColumnIndex("name")));
			} else {
				classGradeInfo = null;
			}
			cursor.close();
		} catch (Exception e) {
		}
		return classGradeInfo;
	}

	/**
	 * Removes the class row for cid; student rows and teacher links of that class remain.
	 */
	public void deleteClassGradeInfoByCid(int cid) {
		String[] array = new String[] {String.valueOf(cid)};
		try {
			db.delete("tb_classgrade_info", "cid = ?", array);
		} catch (Exception e) {
		}
		Logger.log(UserDatabaseManager.class, "deleteClassGradeInfo()完成");
	}

	/**
	 * Finds the student's class, then every teacher linked to that class, each with the teacher's
	 * profile and one shared ClassGradeInfo. Returns an empty list when the student has no
	 * tb_student_info row; a missing class row leaves classGradeInfo null on every entry.
	 */
	public List<TeacherClass> findStudentTeachersBySuid(int suid) {
		List<TeacherClass> list = new ArrayList<>();
		StudentInfo studentInfo = findStudentInfoByUid(suid);
		if (studentInfo == null)
			return list;
		ClassGradeInfo classGradeInfo = findClassGradeInfoByCid(studentInfo.getCid());
		String sql = "SELECT * FROM tb_teacher_class_info WHERE cid = '" + studentInfo.getCid() + "'";
		try {
			Cursor cursor = db.rawQuery(sql, null);
			if (cursor != null) {
				while (cursor.moveToNext()) {
					TeacherClassInfo teacherClassInfo = new TeacherClassInfo();
					teacherClassInfo.setTuid(cursor.getInt(cursor.getColumnIndex("tuid")));
					teacherClassInfo.setCid(cursor.getInt(cursor.getColumnIndex("cid")));
					// isBoss is stored as an integer; only the value 1 counts as true.
					teacherClassInfo.setBoss(cursor.getInt(cursor.getColumnIndex("isBoss")) == 1);
					teacherClassInfo.setLectureName(cursor.getString(cursor.getColumnIndex("lecture_name")));
					TeacherClass teacherClass = new TeacherClass();
					teacherClass.setTeacherClassInfo(teacherClassInfo);
					list.add(teacherClass);
				}
			}
			cursor.close();
		} catch (Exception e) {
		}
		for (TeacherClass teacherClass : list) {
			TeacherClassInfo teacherClassInfo = teacherClass.getTeacherClassInfo();
			User user = new User();
			user.setPersonalInfo(findPersonalByUid(teacherClassInfo.getTuid()));
			teacherClass.setTuser(user);
			teacherClass.setClassGradeInfo(classGradeInfo);
		}
		Logger.log(DatabaseManager.class, "findStudentTeacher_bySuid()完成：" + list.size());
		return list;
	}

	/**
	 * Deletes the row of the class the student uid belongs to; the student row and the teacher
	 * links remain. Does nothing when the student or the class is not stored.
	 */
	public void deleteClassGradeOfStudent(int uid) {
		StudentInfo studentInfo = findStudentInfoByUid(uid);
		if (studentInfo != null) {
			ClassGradeInfo classGradeInfo = findClassGradeInfoByCid(studentInfo.getCid());
			if (classGradeInfo != null) {
				deleteClassGradeInfoByCid(classGradeInfo.getCid());
			}
		}
	}

	/**
	 * Lists the teacher's class links, each with its ClassGradeInfo looked up by cid once the
	 * cursor is closed; isBoss is not read here.
	 */
	public List<TeacherClass> findClassGradesByTuid(int tuid) {
		List<TeacherClass> list = new ArrayList<>();
		String sql = "SELECT * FROM tb_teacher_class_info WHERE tuid = '" + tuid + "'";
		try {
			Cursor cursor = db.rawQuery(sql, null);
			if (cursor != null) {
				while (cursor.moveToNext()) {
					TeacherClassInfo teacherClassInfo = new TeacherClassInfo();
					teacherClassInfo.setTuid(cursor.getInt(cursor.getColumnIndex("tuid")));
					teacherClassInfo.setCid(cursor.getInt(cursor.getColumnIndex("cid")));
					teacherClassInfo.setLectureName(cursor.getString(cursor.getColumnIndex("lecture_name")));
					Logger.log(DatabaseManager.class, "findClassGrade_byTuid()完成：" + teacherClassInfo.toString());
					TeacherClass teacherClass = new TeacherClass();
					teacherClass.setTeacherClassInfo(teacherClassInfo);
					list.add(teacherClass);
				}
			}
			cursor.close();
		} catch (Exception e) {
		}
		for (TeacherClass teacherClass : list) {
			teacherClass.setClassGradeInfo(findClassGradeInfoByCid(teacherClass.getTeacherClassInfo().getCid()));
		}
		Logger.log(DatabaseManager.class, "findClassGrade_byTuid()完成：" + list.size());
		return list;
	}

	/**
	 * Returns the students of class cid as Users carrying only PersonalInfo; StudentInfo rows are
	 * read first and resolved once the cursor is closed.
	 */
	public List<User> findStudentsByCid(int cid) {
		List<User> list = new ArrayList<>();
		List<StudentInfo> studentInfos = new ArrayList<>();
		String sql = "SELECT * FROM tb_student_info WHERE cid = '" + cid + "'";
		try {
			Cursor cursor = db.rawQuery(sql, null);
			if (cursor != null) {
				while (cursor.moveToNext()) {
					StudentInfo studentInfo = new StudentInfo();
					studentInfo.setUid(cursor.getInt(cursor.getColumnIndex("uid")));
					studentInfo.setCid(cursor.getInt(cursor.getColumnIndex("cid")));
					studentInfo.setSid(cursor.getInt(cursor.getColumnIndex("sid")));
					studentInfo.setCode(cursor.getString(cursor.getColumnIndex("code")));
					studentInfos.add(studentInfo);
				}
			}
			cursor.close();
		} catch (Exception e) {
		}
		for (StudentInfo studentInfo : studentInfos) {
			User user = new User();
			user.setPersonalInfo(findPersonalByUid(studentInfo.getUid()));
			list.add(user);
		}
		return list;
	}

}
