/*
 * Parses a list of push notices and upserts each one into the local database, along with any
 * school, student and app records embedded in its msg object. It then reports to the handler with
 * a ProtocolMessage of what 0. Records are stored entry by entry, so entries saved before a JSON
 * error stay saved even though the response is reported as err 102. Only JSONException is caught;
 * any other exception ends run without a message being sent.
 */
package cn.jallerio.xuemai.newservice;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import cn.jallerio.xuemai.app.BaseApp;
import cn.jallerio.xuemai.model.AdhibitionInfo;
import cn.jallerio.xuemai.model.NoticeInfo;
import cn.jallerio.xuemai.model.PersonalInfo;
import cn.jallerio.xuemai.model.ProtocolMessage;
import cn.jallerio.xuemai.model.SchoolInfo;
import cn.jallerio.xuemai.util.DateUtils;

import java.text.ParseException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取推送消息列表HTTP请求回调解析线程
 * 
 * */
class MessageListResponseParser implements Runnable {
	
	final MessageListRequestCallback callback;
	
	private final int requestType;

	private final String responseBody;

	private final Handler handler;

	MessageListResponseParser(final MessageListRequestCallback callback, int requestType, final String responseBody, final Handler handler) {
		this.callback = callback;
		this.requestType = requestType;
		this.responseBody = responseBody;
		this.handler = handler;
	}

