/*
 * Builds and sends the app's HTTP requests as static methods. Most follow one shape: put ssid and
 * a request-specific data object into a JSON body, set it on RequestParams as a UTF-8 StringEntity
 * with a JSON content type, then either post it through a new HttpUtils with the matching callback
 * or, when NetworkUtil reports no connection, send the Handler a what = 0 Message whose Bundle
 * holds a ProtocolMessage with the protocol code and err 101. The callbacks parse replies and
 * report under the same protocol code. A few methods instead download, upload, or hand the work to
 * TaskExecutor or TaskManager.
 */
package cn.jallerio.xuemai.newservice;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import cn.jallerio.xuemai.app.BaseApp;
import cn.jallerio.xuemai.model.DynamicCommentInfo;
import cn.jallerio.xuemai.model.DynamicInfo;
import cn.jallerio.xuemai.model.ProtocolMessage;
import cn.jallerio.xuemai.util.DateUtils;
import cn.jallerio.xuemai.util.HttpUploader;
import cn.jallerio.xuemai.util.Logger;
import cn.jallerio.xuemai.util.NetworkUtil;
import cn.jallerio.xuemai.util.TaskExecutor;
import cn.jallerio.xuemai.util.TaskManager;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.entity.StringEntity;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 消息工厂
 */
public class HttpRequestFactory {

	/**
	 * 下载zip文件到指定目录（断点续传、自动重命名）
	 * @param protocolCode 功能模块代码
	 * @param url 下载地址
	 * @param dirPath 保存目录
	 * @param fileName 文件名（不含扩展名）
	 */
	public static void downloadZip(final int protocolCode, String url, String dirPath, String fileName) {
		// No network check and no Handler here: the outcome is left entirely to
		// ZipDownloadCallback, which gets the directory and the base name rather than the full
		// .zip path, together with the protocol code.
		new HttpUtils().download(url, dirPath + File.separator + fileName + ".zip", true, true,
				new ZipDownloadCallback(dirPath, fileName, protocolCode));
	}

	/**
	 * 请求资源
	 * @param protocolCode 功能模块代码
	 */
	public static void getResources(Handler handler,final int protocolCode) {

		String uri = "https://api.campus.example:443/v2/getResources";
		// A plain GET with no body, no ssid and no connectivity check, so an offline device is
		// reported only by however ResourcesCallback handles a failed request, not by the err 101
		// message the other methods send.
		new HttpUtils().send(HttpMethod.GET, uri, new ResourcesCallback(protocolCode, handler));
	}

	/**
	 * 刷新消息
	 * @param protocolCode 功能模块代码
	 */
	public static void fetchMessages(Handler handler,final int protocolCode, int msgType,
	                                 int lastDiary_id,  int lastTask_id,String ssid) {
        
		String uri = "https://security.campus.example:8090/v4/flush";
		RequestParams requestParams = new RequestParams();
		// Every JSON request in this class sets this header so the server reads the StringEntity
		// body as JSON.
		requestParams.addHeader("Content-Type", "application/json");
		JSONObject JSONObject = new JSONObject();
			try {
				JSONObject.put("ssid", ssid);
				JSONObject.put("msgBelonging", msgType);
				// -1 is mapped to 0 before sending, so a caller with no stored id (lastDiary_id =
				// -1) sends newMsgId 0; every other value, including 0 itself, passes through
				// unchanged. The same rule applies to oldMsgId below.
				lastDiary_id = lastDiary_id == -1 ? 0 : lastDiary_id;
				JSONObject.put("newMsgId",  lastDiary_id);
				lastTask_id = lastTask_id == -1 ? 0 : lastTask_id;
				JSONObject.put("oldMsgId", lastTask_id);
				// Each refresh asks for at most a fixed page of 10 messages.
				JSONObject.put("pageSize", 10);
				Logger.log(HttpRequestFactory.class, "602消息工厂:" + JSONObject.toString());
				// The body is encoded as UTF-8 so non-ASCII text arrives intact; this StringEntity
				// constructor declares UnsupportedEncodingException, which is why every builder in
				// this class catches it.
				StringEntity se = new StringEntity(JSONObject.toString(), "UTF-8");
				requestParams.setBodyEntity(se);
			} catch (UnsupportedEncodingException e) {
				
			} catch (JSONException e) {
				e.printStackTrace();
			}
		
		// Offline path: no request leaves the device; the caller learns of the missing network
		// through its own Handler, with err 101 and the protocol code it passed in.
		if (!NetworkUtil.isNetworkAvailable(BaseApp.getContext())) {
			//没网判断
			ProtocolMessage protocolMessage = new ProtocolMessage();
			protocolMessage.setCode(protocolCode);
			protocolMessage.setErr(101);
			Message message = new Message();
			Bundle data = new Bundle();
			// Receivers read the result under the Bundle key ProtocolMessage, so ProtocolMessage
			// must stay Serializable for putSerializable to accept it.
			data.putSerializable("ProtocolMessage", protocolMessage);
			message.what = 0;
			message.setData(data);
			try {
				// Any exception from delivery, for example a null handler, is swallowed here
				// rather than thrown back to the caller.
				handler.sendMessage(message);
			} catch (Exception e) {
				
			}
		} else {
			// The two ids go out as the paging cursors newMsgId and oldMsgId;
			// MessageListRequestCallback parses the reply and reports under protocolCode.
			new HttpUtils().send(HttpMethod.POST, uri,requestParams, new MessageListRequestCallback(protocolCode, handler));
		}
	}

	/**
	 * 获取全部消息
	 * @param protocolCode 功能模块代码
	 */
	public static void fetchAllMessages(Handler handler, final int protocolCode, String ssid) {
		String uri = "https://security.campus.example:8090/v4/all";
		RequestParams requestParams = new RequestParams();
		requestParams.addHeader("Content-Type", "application/json");
		JSONObject JSONObject = new JSONObject();
			try {
				// Only the session id is sent, with none of the paging fields fetchMessages adds.
				JSONObject.put("ssid", ssid);
				Logger.log(HttpRequestFactory.class, "601消息工厂:" + JSONObject.toString());
				StringEntity se = new StringEntity(JSONObject.toString(), "UTF-8");
				requestParams.setBodyEntity(se);
			} catch (UnsupportedEncodingException e) {
				
			} catch (JSONException e) {
				e.printStackTrace();
			}
		
		if (!NetworkUtil.isNetworkAvailable(BaseApp.getContext())) {
			//没网判断
			ProtocolMessage protocolMessage = new ProtocolMessage();
			protocolMessage.setCode(protocolCode);
			protocolMessage.setErr(101);
			Message message = new Message();
			Bundle data = new Bundle();
			data.putSerializable("ProtocolMessage", protocolMessage);
			message.what = 0;
			message.setData(data);
			try {
				handler.sendMessage(message);
			} catch (Exception e) {
				
			}
		} else {
			// Shares MessageListRequestCallback with fetchMessages, so both replies are parsed the
			// same way.
			new HttpUtils().send(HttpMethod.POST, uri,requestParams, new MessageListRequestCallback(protocolCode, handler));
		}
	}

	/**
	 * 获取学生个人信息
	 * @param protocolCode 功能模块代码
	 * @param parentId 家长uid
	 */
	public static void getStudentInfo(Handler handler, final int protocolCode,int parentId,String ssid) {
		String uri = "https://security.campus.example:8090/v2/get_stu_info";
		RequestParams requestParams = new RequestParams();
		requestParams.addHeader("Content-Type", "application/json");

		JSONObject ssidObj = new JSONObject();
		try {
			// The body holds only ssid; the student is identified by the session, not by any
			// argument.
			ssidObj.put("ssid", ssid);
			StringEntity se = new StringEntity(ssidObj.toString(), "UTF-8");
			requestParams.setBodyEntity(se);
		} catch (UnsupportedEncodingException e) {
			
		} catch (JSONException e) {
			e.printStackTrace();
		}

		if (!NetworkUtil.isNetworkAvailable(BaseApp.getContext())) {
			//没网判断
			ProtocolMessage protocolMessage = new ProtocolMessage();
			protocolMessage.setCode(protocolCode);
			protocolMessage.setErr(101);
			Message message = new Message();
			Bundle data = new Bundle();
			data.putSerializable("ProtocolMessage", protocolMessage);
			message.what = 0;
			message.setData(data);
			try {
				handler.sendMessage(message);
			} catch (Exception e) {
				
			}
		}else{
			// parentId travels with the callback rather than in the body, so StuInfoCallback has
			// it on hand when the reply arrives.
			new HttpUtils().send(HttpMethod.POST, uri, requestParams,new StuInfoCallback(
					protocolCode,handler,parentId));
		}

	}
	/**
	 * 根据uid获取老师班主任班级信息列表
	 * @param protocolCode 功能模块代码
	 * @param uid uid
	 */
	public static void getTeachersByStudent(Handler handler, final int protocolCode,String ssid,int uid) {
		String uri = "https://security.campus.example:8090/v2/GetTeachersByStudent";
		JSONObject ssidObj = new JSONObject();
		RequestParams requestParams = new RequestParams();
		requestParams.addHeader("Content-Type", "application/json");
		JSONObject data=new JSONObject();
		try {
			ssidObj.put("ssid", ssid);
			data.put("uid", uid);
			// Gives {ssid, data:{uid}}; because this JSON data is declared outside the try block,
			// the offline branch below names its Bundle data1 to avoid a clash.
			ssidObj.put("data", data);
			Logger.log(HttpRequestFactory.class, "消息工厂:" + ssidObj.toString());
			StringEntity se = new StringEntity(ssidObj.toString(), "UTF-8");
			requestParams.setBodyEntity(se);
		} catch (UnsupportedEncodingException e) {

		} catch (JSONException e) {
			e.printStackTrace();
		}
		if (!NetworkUtil.isNetworkAvailable(BaseApp.getContext())) {
			//没网判断
			ProtocolMessage protocolMessage = new ProtocolMessage();
			protocolMessage.setCode(protocolCode);
			protocolMessage.setErr(101);
			Message message = new Message();
			Bundle data1 = new Bundle();
			data1.putSerializable("ProtocolMessage", protocolMessage);
			message.what = 0;
			message.setData(data1);
			try {
				handler.sendMessage(message);
			} catch (Exception e) {

			}
		}else{
			// TeachersCallback also receives the requested uid alongside the reply.
			new HttpUtils().send(HttpMethod.POST, uri, requestParams,new TeachersCallback(
					protocolCode,handler,uid));
		}
	}

