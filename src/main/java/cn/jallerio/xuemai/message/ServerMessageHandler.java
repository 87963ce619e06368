package cn.jallerio.xuemai.message;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.util.Log;

import cn.jallerio.xuemai.R;
import cn.jallerio.xuemai.activity.MainActivity;
import cn.jallerio.xuemai.app.BaseApp;
import cn.jallerio.xuemai.app.AppConfig;
import cn.jallerio.xuemai.model.GroupInfo;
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
import cn.jallerio.xuemai.newservice.NewService;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ServerMessageHandler {

	public static ProtocolMessage parseServerMessage(String result) {
		Preferences prefs = Preferences.getInstance(BaseApp.getInstance());
		ProtocolMessage message = new ProtocolMessage();
		BaseApp baseApp = BaseApp.getInstance();
		try {
			JSONObject jsonObject = new JSONObject(result);
			int code = jsonObject.isNull("code") ? -1 : jsonObject
					.getInt("code");
			int err = jsonObject.isNull("err") ? -1 : jsonObject.getInt("err");
			String hash = jsonObject.isNull("hash") ? String.valueOf(code)
					: jsonObject.getString("hash");
			message.setMessageId(hash);
			message.setCode(code);
			if (err == 0) {
				err = -1;
			}
			if (err == -1) {
				message.setError(err);
				switch (code) {
				case 200: // 发送消息回复
					if (baseApp.session != null && baseApp.database != null) {
						String data = jsonObject.isNull("data") ? ""
								: jsonObject.getString("data");
						String str = CryptoUtil.decrypt(data, baseApp.session.getAccount()
								.getSecretKey());
						Logger.debug(ServerMessageHandler.class, "服务器消息:201---"
								+ str);
						JSONObject data201Obj = new JSONObject(str);
						String hashCode = data201Obj.isNull("hash") ? ""
								: data201Obj.getString("hash");
						ChatConversionInfo chatConversionInfo = BaseApp
								.getInstance().database
								.getChatByHash(hashCode);
						if (chatConversionInfo == null) {
							chatConversionInfo = new ChatConversionInfo();
						}
						chatConversionInfo
								.setMsgId(data201Obj.isNull("msgId") ? -1
										: data201Obj.getInt("msgId"));
						chatConversionInfo.setSendStatus(1);
						chatConversionInfo.setReadStatus(0);
						 try {
						 chatConversionInfo.setSendTime(DateUtils.parse(data201Obj.getString("sendTime")).getTime());
						 
						 Log.e("TAG", "发送消息返回："+data201Obj.getString("sendTime"));
						 Log.e("TAG", "发送消息返回我解析："+DateUtils.parse(data201Obj.getString("sendTime")).getTime());
						 
						 } catch (ParseException e) {
						 e.printStackTrace();
						 Log.e("TAG这次消息时间解析有问题！！！",
						 "异常为>>"+e+"====消息id为:"+data201Obj.getInt("msgId")+"=====>整个消息为："+data201Obj+">>>>>>有问题这次消息");
						 }

						BaseApp.getInstance().database
								.deleteChatByHash(hashCode);
						BaseApp.getInstance().database
								.saveChat(chatConversionInfo);
					}
					break;
				case 201:// 获取消息
					if (baseApp.session != null && baseApp.database != null) {
						String data = jsonObject.isNull("data") ? ""
								: jsonObject.getString("data");
						String str = CryptoUtil.decrypt(data, baseApp.session.getAccount()
								.getSecretKey());
						Logger.debug(ServerMessageHandler.class, "服务器消息:201---"
								+ str);
						JSONObject data201Obj = new JSONObject(str);
						boolean server = data201Obj.isNull("server") ? false
								: data201Obj.getBoolean("server");
						int destType = data201Obj.isNull("destType") ? -1
								: data201Obj.getInt("destType");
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
						JSONArray array = data201Obj.isNull("list") ? null
								: data201Obj.getJSONArray("list");

						if (array != null) {
							List<ChatConversionInfo> chatConversionInfoList = new ArrayList<ChatConversionInfo>();
							for (int i = 0; i < array.length(); i++) {
								boolean isNew = false;
								JSONObject itemObj = array
										.getJSONObject(i);
								// 防止已经存在的
								int msgId = itemObj.isNull("msgId") ? -1
										: itemObj.getInt("msgId");
								ChatConversionInfo chatConversionInfo = BaseApp
										.getInstance().database
										.getChatByMsgId(msgId);
								if (chatConversionInfo == null) {
									chatConversionInfo = new ChatConversionInfo();
									isNew = true;
								}

								chatConversionInfo
										.setMsgId(itemObj.isNull("msgId") ? -1
												: itemObj.getInt("msgId"));
								chatConversionInfo.setSendStatus(1);
								chatConversionInfo.setReadStatus(0);
								chatConversionInfo.setDestType(destType);
								chatConversionInfo
										.setDestId(itemObj.isNull("destId") ? -1
												: itemObj.getInt("destId"));
								chatConversionInfo
										.setUid(itemObj.isNull("uid") ? -1
												: itemObj.getInt("uid"));
								chatConversionInfo
										.setMsgType(itemObj.isNull("msgType") ? -1
												: itemObj.getInt("msgType"));
								chatConversionInfo
										.setContent(itemObj.isNull("content") ? ""
												: itemObj
														.getString("content"));
								 try {
								 chatConversionInfo.setSendTime(DateUtils.parse(itemObj.getString("sendTime")).getTime());
								 
								 Log.e("TAG", "获取未读消息："+itemObj.getString("sendTime"));
								 Log.e("TAG", "获取未读消息我解析："+DateUtils.parse(itemObj.getString("sendTime")).getTime());
								 
								 } catch (ParseException e) {
								 e.printStackTrace();
								 Log.e("TAG这次消息时间解析有问题！！！",
								 "异常为>>"+e+"====消息id为:"+itemObj.getInt("msgId")+"=====>整个消息为："+itemObj+">>>>>>有问题这次消息");
								 }

								BaseApp.getInstance().database
										.saveChat(chatConversionInfo);

								chatConversionInfoList
										.add(chatConversionInfo);
								if (isNew) {
									ChatConversionRecord chatConversionRecord = null;
									switch (destType) {
									case 1: // 个人

										if (chatConversionInfo.getUid() == BaseApp
												.getInstance().session
												.getUser().getUid()) {
											chatConversionRecord = BaseApp
													.getInstance().database
													.getRecord(chatConversionInfo
															.getDestType(),
															chatConversionInfo
																	.getDestId());
											if (chatConversionRecord == null) {
												chatConversionRecord = new ChatConversionRecord();
												chatConversionRecord
														.setUnreadCount(0);
											}
											chatConversionRecord
													.setTargetId(chatConversionInfo
															.getDestId());
										} else {
											chatConversionRecord = BaseApp
													.getInstance().database
													.getRecord(chatConversionInfo
															.getDestType(),
															chatConversionInfo
																	.getUid());
											if (chatConversionRecord == null) {
												chatConversionRecord = new ChatConversionRecord();
												chatConversionRecord
														.setUnreadCount(0);
											}
											chatConversionRecord
													.setTargetId(chatConversionInfo
															.getUid());
										}
										break;
									case 2:
										chatConversionRecord = BaseApp
												.getInstance().database
												.getRecord(chatConversionInfo
														.getDestType(),
														chatConversionInfo
																.getDestId());
										if (chatConversionRecord == null) {
											chatConversionRecord = new ChatConversionRecord();
											chatConversionRecord
													.setUnreadCount(0);
										}
										chatConversionRecord
												.setTargetId(chatConversionInfo
														.getDestId());
										break;
									}
									chatConversionRecord
											.setDestType(chatConversionInfo
													.getDestType());
									chatConversionRecord
											.setLastTime(chatConversionInfo
													.getSendTime());
									chatConversionRecord
											.setUnreadCount(chatConversionRecord
													.getUnreadCount() + 1);
									BaseApp.getInstance().database
											.deleteRecord(
													chatConversionRecord
															.getDestType(),
													chatConversionRecord
															.getTargetId());
									BaseApp.getInstance().database
											.saveRecord(chatConversionRecord);
								}
								switch (destType) {
								case 1: // 个人
									PersonalInfo personalInfo1 = BaseApp
											.getInstance().database
											.getPersonal(chatConversionInfo
													.getUid());
									if (personalInfo1 == null) {
										personalInfo1 = new PersonalInfo();
									}
									personalInfo1
											.setUid(chatConversionInfo
													.getUid());
									personalInfo1
											.setNick(itemObj.isNull("nick") ? ""
													: itemObj
															.getString("nick"));
									BaseApp.getInstance().database
											.savePersonal(personalInfo1);
									break;
								case 2:// 群组
									GroupInfo groupInfo = BaseApp
											.getInstance().database
											.getGroup(chatConversionInfo
													.getDestId());
									if (groupInfo == null) {
										groupInfo = new GroupInfo();
									}
									groupInfo
											.setGroupId(chatConversionInfo
													.getDestId());
									BaseApp.getInstance().database
											.saveGroup(groupInfo);
									PersonalInfo personalInfo2 = BaseApp
											.getInstance().database
											.getPersonal(chatConversionInfo
													.getUid());
									if (personalInfo2 == null) {
										personalInfo2 = new PersonalInfo();
									}
									personalInfo2
											.setUid(chatConversionInfo
													.getUid());
									personalInfo2
											.setNick(itemObj.isNull("nick") ? ""
													: itemObj
															.getString("nick"));
									BaseApp.getInstance().database
											.savePersonal(personalInfo2);
									break;
								}
							}
							message.setData(chatConversionInfoList);
							if (array.length() > 0) {
								
								switch (destType) { // 1 个人消息，2群消息
								case 1: // 获取是否接收个人消息提醒
									if (baseApp.session.getSettings()
											.isPersonalMessageAlertOn()) {
										prefs.setAlertEnabled(true);
									} else {
										prefs.setAlertEnabled(false);
									}
									break;
								case 2: // 获取是否接收群消息提醒
									if (baseApp.session.getSettings()
											.isGroupMessageAlertOn()) {
										prefs.setAlertEnabled(true);
									} else {
										prefs.setAlertEnabled(false);
									}
									break;
								}
								
								if (server && BaseApp.getInstance().isRunningInBackground()) {// 是否在后台运行
									// 显示通知栏
									NotificationManager notificationManager = (NotificationManager) baseApp
											.getApplicationContext()
											.getSystemService(
													baseApp.NOTIFICATION_SERVICE);
									int icon = R.drawable.icon;
									Notification loginNotification = new Notification(
											icon, "示例应用",
											System.currentTimeMillis());
									loginNotification.flags |= Notification.FLAG_AUTO_CANCEL;
									Intent notificationIntent = new Intent(
											BaseApp.getInstance(),
											MainActivity.class);
									notificationIntent.putExtra(
											"isShowChat", true);
									notificationIntent
											.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
													| Intent.FLAG_ACTIVITY_CLEAR_TOP);
									PendingIntent intent = PendingIntent
											.getActivity(
													BaseApp.getInstance(),
													BaseApp.getInstance().newService.messageNotificationId++,
													notificationIntent,
													PendingIntent.FLAG_UPDATE_CURRENT);
									loginNotification
											.setLatestEventInfo(
													BaseApp.getInstance(),
													"示例应用", "您收到了一条新消息",
													intent);
									notificationManager.notify(
											BaseApp.getInstance().newService.messageNotificationId++,
											loginNotification);
								}
							}
						}
					}
					break;
				case 202:
					if (baseApp.session != null && baseApp.database != null) {
						String data = jsonObject.isNull("data") ? ""
								: jsonObject.getString("data");
						String str = CryptoUtil.decrypt(data, baseApp.session.getAccount()
								.getSecretKey());
						Logger.debug(ServerMessageHandler.class, "服务器消息:202---"
								+ str);
					}
					break;
				case 203:
					if (baseApp.session != null && baseApp.database != null) {
						String data = jsonObject.isNull("data") ? ""
								: jsonObject.getString("data");
						String str = CryptoUtil.decrypt(data, baseApp.session.getAccount()
								.getSecretKey());
						Log.e("TAG", "203来了："+str);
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
							message.setMessageId("203-" + id);
							if (category == 2) {// 消息
								ChatConversionInfo conversionInfo = baseApp.database
										.getChatByMsgId((int) id);
								if (conversionInfo != null) {
									baseApp.database
											.getRecord(conversionInfo
													.getDestType(),
													conversionInfo
															.getDestId());
									baseApp.database
											.removeUnread((int) id);
									conversionInfo.setReadStatus(1);
									BaseApp.getInstance().database
											.saveChat(conversionInfo);
								}
							}
						}
					}
					break;

				case 604: // 获取通知

					if (baseApp.session != null && baseApp.database != null) {
						String data = jsonObject.isNull("data") ? ""
								: jsonObject.getString("data");
						String str = CryptoUtil.decrypt(data, baseApp.session.getAccount()
								.getSecretKey());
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
								long time = 0;
								try {
									time = DateUtils.parse(
											dataObj.getString("time")).getTime();
								} catch (ParseException e) {
									e.printStackTrace();
								}
								JSONObject msgObj = dataObj
										.getJSONObject("msg");
								JSONObject schoolObj = msgObj
										.isNull("school") ? null : msgObj
										.getJSONObject("school");
								if (schoolObj != null) {
									SchoolInfo schoolInfo = BaseApp
											.getInstance().database
											.getSchool(schoolObj
													.isNull("id") ? -1
													: schoolObj
															.getInt("id"));
									if (schoolInfo == null) {
										schoolInfo = new SchoolInfo();
										schoolInfo
												.setId(schoolObj
														.isNull("id") ? -1
														: schoolObj
																.getInt("id"));
									}
									schoolInfo
											.setSchoolName(schoolObj
													.isNull("xxmc") ? ""
													: schoolObj
															.getString("xxmc"));
									BaseApp.getInstance().database
											.saveSchool(schoolInfo);
								}
								JSONObject studentObj = msgObj
										.isNull("student") ? null
										: msgObj.getJSONObject("student");
								if (studentObj != null) {
									PersonalInfo personalInfo = BaseApp
											.getInstance().database
											.getPersonal(studentObj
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
											.setIcon(studentObj
													.isNull("icon") ? ""
													: studentObj
															.getString("icon"));
									BaseApp.getInstance().database
											.savePersonal(personalInfo);
								}
								// 应用信息
								JSONObject appObj = msgObj
										.isNull("app") ? null : msgObj
										.getJSONObject("app");
								if (appObj != null) {
									AdhibitionInfo adhibitionInfo = BaseApp
											.getInstance().database
											.getAdhibition(appObj
													.isNull("id") ? -1
													: appObj.getInt("id"));
									if (adhibitionInfo == null) {
										adhibitionInfo = new AdhibitionInfo();
										adhibitionInfo
												.setId(appObj
														.isNull("id") ? -1
														: appObj.getInt("id"));
									}
									adhibitionInfo
											.setClientId(appObj
													.isNull("clientId") ? ""
													: appObj.getString("clientId"));
									String platform = appObj
											.isNull("platform") ? ""
											: appObj.getString("platform");
									if ("ios".equals(platform)) {
										adhibitionInfo.setPlatform(0);
									} else if ("android".equals(platform)) {
										adhibitionInfo.setPlatform(1);
									} else if ("web".equals(platform)) {
										adhibitionInfo.setPlatform(2);
									} else {
										adhibitionInfo.setPlatform(-1);
									}
									adhibitionInfo
											.setOpenUrl(appObj
													.isNull("openUrl") ? ""
													: appObj.getString("openUrl"));
									adhibitionInfo
											.setPackageName(appObj
													.isNull("pkg") ? ""
													: appObj.getString("pkg"));
									adhibitionInfo
											.setName(appObj
													.isNull("name") ? ""
													: appObj.getString("name"));
									adhibitionInfo
											.setIcon(appObj
													.isNull("icon") ? ""
													: appObj.getString("icon"));
									adhibitionInfo
											.setInfo(appObj
													.isNull("info") ? ""
													: appObj.getString("info"));
									adhibitionInfo
											.setWebsite(appObj
													.isNull("website") ? ""
													: appObj.getString("website"));
									adhibitionInfo
											.setDownloadUrl(appObj
													.isNull("download") ? ""
													: appObj.getString("download"));
									adhibitionInfo
											.setScreens(AdhibitionInfo
													.parseScreens(appObj
															.isNull("screens") ? ""
															: appObj.getString("screens")));
									BaseApp.getInstance().database
											.saveAdhibition(adhibitionInfo);
								}
								JSONObject openObj = msgObj
										.getJSONObject("open");
								String ui = openObj.isNull("ui") ? ""
										: openObj.getString("ui");
								int appId = openObj.isNull("appId") ? -1
										: openObj.getInt("appId");
								JSONObject dataObject = openObj
										.getJSONObject("data");
								switch (operationType) {
								default:
									NoticeInfo noticeInfo = BaseApp
											.getInstance().database
											.getNotice(id,
													category);
									if (noticeInfo == null) {
										noticeInfo = new NoticeInfo();
										noticeInfo.setId(id);
									}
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
											.setData(dataObject.toString());
									noticeInfo.setStatus(1);
									message.setData(Integer.valueOf(category));
									BaseApp.getInstance().database
											.saveNotice(noticeInfo);
								}

								if (array.length() > 0) {
									switch (category) {
									case 1:
										if (baseApp.session.getSettings()
												.isOtherNoticeAlertOn()) {
											prefs.setAlertEnabled(true);
										} else {
											prefs.setAlertEnabled(false);
										}
										break;
									case 2:
										if (baseApp.session.getSettings()
												.isNewMessageNoticeAlertOn()) {
											prefs.setAlertEnabled(true);
										} else {
											prefs.setAlertEnabled(false);
										}
										break;
									case 3:
										if (baseApp.session.getSettings()
												.isUnreadNoticeAlertOn()) {
											prefs.setAlertEnabled(true);
										} else {
											prefs.setAlertEnabled(false);
										}
										break;
									case 4:
										if (baseApp.session.getSettings()
												.isUnhandledNoticeAlertOn()) {
											prefs.setAlertEnabled(true);
										} else {
											prefs.setAlertEnabled(false);
										}
										break;
									}
								}
							}
						}
					}
					break;
				case 605: // 动态推送
					if (baseApp.session != null && baseApp.database != null) {
						String data = jsonObject.isNull("data") ? ""
								: jsonObject.getString("data");
						CryptoUtil.decrypt(data, baseApp.session.getAccount()
								.getSecretKey());
						PrefUtils.putBoolean(baseApp.getBaseContext(), String
								.valueOf(baseApp.session.getUser().getUid()), true);
						if (BaseApp.getInstance().isRunningInBackground()) {// 是否在后台运行
							// 显示通知栏
							NotificationManager notificationManager = (NotificationManager) baseApp
									.getApplicationContext().getSystemService(
											baseApp.NOTIFICATION_SERVICE);
							int icon = R.drawable.icon;
							Notification loginNotification = new Notification(
									icon, "示例应用", System.currentTimeMillis());
							loginNotification.flags |= Notification.FLAG_AUTO_CANCEL;
							Intent notificationIntent = new Intent(
									BaseApp.getInstance(), MainActivity.class);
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
							notificationManager.notify(
									BaseApp.getInstance().newService.noticeNotificationId,
									loginNotification);
						}
					}
					break;
				case 606:
					if (baseApp.session != null && baseApp.database != null) {
						String data = jsonObject.isNull("data") ? ""
								: jsonObject.getString("data");
						String str = CryptoUtil.decrypt(data, baseApp.session.getAccount()
								.getSecretKey());
						JSONArray array = new JSONArray(str);
						if (array != null) {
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
											.removeNotice((int) id);
								} else if (category == 2) {// 消息
									ChatConversionInfo conversionInfo = baseApp.database
											.getChatByMsgId((int) id);
									ChatConversionRecord chatConversionRecord = baseApp.database
											.getRecord(conversionInfo
													.getDestType(),
													conversionInfo
															.getDestId());
									baseApp.database
											.removeUnread((int) id);
									// 没有会话记录时停止处理剩余条目
									if(chatConversionRecord==null){
										break;
									}
									chatConversionRecord
											.setLastTime(chatConversionRecord
													.getLastTime());
									chatConversionRecord
											.setTargetId(conversionInfo
													.getDestId());
									chatConversionRecord
											.setDestType(conversionInfo
													.getDestType());
									if (chatConversionRecord
											.getUnreadCount() > 0) {
										chatConversionRecord
												.setUnreadCount(chatConversionRecord
														.getUnreadCount() - 1);
									} else {
										chatConversionRecord
												.setUnreadCount(chatConversionRecord
														.getUnreadCount());
									}
									baseApp.database
											.deleteRecord(chatConversionRecord
													.getDestType(),
													chatConversionRecord
															.getTargetId());
									baseApp.database
											.saveRecord(chatConversionRecord);
								} else if (category == 3) {
									baseApp.database
											.removeInvite((int) id);
									baseApp.database
											.removeInviteNotice((int) id);
									baseApp.database
											.removeInviteMessage((int) id);
								}else{
									Log.e("TAG","606给的类型不对");
								}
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
									Intent notificationIntent = new Intent(
											BaseApp.getInstance(),
											MainActivity.class);
									notificationIntent
											.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
													| Intent.FLAG_ACTIVITY_CLEAR_TOP);
									PendingIntent intent = PendingIntent
											.getActivity(
													BaseApp.getInstance(),
													BaseApp.getInstance().newService.noticeNotificationId,
													notificationIntent,
													PendingIntent.FLAG_UPDATE_CURRENT);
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
					if (baseApp.session != null && baseApp.database != null) {
						Logger.debug(ServerMessageHandler.class, "服务器消息:306---"
								+ (jsonObject.isNull("data") ? ""
										: jsonObject.getString("data")));
						String data = jsonObject.isNull("data") ? ""
								: jsonObject.getString("data");
						data = CryptoUtil.decrypt(data, baseApp.session.getAccount().getSecretKey());
						JSONObject data306Obj = new JSONObject(data);
						int type = data306Obj.isNull("type") ? 0
								: data306Obj.getInt("type");
						message.setData(Integer.valueOf(type)); // type
					}
					break;
				case 445:
					Log.e("TAG","MESSAGE-445");
					break;
				case 444:
					if (baseApp.session != null && baseApp.database != null) {
						Logger.debug(ServerMessageHandler.class, "服务器消息:444---"
								+ (jsonObject.isNull("data") ? ""
										: jsonObject.getString("data")));
					}
					break;
				case 999:
					if (baseApp.session != null && baseApp.database != null) {
					}
					break;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return message;
	}
}