	@Override
	public void run() {
		
		ProtocolMessage pmessage = new ProtocolMessage();
		pmessage.setCode(requestType);
		pmessage.setErr(-1);
		
		try {
			
			JSONObject jSonObject = new JSONObject(responseBody);
			
			// A missing err is read as -1 before normalization, and only a normalized -1 leads
			// into the parsing branch. Any other code is passed on in err after normalization.
			int err = ResponseCodes.normalizeCode(jSonObject.isNull("err") ? -1 : jSonObject.getInt("err"));
			if(err == -1){
				pmessage.setErr(-1);
				JSONArray dataArray = jSonObject.isNull("data") ? null : jSonObject.getJSONArray("data");
				if(dataArray != null){
					
					// An empty or missing data array stores nothing yet still reports success.
					for(int i = 0; i < dataArray.length(); i ++){
						JSONObject d = dataArray.getJSONObject(i);
						int category = d.isNull("category") ? -1 : d.getInt("category");
						int relateType = d.isNull("relateType") ? -1 : d.getInt("relateType");
						int relateId = d.isNull("relateId") ? -1 : d.getInt("relateId");
						int deleteAfterOpen = d.isNull("deleteAfterOpen") ? -1 : d.getInt("deleteAfterOpen");
						String icon = d.isNull("icon") ? "" : d.getString("icon");
						int id = d.isNull("id") ? -1 : d.getInt("id");
						int operationType = d.isNull("operationType") ? -1 : d.getInt("operationType");
						String title = d.isNull("title") ? "" : d.getString("title");
						String subTitle = d.isNull("subTitle") ? "" : d.getString("subTitle");
						// Unlike the optional fields above, time, msg, open and open.data are
						// required. getString and getJSONObject throw when these are missing,
						// which ends the whole loop with err 102.
						String timeStr = d.getString("time");
						long time = 0;
						try {
							// A time string that DateUtils cannot parse leaves time at 0 instead
							// of failing the entry.
							time = DateUtils.parse(timeStr).getTime();
						} catch (ParseException e2) {
							e2.printStackTrace();
						}
						
						JSONObject msgData = d.getJSONObject("msg");
						
						JSONObject schoolObj = msgData.isNull("school") ? null : msgData.getJSONObject("school");
						if(schoolObj != null){
							// Each embedded object is upserted by its id: an existing row is
							// loaded and overwritten, or else a new one is created with that id.
							// Repeated notices about the same school, student or app therefore
							// refresh a single record.
							SchoolInfo si = BaseApp.getInstance().database.findSchoolInfoBySid(schoolObj.isNull("id") ? -1 : schoolObj.getInt("id"));
							if(si == null){
								si = new SchoolInfo();
								si.setSid(schoolObj.isNull("id") ? -1 : schoolObj.getInt("id"));
							}
							si.setName(schoolObj.isNull("xxmc") ? "" : schoolObj.getString("xxmc"));
							BaseApp.getInstance().database.insertSchoolInfo(si);
						}
						
						JSONObject studentObj = msgData.isNull("student") ? null : msgData.getJSONObject("student");
						if(studentObj != null){
							PersonalInfo pi = BaseApp.getInstance().database.findPersonalByUid(studentObj.isNull("uid") ? -1 : studentObj.getInt("uid"));
							if(pi == null){
								pi = new PersonalInfo();
								pi.setUid(studentObj.isNull("uid") ? -1 : studentObj.getInt("uid"));
							}
							pi.setName(studentObj.isNull("name") ? "" : studentObj.getString("name"));
							pi.setAvatar(studentObj.isNull("icon") ? "" : studentObj.getString("icon"));
							BaseApp.getInstance().database.insertPersonalInfo(pi);
						}
						
						JSONObject appObj = msgData.isNull("app") ? null : msgData.getJSONObject("app");
						if(appObj != null){
							AdhibitionInfo ai = BaseApp.getInstance().database.findAdhibitionInfoByAid(appObj.isNull("id") ? -1 : appObj.getInt("id"));
							if(ai == null){
								ai = new AdhibitionInfo();
								ai.setAid(appObj.isNull("id") ? -1 : appObj.getInt("id"));
							}
							ai.setAppKey(appObj.isNull("clientId") ? "" : appObj.getString("clientId"));
							String dataPlatform = appObj.isNull("platform") ? "" : appObj.getString("platform");
							// Platform strings map to types as ios 0, android 1 and web 2.
							// Anything else, including a missing platform, becomes -1.
							if("ios".equals(dataPlatform)){
								ai.setType(0);
							}else if("android".equals(dataPlatform)){
								ai.setType(1);
							}else if("web".equals(dataPlatform)){
								ai.setType(2);
							}else{
								ai.setType(-1);
							}
							ai.setOpenUrl(appObj.isNull("openUrl") ? "" : appObj.getString("openUrl"));
							ai.setAppPackage(appObj.isNull("pkg") ? "" : appObj.getString("pkg"));
							ai.setName(appObj.isNull("name") ? "" : appObj.getString("name"));
							ai.setIcoPath(appObj.isNull("icon") ? "" : appObj.getString("icon"));
							ai.setDescribe(appObj.isNull("info") ? "" : appObj.getString("info"));
							ai.setOfficialPath(appObj.isNull("website") ? "" : appObj.getString("website"));
							ai.setDownloadPath(appObj.isNull("download") ? "" : appObj.getString("download"));
							// Screens is passed on as the raw string, or empty when absent, and
							// AdhibitionInfo.jsonToList turns it into the picture list.
							ai.setPictures(AdhibitionInfo.jsonToList(appObj.isNull("screens") ? "" : appObj.getString("screens")));
							BaseApp.getInstance().database.insertAdhibitionInfo(ai);
						}
						
						JSONObject openData = msgData.getJSONObject("open");
						String ui = openData.isNull("ui") ? "" : openData.getString("ui");
						int appId = openData.isNull("appId") ? -1 : openData.getInt("appId");
						JSONObject dataObject = openData.getJSONObject("data");
						
						// Notices are looked up by both id and category, so the same id under two
						// categories yields two notices.
						NoticeInfo ni = BaseApp.getInstance().database.findNoticeInfo(id, category);
						if(ni == null){
							ni = new NoticeInfo();
							ni.setId(id);
							// Only new notices are marked unread. An existing notice keeps its
							// read state while every other field is refreshed from the response.
							ni.setIsReader(0);//未读
						}
						ni.setCategory(category);
						ni.setIcon(icon);
						ni.setDeleteAfterOpen(deleteAfterOpen);
						ni.setOperationType(operationType);
						ni.setTime(time);
						ni.setRelateType(relateType);
						ni.setRelateId(relateId);
						ni.setTitle(title);
						ni.setSubTitle(subTitle);
						ni.setAppId(appId);
						ni.setUi(ui);
						// The open.data object is stored as its JSON text for later readers to
						// interpret.
						ni.setDataJSON(dataObject == null ? "" : dataObject.toString());
						BaseApp.getInstance().database.insertNoticeInfo(ni);
					}
					
					
				}
				
				
			}else{
				pmessage.setErr(ResponseCodes.normalizeCode(err));
			}
		}catch (final JSONException e) {
			pmessage.setErr(102);
		}
		
		Message message = new Message();
		
		Bundle bundle = new Bundle();
		bundle.putSerializable("ProtocolMessage", pmessage);
		
		message.what = 0;
		message.setData(bundle);
		
		try{
			handler.sendMessage(message);
		}catch (final Exception e) {}
	}
}