	/**
	 * 根据班级获取学生名单
	 * @param handler Message队列
	 * @param protocolCode 功能模块代码
	 * @param classId 班级ID
	 */
	public static void getStudentsByClass(Handler handler, final int protocolCode,String ssid,int classId) {
		String uri = "https://security.campus.example:8090/v2/GetStudentsByClass";
		RequestParams requestParams = new RequestParams();
		JSONObject ssidObj = new JSONObject();
		requestParams.addHeader("Content-Type", "application/json");
		JSONObject data=new JSONObject();
		try {
			ssidObj.put("ssid", ssid);
			// The class id is sent under the key id inside data, not classId.
			data.put("id", classId);
			ssidObj.put("data", data);
			StringEntity se = new StringEntity(ssidObj.toString(), "UTF-8");
			requestParams.setBodyEntity(se);
		} catch (UnsupportedEncodingException e) {
		} catch (JSONException e) {
			e.printStackTrace();
		}
		if (!NetworkUtil.isNetworkAvailable(BaseApp.getContext())) {
			//没网判断
			ProtocolMessage protocolMessage = new ProtocolMessage();
			protocolMessage.setCode(protocolCode);
			protocolMessage.setErr(101);
			Message message = new Message();
			Bundle data1 = new Bundle();
			data1.putSerializable("ProtocolMessage", protocolMessage);
			message.what = 0;
			message.setData(data1);
			try {
				handler.sendMessage(message);
			} catch (Exception e) {
				
			}
		}else{
			// Unlike TeachersCallback, StudentsCallback receives no id, so it works from the
			// response alone.
			new HttpUtils().send(HttpMethod.POST, uri, requestParams,new StudentsCallback(
					protocolCode,handler));
		}
	}
	
