/*
 * Parses one JSON text from the server into a ProtocolMessage and, for each code it recognises,
 * decrypts the "data" payload with the logged-in user's password and writes what it describes into
 * the app database. The header fields code, err, hash and result are copied first, and the code
 * switch runs only when err is absent or zero. Chat payloads upsert messages, conversation records
 * with unread counts, and author or group rows; notice payloads upsert notices together with their
 * school, student and app details; codes 203 and 606 flag or delete stored rows and lower unread
 * counts. Depending on the user's alert settings and whether the app runs in the background, a
 * branch may post a status-bar notification or broadcast a notice instead. Any exception stops
 * processing, and the partly filled message is returned.
 */
package cn.jallerio.xuemai.message;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.util.Log;

import cn.jallerio.xuemai.R;
import cn.jallerio.xuemai.app.BaseApp;
import cn.jallerio.xuemai.app.AppConfig;
import cn.jallerio.xuemai.model.Adhibition;
import cn.jallerio.xuemai.model.GroupInfo;
import cn.jallerio.xuemai.model.Notice;
import cn.jallerio.xuemai.model.NoticeInfo;
import cn.jallerio.xuemai.model.PersonalInfo;
import cn.jallerio.xuemai.model.ProtocolMessage;
import cn.jallerio.xuemai.model.SchoolInfo;
import cn.jallerio.xuemai.model.AdhibitionInfo;
import cn.jallerio.xuemai.model.ChatConversionInfo;
import cn.jallerio.xuemai.model.ChatConversionRecord;
import cn.jallerio.xuemai.util.Preferences;
import cn.jallerio.xuemai.util.DateUtils;
import cn.jallerio.xuemai.util.CryptoUtil;
import cn.jallerio.xuemai.util.Logger;
import cn.jallerio.xuemai.util.PrefUtils;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Holds a single static parser and no fields of its own. All state it reads or changes lives in
 * the BaseApp singleton, its database, the shared Preferences and the service's notification
 * counters.
 */
public class ServerMessageHandler {