	/**
	 * 注册
	 * @param protocolCode 功能模块代码
	 */
	public static void register(Handler handler, final int protocolCode, int type,String qcode,String uname,String password,String name,int sex,String relation,String phone,String smscode) {
		String uri = "https://security.campus.example:8090/v2/reg";
		RequestParams requestParams = new RequestParams();
		requestParams.addHeader("Content-Type", "application/json");
		try {
			JSONObject JSONObject = new JSONObject(); 
			// The body depends on type: 2 sends utype, qcode, account, smscode and password; 1
			// sends those plus relation and xm, which carries the name argument; 4 sends utype,
			// qcode, account and password with no SMS code. Any other type leaves the object empty
			// and {} is still posted.
			switch (type) {
			case 2:
					JSONObject.put("utype", type);
					JSONObject.put("qcode", qcode);
					JSONObject.put("account", uname);
					JSONObject.put("smscode", smscode);
					JSONObject.put("password", password);
				break;

			case 1:
					JSONObject.put("utype", type);
					JSONObject.put("qcode", qcode);
					JSONObject.put("account", uname);
					JSONObject.put("smscode", smscode);
					JSONObject.put("password", password);
					JSONObject.put("relation", relation);
					JSONObject.put("xm", name);
				break;
			case 4:
					JSONObject.put("utype", type);
					JSONObject.put("qcode", qcode);
					JSONObject.put("account", uname);
					JSONObject.put("password", password);
				break;

			default:
				break;
			}
			StringEntity se = new StringEntity(JSONObject.toString(), "UTF-8");
			requestParams.setBodyEntity(se);
			
		} catch (UnsupportedEncodingException e) {
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		if (!NetworkUtil.isNetworkAvailable(BaseApp.getContext())) {
			//没网判断
			ProtocolMessage protocolMessage = new ProtocolMessage();
			protocolMessage.setCode(protocolCode);
			protocolMessage.setErr(101);
			Message message = new Message();
			Bundle data = new Bundle();
			data.putSerializable("ProtocolMessage", protocolMessage);
			message.what = 0;
			message.setData(data);
			try {
				handler.sendMessage(message);
			} catch (Exception e) {
				
			}
		} else {
			// RegisterCallback handles the reply for every type branch alike.
			new HttpUtils().send(HttpMethod.POST, uri,requestParams, new RegisterCallback(protocolCode, handler));
		}
	}
	
	/**
	 * 请求短信
	 */
	public static void requestSms(Handler handler, final int protocolCode, String qcode, String sjhm,int utype) {

		String uri = "https://security.campus.example:8090/v2/sms";
		RequestParams requestParams = new RequestParams();
		requestParams.addHeader("Content-Type", "application/json");
		JSONObject JSONObject = new JSONObject();
			try {
				// Shares the sms endpoint with requestSmsCode; type 2 here versus 1 there, plus an
				// account taken from qcode, is what tells the two requests apart.
				JSONObject.put("type", 2);
				JSONObject.put("utype", utype);
				JSONObject.put("account", qcode);
				JSONObject.put("sjhm",sjhm);
				Logger.log(HttpRequestFactory.class, "消息工厂:" + JSONObject.toString());
				StringEntity se = new StringEntity(JSONObject.toString(), "UTF-8");
				requestParams.setBodyEntity(se);
			} catch (UnsupportedEncodingException e) {
				
			} catch (JSONException e) {
				e.printStackTrace();
			}
		
		if (!NetworkUtil.isNetworkAvailable(BaseApp.getContext())) {
			//没网判断
			ProtocolMessage protocolMessage = new ProtocolMessage();
			protocolMessage.setCode(protocolCode);
			protocolMessage.setErr(101);
			Message message = new Message();
			Bundle data = new Bundle();
			data.putSerializable("ProtocolMessage", protocolMessage);
			message.what = 0;
			message.setData(data);
			try {
				handler.sendMessage(message);
			} catch (Exception e) {
				
			}
		} else {
			// The reply goes to SmsRetryCallback, while requestSmsCode uses SmsSendCallback for
			// the same endpoint.
			new HttpUtils().send(HttpMethod.POST, uri,requestParams, new SmsRetryCallback(protocolCode, handler));
		}
	}
	/**
	 * 发送短信
	 */
	public static void requestSmsCode(Handler handler, final int protocolCode, String sjhm,int utype) {

		String uri = "https://security.campus.example:8090/v2/sms";
		RequestParams requestParams = new RequestParams();
		requestParams.addHeader("Content-Type", "application/json");
		JSONObject JSONObject = new JSONObject();
			try {
				// type 1 with no account field, so only the phone number sjhm and utype describe
				// the request.
				JSONObject.put("type", 1);
				JSONObject.put("utype", utype);
				JSONObject.put("sjhm",sjhm);
				Logger.log(HttpRequestFactory.class, "消息工厂:" + JSONObject.toString());
				StringEntity se = new StringEntity(JSONObject.toString(), "UTF-8");
				requestParams.setBodyEntity(se);
			} catch (UnsupportedEncodingException e) {
				
			} catch (JSONException e) {
				e.printStackTrace();
			}
		
		if (!NetworkUtil.isNetworkAvailable(BaseApp.getContext())) {
			//没网判断
			ProtocolMessage protocolMessage = new ProtocolMessage();
			protocolMessage.setCode(protocolCode);
			protocolMessage.setErr(101);
			Message message = new Message();
			Bundle data = new Bundle();
			data.putSerializable("ProtocolMessage", protocolMessage);
			message.what = 0;
			message.setData(data);
			try {
				handler.sendMessage(message);
			} catch (Exception e) {
				
			}
		} else {
			new HttpUtils().send(HttpMethod.POST, uri,requestParams, new SmsSendCallback(protocolCode, handler));
		}
	}
	
	/**
	 * 通过短信验证码找回密码
	 */
	public static void findAccount(Handler handler, final int protocolCode, String qcode, String sjhm,String smsCode,String newPassword) {

		String uri = "https://security.campus.example:8090/v2/find";
		RequestParams requestParams = new RequestParams();
		requestParams.addHeader("Content-Type", "application/json");
		JSONObject JSONObject = new JSONObject();
			try {
				// No ssid: the request is identified by account, phone number and the SMS code,
				// and carries the new password.
				JSONObject.put("account", qcode);
				JSONObject.put("sjhm",sjhm);
				JSONObject.put("smscode", smsCode);
				JSONObject.put("password", newPassword);
				StringEntity se = new StringEntity(JSONObject.toString(), "UTF-8");
				requestParams.setBodyEntity(se);
			} catch (UnsupportedEncodingException e) {
				
			} catch (JSONException e) {
				e.printStackTrace();
			}
		
		if (!NetworkUtil.isNetworkAvailable(BaseApp.getContext())) {
			//没网判断
			ProtocolMessage protocolMessage = new ProtocolMessage();
			protocolMessage.setCode(protocolCode);
			protocolMessage.setErr(101);
			Message message = new Message();
			Bundle data = new Bundle();
			data.putSerializable("ProtocolMessage", protocolMessage);
			message.what = 0;
			message.setData(data);
			try {
				handler.sendMessage(message);
			} catch (Exception e) {
				
			}
		} else {
			new HttpUtils().send(HttpMethod.POST, uri,requestParams, new FindCallback(protocolCode, handler));
		}
	}
	
	/**
	 * 上报版本及设备信息
	 * @param protocolCode 功能模块代码
	 */
	public static void pushVersion(Handler handler, final int protocolCode, String ssid,String version,String deviceID,String systemVersion,String deviceModel,String sdkVersion) {
		String uri = "https://security.campus.example:8090/v2/pushVersion";
		RequestParams requestParams = new RequestParams();
		requestParams.addHeader("Content-Type", "application/json");
		JSONObject JSONObject = new JSONObject();
			try {
				JSONObject.put("ssid", ssid);
				JSONObject data = new JSONObject();
				// systemType is a fixed 2 and time is read from DateUtils.getCurrentTime() when
				// the body is built; sdkVersion sits one level deeper, in data.deviceInfo.
				data.put("systemType", 2);
				data.put("version", version);
				data.put("deviceID",deviceID);
				data.put("time", DateUtils.getCurrentTime());
				data.put("systemVersion", systemVersion);
				data.put("deviceModel", deviceModel);
				JSONObject deviceInfo = new JSONObject();
				deviceInfo.put("sdkVersion", sdkVersion);
				
				data.put("deviceInfo", deviceInfo);
				JSONObject.put("data", data);
				StringEntity se = new StringEntity(JSONObject.toString(), "UTF-8");
				requestParams.setBodyEntity(se);
			} catch (UnsupportedEncodingException e) {
				
			} catch (JSONException e) {
				e.printStackTrace();
			}
		
		if (!NetworkUtil.isNetworkAvailable(BaseApp.getContext())) {
			//没网判断
			ProtocolMessage protocolMessage = new ProtocolMessage();
			protocolMessage.setCode(protocolCode);
			protocolMessage.setErr(101);
			Message message = new Message();
			Bundle data = new Bundle();
			data.putSerializable("ProtocolMessage", protocolMessage);
			message.what = 0;
			message.setData(data);
			try {
				handler.sendMessage(message);
			} catch (Exception e) {
				
			}
		} else {
			new HttpUtils().send(HttpMethod.POST, uri,requestParams, new PushVersionCallback(protocolCode, handler));
		}
	}
	
	/**
	 * 登录
	 */
	public static void login(Handler handler, final int protocolCode, String qcode,String password) {
		// LoginResponseTask 以此账号与密码(MD5)保存用户并打开该用户的数据库
		BaseApp.getInstance().account = qcode;
		BaseApp.getInstance().password = password;

		// The account and password above are stored on BaseApp before the network check, so they
		// are set even when the offline branch sends err 101 and nothing is posted.
		String uri = "https://security.campus.example:8090/v2/login";
		RequestParams requestParams = new RequestParams();
		requestParams.addHeader("Content-Type", "application/json");
		JSONObject JSONObject = new JSONObject();
			try {
				
				// Account and password sit at the top level with no ssid, since a session id is
				// what this request obtains.
				JSONObject.put("account", qcode);
				JSONObject.put("password",password);
				StringEntity se = new StringEntity(JSONObject.toString(), "UTF-8");
				requestParams.setBodyEntity(se);
			} catch (UnsupportedEncodingException e) {
				
			} catch (JSONException e) {
				e.printStackTrace();
			}
		
		if (!NetworkUtil.isNetworkAvailable(BaseApp.getContext())) {
			//没网判断
			ProtocolMessage protocolMessage = new ProtocolMessage();
			protocolMessage.setCode(protocolCode);
			protocolMessage.setErr(101);
			Message message = new Message();
			Bundle data = new Bundle();
			data.putSerializable("ProtocolMessage", protocolMessage);
			message.what = 0;
			message.setData(data);
			try {
				handler.sendMessage(message);
			} catch (Exception e) {
				
			}
		} else {
			// LoginCallback receives the reply; the credentials it needs were already placed on
			// BaseApp at the top of this method.
			new HttpUtils().send(HttpMethod.POST, uri,requestParams, new LoginCallback(protocolCode, handler));
		}
	}
	
	/**
	 * 注销当前账号
	 */
	public static void logout(Handler handler, final int protocolCode, String ssid) {

		String uri = "https://security.campus.example:8090/v2/logout";
		RequestParams requestParams = new RequestParams();
		requestParams.addHeader("Content-Type", "application/json");
		JSONObject JSONObject = new JSONObject();
			try {
				// Only the session id is sent; it identifies the session to end.
				JSONObject.put("ssid", ssid);
				Logger.log(HttpRequestFactory.class, "消息工厂:" + JSONObject.toString());
				StringEntity se = new StringEntity(JSONObject.toString(), "UTF-8");
				requestParams.setBodyEntity(se);
			} catch (UnsupportedEncodingException e) {
				
			} catch (JSONException e) {
				e.printStackTrace();
			}
		
		if (!NetworkUtil.isNetworkAvailable(BaseApp.getContext())) {
			//没网判断
			ProtocolMessage protocolMessage = new ProtocolMessage();
			protocolMessage.setCode(protocolCode);
			protocolMessage.setErr(101);
			Message message = new Message();
			Bundle data = new Bundle();
			data.putSerializable("ProtocolMessage", protocolMessage);
			message.what = 0;
			message.setData(data);
			try {
				handler.sendMessage(message);
			} catch (Exception e) {
				
			}
		} else {
			new HttpUtils().send(HttpMethod.POST, uri,requestParams, new LogoutCallback(protocolCode, handler));
		}
	}

	/**
	 * 在线修改密码
	 * @param protocolCode 功能模块代码
	 */
	public static void updatePasswordOnline(Handler handler, final int protocolCode,String ssid,String oldPassword,String newPassword) {
		String uri = "https://security.campus.example:8090/v2/updatePswOnline";
		RequestParams requestParams = new RequestParams();
		requestParams.addHeader("Content-Type", "application/json");
		JSONObject JSONObject = new JSONObject();
			try {
				JSONObject.put("ssid", ssid);
				// Old and new passwords sit at the top level beside ssid, not inside a data object
				// as in the phone and user-info requests.
				JSONObject.put("oldpassword", oldPassword);
				JSONObject.put("password", newPassword);
				StringEntity se = new StringEntity(JSONObject.toString(), "UTF-8");
				requestParams.setBodyEntity(se);
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			} catch (JSONException e) {
				e.printStackTrace();
			}
		
		if (!NetworkUtil.isNetworkAvailable(BaseApp.getContext())) {
			//没网判断
			ProtocolMessage protocolMessage = new ProtocolMessage();
			protocolMessage.setCode(protocolCode);
			protocolMessage.setErr(101);
			Message message = new Message();
			Bundle data = new Bundle();
			data.putSerializable("ProtocolMessage", protocolMessage);
			message.what = 0;
			message.setData(data);
			try {
				handler.sendMessage(message);
			} catch (Exception e) {
				
			}
		} else {
			new HttpUtils().send(HttpMethod.POST, uri,requestParams, new UpdatePasswordCallback(protocolCode, handler));
		}
	}

	/**
	 * 发送修改手机号的短信验证码
	 * @param protocolCode 功能模块代码
	 * @param phone 新手机号
	 */
	public static void sendUpdatePhoneSms(Handler handler, final int protocolCode, String phone, String ssid) {
		String uri = "https://security.campus.example:8090/v2/sendUpdatePhoneSMS";
		RequestParams requestParams = new RequestParams();
		requestParams.addHeader("Content-Type", "application/json");
		JSONObject JSONObject = new JSONObject();
			try {
				JSONObject.put("ssid", ssid);
				JSONObject data = new JSONObject();
				// The new number is nested as data.phone; the code sent to it is what
				// updateUserPhone later submits as smscode.
				data.put("phone", phone);
				JSONObject.put("data", data);
				StringEntity se = new StringEntity(JSONObject.toString(), "UTF-8");
				requestParams.setBodyEntity(se);
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			} catch (JSONException e) {
				e.printStackTrace();
			}
		
		if (!NetworkUtil.isNetworkAvailable(BaseApp.getContext())) {
			//没网判断
			ProtocolMessage protocolMessage = new ProtocolMessage();
			protocolMessage.setCode(protocolCode);
			protocolMessage.setErr(101);
			Message message = new Message();
			Bundle data = new Bundle();
			data.putSerializable("ProtocolMessage", protocolMessage);
			message.what = 0;
			message.setData(data);
			try {
				handler.sendMessage(message);
			} catch (Exception e) {
				
			}
		} else {
			new HttpUtils().send(HttpMethod.POST, uri,requestParams, new UpdatePhoneSmsCallback(protocolCode, handler));
		}
	}

	/**
	 * 修改用户手机号
	 * @param protocolCode 功能模块代码
	 * @param phone 新手机号
	 * @param smscode 短信验证码
	 */
	public static void updateUserPhone(Handler handler, final int protocolCode, String phone, String smscode, String ssid) {
		String uri = "https://security.campus.example:8090/v2/updateUserPhone";
		RequestParams requestParams = new RequestParams();
		// setHeader replaces any existing Content-Type instead of adding another, unlike the
		// addHeader used elsewhere; on these fresh params both give one header.
		requestParams.setHeader("Content-Type", "application/json");
		JSONObject JSONObject = new JSONObject();
			try {
				JSONObject.put("ssid", ssid);
				JSONObject data = new JSONObject();
				data.put("phone", phone);
				// Phone and SMS code travel together in data, so the server can check the code
				// against this number.
				data.put("smscode", smscode);
				JSONObject.put("data", data);
				StringEntity se = new StringEntity(JSONObject.toString(), "UTF-8");
				requestParams.setBodyEntity(se);
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			} catch (JSONException e) {
				e.printStackTrace();
			}
		
		if (!NetworkUtil.isNetworkAvailable(BaseApp.getContext())) {
			//没网判断
			ProtocolMessage protocolMessage = new ProtocolMessage();
			protocolMessage.setCode(protocolCode);
			protocolMessage.setErr(101);
			Message message = new Message();
			Bundle data = new Bundle();
			data.putSerializable("ProtocolMessage", protocolMessage);
			message.what = 0;
			message.setData(data);
			try {
				handler.sendMessage(message);
			} catch (Exception e) {
				
			}
		} else {
			new HttpUtils().send(HttpMethod.POST, uri,requestParams, new UpdatePhoneCallback(protocolCode, handler));
		}
	}
	
	/**
	 * 获取得到用户发送和收到的好友请求列表
	 * @param protocolCode 功能模块代码
	 */
	public static void getSendAndReceiveFriendRequest(Handler handler, final int protocolCode,String ssid) {
		String uri = "https://security.campus.example:8090/v2/getSendAndReceiveFriendRequest";
		RequestParams requestParams = new RequestParams();
		requestParams.addHeader("Content-Type", "application/json");
		JSONObject JSONObject = new JSONObject();
			try {
				// Only ssid is sent; SendAndReceiveCallback receives both the sent and the
				// received requests in one reply.
				JSONObject.put("ssid", ssid);
				StringEntity se = new StringEntity(JSONObject.toString(), "UTF-8");
				requestParams.setBodyEntity(se);
			} catch (UnsupportedEncodingException e) {
				
			} catch (JSONException e) {
				e.printStackTrace();
			}
		if (!NetworkUtil.isNetworkAvailable(BaseApp.getContext())) {
			//没网判断
			ProtocolMessage protocolMessage = new ProtocolMessage();
			protocolMessage.setCode(protocolCode);
			protocolMessage.setErr(101);
			Message message = new Message();
			Bundle data = new Bundle();
			data.putSerializable("ProtocolMessage", protocolMessage);
			message.what = 0;
			message.setData(data);
			try {
				handler.sendMessage(message);
			} catch (Exception e) {
				
			}
		} else {
			new HttpUtils().send(HttpMethod.POST, uri,requestParams, new SendAndReceiveCallback(protocolCode, handler));
		}
	}
	
	/**
	 * 根据用户输入的账号获取到该账号的详细信息
	 * @param protocolCode 功能模块代码
	 * @param account 用户账号
	 */
	public static void selectUserInfo(Handler handler, final int protocolCode,String ssid,String account) {
		String uri = "https://security.campus.example:8090/v2/selectUserInfo";
		RequestParams requestParams = new RequestParams();
		requestParams.addHeader("Content-Type", "application/json");
		JSONObject JSONObject = new JSONObject();
		try {
			JSONObject.put("ssid", ssid);
			JSONObject data = new JSONObject();
			// Looks the user up by account string; getUserByUid queries by uid instead, and both
			// hand the reply to UserInfoCallback, so their results are parsed the same way.
			data.put("account", account);
			JSONObject.put("data", data);
			StringEntity se = new StringEntity(JSONObject.toString(), "UTF-8");
			requestParams.setBodyEntity(se);
		} catch (UnsupportedEncodingException e) {

		} catch (JSONException e) {
			e.printStackTrace();
		}

		if (!NetworkUtil.isNetworkAvailable(BaseApp.getContext())) {
			//没网判断
			ProtocolMessage protocolMessage = new ProtocolMessage();
			protocolMessage.setCode(protocolCode);
			protocolMessage.setErr(101);
			Message message = new Message();
			Bundle data = new Bundle();
			data.putSerializable("ProtocolMessage", protocolMessage);
			message.what = 0;
			message.setData(data);
			try {
				handler.sendMessage(message);
			} catch (Exception e) {

			}
		} else {
			new HttpUtils().send(HttpMethod.POST, uri,requestParams, new UserInfoCallback(protocolCode, handler));
		}
	}
	
	/**
	 * 根据uid获取用户信息
	 * @param protocolCode 功能模块代码
	 * @param uid 用户UID
	 */
	public static void getUserByUid(Handler handler, final int protocolCode,String ssid,int uid) {
		String uri = "https://security.campus.example:8090/v2/GetUserByUid";
		RequestParams requestParams = new RequestParams();
		requestParams.addHeader("Content-Type", "application/json");
		JSONObject JSONObject = new JSONObject();
		try {
			JSONObject.put("ssid", ssid);
			JSONObject data = new JSONObject();
			// uid is nested as data.uid, giving {ssid, data:{uid}}.
			data.put("uid", uid);
			JSONObject.put("data", data);
			Logger.log(HttpRequestFactory.class, "消息工厂:" + JSONObject.toString());
			StringEntity se = new StringEntity(JSONObject.toString(), "UTF-8");
			requestParams.setBodyEntity(se);
		} catch (UnsupportedEncodingException e) {

		} catch (JSONException e) {
			e.printStackTrace();
		}

		if (!NetworkUtil.isNetworkAvailable(BaseApp.getContext())) {
			//没网判断
			ProtocolMessage protocolMessage = new ProtocolMessage();
			protocolMessage.setCode(protocolCode);
			protocolMessage.setErr(101);
			Message message = new Message();
			Bundle data = new Bundle();
			data.putSerializable("ProtocolMessage", protocolMessage);
			message.what = 0;
			message.setData(data);
			try {
				handler.sendMessage(message);
			} catch (Exception e) {
				
			}
		} else {
			// Same callback as selectUserInfo, so a caller should tell the two apart by
			// protocolCode.
			new HttpUtils().send(HttpMethod.POST, uri,requestParams, new UserInfoCallback(protocolCode, handler));
		}
	}
	
	/**
	 * 添加绑定
	 * @param protocolCode 功能模块代码
	 */
	public static void addBind(Handler handler, final int protocolCode,String qcode,String relation,String ssid) {
		String uri = "https://security.campus.example:8090/v2/addbind";
		RequestParams requestParams = new RequestParams();
		requestParams.addHeader("Content-Type", "application/json");
		JSONObject JSONObject = new JSONObject();
			try {
				JSONObject.put("ssid", ssid);
				// qcode and relation sit at the top level beside ssid, with no data object.
				JSONObject.put("qcode", qcode);
				JSONObject.put("relation", relation);
				Logger.log(HttpRequestFactory.class, "消息工厂:" + JSONObject.toString());
				StringEntity se = new StringEntity(JSONObject.toString(), "UTF-8");
				requestParams.setBodyEntity(se);
			} catch (UnsupportedEncodingException e) {
				
			} catch (JSONException e) {
				e.printStackTrace();
			}
		
		if (!NetworkUtil.isNetworkAvailable(BaseApp.getContext())) {
			//没网判断
			ProtocolMessage protocolMessage = new ProtocolMessage();
			protocolMessage.setCode(protocolCode);
			protocolMessage.setErr(101);
			Message message = new Message();
			Bundle data = new Bundle();
			data.putSerializable("ProtocolMessage", protocolMessage);
			message.what = 0;
			message.setData(data);
			try {
				handler.sendMessage(message);
			} catch (Exception e) {
				
			}
		} else {
			new HttpUtils().send(HttpMethod.POST, uri,requestParams, new BindRequestCallback(protocolCode, handler));
		}
	}

	/**
	 * 获取绑定信息
	 * @param protocolCode 功能模块代码
	 */
	public static void getBindInfo(Handler handler, final int protocolCode, int type, String qcode) {
		String uri = "https://security.campus.example:8090/v2/bindinfo";
		RequestParams requestParams = new RequestParams();
		requestParams.addHeader("Content-Type", "application/json");
		JSONObject JSONObject = new JSONObject();
			try {
				// No ssid: the lookup is keyed by type and qcode alone, so it can run without a
				// session.
				JSONObject.put("type", type);
				JSONObject.put("qcode", qcode);
				StringEntity se = new StringEntity(JSONObject.toString(), "UTF-8");
				requestParams.setBodyEntity(se);
			} catch (UnsupportedEncodingException e) {
				
			} catch (JSONException e) {
				e.printStackTrace();
			}
		
		if (!NetworkUtil.isNetworkAvailable(BaseApp.getContext())) {
			//没网判断
			ProtocolMessage protocolMessage = new ProtocolMessage();
			protocolMessage.setCode(protocolCode);
			protocolMessage.setErr(101);
			Message message = new Message();
			Bundle data = new Bundle();
			data.putSerializable("ProtocolMessage", protocolMessage);
			message.what = 0;
			message.setData(data);
			try {
				handler.sendMessage(message);
			} catch (Exception e) {
				
			}
		} else {
			new HttpUtils().send(HttpMethod.POST, uri,requestParams, new BindInfoCallback(protocolCode, handler));
		}
	}
	
	/**
	 * 获取同学录集合详细信息
	 * @param protocolCode 功能模块代码
	 */
	public static void getContactList(Handler handler, final int protocolCode,String ssid,int uid) {
		String uri = "https://security.campus.example:8090/v2/getContactList";
		RequestParams requestParams = new RequestParams();
		requestParams.addHeader("Content-Type", "application/json");
		JSONObject JSONObject = new JSONObject();
			try {
				// The body holds only ssid, so the list is chosen by the session.
				JSONObject.put("ssid", ssid);
				StringEntity se = new StringEntity(JSONObject.toString(), "UTF-8");
				requestParams.setBodyEntity(se);
			} catch (UnsupportedEncodingException e) {
				
			} catch (JSONException e) {
				e.printStackTrace();
			}
		
		if (!NetworkUtil.isNetworkAvailable(BaseApp.getContext())) {
			//没网判断
			ProtocolMessage protocolMessage = new ProtocolMessage();
			protocolMessage.setCode(protocolCode);
			protocolMessage.setErr(101);
			Message message = new Message();
			Bundle data = new Bundle();
			data.putSerializable("ProtocolMessage", protocolMessage);
			message.what = 0;
			message.setData(data);
			try {
				handler.sendMessage(message);
			} catch (Exception e) {
				
			}
		} else {
			new HttpUtils().send(HttpMethod.POST, uri,requestParams, new ContactListCallback(protocolCode, handler));
		}
	}
	
	/**
	 * 删除好友联系人
	 * @param protocolCode 功能模块代码
	 */
	public static void deleteFriendContact(Handler handler, final int protocolCode,String ssid,int uid) {
		String uri = "https://security.campus.example:8090/v2/deleteFriendContact";
		RequestParams requestParams = new RequestParams();
		requestParams.addHeader("Content-Type", "application/json");
		JSONObject JSONObject = new JSONObject();
			try {
				JSONObject.put("ssid", ssid);
				JSONObject data=new JSONObject();
				// The contact to remove is data.uid; this JSON data lives only inside the try
				// block, so the offline branch can reuse the name data for its Bundle.
				data.put("uid", uid);
				JSONObject.put("data", data);
				StringEntity se = new StringEntity(JSONObject.toString(), "UTF-8");
				requestParams.setBodyEntity(se);
			} catch (UnsupportedEncodingException e) {
				
			} catch (JSONException e) {
				e.printStackTrace();
			}
		
		if (!NetworkUtil.isNetworkAvailable(BaseApp.getContext())) {
			//没网判断
			ProtocolMessage protocolMessage = new ProtocolMessage();
			protocolMessage.setCode(protocolCode);
			protocolMessage.setErr(101);
			Message message = new Message();
			Bundle data = new Bundle();
			data.putSerializable("ProtocolMessage", protocolMessage);
			message.what = 0;
			message.setData(data);
			try {
				handler.sendMessage(message);
			} catch (Exception e) {
				
			}
		} else {
			new HttpUtils().send(HttpMethod.POST, uri,requestParams, new DeleteFriendCallback(protocolCode, handler));
		}
	}
	
	/**
	 * 发送好友请求
	 * @param protocolCode 功能模块代码
	 */
	public static void sendFriendRequest(Handler handler, final int protocolCode,String ssid,int uid) {
		String uri = "https://security.campus.example:8090/v2/sendFriendRequest";
		RequestParams requestParams = new RequestParams();
		requestParams.addHeader("Content-Type", "application/json");
		JSONObject JSONObject = new JSONObject();
			try {
				JSONObject.put("ssid", ssid);
				JSONObject data = new JSONObject();
				// The target user goes in data.uid; SendFriendRequestCallback handles the reply.
				data.put("uid", uid);
				JSONObject.put("data", data);
				Logger.log(HttpRequestFactory.class, "消息工厂:" + JSONObject.toString());
				StringEntity se = new StringEntity(JSONObject.toString(), "UTF-8");
				requestParams.setBodyEntity(se);
			} catch (UnsupportedEncodingException e) {
				
			} catch (JSONException e) {
				e.printStackTrace();
			}
		
		if (!NetworkUtil.isNetworkAvailable(BaseApp.getContext())) {
			//没网判断
			ProtocolMessage protocolMessage = new ProtocolMessage();
			protocolMessage.setCode(protocolCode);
			protocolMessage.setErr(101);
			Message message = new Message();
			Bundle data = new Bundle();
			data.putSerializable("ProtocolMessage", protocolMessage);
			message.what = 0;
			message.setData(data);
			try {
				handler.sendMessage(message);
			} catch (Exception e) {
				
			}
		} else {
			new HttpUtils().send(HttpMethod.POST, uri,requestParams, new SendFriendRequestCallback(protocolCode, handler));
		}
	}
	
	/**
	 * 获取九宫格信息
	 * @param protocolCode 功能模块代码
	 */
	public static void getSudoku(Handler handler, final int protocolCode,String ssid) {
		final String uri = "https://api.campus.example:443/v2/getSudoku";
		RequestParams requestParams = new RequestParams();
		requestParams.addHeader("Content-Type", "application/json");
		JSONObject ssidObj = new JSONObject();
		try {
			ssidObj.put("ssid", ssid);
			JSONObject data=new JSONObject();
			// systemType is fixed at 2 in data; no other filter is sent, so the whole grid list
			// comes back.
			data.put("systemType", 2);
			ssidObj.put("data", data);
										
			StringEntity se = new StringEntity(ssidObj.toString(), "UTF-8");									
			requestParams.setBodyEntity(se);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		if (!NetworkUtil.isNetworkAvailable(BaseApp.getContext())) {
			//没网判断
			ProtocolMessage protocolMessage = new ProtocolMessage();
			protocolMessage.setCode(protocolCode);
			protocolMessage.setErr(101);
			Message message = new Message();
			Bundle data= new Bundle();
			data.putSerializable("ProtocolMessage", protocolMessage);
			message.what = 0;
			message.setData(data);
			try {
				handler.sendMessage(message);
			} catch (Exception e) {
				
			}
		} else {
			// AppListCallback writes the returned list into the local app-grid table and passes no
			// data on, so the caller reads the grid from the database afterwards.
			new HttpUtils().send(HttpMethod.POST, uri, requestParams,new AppListCallback(protocolCode, handler));
		}
	}
	
	/**
	 * 获取广告图片
	 * @param protocolCode 功能模块代码
	 */
	public static void getAdvertisementPic(Handler handler, final int protocolCode,String ssid,int showType) {
		final String uri = "https://api.campus.example:443/v2/getAdvertisementPic";
		RequestParams requestParams = new RequestParams();
		requestParams.addHeader("Content-Type", "application/json");
		JSONObject JSONObject = new JSONObject();
		try {
			JSONObject.put("ssid", ssid);
			JSONObject data=new JSONObject();
			// showType is passed through unchanged inside data; BannerRequestCallback handles the
			// reply.
			data.put("showType", showType);
			JSONObject.put("data", data);
			StringEntity se = new StringEntity(JSONObject.toString(), "UTF-8");
			requestParams.setBodyEntity(se);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		if (!NetworkUtil.isNetworkAvailable(BaseApp.getContext())) {
			//没网判断
			ProtocolMessage protocolMessage = new ProtocolMessage();
			protocolMessage.setCode(protocolCode);
			protocolMessage.setErr(101);
			Message message = new Message();
			Bundle data = new Bundle();
			data.putSerializable("ProtocolMessage", protocolMessage);
			message.what = 0;
			message.setData(data);
			try {
				handler.sendMessage(message);
			} catch (Exception e) {
				
			}
		} else {
			new HttpUtils().send(HttpMethod.POST, uri,requestParams, new BannerRequestCallback(protocolCode, handler));
		}
	}
	
	/**
	 * 解除绑定
	 * @param protocolCode 功能模块代码
	 */
	public static void removeBind(Handler handler, final int protocolCode,String ssid,int uid) {
		String uri = "https://security.campus.example:8090/v2/removebind";
		RequestParams requestParams = new RequestParams();
		requestParams.addHeader("Content-Type", "application/json");
		JSONObject JSONObject = new JSONObject();
			try {
				JSONObject.put("ssid", ssid);
				// uid sits at the top level here, not inside data as in deleteFriendContact.
				JSONObject.put("uid", uid);
					StringEntity se = new StringEntity(JSONObject.toString(), "UTF-8");
					requestParams.setBodyEntity(se);
			} catch (UnsupportedEncodingException e) {
				
			} catch (JSONException e) {
				e.printStackTrace();
			}
		
		
		if (!NetworkUtil.isNetworkAvailable(BaseApp.getContext())) {
			//没网判断
			ProtocolMessage protocolMessage = new ProtocolMessage();
			protocolMessage.setCode(protocolCode);
			protocolMessage.setErr(101);
			Message message = new Message();
			Bundle data = new Bundle();
			data.putSerializable("ProtocolMessage", protocolMessage);
			message.what = 0;
			message.setData(data);
			try {
				handler.sendMessage(message);
			} catch (Exception e) {
				
			}
		} else {
			// RemoveBindCallback receives only the code and handler, not the uid that was unbound.
			new HttpUtils().send(HttpMethod.POST, uri,requestParams, new RemoveBindCallback(protocolCode, handler));
		}
	}
	
	/**
	 * 获取班级子类信息列表
	 * @param protocolCode 功能模块代码
	 */
	public static void getSubClassList(Handler handler, final int protocolCode,String ssid,int uid) {
		String uri = "https://security.campus.example:8090/v2/getSubClassList";
		RequestParams requestParams = new RequestParams();
		requestParams.addHeader("Content-Type", "application/json");
		JSONObject JSONObject = new JSONObject();
			try {
				JSONObject.put("ssid", ssid);
				JSONObject data=new JSONObject();
				// The uid is nested as data.uid; SubClassListCallback handles the reply.
				data.put("uid", uid);
				JSONObject.put("data", data);
				Logger.log(HttpRequestFactory.class, "消息工厂:" + JSONObject.toString());
				StringEntity se = new StringEntity(JSONObject.toString(), "UTF-8");
				requestParams.setBodyEntity(se);
			} catch (UnsupportedEncodingException e) {
				
			} catch (JSONException e) {
				e.printStackTrace();
			}
		
		if (!NetworkUtil.isNetworkAvailable(BaseApp.getContext())) {
			//没网判断
			ProtocolMessage protocolMessage = new ProtocolMessage();
			protocolMessage.setCode(protocolCode);
			protocolMessage.setErr(101);
			Message message = new Message();
			Bundle data = new Bundle();
			data.putSerializable("ProtocolMessage", protocolMessage);
			message.what = 0;
			message.setData(data);
			try {
				handler.sendMessage(message);
			} catch (Exception e) {
				
			}
		} else {
			new HttpUtils().send(HttpMethod.POST, uri,requestParams, new SubClassListCallback(protocolCode, handler));
		}
	}
	
	/**
	 * 获取想认识的人
	 * @param protocolCode 功能模块代码
	 */
	public static void getWantUsers(Handler handler, final int protocolCode,String ssid,int uid) {
		String uri = "https://security.campus.example:8090/v2/GetWantUser";
		RequestParams requestParams = new RequestParams();
		requestParams.addHeader("Content-Type", "application/json");		
		JSONObject JSONObject = new JSONObject();
		try {
			JSONObject.put("ssid", ssid);
			JSONObject data = new JSONObject();
			// Same {ssid, data:{uid}} shape as getSubClassList; WantUserCallback handles the
			// reply.
			data.put("uid", uid);
			JSONObject.put("data", data);
			StringEntity se = new StringEntity(JSONObject.toString(), "UTF-8");
			requestParams.setBodyEntity(se);
		} catch (UnsupportedEncodingException e) {
			
		} catch (JSONException e) {
			e.printStackTrace();
		}

		
		if (!NetworkUtil.isNetworkAvailable(BaseApp.getContext())) {
			//没网判断
			ProtocolMessage protocolMessage = new ProtocolMessage();
			protocolMessage.setCode(protocolCode);
			protocolMessage.setErr(101);
			Message message = new Message();
			Bundle data = new Bundle();
			data.putSerializable("ProtocolMessage", protocolMessage);
			message.what = 0;
			message.setData(data);
			try {
				handler.sendMessage(message);
			} catch (Exception e) {
				
			}
		} else {
			new HttpUtils().send(HttpMethod.POST, uri,requestParams, new WantUserCallback(protocolCode, handler));
		}
	}
	
	/**
	 * 获取监护人信息
	 * @param protocolCode 功能模块代码
	 */
	public static void getGuardianInfo(Handler handler, final int protocolCode,String ssid,int uid) {
		String uri = "https://security.campus.example:8090/v2/get_guardian_info";
		RequestParams requestParams = new RequestParams();
		requestParams.addHeader("Content-Type", "application/json");
		JSONObject JSONObject = new JSONObject();
			try {
				JSONObject.put("ssid", ssid);
				// uid sits at the top level beside ssid, with no data object.
				JSONObject.put("uid", uid);
				Logger.log(HttpRequestFactory.class, "消息工厂:" + JSONObject.toString());
				StringEntity se = new StringEntity(JSONObject.toString(), "UTF-8");
				requestParams.setBodyEntity(se);
			} catch (UnsupportedEncodingException e) {
				
			} catch (JSONException e) {
				e.printStackTrace();
			}
		
		if (!NetworkUtil.isNetworkAvailable(BaseApp.getContext())) {
			//没网判断
			ProtocolMessage protocolMessage = new ProtocolMessage();
			protocolMessage.setCode(protocolCode);
			protocolMessage.setErr(101);
			Message message = new Message();
			Bundle data = new Bundle();
			data.putSerializable("ProtocolMessage", protocolMessage);
			message.what = 0;
			message.setData(data);
			try {
				handler.sendMessage(message);
			} catch (Exception e) {
				
			}
		} else {
			new HttpUtils().send(HttpMethod.POST, uri,requestParams, new GuardianCallback(protocolCode, handler));
		}
	}

	/**
	 * 修改个人信息（322）：POST https://security.campus.example:8090/v2/updateUserInfo
	 * {ssid, data:{xm, nick, sjhm, icon, xbm, utype}}，sex为-1（不改）时不带xbm；应答由UpdateUserInfoCallback处理。
	 * 头像有改动时avatar是本地图片：先在后台线程上传（同UploadTopIconTask：表单 ssid、location "head"、文件 "upload"，
	 * 应答 {key}），再以得到的key为icon提交。
	 */
	public static void updateUserInfo(final Handler handler, final int protocolCode, final String realname, final int userType,
			final String nickname, final String cellphone, final String avatar, final int sex, final String ssid,
			boolean changeAvatar) {
		// One callback instance serves every path, so the offline reply, an upload failure and the
		// final request all report through the same protocolCode and handler.
		final UpdateUserInfoCallback callback = new UpdateUserInfoCallback(protocolCode, handler);
		if (!NetworkUtil.isNetworkAvailable(BaseApp.getContext())) {
			// reply(101, null) reports the offline case through the callback instead of building
			// the Message by hand, and the return stops any upload from starting.
			callback.reply(101, null);
			return;
		}
		if (changeAvatar) {
			// The upload runs as a task so the caller returns without waiting for it; the task
			// then calls this method again with the uploaded key in place of the local path.
			TaskExecutor.getInstance().execute(new Runnable() {
				@Override
				public void run() {
					String key;
					try {
						Map<String, String> fields = new HashMap<String, String>();
						fields.put("ssid", ssid);
						fields.put("location", "head");
						Map<String, File> files = new HashMap<String, File>();
						files.put("upload", new File(avatar));
						// The upload reply must be JSON with a key string; any exception on the
						// way, from reading the file to parsing the reply, lands in the catch
						// below.
						key = new JSONObject(HttpUploader.upload("https://files.service.example:8999/upload", fields, files)).getString("key");
					} catch (Exception e) {
						Logger.log(HttpRequestFactory.class, "头像上传失败：" + e);
						// A failed upload reports err 102 and stops, so the user info is not
						// submitted with the local file path as icon.
						callback.reply(102, null);
						return;
					}
					// Passes changeAvatar false, so the nested call rechecks the network, skips
					// the upload branch and sends the JSON request; the recursion goes only one
					// level deep.
					updateUserInfo(handler, protocolCode, realname, userType, nickname, cellphone, key, sex, ssid, false);
				}
			});
			return;
		}
		RequestParams requestParams = new RequestParams();
		requestParams.addHeader("Content-Type", "application/json");
		try {
			JSONObject data = new JSONObject();
			data.put("xm", realname);
			data.put("nick", nickname);
			data.put("sjhm", cellphone);
			data.put("icon", avatar);
			// Other values are sent as strings, e.g. sex 1 becomes "1", while utype stays a
			// number.
			if (sex != -1) {
				data.put("xbm", String.valueOf(sex));
			}
			data.put("utype", userType);
			JSONObject body = new JSONObject();
			body.put("ssid", ssid);
			body.put("data", data);
			Logger.log(HttpRequestFactory.class, "消息工厂:" + body.toString());
			requestParams.setBodyEntity(new StringEntity(body.toString(), "UTF-8"));
		} catch (UnsupportedEncodingException e) {
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// The callback built at the top handles this reply, the same one that would have reported
		// the offline or upload errors.
		new HttpUtils().send(HttpMethod.POST, "https://security.campus.example:8090/v2/updateUserInfo", requestParams, callback);
	}

	/**
	 * 以“协议代码-缓存键”为任务ID提交任务
	 */
	public static void loadCachedRequest(Handler handler, final int protocolCode, String cacheKey, String hash) {
		// The task id joins code and key with a dash, e.g. code 500 and key abc give "500-abc";
		// the same id is passed into UploadTopIconTask, so the task and TaskManager refer to it
		// identically.
		String taskId = protocolCode + "-" + cacheKey;
		RequestParams params = new RequestParams();
		params.addHeader("Content-Type", "application/json");
		// No network check and no body here: params carry only the JSON content type, and the task
		// receives hash and cacheKey for the request it makes.
		TaskManager.getInstance().submitTask(taskId, new UploadTopIconTask(taskId
                , protocolCode, handler, hash, cacheKey, params));
	}

	/**提交反馈
	 * @param cacheKey 反馈的hash
	 * @param ssid 身份验证
	 * @param content 内容 
	 */
	public static void submitFeedback(Handler handler,String cacheKey, int protocolCode, String ssid, String content) {
		String uri = "https://security.campus.example:8090/v2/feedback";
		RequestParams requestParams = new RequestParams();
		requestParams.addHeader("Content-Type", "application/json");
		JSONObject JSONObject = new JSONObject();
			try {
				JSONObject.put("ssid", ssid);
				JSONObject data=new JSONObject();
				// cacheKey is sent as the feedback hash and also given to FeedbackCallback, so the
				// reply can be matched to that key. Note the parameter order differs from the
				// other methods: cacheKey comes before protocolCode.
				data.put("hash", cacheKey);
				data.put("content", content);
				JSONObject.put("data", data);
				Logger.log(HttpRequestFactory.class, "消息工厂:" + JSONObject.toString());
				StringEntity se = new StringEntity(JSONObject.toString(), "UTF-8");
				requestParams.setBodyEntity(se);
			} catch (UnsupportedEncodingException e) {
				
			} catch (JSONException e) {
				e.printStackTrace();
			}
		if (!NetworkUtil.isNetworkAvailable(BaseApp.getContext())) {
			//没网判断
			ProtocolMessage protocolMessage = new ProtocolMessage();
			protocolMessage.setCode(protocolCode);
			protocolMessage.setErr(101);
			Message message = new Message();
			Bundle data = new Bundle();
			data.putSerializable("ProtocolMessage", protocolMessage);
			message.what = 0;
			message.setData(data);
			try {
				handler.sendMessage(message);
			} catch (Exception e) {
				
			}
		} else {
			new HttpUtils().send(HttpMethod.POST, uri,requestParams, new FeedbackCallback(protocolCode, handler,cacheKey));
		}
	}
	
	/**
	 * 处理好友请求
	 * @param protocolCode 功能模块代码
	 */
	public static void checkFriendRequest(Handler handler, final int protocolCode,String ssid,int handle,int uid) {
		String uri = "https://security.campus.example:8090/v2/checkFriendRequest";
		RequestParams requestParams = new RequestParams();
		requestParams.addHeader("Content-Type", "application/json");
		JSONObject JSONObject = new JSONObject();
			try {
				JSONObject.put("ssid", ssid);
				JSONObject data=new JSONObject();
				data.put("uid", uid);
				// handle is sent as data.authed without any check here, so any int the caller
				// passes reaches the server.
				data.put("authed", handle);
				JSONObject.put("data", data);
				StringEntity se = new StringEntity(JSONObject.toString(), "UTF-8");
				requestParams.setBodyEntity(se);
			} catch (UnsupportedEncodingException e) {
				
			} catch (JSONException e) {
				e.printStackTrace();
			}
		
		if (!NetworkUtil.isNetworkAvailable(BaseApp.getContext())) {
			//没网判断
			ProtocolMessage protocolMessage = new ProtocolMessage();
			protocolMessage.setCode(protocolCode);
			protocolMessage.setErr(101);
			Message message = new Message();
			Bundle data = new Bundle();
			data.putSerializable("ProtocolMessage", protocolMessage);
			message.what = 0;
			message.setData(data);
			try {
				handler.sendMessage(message);
			} catch (Exception e) {
				
			}
		} else {
			new HttpUtils().send(HttpMethod.POST, uri,requestParams, new CheckFriendRequestCallback(protocolCode, handler));
		}
	}
	
	/**
	 * 查询分类列表
	 * @param protocolCode 功能模块代码
	 */
	public static void queryCategoryList(Handler handler, final int protocolCode,String ssid) {
		String uri = "https://security.campus.example:8090/v2/queryCtgList";
		RequestParams requestParams = new RequestParams();
		requestParams.addHeader("Content-Type", "application/json");
		JSONObject JSONObject = new JSONObject();
			try {
				// Only ssid is sent; the full category list is requested by session.
				JSONObject.put("ssid", ssid);
				Logger.log(HttpRequestFactory.class, "消息工厂:" + JSONObject.toString());
				StringEntity se = new StringEntity(JSONObject.toString(), "UTF-8");
				requestParams.setBodyEntity(se);
			} catch (UnsupportedEncodingException e) {
				
			} catch (JSONException e) {
				e.printStackTrace();
			}
		
		if (!NetworkUtil.isNetworkAvailable(BaseApp.getContext())) {
			//没网判断
			ProtocolMessage protocolMessage = new ProtocolMessage();
			protocolMessage.setCode(protocolCode);
			protocolMessage.setErr(101);
			Message message = new Message();
			Bundle data = new Bundle();
			data.putSerializable("ProtocolMessage", protocolMessage);
			message.what = 0;
			message.setData(data);
			try {
				handler.sendMessage(message);
			} catch (Exception e) {
				
			}
		} else {
			new HttpUtils().send(HttpMethod.POST, uri,requestParams, new CategoryListCallback(protocolCode, handler));
		}
	}
	
	/**
	 * 查询某一分类的详细信息
	 * @param protocolCode 功能模块代码
	 */
	public static void queryCategoryNum(Handler handler, final int protocolCode,String ssid,int id) {
		String uri = "https://security.campus.example:8090/v2/queryCtgNum";
		RequestParams requestParams = new RequestParams();
		requestParams.addHeader("Content-Type", "application/json");
		JSONObject JSONObject = new JSONObject();
			try {
				JSONObject.put("ssid", ssid);
				JSONObject data=new JSONObject();
				data.put("id", id);
				JSONObject.put("data", data);
				Logger.log(HttpRequestFactory.class, "消息工厂:" + JSONObject.toString());
				StringEntity se = new StringEntity(JSONObject.toString(), "UTF-8");
				requestParams.setBodyEntity(se);
			} catch (UnsupportedEncodingException e) {
				
			} catch (JSONException e) {
				e.printStackTrace();
			}
		
		if (!NetworkUtil.isNetworkAvailable(BaseApp.getContext())) {
			//没网判断
			ProtocolMessage protocolMessage = new ProtocolMessage();
			protocolMessage.setCode(protocolCode);
			protocolMessage.setErr(101);
			Message message = new Message();
			Bundle data = new Bundle();
			data.putSerializable("ProtocolMessage", protocolMessage);
			message.what = 0;
			message.setData(data);
			try {
				handler.sendMessage(message);
			} catch (Exception e) {
				
			}
		} else {
			// id is sent in data and also handed to QueryCtgNumCallback, so the reply is processed
			// with that category id.
			new HttpUtils().send(HttpMethod.POST, uri,requestParams, new QueryCtgNumCallback(protocolCode, handler,id));
		}
	}
	
	/**
	 * 获取更多点赞信息
	 * @param protocolCode 功能模块代码
	 */
	public static void getMorePraiseComments(Handler handler, final int protocolCode,String ssid,List<Integer> postId) {
		String uri = "https://circle.campus.example:443/v2/blog/GetMorePraiseComment";
		RequestParams requestParams = new RequestParams();
		requestParams.addHeader("Content-Type", "application/json");
		JSONObject JSONObject = new JSONObject();
			try {
				JSONObject.put("ssid", ssid);
				JSONObject data = new JSONObject();
				JSONArray jsonArray = new JSONArray();
				// Each post id becomes one {postId} entry, so [5, 9] gives list
				// [{postId:5},{postId:9}] and an empty list sends an empty array. A null list
				// throws NullPointerException here, which neither catch handles, so it reaches the
				// caller.
				for (Integer integer : postId) {
					JSONObject jsonObject = new JSONObject();
					jsonObject.put("postId", integer);
					jsonArray.put(jsonObject);
				}
				data.put("list", jsonArray);
				JSONObject.put("data", data);	
				Logger.log(HttpRequestFactory.class, "消息工厂:" + JSONObject.toString());
				StringEntity se = new StringEntity(JSONObject.toString(), "UTF-8");
				requestParams.setBodyEntity(se);
			} catch (UnsupportedEncodingException e) {
				
			} catch (JSONException e) {
				e.printStackTrace();
			}
		
		if (!NetworkUtil.isNetworkAvailable(BaseApp.getContext())) {
			//没网判断
			ProtocolMessage protocolMessage = new ProtocolMessage();
			protocolMessage.setCode(protocolCode);
			protocolMessage.setErr(101);
			Message message = new Message();
			Bundle data = new Bundle();
			data.putSerializable("ProtocolMessage", protocolMessage);
			message.what = 0;
			message.setData(data);
			try {
				handler.sendMessage(message);
			} catch (Exception e) {
				
			}
		} else {
			// MoreCommentsCallback handles the praise reply; comments use CommentService instead.
			new HttpUtils().send(HttpMethod.POST, uri,requestParams, new MoreCommentsCallback(protocolCode, handler));
		}
	}
	
	/**
	 * 获取更多评论
	 * @param protocolCode 功能模块代码
	 */
	public static void getMoreComments(Handler handler, final int protocolCode,String ssid,List<Integer> postId) {
		String uri = "https://circle.campus.example:443/v2/blog/GetMoreComment";
		RequestParams requestParams = new RequestParams();
		requestParams.addHeader("Content-Type", "application/json");
		JSONObject JSONObject = new JSONObject();
			try {
				JSONObject.put("ssid", ssid);
				JSONObject data = new JSONObject();
				JSONArray jsonArray = new JSONArray();
				for (Integer integer : postId) {
					JSONObject jsonObject = new JSONObject();
					jsonObject.put("postId", integer);
					// afterId is a fixed 0 on every entry, so [5] gives [{postId:5, afterId:0}];
					// as with praises, a null list throws before any request is sent.
					jsonObject.put("afterId", 0);
					jsonArray.put(jsonObject);
				}
				data.put("list", jsonArray);
				JSONObject.put("data", data);
				Logger.log(HttpRequestFactory.class, "消息工厂:" + JSONObject.toString());
				StringEntity se = new StringEntity(JSONObject.toString(), "UTF-8");
				requestParams.setBodyEntity(se);
			} catch (UnsupportedEncodingException e) {
				
			} catch (JSONException e) {
				e.printStackTrace();
			}
		
		if (!NetworkUtil.isNetworkAvailable(BaseApp.getContext())) {
			//没网判断
			ProtocolMessage protocolMessage = new ProtocolMessage();
			protocolMessage.setCode(protocolCode);
			protocolMessage.setErr(101);
			Message message = new Message();
			Bundle data = new Bundle();
			data.putSerializable("ProtocolMessage", protocolMessage);
			message.what = 0;
			message.setData(data);
			try {
				handler.sendMessage(message);
			} catch (Exception e) {
				
			}
		} else {
			// CommentService does not parse in the callback; it passes the raw body to
			// ParseCommentsTask, which writes the comments locally.
			new HttpUtils().send(HttpMethod.POST, uri,requestParams, new CommentService(protocolCode, handler));
		}
	}
	
	/**
	 * 添加评论
	 * @param protocolCode 功能模块代码
	 */
	public static void commentBlog(Handler handler, final int protocolCode,DynamicCommentInfo commentInfo,String ssid) {
		String uri = "https://circle.campus.example:443/v2/blog/CommentBlog";
		RequestParams requestParams = new RequestParams();
		requestParams.addHeader("Content-Type", "application/json");
		JSONObject JSONObject = new JSONObject();
			try {
				JSONObject.put("ssid", ssid);
				JSONObject data=new JSONObject();
				// Only post id, content and hash are sent; CommentBlogCallback reads the hash back
				// from the reply and deletes the pending local copy with it.
				data.put("postId", commentInfo.getDid());		
				data.put("content", commentInfo.getContent());
				data.put("hash", commentInfo.getHash());
				JSONObject.put("data", data);	
				Logger.log(HttpRequestFactory.class, "消息工厂:" + JSONObject.toString());
				StringEntity se = new StringEntity(JSONObject.toString(), "UTF-8");
				requestParams.setBodyEntity(se);
			} catch (UnsupportedEncodingException e) {
				
			} catch (JSONException e) {
				e.printStackTrace();
			}
		
		if (!NetworkUtil.isNetworkAvailable(BaseApp.getContext())) {
			//没网判断
			ProtocolMessage protocolMessage = new ProtocolMessage();
			protocolMessage.setCode(protocolCode);
			protocolMessage.setErr(101);
			Message message = new Message();
			Bundle data = new Bundle();
			data.putSerializable("ProtocolMessage", protocolMessage);
			message.what = 0;
			message.setData(data);
			try {
				handler.sendMessage(message);
			} catch (Exception e) {
				
			}
		} else {
			new HttpUtils().send(HttpMethod.POST, uri,requestParams, new CommentBlogCallback(protocolCode, handler));
		}
	}
	
	/**
	 * 添加或取消赞
	 * @param protocolCode 功能模块代码
	 */
	public static void praiseBlog(Handler handler, final int protocolCode,String ssid,int postId,boolean status) {
		String uri = "https://circle.campus.example:443/v2/blog/praise";
		RequestParams requestParams = new RequestParams();
		requestParams.addHeader("Content-Type", "application/json");
		JSONObject JSONObject = new JSONObject();
			try {
				JSONObject.put("ssid", ssid);
				JSONObject data=new JSONObject();
				data.put("postId", postId);
				// status is written as a JSON boolean, not a number, and chooses between adding
				// and cancelling the praise.
				data.put("status", status);
				JSONObject.put("data", data);
				StringEntity se = new StringEntity(JSONObject.toString(), "UTF-8");
				requestParams.setBodyEntity(se);
			} catch (UnsupportedEncodingException e) {
				
			} catch (JSONException e) {
				e.printStackTrace();
			}
		
		
		if (!NetworkUtil.isNetworkAvailable(BaseApp.getContext())) {
			//没网判断
			ProtocolMessage protocolMessage = new ProtocolMessage();
			protocolMessage.setCode(protocolCode);
			protocolMessage.setErr(101);
			Message message = new Message();
			Bundle data = new Bundle();
			data.putSerializable("ProtocolMessage", protocolMessage);
			message.what = 0;
			message.setData(data);
			try {
				handler.sendMessage(message);
			} catch (Exception e) {
				
			}
		} else {
			new HttpUtils().send(HttpMethod.POST, uri,requestParams, new PraiseRequestCallback(protocolCode, handler));
		}
	}
	
	/**
	 * 看别人发布的动态
	 * @param protocolCode 功能模块代码
	 */
	public static void lookBlog(Handler handler, final int protocolCode,String ssid,int uid,int userType,int beforeId,int afterId) {
		String uri = "https://circle.campus.example:443/v2/blog/lookBlog";
		RequestParams requestParams = new RequestParams();
		requestParams.addHeader("Content-Type", "application/json");

		JSONObject JSONObject = new JSONObject();
			try {
				JSONObject.put("ssid", ssid);
				
		
				JSONObject data=new JSONObject();
				data.put("userType", userType);
				// Optional fields are left out rather than sent empty: uid only when not -1,
				// beforeId and afterId only when positive. E.g. uid -1, beforeId 0, afterId 42
				// gives data {userType, afterId:42}.
				if (uid!=-1) {
					data.put("uid", uid);
				}
				if (beforeId>0) {
					data.put("beforeId", beforeId);
				}
				if (afterId>0) {
					data.put("afterId", afterId);
				}
				JSONObject.put("data", data);
				Logger.log(HttpRequestFactory.class, "消息工厂:" + JSONObject.toString());
				StringEntity se = new StringEntity(JSONObject.toString(), "UTF-8");
				requestParams.setBodyEntity(se);
			} catch (UnsupportedEncodingException e) {
				
			} catch (JSONException e) {
				e.printStackTrace();
			}
		
		if (!NetworkUtil.isNetworkAvailable(BaseApp.getContext())) {
			//没网判断
			ProtocolMessage protocolMessage = new ProtocolMessage();
			protocolMessage.setCode(protocolCode);
			protocolMessage.setErr(101);
			Message message = new Message();
			Bundle data = new Bundle();
			data.putSerializable("ProtocolMessage", protocolMessage);
			message.what = 0;
			message.setData(data);
			try {
				handler.sendMessage(message);
			} catch (Exception e) {
				
			}
		} else {
			new HttpUtils().send(HttpMethod.POST, uri,requestParams, new LookBlogCallback(protocolCode, handler));
		}
	}
	
	/**
	 * 删除动态
	 * @param protocolCode 功能模块代码
	 */
	public static void deleteBlog(Handler handler, final int protocolCode,String ssid,int postId) {
		String uri = "https://circle.campus.example:443/v2/blog/deleBlog";
		RequestParams requestParams = new RequestParams();
		requestParams.addHeader("Content-Type", "application/json");

		JSONObject ssidObj = new JSONObject();
		JSONObject data=new JSONObject();
		try {
			ssidObj.put("ssid", ssid);
			// postId is nested in data; this JSON data is declared outside the try block, so the
			// offline Bundle is named data1.
			data.put("postId", postId);
			ssidObj.put("data", data);
			StringEntity se = new StringEntity(ssidObj.toString(), "UTF-8");
			requestParams.setBodyEntity(se);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		if (!NetworkUtil.isNetworkAvailable(BaseApp.getContext())) {
			//没网判断
			ProtocolMessage protocolMessage = new ProtocolMessage();
			protocolMessage.setCode(protocolCode);
			protocolMessage.setErr(101);
			Message message = new Message();
			Bundle data1 = new Bundle();
			data1.putSerializable("ProtocolMessage", protocolMessage);
			message.what = 0;
			message.setData(data1);
			try {
				handler.sendMessage(message);
			} catch (Exception e) {
				
			}
		} else {
			// DeleteBlogCallback removes the post, its comments and its praises using the postId
			// in the reply, not this argument.
			new HttpUtils().send(HttpMethod.POST, uri,requestParams, new DeleteBlogCallback(protocolCode, handler));
		}
	}
	
	/**
	 * 以动态的hash为任务ID提交任务
	 * @param info 动态信息
	 */
	public static void loadCachedPost(Handler handler, final int protocolCode, String ssid, DynamicInfo info) {

		// The post's hash serves as the task id; there is no network check or request building
		// here, since LoadCachedPostCallback receives the post, code, handler and ssid to do the
		// work.
		TaskManager.getInstance().submitTask(info.getHash(), new LoadCachedPostCallback(info, protocolCode, handler, ssid));
	}

}