	/**
	 * Always returns a message object, even when the input is not JSON; in that case the header
	 * setters are never reached. The data slot depends on the code: a list of ChatConversionInfo
	 * for 201, the category Integer of the last notice for 604, and the type Integer for 306.
	 * Other codes leave it unset. Most branches do nothing unless a user is logged in and the
	 * database exists.
	 */
	public static ProtocolMessage parseServerMessage(String result) {
		// Preferences serves here as a one-shot switch. Each branch writes the alert flag for the
		// current message kind and then reads it straight back to decide whether to notify.
		Preferences prefs = Preferences.getInstance(BaseApp.getInstance());
		ProtocolMessage message = new ProtocolMessage();
		BaseApp baseApp = BaseApp.getInstance();
		try {
			JSONObject jsonObject = new JSONObject(result);
			// A missing code becomes -1, which matches no case, so the message comes back with
			// only its header fields set.
			int code = jsonObject.isNull("code") ? -1 : jsonObject
					.getInt("code");
			int err = jsonObject.isNull("err") ? -1 : jsonObject.getInt("err");
			// When no hash is sent, the code as text is used instead, so code 201 gives the hash
			// "201". Case 203 later replaces it for each item.
			String hash = jsonObject.isNull("hash") ? String.valueOf(code)
					: jsonObject.getString("hash");
			message.setHash(hash);
			message.setCode(code);
			message.setResult(jsonObject.isNull("result") ? 0 : jsonObject.getInt("result"));
			// Zero and a missing err both become -1, so getErr() returns -1 on success. Any other
			// value skips all payload handling.
			if (err == 0) {
				err = -1;
			}
			message.setErr(err);
			if (err == -1) {
				switch (code) {
				case 200: // 发送消息回复
					// The payload is encrypted with the user's password, so every payload branch
					// first checks that a user and a database exist. Without them the reply is
					// accepted but nothing is stored.
					if (baseApp.user != null && baseApp.database != null) {
						String data = jsonObject.isNull("data") ? ""
								: jsonObject.getString("data");
						String str = CryptoUtil.decrypt(data, baseApp.user.getUserInfo().getPassword());
						Logger.debug(ServerMessageHandler.class, "服务器消息:201---"
								+ str);
						JSONObject data201Obj = new JSONObject(str);
						String hashCode = data201Obj.isNull("hash") ? ""
								: data201Obj.getString("hash");
						// The reply is matched to the locally stored outgoing message through its
						// hash. If nothing matches, a blank object is used, so a row is still
						// inserted holding only the server id, state, recall flag and time.
						ChatConversionInfo chatConversionInfo = BaseApp
								.getInstance().database
								.findChatConversionInfoAttachByHash(hashCode);
						if (chatConversionInfo == null) {
							chatConversionInfo = new ChatConversionInfo();
						}
						chatConversionInfo
								.setCcid(data201Obj.isNull("msgId") ? -1
										: data201Obj.getInt("msgId"));
						// Sets state 1 and clears the recall flag, the same values that code 201
						// writes for received messages.
						chatConversionInfo.setState(1);
						chatConversionInfo.setBeReCallMessage(0);
						 // A sendTime that does not parse is only logged, and the record is stored
						 // with whatever time it already had. A missing sendTime throws a
						 // JSONException instead, which this catch does not handle, so the whole
						 // parse ends at the outer catch.
						 try {
						 chatConversionInfo.setTime(DateUtils.parse(data201Obj.getString("sendTime")).getTime());
						 
						 Log.e("TAG", "发送消息返回："+data201Obj.getString("sendTime"));
						 Log.e("TAG", "发送消息返回我解析："+DateUtils.parse(data201Obj.getString("sendTime")).getTime());
						 
						 } catch (ParseException e) {
						 e.printStackTrace();
						 Log.e("TAG这次消息时间解析有问题！！！",
						 "异常为>>"+e+"====消息id为:"+data201Obj.getInt("msgId")+"=====>整个消息为："+data201Obj+">>>>>>有问题这次消息");
						 }

						// The row found by hash is deleted before the updated object is inserted,
						// so the pending entry is replaced rather than kept alongside the new one.
						BaseApp.getInstance().database
								.deleteChatConversionInfoAttachByHash(hashCode);
						BaseApp.getInstance().database
								.insertChatConversionInfo(chatConversionInfo);
					}
					break;
				case 201:// 获取消息
					if (baseApp.user != null && baseApp.database != null) {
						String data = jsonObject.isNull("data") ? ""
								: jsonObject.getString("data");
						String str = CryptoUtil.decrypt(data, baseApp.user.getUserInfo().getPassword());
						Logger.debug(ServerMessageHandler.class, "服务器消息:201---"
								+ str);
						JSONObject data201Obj = new JSONObject(str);
						// Defaults to false when absent. Only a true value allows the status-bar
						// notification at the end of this branch.
						boolean server = data201Obj.isNull("server") ? false
								: data201Obj.getBoolean("server");
						int destType = data201Obj.isNull("destType") ? -1
								: data201Obj.getInt("destType");
						// Maps the server's destType to the local object type: 0 becomes 1 and 1
						// becomes 2. Anything else becomes -1, which matches none of the later
						// record or profile cases.
						switch (destType) {
						case 0:
							destType = 1; // 个人
							break;
						case 1:
							destType = 2; // 群组
							break;
						default:
							destType = -1;
							break;
						}
						// Without a list, no messages are stored, the data slot stays unset and no
						// notification is raised.
						JSONArray array = data201Obj.isNull("list") ? null
								: data201Obj.getJSONArray("list");

						if (array != null) {
							List<ChatConversionInfo> chatConversionInfoList = new ArrayList<ChatConversionInfo>();
							for (int i = 0; i < array.length(); i++) {
								// isNew marks messages not yet stored under this server id. Only
								// these raise the unread count, so receiving the same list twice
								// does not count its messages twice.
								boolean isNew = false;
								JSONObject itemObj = array
										.getJSONObject(i);
								// 防止已经存在的
								int msgId = itemObj.isNull("msgId") ? -1
										: itemObj.getInt("msgId");
								// The lookup uses the server message id. A missing msgId searches
								// for -1.
								ChatConversionInfo chatConversionInfo = BaseApp
										.getInstance().database
										.findChatConversionInfoByCcid(msgId);
								if (chatConversionInfo == null) {
									chatConversionInfo = new ChatConversionInfo();
									isNew = true;
								}

								// Every field is overwritten even for an existing row, so the
								// latest server copy wins.
								chatConversionInfo
										.setCcid(itemObj.isNull("msgId") ? -1
												: itemObj.getInt("msgId"));
								chatConversionInfo.setState(1);
								chatConversionInfo.setBeReCallMessage(0);
								chatConversionInfo.setObjectType(destType);
								chatConversionInfo
										.setObjectId(itemObj.isNull("destId") ? -1
												: itemObj.getInt("destId"));
								chatConversionInfo
										.setAuthorUid(itemObj.isNull("uid") ? -1
												: itemObj.getInt("uid"));
								chatConversionInfo
										.setContentType(itemObj.isNull("msgType") ? -1
												: itemObj.getInt("msgType"));
								chatConversionInfo
										.setContent(itemObj.isNull("content") ? ""
												: itemObj
														.getString("content"));
								 // The same time handling as for code 200 applies: parse failures
								 // are only logged, and a missing field aborts the parse.
								 try {
								 chatConversionInfo.setTime(DateUtils.parse(itemObj.getString("sendTime")).getTime());
								 
								 Log.e("TAG", "获取未读消息："+itemObj.getString("sendTime"));
								 Log.e("TAG", "获取未读消息我解析："+DateUtils.parse(itemObj.getString("sendTime")).getTime());
								 
								 } catch (ParseException e) {
								 e.printStackTrace();
								 Log.e("TAG这次消息时间解析有问题！！！",
								 "异常为>>"+e+"====消息id为:"+itemObj.getInt("msgId")+"=====>整个消息为："+itemObj+">>>>>>有问题这次消息");
								 }

								// Stored before the conversation record is updated, so the message
								// row exists even if the later steps throw.
								BaseApp.getInstance().database
										.insertChatConversionInfo(chatConversionInfo);

								chatConversionInfoList
										.add(chatConversionInfo);
								if (isNew) {
									ChatConversionRecord chatConversionRecord = null;
									switch (destType) {
									case 1: // 个人

										// A one-to-one conversation is keyed by the other party.
										// If the current user wrote the message, the key is
										// destId; otherwise it is the author's uid. Example: user
										// 7 sends to 9, key 9; user 9 sends to 7, author 9, key 9.
										// Both directions therefore share one record.
										if (chatConversionInfo.getAuthorUid() == BaseApp.getInstance().user.getUserInfo().getUid()) {
											chatConversionRecord = BaseApp
													.getInstance().database
													.findChatConversionRecord(chatConversionInfo
															.getObjectType(),
															chatConversionInfo
																	.getObjectId());
											if (chatConversionRecord == null) {
												chatConversionRecord = new ChatConversionRecord();
												// A new record starts at 0 unread so that the
												// increment below leaves it at 1.
												chatConversionRecord
														.setUnread(0);
											}
											chatConversionRecord
													.setObjectId(chatConversionInfo
															.getObjectId());
										} else {
											chatConversionRecord = BaseApp
													.getInstance().database
													.findChatConversionRecord(chatConversionInfo
															.getObjectType(),
															chatConversionInfo
																	.getAuthorUid());
											if (chatConversionRecord == null) {
												chatConversionRecord = new ChatConversionRecord();
												chatConversionRecord
														.setUnread(0);
											}
											chatConversionRecord
													.setObjectId(chatConversionInfo
															.getAuthorUid());
										}
										break;
									// Group conversations are keyed by the group id, whoever wrote
									// the message.
									case 2:
										chatConversionRecord = BaseApp
												.getInstance().database
												.findChatConversionRecord(chatConversionInfo
														.getObjectType(),
														chatConversionInfo
																.getObjectId());
										if (chatConversionRecord == null) {
											chatConversionRecord = new ChatConversionRecord();
											chatConversionRecord
													.setUnread(0);
										}
										chatConversionRecord
												.setObjectId(chatConversionInfo
														.getObjectId());
										break;
									}
									// Each new message sets the record's time to its own and adds
									// one unread, including messages the current user wrote. A
									// record with 2 unread becomes 3. With several items, the time
									// of the last new message in list order remains.
									chatConversionRecord
											.setObjectType(chatConversionInfo
													.getObjectType());
									chatConversionRecord
											.setTime(chatConversionInfo
													.getTime());
									chatConversionRecord
											.setUnread(chatConversionRecord
													.getUnread() + 1);
									// Deleting by type and key before inserting replaces the old
									// record rather than adding a second one.
									BaseApp.getInstance().database
											.deleteChatConversionRecord(
													chatConversionRecord
															.getObjectType(),
													chatConversionRecord
															.getObjectId());
									BaseApp.getInstance().database
											.insertChatConversionRecord(chatConversionRecord);
								}
								// Runs for every item, new or not. It caches the author's uid and
								// nickname and, for group messages, makes sure a row exists for
								// the group id.
								switch (destType) {
								case 1: // 个人
									PersonalInfo personalInfo1 = BaseApp
											.getInstance().database
											.findPersonalByUid(chatConversionInfo
													.getAuthorUid());
									if (personalInfo1 == null) {
										personalInfo1 = new PersonalInfo();
									}
									personalInfo1
											.setUid(chatConversionInfo
													.getAuthorUid());
									personalInfo1
											.setNickname(itemObj.isNull("nick") ? ""
													: itemObj
															.getString("nick"));
									BaseApp.getInstance().database
											.insertPersonalInfo(personalInfo1);
									break;
								case 2:// 群组
									GroupInfo groupInfo = BaseApp
											.getInstance().database
											.findGroupInfoByGid(chatConversionInfo
													.getObjectId());
									// An unknown group gets a row holding only its gid; its other
									// fields stay at their defaults.
									if (groupInfo == null) {
										groupInfo = new GroupInfo();
									}
									groupInfo
											.setGid(chatConversionInfo
													.getObjectId());
									BaseApp.getInstance().database
											.insertGroupInfo(groupInfo);
									PersonalInfo personalInfo2 = BaseApp
											.getInstance().database
											.findPersonalByUid(chatConversionInfo
													.getAuthorUid());
									if (personalInfo2 == null) {
										personalInfo2 = new PersonalInfo();
									}
									personalInfo2
											.setUid(chatConversionInfo
													.getAuthorUid());
									personalInfo2
											.setNickname(itemObj.isNull("nick") ? ""
													: itemObj
															.getString("nick"));
									BaseApp.getInstance().database
											.insertPersonalInfo(personalInfo2);
									break;
								}
							}
							// The returned list holds every item in server order, both newly
							// stored and already known ones.
							message.setData(chatConversionInfoList);
							// The alert flag is copied from the user's setting for one-to-one or
							// group chat. When destType is -1, the flag keeps the value an earlier
							// call left in Preferences.
							if (array.length() > 0) {
								
								switch (destType) { // 1 个人消息，2群消息
								case 1: // 获取是否接收个人消息提醒
									if (baseApp.user.getDeploy().isAloneChat()) {
										prefs.setAlertEnabled(true);
									} else {
										prefs.setAlertEnabled(false);
									}
									break;
								case 2: // 获取是否接收群消息提醒
									if (baseApp.user.getDeploy().isGroupChat()) {
										prefs.setAlertEnabled(true);
									} else {
										prefs.setAlertEnabled(false);
									}
									break;
								}
								
								// A notification needs all three: the server flag, the alert flag
								// just written, and the app running in the background.
								if (server && prefs.isAlertEnabled() && BaseApp.getInstance().isRunningInBackground()) {// 是否在后台运行
									// 显示通知栏
									NotificationManager notificationManager = (NotificationManager) baseApp
											.getApplicationContext()
											.getSystemService(
													baseApp.NOTIFICATION_SERVICE);
									int icon = R.drawable.icon;
									Notification loginNotification = new Notification(
											icon, "示例应用",
											System.currentTimeMillis());
									// Auto-cancel removes the notification once it is tapped.
									loginNotification.flags |= Notification.FLAG_AUTO_CANCEL;
									Intent notificationIntent = new Intent().setClassName(
											BaseApp.getInstance(),
											"cn.jallerio.xuemai.activity.MainActivity");
									notificationIntent.putExtra(
											"isShowChat", true);
									notificationIntent
											.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
													| Intent.FLAG_ACTIVITY_CLEAR_TOP);
									// Each chat notification takes a fresh id from the service
									// counter (post-increment), so the notifications stack instead
									// of replacing each other. The same id is the PendingIntent
									// request code, which keeps their intents separate under
									// FLAG_UPDATE_CURRENT.
									int notificationId = BaseApp.getInstance().newService.messageNotificationId++;
									PendingIntent intent = PendingIntent
											.getActivity(
													BaseApp.getInstance(),
													notificationId,
													notificationIntent,
													PendingIntent.FLAG_UPDATE_CURRENT);
									loginNotification
											.setLatestEventInfo(
													BaseApp.getInstance(),
													"示例应用", "您收到了一条新消息",
													intent);
									notificationManager.notify(
											notificationId,
											loginNotification);
								}
							}
						}
					}
					break;
				// Code 202 is only decrypted and logged. Nothing is stored and the data slot stays
				// unset.
				case 202:
					if (baseApp.user != null && baseApp.database != null) {
						String data = jsonObject.isNull("data") ? ""
								: jsonObject.getString("data");
						String str = CryptoUtil.decrypt(data, baseApp.user.getUserInfo().getPassword());
						Logger.debug(ServerMessageHandler.class, "服务器消息:202---"
								+ str);
					}
					break;
				case 203:
					if (baseApp.user != null && baseApp.database != null) {
						String data = jsonObject.isNull("data") ? ""
								: jsonObject.getString("data");
						String str = CryptoUtil.decrypt(data, baseApp.user.getUserInfo().getPassword());
						Log.e("TAG", "203来了："+str);
						// The decrypted text must be a JSON array; otherwise the parse ends at the
						// outer catch. Each element carries an id, a category and a message text.
						JSONArray array = new JSONArray(str);
						for (int i = 0; i < array.length(); i++) {
							JSONObject itemObj = array
									.getJSONObject(i);
							long id = itemObj.isNull("id") ? -1 : itemObj
									.getLong("id");
							int category = itemObj.isNull("category") ? -1
									: itemObj.getInt("category");
							String message1 = itemObj.isNull("message") ? ""
									: itemObj.getString("message");
							// Overwritten for each element, so after the loop the hash holds the
							// last element's id: ids 5 then 8 give "203-8".
							message.setHash("203-" + id);
							// Only category 2 elements change stored data; other elements only
							// affect the hash.
							if (category == 2) {// 消息
								ChatConversionInfo conversionInfo = baseApp.database
										.findChatConversionInfoByCcid((int) id);
								if (conversionInfo != null) {
									// For object type 1, the record is looked up under the
									// author's uid; for other types, under the object id.
									ChatConversionRecord chatConversionRecord = baseApp.database
											.findChatConversionRecord(conversionInfo
													.getObjectType(),
													conversionInfo.getObjectType() == 1 ? conversionInfo.getAuthorUid()
															: conversionInfo.getObjectId());
									// The count is lowered only when it is above 0, so it never
									// goes negative.
									if (chatConversionRecord != null && chatConversionRecord.getUnread() > 0) {
										chatConversionRecord.setUnread(chatConversionRecord.getUnread() - 1);
										baseApp.database.deleteChatConversionRecord(chatConversionRecord.getObjectType(),
												chatConversionRecord.getObjectId());
										baseApp.database.insertChatConversionRecord(chatConversionRecord);
									}
									// The message row is kept with its recall flag set to 1,
									// rather than being deleted.
									conversionInfo.setBeReCallMessage(1);
									BaseApp.getInstance().database
											.insertChatConversionInfo(conversionInfo);
								}
							}
						}
					}
					break;

				case 604: // 获取通知

					// Each element of the decrypted array is one notice. Its nested "msg" object
					// may carry school, student and app details, and it must contain an "open"
					// object.
					if (baseApp.user != null && baseApp.database != null) {
						String data = jsonObject.isNull("data") ? ""
								: jsonObject.getString("data");
						String str = CryptoUtil.decrypt(data, baseApp.user.getUserInfo().getPassword());
						JSONArray array = new JSONArray(str);
						if (array != null) {
							for (int i = 0; i < array.length(); i++) {
								JSONObject dataObj = array
										.getJSONObject(i);
								int category = dataObj
										.isNull("category") ? -1 : dataObj
										.getInt("category");
								int relateType = dataObj
										.isNull("relateType") ? -1
										: dataObj.getInt("relateType");
								int relateId = dataObj
										.isNull("relateId") ? -1 : dataObj
										.getInt("relateId");
								int deleteAfterOpen = dataObj
										.isNull("deleteAfterOpen") ? -1
										: dataObj
												.getInt("deleteAfterOpen");
								String icon = dataObj.isNull("icon") ? ""
										: dataObj.getString("icon");
								int id = dataObj.isNull("id") ? -1
										: dataObj.getInt("id");
								int operationType = dataObj
										.isNull("operationType") ? -1
										: dataObj
												.getInt("operationType");
								String title = dataObj.isNull("title") ? ""
										: dataObj.getString("title");
								String subTitle = dataObj
										.isNull("subTitle") ? ""
										: dataObj.getString("subTitle");
								// An unparsable time leaves 0. A missing time field throws instead
								// and ends the parse.
								long time = 0;
								try {
									time = DateUtils.parse(
											dataObj.getString("time")).getTime();
								} catch (ParseException e) {
									e.printStackTrace();
								}
								// "msg" and "open" (and open's "data") are required: getJSONObject
								// throws when they are missing. "school", "student" and "app" are
								// optional and skipped when null.
								JSONObject msgObj = dataObj
										.getJSONObject("msg");
								JSONObject schoolObj = msgObj
										.isNull("school") ? null : msgObj
										.getJSONObject("school");
								// Upserts the school by id. The name comes from the xxmc field and
								// an empty string replaces a missing one.
								if (schoolObj != null) {
									SchoolInfo schoolInfo = BaseApp
											.getInstance().database
											.findSchoolInfoBySid(schoolObj
													.isNull("id") ? -1
													: schoolObj
															.getInt("id"));
									if (schoolInfo == null) {
										schoolInfo = new SchoolInfo();
										schoolInfo
												.setSid(schoolObj
														.isNull("id") ? -1
														: schoolObj
																.getInt("id"));
									}
									schoolInfo
											.setName(schoolObj
													.isNull("xxmc") ? ""
													: schoolObj
															.getString("xxmc"));
									BaseApp.getInstance().database
											.insertSchoolInfo(schoolInfo);
								}
								JSONObject studentObj = msgObj
										.isNull("student") ? null
										: msgObj.getJSONObject("student");
								// Upserts the student by uid, overwriting the name and avatar and
								// leaving other profile fields as stored.
								if (studentObj != null) {
									PersonalInfo personalInfo = BaseApp
											.getInstance().database
											.findPersonalByUid(studentObj
													.isNull("uid") ? -1
													: studentObj
															.getInt("uid"));
									if (personalInfo == null) {
										personalInfo = new PersonalInfo();
										personalInfo
												.setUid(studentObj
														.isNull("uid") ? -1
														: studentObj
																.getInt("uid"));
									}
									personalInfo
											.setName(studentObj
													.isNull("name") ? ""
													: studentObj
															.getString("name"));
									personalInfo
											.setAvatar(studentObj
													.isNull("icon") ? ""
													: studentObj
															.getString("icon"));
									BaseApp.getInstance().database
											.insertPersonalInfo(personalInfo);
								}
								// 应用信息
								JSONObject appObj = msgObj
										.isNull("app") ? null : msgObj
										.getJSONObject("app");
								// Upserts the app by id, overwriting each descriptive field with
								// the server value or an empty string.
								if (appObj != null) {
									AdhibitionInfo adhibitionInfo = BaseApp
											.getInstance().database
											.findAdhibitionInfoByAid(appObj
													.isNull("id") ? -1
													: appObj.getInt("id"));
									if (adhibitionInfo == null) {
										adhibitionInfo = new AdhibitionInfo();
										adhibitionInfo
												.setAid(appObj
														.isNull("id") ? -1
														: appObj.getInt("id"));
									}
									adhibitionInfo
											.setAppKey(appObj
													.isNull("clientId") ? ""
													: appObj.getString("clientId"));
									String platform = appObj
											.isNull("platform") ? ""
											: appObj.getString("platform");
									// Maps platform text to a type number: ios 0, android 1, web
									// 2, anything else -1. "web" is stored as 2.
									if ("ios".equals(platform)) {
										adhibitionInfo.setType(0);
									} else if ("android".equals(platform)) {
										adhibitionInfo.setType(1);
									} else if ("web".equals(platform)) {
										adhibitionInfo.setType(2);
									} else {
										adhibitionInfo.setType(-1);
									}
									adhibitionInfo
											.setOpenUrl(appObj
													.isNull("openUrl") ? ""
													: appObj.getString("openUrl"));
									adhibitionInfo
											.setAppPackage(appObj
													.isNull("pkg") ? ""
													: appObj.getString("pkg"));
									adhibitionInfo
											.setName(appObj
													.isNull("name") ? ""
													: appObj.getString("name"));
									adhibitionInfo
											.setIcoPath(appObj
													.isNull("icon") ? ""
													: appObj.getString("icon"));
									adhibitionInfo
											.setDescribe(appObj
													.isNull("info") ? ""
													: appObj.getString("info"));
									adhibitionInfo
											.setOfficialPath(appObj
													.isNull("website") ? ""
													: appObj.getString("website"));
									adhibitionInfo
											.setDownloadPath(appObj
													.isNull("download") ? ""
													: appObj.getString("download"));
									// A missing screens field is passed to jsonToList as an empty
									// string.
									adhibitionInfo
											.setPictures(AdhibitionInfo.jsonToList(appObj
															.isNull("screens") ? ""
															: appObj.getString("screens")));
									BaseApp.getInstance().database
											.insertAdhibitionInfo(adhibitionInfo);
								}
								JSONObject openObj = msgObj
										.getJSONObject("open");
								String ui = openObj.isNull("ui") ? ""
										: openObj.getString("ui");
								int appId = openObj.isNull("appId") ? -1
										: openObj.getInt("appId");
								JSONObject dataObject = openObj
										.getJSONObject("data");
								// The switch has only a default branch, so every operationType
								// takes the same path.
								switch (operationType) {
								default:
									NoticeInfo noticeInfo = BaseApp
											.getInstance().database
											.findNoticeInfo(id,
													category);
									if (noticeInfo == null) {
										noticeInfo = new NoticeInfo();
										noticeInfo.setId(id);
									}
									// Every field is overwritten, so an existing notice with the
									// same id and category takes the latest server values.
									noticeInfo.setCategory(category);
									noticeInfo.setIcon(icon);
									noticeInfo
											.setDeleteAfterOpen(deleteAfterOpen);
									noticeInfo.setTime(time);
									noticeInfo.setRelateType(relateType);
									noticeInfo.setRelateId(relateId);
									noticeInfo.setTitle(title);
									noticeInfo.setSubTitle(subTitle);
									noticeInfo.setAppId(appId);
									noticeInfo
											.setOperationType(operationType);
									noticeInfo.setUi(ui);
									noticeInfo
											.setDataJSON(dataObject.toString());
									noticeInfo.setIsReader(1);
									// Overwritten for each notice, so the returned data is the
									// category of the last element.
									message.setData(Integer.valueOf(category));
									BaseApp.getInstance().database
											.insertNoticeInfo(noticeInfo);
								}

								// Runs once per notice. Categories 1 to 4 copy the user's matching
								// alert setting; any other category leaves the flag from before.
								if (array.length() > 0) {
									switch (category) {
									case 1:
										if (baseApp.user.getDeploy().isSchool()) {
											prefs.setAlertEnabled(true);
										} else {
											prefs.setAlertEnabled(false);
										}
										break;
									case 2:
										if (baseApp.user.getDeploy().isXuexun()) {
											prefs.setAlertEnabled(true);
										} else {
											prefs.setAlertEnabled(false);
										}
										break;
									case 3:
										if (baseApp.user.getDeploy().isApplication()) {
											prefs.setAlertEnabled(true);
										} else {
											prefs.setAlertEnabled(false);
										}
										break;
									case 4:
										if (baseApp.user.getDeploy().isXuemai()) {
											prefs.setAlertEnabled(true);
										} else {
											prefs.setAlertEnabled(false);
										}
										break;
									}
									// The notice is reloaded from the database so it carries the
									// row just saved. For relateType 4, the app stored under
									// relateId is attached. It is then broadcast to the service
									// action with Code -6, rather than posted here as a
									// notification.
									if (prefs.isAlertEnabled() && BaseApp.getInstance().isRunningInBackground()) {// 是否在后台运行
										// 显示通知栏（NewService.handleNotice）
										Notice notice = new Notice();
										notice.setNoticeInfo(baseApp.database.findNoticeInfo(id, category));
										if (relateType == 4) {// 应用，如 UserDatabaseManager 的通知查询
											Adhibition adhibition = new Adhibition();
											adhibition.setAdhibitionInfo(baseApp.database.findAdhibitionInfoByAid(relateId));
											notice.setAdhibition(adhibition);
										}
										Intent noticeIntent = new Intent("cn.jallerio.xuemai.newservice.NEW_SERVICE_ACTION");
										noticeIntent.putExtra("isInteraction", false);
										noticeIntent.putExtra("Code", -6);
										noticeIntent.putExtra("notice", notice);
										baseApp.sendBroadcast(noticeIntent);
									}
								}
							}
						}
					}
					break;
				case 605: // 动态推送
					// The decrypted result is discarded. The effect is a true boolean preference
					// whose key is the user's uid as text, so uid 42 writes key "42".
					if (baseApp.user != null && baseApp.database != null) {
						String data = jsonObject.isNull("data") ? ""
								: jsonObject.getString("data");
						CryptoUtil.decrypt(data, baseApp.user.getUserInfo().getPassword());
						PrefUtils.putBoolean(baseApp.getBaseContext(), String
								.valueOf(baseApp.user.getUserInfo().getUid()), true);
						if (BaseApp.getInstance().isRunningInBackground()) {// 是否在后台运行
							// 显示通知栏
							NotificationManager notificationManager = (NotificationManager) baseApp
									.getApplicationContext().getSystemService(
											baseApp.NOTIFICATION_SERVICE);
							int icon = R.drawable.icon;
							Notification loginNotification = new Notification(
									icon, "示例应用", System.currentTimeMillis());
							loginNotification.flags |= Notification.FLAG_AUTO_CANCEL;
							Intent notificationIntent = new Intent().setClassName(
									BaseApp.getInstance(), "cn.jallerio.xuemai.activity.MainActivity");
							notificationIntent
									.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
											| Intent.FLAG_ACTIVITY_CLEAR_TOP);
							PendingIntent intent = PendingIntent.getActivity(
									BaseApp.getInstance(),
									BaseApp.getInstance().newService.noticeNotificationId,
									notificationIntent,
									PendingIntent.FLAG_UPDATE_CURRENT);
							loginNotification.setLatestEventInfo(
									BaseApp.getInstance(), "示例应用", "您的好友有新动态更新",
									intent);
							// Uses the service's fixed notice id, so a newer notification replaces
							// the earlier one with the same id instead of stacking.
							notificationManager.notify(
									BaseApp.getInstance().newService.noticeNotificationId,
									loginNotification);
						}
					}
					break;
				case 606:
					if (baseApp.user != null && baseApp.database != null) {
						String data = jsonObject.isNull("data") ? ""
								: jsonObject.getString("data");
						String str = CryptoUtil.decrypt(data, baseApp.user.getUserInfo().getPassword());
						JSONArray array = new JSONArray(str);
						if (array != null) {
							// Each element names a stored item by id and category. Categories 1
							// and 3 delete the notice with that id; category 2 lowers the matching
							// conversation's unread count.
							for (int i = 0; i < array.length(); i++) {
								JSONObject itemObj = array
										.getJSONObject(i);
								long id = itemObj.isNull("id") ? -1 : itemObj
										.getLong("id");
								int category = itemObj.isNull("category") ? -1
										: itemObj.getInt("category");
								String message1 = itemObj.isNull("message") ? ""
										: itemObj.getString("message");
								if (category == 1) {
									baseApp.database
											.deleteNoticeInfoById((int) id);
								} else if (category == 2) {// 消息
									ChatConversionInfo conversionInfo = baseApp.database
											.findChatConversionInfoByCcid((int) id);
									// 会话记录的键与201相同：别人发来的单聊消息以作者为键
									int recordId = conversionInfo == null ? -1 : conversionInfo.getObjectType() == 1
											&& conversionInfo.getAuthorUid() != baseApp.user.getUserInfo().getUid()
											? conversionInfo.getAuthorUid() : conversionInfo.getObjectId();
									ChatConversionRecord chatConversionRecord = conversionInfo == null ? null : baseApp.database
											.findChatConversionRecord(conversionInfo
													.getObjectType(),
													recordId);
									// 没有消息或会话记录时只跳过这一条
									if (chatConversionRecord != null) {
									chatConversionRecord
											.setTime(chatConversionRecord
													.getTime());
									// Type and key are set to the values used for the lookup, so
									// the delete and insert below address the same row.
									chatConversionRecord
											.setObjectId(recordId);
									chatConversionRecord
											.setObjectType(conversionInfo
													.getObjectType());
									// The count is lowered by one but never below 0: a record at 0
									// is reinserted unchanged.
									if (chatConversionRecord
											.getUnread() > 0) {
										chatConversionRecord
												.setUnread(chatConversionRecord
														.getUnread() - 1);
									} else {
										chatConversionRecord
												.setUnread(chatConversionRecord
														.getUnread());
									}
									baseApp.database
											.deleteChatConversionRecord(chatConversionRecord
													.getObjectType(),
													chatConversionRecord
															.getObjectId());
									baseApp.database
											.insertChatConversionRecord(chatConversionRecord);
									}
								} else if (category == 3) {
									// 邀请以通知的形式保存（好友请求表以uid为键，606只给出id）
									baseApp.database
											.deleteNoticeInfoById((int) id);
								}else{
									Log.e("TAG","606给的类型不对");
								}
								// Set for every element, including unknown categories, so it ends
								// holding the last element's category.
								AppConfig.lastCategory = category; // 保存606时候推送的category
								if (BaseApp.getInstance().isRunningInBackground()) {// 是否在后台运行
									// 显示通知栏
									NotificationManager notificationManager = (NotificationManager) baseApp
											.getApplicationContext()
											.getSystemService(
													baseApp.NOTIFICATION_SERVICE);
									int icon = R.drawable.icon;
									Notification loginNotification = new Notification(
											icon, "示例应用",
											System.currentTimeMillis());
									loginNotification.flags = Notification.FLAG_AUTO_CANCEL;
									Intent notificationIntent = new Intent().setClassName(
											BaseApp.getInstance(),
											"cn.jallerio.xuemai.activity.MainActivity");
									notificationIntent
											.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
													| Intent.FLAG_ACTIVITY_CLEAR_TOP);
									PendingIntent intent = PendingIntent
											.getActivity(
													BaseApp.getInstance(),
													BaseApp.getInstance().newService.noticeNotificationId,
													notificationIntent,
													PendingIntent.FLAG_UPDATE_CURRENT);
									// The element's own message text is shown. All elements share
									// one notification id, so with several elements only the last
									// text remains visible.
									loginNotification.setLatestEventInfo(
											BaseApp.getInstance(), "示例应用",
											message1, intent);
									notificationManager.notify(
											BaseApp.getInstance().newService.noticeNotificationId,
											loginNotification);
								}
							}
						}
					}
					break;
				case 306:
					if (baseApp.user != null && baseApp.database != null) {
						// The log shows the payload before it is decrypted.
						Logger.debug(ServerMessageHandler.class, "服务器消息:306---"
								+ (jsonObject.isNull("data") ? ""
										: jsonObject.getString("data")));
						String data = jsonObject.isNull("data") ? ""
								: jsonObject.getString("data");
						data = CryptoUtil.decrypt(data, baseApp.user.getUserInfo().getPassword());
						JSONObject data306Obj = new JSONObject(data);
						// A missing type defaults to 0, and that Integer becomes the message's
						// data.
						int type = data306Obj.isNull("type") ? 0
								: data306Obj.getInt("type");
						message.setData(Integer.valueOf(type)); // type
					}
					break;
				case 445:
					// Code 445 is only logged; nothing else changes.
					Log.e("TAG","MESSAGE-445");
					break;
				case 444:
					// Code 444 logs the raw payload without decrypting it, and only when a user is
					// logged in.
					if (baseApp.user != null && baseApp.database != null) {
						Logger.debug(ServerMessageHandler.class, "服务器消息:444---"
								+ (jsonObject.isNull("data") ? ""
										: jsonObject.getString("data")));
					}
					break;
				// Code 999 is accepted and leaves everything unchanged.
				case 999:
					if (baseApp.user != null && baseApp.database != null) {
					}
					break;
				}
			}
		} catch (Exception e) {
			// Any JSON, decryption or database exception lands here. The stack trace is printed
			// and processing stops, so elements after the failing one are skipped, while writes
			// already made are not undone here.
			e.printStackTrace();
		}
		// The caller always gets the header fields that were set before any failure, plus whatever
		// data the branch reached.
		return message;
	}
}
