/*
 * Stand-in for the school's backend (the servers behind security.campus.example:8090,
 * api.campus.example, circle.campus.example and the file host): its state, kept in memory and
 * seeded from stubs/server/seed.json, and the answer of every HTTP JSON endpoint the app calls,
 * computed from the request and that state. StandInServer carries the HTTP, PushSocket the socket.
 *
 * Result field: the account family (flat request bodies: login, logout, reg, sms, find,
 * updatePswOnline, addbind, removebind, bindinfo, get_stu_info, get_guardian_info) answers "state",
 * every other endpoint ({ssid, data} bodies) answers "err"; 0 = OK. Codes used (the UI's meaning):
 * 1 no such user / request / bind / group / recipient, 2 no such account or uid (100, 320, 330, 501)
 * and 102 "already friends" and 903 "no such dynamic", 5 empty list (340, 350) and 902/906 "no such
 * dynamic", 7 unknown ssid (the UI logs out), 10 bad or missing field (login: no such account),
 * 11 wrong password, 12 account taken, 15 wrong SMS code, 19 unknown qcode (710), 24 unknown qcode
 * (700), 26 bad relation (700), 36 phone used by another user (405), 37 phone is already the user's,
 * 500 phone not changed (405: wrong SMS code). A parent also logs in with the phone and a teacher with
 * "0" + phone (ModifyPhoneNumberHandler's 405 text); the password retrieval names either by the phone.
 *
 * Answers that had no parser in the first commit (shapes chosen here in the style of the sibling
 * parsers; the newservice/*Callback classes read them):
 *   400 reg          {state, info:{uid, account}}
 *   404/405/998      {err}
 *   322 updateUserInfo request {ssid, data:{xm, nick, sjhm, icon, xbm (absent: unchanged), utype}}: name,
 *                    nickname (not blank), avatar (an upload key, or "" for none) and sex change; the phone
 *                    changes only through updateUserPhone and the role never, so sjhm and utype are not
 *                    applied. Answer {err, data:PROFILE} (the profile as stored)
 *   999 feedback     {err, data:{id, hash}}
 *   100 selectUserInfo, 320 {err, data:PROFILE}   PROFILE = {uid, account?, nick, icon, xm, xbm:"1", topIcon, sjhm, utype}
 *   101 getContactList {err, data:{uid, list:[PROFILE]}}
 *   105 getSendAndReceiveFriendRequest {err, data:{list:[PROFILE + direction (0 sent, 1 received),
 *                    state (0 waiting, 1 accepted, 2 refused), time]}}
 *   340 GetStudentsByClass {err, data:{id, list:[PROFILE + xjh]}}
 *   500 get_stu_info {state, info:{uid, list:[PROFILE + xjh, qcode, relation, xx:{id,xxmc}, bj:{id,bjmc}]}}
 *   701 removebind   {state, info:{uid}}
 *   710 bindinfo     {state, info:PROFILE + xjh, qcode, xx, bj (students)}
 *   830 queryCtgList {err, data:{list:[{id, name, icon, uid (owner), type, num}]}}
 *   840 queryCtgNum  {err, data:{id, name, icon, uid, type, num, list:[PROFILE]}}
 *   601/602 /v4/all, /v4/flush {err, data:[NOTICE]} (NOTICE as MessageListResponseParser reads it)
 *   264 getResources {err} (the app reads nothing from it)
 *   265 getSudoku    {err, data:{list:[{id, tid, type, appType (1 native, 2 web), name, otherName,
 *                    icon (URL), info, author, clientId, platform, pkg, callUrl ("{ssid}" placeholder),
 *                    openUrl, website, download, count, orderId, screens:"[]"}]}}
 *   900 addBlog      request {ssid, data:{hash, content, ranges:[1,2,4], pics:[upload keys]}}
 *                    answer {err, data:{postId, hash, sendTime}}; friends online get a 605 push
 *   901 lookBlog     {err, data:{list:[BLOG]}} BLOG = {postId, uid, nick, xm, icon, utype, hash,
 *                    content, ranges, pics, sendTime, rateCnt, commentCnt}, newest first, 10 a page:
 *                    those older than afterId and those newer than beforeId, or the newest
 *   903 CommentBlog  {err, data:{id, postId, content, hash, sendTime}}
 *   906 deleBlog     {err, data:{postId}}
 */
package cn.jallerio.xuemai.server;

import java.net.URLConnection;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.TreeMap;
import java.util.TreeSet;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class Backend {

	static final int PARENT = 1, TEACHER = 2, STUDENT = 4;

	static final int NOT_FOUND = 1, NO_USER = 2, ALREADY_FRIENDS = 2, GONE = 2, EMPTY = 5, SESSION = 7, BAD_FIELD = 10,
			BAD_PASSWORD = 11, ACCOUNT_TAKEN = 12, BAD_SMS_CODE = 15, BAD_QCODE_INFO = 19,
			BAD_QCODE = 24, BAD_RELATION = 26, PHONE_TAKEN = 36, SAME_PHONE = 37, CHANGE_FAILED = 500;

	static final String FILES = "https://files.example:8999/";
	static final String WWW = "http://www.campus.example";

	private static final Set<String> STATE_FAMILY = new HashSet<String>(Arrays.asList("/v2/login",
			"/v2/logout", "/v2/reg", "/v2/sms", "/v2/find", "/v2/updatePswOnline", "/v2/addbind",
			"/v2/removebind", "/v2/bindinfo", "/v2/get_stu_info", "/v2/get_guardian_info"));

	/** A refusal: the endpoint answers only its result code. */
	static class Fail extends RuntimeException {
		private static final long serialVersionUID = 1L;
		final int code;

		Fail(int code) {
			super("code " + code);
			this.code = code;
		}
	}

	static class User {
		int uid, utype, classId = -1;
		String account, password, xm = "", nick = "", xbm = "", sjhm = "", icon = "", topIcon = "", qcode = "", xjh = "";
	}

	static class Session {
		int uid;
		String key; // the MD5 password the client logged in with: the key of a frame's inner data
	}

	static class Teaching {
		int tuid, cid;
		String kcmc;
	}

	static class Bind {
		int puid, suid;
		String relation;
	}

	static class FriendRequest {
		int from, to, state; // state 0 waiting, 1 accepted, 2 refused
		long time;
	}

	static class Group {
		int id, owner, type;
		String name, icon;
		Set<Integer> members = new LinkedHashSet<Integer>();
	}

	static class Notice {
		int id, category, relateType, relateId, deleteAfterOpen, operationType, appId;
		String title, subTitle, icon, ui, time;
		JSONObject data;
		Set<Integer> roles = new HashSet<Integer>(), uids = new HashSet<Integer>();
	}

	static class Dynamic {
		int did, uid;
		String hash, content;
		JSONArray ranges, pics;
		long time;
		Set<Integer> praises = new LinkedHashSet<Integer>();
		List<Comment> comments = new ArrayList<Comment>();
	}

	static class Comment {
		int id, uid;
		String hash, content;
		long time;
	}

	static class Message {
		int msgId, uid, destType, destId, msgType;
		String content, hash;
		long time;
		Set<Integer> undelivered = new HashSet<Integer>(), untold = new HashSet<Integer>();
		boolean recalled;
	}

	static class Upload {
		String key, type, location;
		byte[] bytes;
		int uid;
	}

	PushSocket socket;

	private final Random random = new Random();
	private JSONObject seed;
	private int schoolId;
	private String schoolName, help;
	private int nextUid, nextNotice, nextDynamic = 1, nextComment = 1, nextMessage = 1, nextFeedback = 1, nextUpload = 1;
	private final TreeMap<Integer, User> users = new TreeMap<Integer, User>();
	private final Map<String, Session> sessions = new HashMap<String, Session>();
	private final Map<Integer, String> classes = new TreeMap<Integer, String>();
	private final List<Teaching> teaching = new ArrayList<Teaching>();
	private final List<Bind> binds = new ArrayList<Bind>();
	private final Map<Integer, Set<Integer>> friends = new HashMap<Integer, Set<Integer>>();
	private final List<FriendRequest> requests = new ArrayList<FriendRequest>();
	private final Map<Integer, Group> groups = new TreeMap<Integer, Group>();
	private final List<JSONObject> apps = new ArrayList<JSONObject>();
	private final Map<Integer, JSONObject> banners = new HashMap<Integer, JSONObject>();
	private final TreeMap<Integer, Notice> notices = new TreeMap<Integer, Notice>();
	private final Map<Integer, Dynamic> dynamics = new TreeMap<Integer, Dynamic>();
	private final Map<Integer, Message> messages = new TreeMap<Integer, Message>();
	private final Map<String, String> smsCodes = new HashMap<String, String>();
	private final List<JSONObject> feedback = new ArrayList<JSONObject>();
	private final List<JSONObject> deviceReports = new ArrayList<JSONObject>();
	private final Map<String, Upload> uploads = new LinkedHashMap<String, Upload>();

	Backend(JSONObject seed) throws JSONException {
		this.seed = seed;
		load();
	}

	/** Drops everything and loads the seed again. */
	synchronized void load() throws JSONException {
		users.clear(); sessions.clear(); classes.clear(); teaching.clear(); binds.clear(); friends.clear();
		requests.clear(); groups.clear(); apps.clear(); banners.clear(); notices.clear(); dynamics.clear();
		messages.clear(); smsCodes.clear(); feedback.clear(); deviceReports.clear(); uploads.clear();
		JSONObject school = seed.getJSONObject("school");
		schoolId = school.getInt("id");
		schoolName = school.getString("name");
		help = seed.optString("help");
		JSONArray list = seed.getJSONArray("classes");
		for (int i = 0; i < list.length(); i++) {
			classes.put(list.getJSONObject(i).getInt("id"), list.getJSONObject(i).getString("name"));
		}
		list = seed.getJSONArray("users");
		for (int i = 0; i < list.length(); i++) {
			JSONObject o = list.getJSONObject(i);
			User u = new User();
			u.uid = o.getInt("uid");
			u.utype = o.getInt("utype");
			u.account = o.has("account") ? o.getString("account") : null;
			u.password = o.has("password") ? o.getString("password") : null;
			u.xm = o.optString("xm");
			u.nick = o.optString("nick");
			u.xbm = o.optString("xbm");
			u.sjhm = o.optString("sjhm");
			u.qcode = o.optString("qcode");
			u.xjh = o.optString("xjh");
			u.classId = o.optInt("class", -1);
			users.put(u.uid, u);
			JSONArray teaches = o.optJSONArray("teaches");
			for (int j = 0; teaches != null && j < teaches.length(); j++) {
				Teaching t = new Teaching();
				t.tuid = u.uid;
				t.cid = teaches.getJSONObject(j).getInt("class");
				t.kcmc = teaches.getJSONObject(j).getString("kcmc");
				teaching.add(t);
			}
		}
		nextUid = users.lastKey() + 1;
		list = seed.getJSONArray("relations");
		for (int i = 0; i < list.length(); i++) {
			JSONObject o = list.getJSONObject(i);
			bind(o.getInt("parent"), o.getInt("student"), o.getString("relation"));
		}
		list = seed.getJSONArray("friends");
		for (int i = 0; i < list.length(); i++) {
			befriend(list.getJSONArray(i).getInt(0), list.getJSONArray(i).getInt(1));
		}
		list = seed.getJSONArray("groups");
		for (int i = 0; i < list.length(); i++) {
			JSONObject o = list.getJSONObject(i);
			Group g = new Group();
			g.id = o.getInt("id");
			g.name = o.getString("name");
			g.owner = o.getInt("owner");
			g.type = o.optInt("type");
			g.icon = o.optString("icon");
			for (int j = 0; j < o.getJSONArray("members").length(); j++) {
				g.members.add(o.getJSONArray("members").getInt(j));
			}
			groups.put(g.id, g);
		}
		list = seed.getJSONArray("apps");
		for (int i = 0; i < list.length(); i++) {
			JSONObject o = list.getJSONObject(i);
			apps.add(o);
			store("app-" + o.getInt("id") + ".png", "image/png", StandInServer.png(o.getString("color"), 96, 96), "app", -1);
		}
		list = seed.getJSONArray("banners");
		for (int i = 0; i < list.length(); i++) {
			JSONObject o = list.getJSONObject(i);
			banners.put(o.getInt("showType"), o);
			for (int j = 0; j < o.getJSONArray("pics").length(); j++) {
				store(bannerKey(o.getInt("showType"), j), "image/png",
						StandInServer.png(o.getJSONArray("pics").getJSONObject(j).getString("color"), 640, 240), "banner", -1);
			}
		}
		list = seed.getJSONArray("notices");
		for (int i = 0; i < list.length(); i++) {
			JSONObject o = list.getJSONObject(i);
			Notice n = new Notice();
			n.id = o.getInt("id");
			n.category = o.getInt("category");
			n.title = o.getString("title");
			n.subTitle = o.optString("subTitle");
			n.icon = o.optString("icon");
			n.time = o.getString("time");
			n.relateType = o.optInt("relateType");
			n.relateId = o.optInt("relateId");
			n.deleteAfterOpen = o.optInt("deleteAfterOpen");
			n.operationType = o.optInt("operationType");
			n.ui = o.optString("ui");
			n.appId = o.optInt("appId");
			n.data = o.optJSONObject("data") == null ? new JSONObject() : o.getJSONObject("data");
			JSONArray roles = o.optJSONArray("roles");
			for (int j = 0; roles != null && j < roles.length(); j++) {
				n.roles.add(roles.getInt(j));
			}
			notices.put(n.id, n);
		}
		nextNotice = notices.isEmpty() ? 1 : notices.lastKey() + 1;
	}

	// ---- HTTP ------------------------------------------------------------------------------------

	/** The answer of a JSON endpoint, or null when there is none at that path. */
	synchronized JSONObject handle(boolean security, String path, JSONObject req) throws JSONException {
		JSONObject answer;
		try {
			answer = security ? security(path, req) : web(path, req);
			if (answer == null) {
				return null;
			}
			answer.put(STATE_FAMILY.contains(path) ? "state" : "err", 0);
		} catch (Fail f) {
			answer = new JSONObject().put(STATE_FAMILY.contains(path) ? "state" : "err", f.code);
		}
		return answer;
	}

	/** https://security.campus.example:8090 */
	private JSONObject security(String path, JSONObject req) throws JSONException {
		switch (path) {
		case "/v2/login": return login(req);
		case "/v2/logout": session(req); sessions.remove(req.optString("ssid")); return new JSONObject();
		case "/v2/reg": return register(req);
		case "/v2/sms": return sms(req);
		case "/v2/find": return find(req);
		case "/v2/updatePswOnline": return changePassword(req);
		case "/v2/sendUpdatePhoneSMS": return phoneSms(req);
		case "/v2/updateUserPhone": return changePhone(req);
		case "/v2/pushVersion": deviceReports.add(new JSONObject().put("uid", session(req).uid).put("data", data(req))); return new JSONObject();
		case "/v2/feedback": return feedback(req);
		case "/v2/selectUserInfo": return selectUser(req);
		case "/v2/getContactList": return contacts(req);
		case "/v2/sendFriendRequest": return sendFriendRequest(req);
		case "/v2/deleteFriendContact": return deleteFriend(req);
		case "/v2/checkFriendRequest": return checkFriendRequest(req);
		case "/v2/getSendAndReceiveFriendRequest": return friendRequests(req);
		case "/v2/GetUserByUid": session(req); return new JSONObject().put("data", profile(user(data(req).optInt("uid"))));
		case "/v2/GetWantUser": return wantUser(req);
		case "/v2/GetStudentsByClass": return studentsOfClass(req);
		case "/v2/GetTeachersByStudent": return teachersOfStudent(req);
		case "/v2/get_stu_info": return boundStudents(req);
		case "/v2/get_guardian_info": return guardians(req);
		case "/v2/addbind": return addBind(req);
		case "/v2/removebind": return removeBind(req);
		case "/v2/bindinfo": return bindInfo(req);
		case "/v2/getSubClassList": return subClasses(req);
		case "/v2/queryCtgList": return groupList(req);
		case "/v2/queryCtgNum": return groupInfo(req);
		case "/v2/updateUserTopIcon": return topIcon(req);
		case "/v2/updateUserInfo": return updateUserInfo(req);
		case "/v4/all": return noticeList(session(req), 0, 0, 0, Integer.MAX_VALUE);
		case "/v4/flush": return noticeList(session(req), req.optInt("msgBelonging"), req.optInt("newMsgId"),
				req.optInt("oldMsgId"), req.optInt("pageSize", 10));
		default: return null;
		}
	}

	/** http://api.campus.example and http://circle.campus.example */
	private JSONObject web(String path, JSONObject req) throws JSONException {
		switch (path) {
		case "/v2/getResources": return new JSONObject();
		case "/v2/getSudoku": return appList(req);
		case "/v2/getAdvertisementPic": return bannerList(req);
		case "/v2/blog/addBlog": return addBlog(req);
		case "/v2/blog/lookBlog": return lookBlog(req);
		case "/v2/blog/praise": return praise(req);
		case "/v2/blog/CommentBlog": return comment(req);
		case "/v2/blog/GetMorePraiseComment": return praises(req);
		case "/v2/blog/GetMoreComment": return comments(req);
		case "/v2/blog/deleBlog": return deleteBlog(req);
		default: return null;
		}
	}

	/** The pages of www.campus.example (help, web apps), or null. */
	synchronized String page(String path) {
		if (path.equals("/phone/help/help.html")) {
			return html(schoolName, help);
		}
		if (path.startsWith("/app/")) {
			for (JSONObject app : apps) {
				if (path.equals("/app/" + app.optInt("id"))) {
					return html(app.optString("name"), app.optString("info"));
				}
			}
		}
		return null;
	}

	private static String html(String title, String text) {
		return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body><h1>"
				+ title + "</h1><p>" + text + "</p></body></html>";
	}

	// ---- accounts --------------------------------------------------------------------------------

	private JSONObject login(JSONObject req) throws JSONException {
		User u = byLogin(req.optString("account"));
		if (u == null) {
			throw new Fail(BAD_FIELD);
		}
		if (!u.password.equalsIgnoreCase(req.optString("password"))) {
			throw new Fail(BAD_PASSWORD);
		}
		Session s = new Session();
		s.uid = u.uid;
		s.key = req.optString("password");
		String ssid = UUID.randomUUID().toString().replace("-", "");
		sessions.put(ssid, s);
		return new JSONObject().put("info", new JSONObject().put("uid", u.uid).put("ssid", ssid).put("account", u.account));
	}

	/** utype 1 parent (binds the student of the qcode), 2 teacher and 4 student (the person of the qcode). */
	private JSONObject register(JSONObject req) throws JSONException {
		int utype = req.optInt("utype", -1);
		String account = req.optString("account");
		String password = req.optString("password");
		if (account.isEmpty() || password.isEmpty()) {
			throw new Fail(BAD_FIELD);
		}
		if (byLogin(account) != null) {
			throw new Fail(ACCOUNT_TAKEN);
		}
		User u;
		if (utype == PARENT) {
			User student = byQcode(req.optString("qcode"), STUDENT);
			if (student == null) {
				throw new Fail(BAD_QCODE);
			}
			if (req.optString("relation").isEmpty() || req.optString("xm").isEmpty()) {
				throw new Fail(BAD_FIELD);
			}
			checkSms(account, req.optString("smscode")); // a parent's account is the phone number
			u = new User();
			u.uid = nextUid++;
			u.utype = PARENT;
			u.xm = req.optString("xm");
			u.nick = u.xm;
			u.sjhm = account;
			users.put(u.uid, u);
			bind(u.uid, student.uid, req.optString("relation"));
		} else if (utype == TEACHER || utype == STUDENT) {
			u = byQcode(req.optString("qcode"), utype);
			if (u == null) {
				throw new Fail(BAD_QCODE);
			}
			if (u.account != null) {
				throw new Fail(ACCOUNT_TAKEN);
			}
			if (utype == TEACHER) {
				checkSms(u.sjhm.isEmpty() ? account : u.sjhm, req.optString("smscode"));
			}
		} else {
			throw new Fail(BAD_FIELD);
		}
		u.account = account;
		u.password = password;
		return new JSONObject().put("info", new JSONObject().put("uid", u.uid).put("account", account));
	}

	/** type 1: a code for registering with the phone; type 2: for the account whose phone it is. */
	private JSONObject sms(JSONObject req) {
		String phone = req.optString("sjhm");
		if (phone.isEmpty()) {
			throw new Fail(BAD_FIELD);
		}
		if (req.optInt("type") == 2) {
			User u = byRetrieval(req.optString("account"));
			if (u == null || !phone.equals(u.sjhm)) {
				throw new Fail(BAD_FIELD);
			}
		}
		sendSms(phone);
		return new JSONObject();
	}

	private JSONObject find(JSONObject req) {
		User u = byRetrieval(req.optString("account"));
		String phone = req.optString("sjhm");
		if (u == null || !phone.equals(u.sjhm) || req.optString("password").isEmpty()) {
			throw new Fail(BAD_FIELD);
		}
		checkSms(phone, req.optString("smscode"));
		u.password = req.optString("password");
		return new JSONObject();
	}

	private JSONObject changePassword(JSONObject req) {
		User u = session(req);
		if (!u.password.equalsIgnoreCase(req.optString("oldpassword"))) {
			throw new Fail(BAD_PASSWORD);
		}
		if (req.optString("password").isEmpty()) {
			throw new Fail(BAD_FIELD);
		}
		u.password = req.optString("password");
		return new JSONObject();
	}

	private JSONObject phoneSms(JSONObject req) {
		User u = session(req);
		String phone = data(req).optString("phone");
		if (phone.isEmpty()) {
			throw new Fail(BAD_FIELD);
		}
		if (phone.equals(u.sjhm)) {
			throw new Fail(SAME_PHONE);
		}
		sendSms(phone);
		return new JSONObject();
	}

	private JSONObject changePhone(JSONObject req) {
		User u = session(req);
		String phone = data(req).optString("phone");
		User owner = byPhone(phone);
		if (owner != null && owner != u) {
			throw new Fail(PHONE_TAKEN);
		}
		try {
			checkSms(phone, data(req).optString("smscode"));
		} catch (Fail wrongCode) {
			throw new Fail(CHANGE_FAILED);
		}
		u.sjhm = phone;
		return new JSONObject();
	}

	private JSONObject feedback(JSONObject req) throws JSONException {
		User u = session(req);
		JSONObject data = data(req);
		if (data.optString("content").trim().isEmpty()) {
			throw new Fail(BAD_FIELD);
		}
		JSONObject f = new JSONObject().put("id", nextFeedback++).put("uid", u.uid).put("hash", data.optString("hash"))
				.put("content", data.optString("content")).put("sendTime", time(System.currentTimeMillis()));
		feedback.add(f);
		return new JSONObject().put("data", new JSONObject().put("id", f.getInt("id")).put("hash", f.getString("hash")));
	}

	private JSONObject topIcon(JSONObject req) {
		User u = session(req);
		String key = data(req).optString("topIcon");
		if (!uploads.containsKey(key)) {
			throw new Fail(BAD_FIELD);
		}
		u.topIcon = key;
		return new JSONObject();
	}

	private JSONObject updateUserInfo(JSONObject req) throws JSONException {
		User u = session(req);
		JSONObject data = data(req);
		String nick = data.optString("nick", u.nick), icon = data.optString("icon", u.icon), xbm = data.optString("xbm", u.xbm);
		if (nick.trim().isEmpty() || (!icon.isEmpty() && !uploads.containsKey(icon)) || !xbm.matches("[0129]?")) {
			throw new Fail(BAD_FIELD);
		}
		u.xm = data.optString("xm", u.xm);
		u.nick = nick;
		u.icon = icon;
		u.xbm = xbm;
		return new JSONObject().put("data", profile(u));
	}

	// ---- people ----------------------------------------------------------------------------------

	private JSONObject selectUser(JSONObject req) throws JSONException {
		session(req);
		User u = byAccount(data(req).optString("account"));
		if (u == null) {
			throw new Fail(NO_USER);
		}
		return new JSONObject().put("data", profile(u));
	}

	private JSONObject wantUser(JSONObject req) throws JSONException {
		session(req);
		User u = user(data(req).optInt("uid"));
		JSONObject info = new JSONObject().put("icon", u.icon).put("xm", u.xm).put("nick", u.nick).put("xbm", u.xbm)
				.put("topIcon", u.topIcon).put("sjhm", u.sjhm);
		if (u.utype == STUDENT) {
			info.put("xs", new JSONObject().put("xx", school()).put("bj", classOf(u.classId)));
		} else if (u.utype == TEACHER) {
			info.put("js", new JSONObject().put("xx", school()));
		}
		return new JSONObject().put("data", new JSONObject().put("uid", u.uid).put("utype", u.utype).put("info", info));
	}

	private JSONObject studentsOfClass(JSONObject req) throws JSONException {
		session(req);
		int cid = data(req).optInt("id");
		JSONArray list = new JSONArray();
		for (User u : users.values()) {
			if (u.utype == STUDENT && u.classId == cid) {
				list.put(profile(u).put("xjh", u.xjh));
			}
		}
		if (list.length() == 0) {
			throw new Fail(EMPTY);
		}
		return new JSONObject().put("data", new JSONObject().put("id", cid).put("list", list));
	}

	private JSONObject teachersOfStudent(JSONObject req) throws JSONException {
		session(req);
		User student = user(data(req).optInt("uid"));
		JSONArray list = new JSONArray();
		for (Teaching t : teaching) {
			if (t.cid == student.classId) {
				list.put(profile(users.get(t.tuid)).put("bjId", t.cid).put("kcmc", t.kcmc));
			}
		}
		if (list.length() == 0) {
			throw new Fail(EMPTY);
		}
		return new JSONObject().put("data", new JSONObject().put("uid", student.uid).put("list", list));
	}

	private JSONObject subClasses(JSONObject req) throws JSONException {
		session(req);
		int tuid = data(req).optInt("uid");
		JSONArray list = new JSONArray();
		for (Teaching t : teaching) {
			if (t.tuid == tuid) {
				list.put(new JSONObject().put("bjId", t.cid).put("bjmc", classes.get(t.cid)).put("kcmc", t.kcmc));
			}
		}
		return new JSONObject().put("data", new JSONObject().put("uid", tuid).put("list", list));
	}

	// ---- parent / student binds ------------------------------------------------------------------

	private JSONObject boundStudents(JSONObject req) throws JSONException {
		User me = session(req);
		JSONArray list = new JSONArray();
		for (Bind b : binds) {
			if (b.puid == me.uid) {
				list.put(studentInfo(users.get(b.suid)).put("relation", b.relation));
			}
		}
		return new JSONObject().put("info", new JSONObject().put("uid", me.uid).put("list", list));
	}

	private JSONObject guardians(JSONObject req) throws JSONException {
		session(req);
		User student = user(req.optInt("uid"));
		JSONArray list = new JSONArray();
		for (Bind b : binds) {
			if (b.suid == student.uid) {
				User p = users.get(b.puid);
				list.put(new JSONObject().put("uid", p.uid).put("xm", p.xm).put("nick", p.nick).put("icon", p.icon)
						.put("xbm", p.xbm).put("sjhm", p.sjhm).put("relation", b.relation));
			}
		}
		return new JSONObject().put("info", new JSONObject().put("uid", student.uid).put("list", list));
	}

	private JSONObject addBind(JSONObject req) throws JSONException {
		User me = session(req);
		if (me.utype != PARENT) {
			throw new Fail(BAD_FIELD);
		}
		User student = byQcode(req.optString("qcode"), STUDENT);
		if (student == null) {
			throw new Fail(BAD_QCODE);
		}
		String relation = req.optString("relation").trim();
		if (relation.isEmpty()) {
			throw new Fail(BAD_RELATION);
		}
		bind(me.uid, student.uid, relation);
		return new JSONObject().put("info", new JSONObject().put("uid", student.uid).put("xm", student.xm)
				.put("icon", student.icon).put("xjh", student.xjh).put("qcode", student.qcode).put("relation", relation));
	}

	private JSONObject removeBind(JSONObject req) throws JSONException {
		User me = session(req);
		int uid = req.optInt("uid");
		Bind b = findBind(me.uid, uid);
		if (b == null) {
			throw new Fail(NOT_FOUND);
		}
		binds.remove(b);
		return new JSONObject().put("info", new JSONObject().put("uid", uid));
	}

	/** Who a qcode stands for (no session: asked while registering); a teacher's code for type 2. */
	private JSONObject bindInfo(JSONObject req) throws JSONException {
		User u = byQcode(req.optString("qcode"), req.optInt("type") == TEACHER ? TEACHER : STUDENT);
		if (u == null) {
			throw new Fail(BAD_QCODE_INFO);
		}
		return new JSONObject().put("info", u.utype == STUDENT ? studentInfo(u) : profile(u).put("qcode", u.qcode));
	}

	// ---- friends ---------------------------------------------------------------------------------

	private JSONObject contacts(JSONObject req) throws JSONException {
		User me = session(req);
		JSONArray list = new JSONArray();
		for (int uid : new TreeSet<Integer>(friendsOf(me.uid))) {
			list.put(profile(users.get(uid)));
		}
		return new JSONObject().put("data", new JSONObject().put("uid", me.uid).put("list", list));
	}

	private JSONObject sendFriendRequest(JSONObject req) throws JSONException {
		User me = session(req);
		User to = users.get(data(req).optInt("uid"));
		requestFriend(me, to);
		return new JSONObject().put("data", new JSONObject().put("uid", to.uid).put("nick", to.nick).put("icon", to.icon)
				.put("utype", to.utype));
	}

	/** A friend request from the user by uid (the test's other phone), as sendFriendRequest makes it. */
	synchronized void requestFriend(int from, int to) throws JSONException {
		requestFriend(user(from), users.get(to));
	}

	/**
	 * Stores the request and tells the recipient with a notice (604, stored: /v4/all lists it too) whose ui is
	 * "chat.contact.new", the one MainActivity opens the friend requests for.
	 */
	private void requestFriend(User me, User to) throws JSONException {
		if (to == null || to.account == null) {
			throw new Fail(NOT_FOUND);
		}
		if (to == me) {
			throw new Fail(BAD_FIELD);
		}
		if (friendsOf(me.uid).contains(to.uid)) {
			throw new Fail(ALREADY_FRIENDS);
		}
		FriendRequest r = findRequest(me.uid, to.uid);
		if (r == null) {
			r = new FriendRequest();
			r.from = me.uid;
			r.to = to.uid;
			requests.add(r);
		}
		r.state = 0;
		r.time = System.currentTimeMillis();
		Notice n = addNotice(to.uid, 4, "好友请求", (me.nick.isEmpty() ? me.xm : me.nick) + "请求加你为好友", 0);
		n.operationType = 2;
		n.ui = "chat.contact.new";
		if (socket != null) {
			socket.push(to.uid, 604, new JSONArray().put(notice(n)));
		}
	}

	private JSONObject checkFriendRequest(JSONObject req) throws JSONException {
		User me = session(req);
		int uid = data(req).optInt("uid");
		int authed = data(req).optInt("authed");
		if (authed != 1 && authed != 2) {
			throw new Fail(BAD_FIELD);
		}
		FriendRequest r = findRequest(uid, me.uid);
		if (r == null || r.state != 0) {
			throw new Fail(NOT_FOUND);
		}
		r.state = authed;
		if (authed == 1) {
			befriend(uid, me.uid);
		}
		return new JSONObject().put("data", new JSONObject().put("uid", uid).put("authed", authed));
	}

	private JSONObject deleteFriend(JSONObject req) throws JSONException {
		User me = session(req);
		int uid = data(req).optInt("uid");
		friendsOf(me.uid).remove(uid);
		friendsOf(uid).remove(me.uid);
		return new JSONObject().put("data", new JSONObject().put("uid", uid));
	}

	private JSONObject friendRequests(JSONObject req) throws JSONException {
		User me = session(req);
		JSONArray list = new JSONArray();
		for (int i = requests.size() - 1; i >= 0; i--) {
			FriendRequest r = requests.get(i);
			if (r.from == me.uid || r.to == me.uid) {
				list.put(profile(users.get(r.from == me.uid ? r.to : r.from)).put("direction", r.from == me.uid ? 0 : 1)
						.put("state", r.state).put("time", time(r.time)));
			}
		}
		return new JSONObject().put("data", new JSONObject().put("list", list));
	}

	// ---- groups ----------------------------------------------------------------------------------

	private JSONObject groupList(JSONObject req) throws JSONException {
		User me = session(req);
		JSONArray list = new JSONArray();
		for (Group g : groups.values()) {
			if (g.members.contains(me.uid)) {
				list.put(group(g));
			}
		}
		return new JSONObject().put("data", new JSONObject().put("list", list));
	}

	private JSONObject groupInfo(JSONObject req) throws JSONException {
		session(req);
		Group g = groups.get(data(req).optInt("id"));
		if (g == null) {
			throw new Fail(NOT_FOUND);
		}
		JSONArray list = new JSONArray();
		for (int uid : g.members) {
			list.put(profile(users.get(uid)));
		}
		return new JSONObject().put("data", group(g).put("list", list));
	}

	private JSONObject group(Group g) throws JSONException {
		return new JSONObject().put("id", g.id).put("name", g.name).put("icon", g.icon).put("uid", g.owner)
				.put("type", g.type).put("num", g.members.size());
	}

	// ---- notices, apps, banners ------------------------------------------------------------------

	private JSONObject noticeList(User me, int category, int newerThan, int olderThan, int size) throws JSONException {
		JSONArray list = new JSONArray();
		List<Integer> ids = new ArrayList<Integer>(notices.keySet());
		Collections.reverse(ids);
		for (int id : ids) {
			Notice n = notices.get(id);
			if (list.length() < size && sees(me, n) && (category <= 0 || n.category == category)
					&& (newerThan <= 0 || id > newerThan) && (olderThan <= 0 || id < olderThan)) {
				list.put(notice(n));
			}
		}
		return new JSONObject().put("data", list);
	}

	private boolean sees(User me, Notice n) {
		return n.uids.contains(me.uid) || n.roles.contains(me.utype);
	}

	JSONObject notice(Notice n) throws JSONException {
		JSONObject msg = new JSONObject().put("school", new JSONObject().put("id", schoolId).put("xxmc", schoolName));
		JSONObject app = app(n.appId);
		if (app != null) {
			msg.put("app", app);
		}
		msg.put("open", new JSONObject().put("ui", n.ui).put("appId", n.appId).put("data", n.data));
		return new JSONObject().put("id", n.id).put("category", n.category).put("relateType", n.relateType)
				.put("relateId", n.relateId).put("deleteAfterOpen", n.deleteAfterOpen).put("icon", n.icon)
				.put("operationType", n.operationType).put("title", n.title).put("subTitle", n.subTitle)
				.put("time", n.time).put("msg", msg);
	}

	/** A new notice for one user (stored: /v4/all lists it too); pushed by StandInServer.pushNotice. */
	synchronized Notice addNotice(int uid, int category, String title, String subTitle, int appId) {
		Notice n = new Notice();
		n.id = nextNotice++;
		n.category = category;
		if (appId > 0) {
			n.operationType = 1;
			n.relateType = 4;
			n.relateId = appId;
			n.appId = appId;
		}
		n.title = title;
		n.subTitle = subTitle;
		n.icon = "";
		n.ui = "";
		n.time = time(System.currentTimeMillis());
		n.data = new JSONObject();
		n.uids.add(uid);
		notices.put(n.id, n);
		return n;
	}

	synchronized void removeNotice(int id) {
		notices.remove(id);
	}

	private JSONObject appList(JSONObject req) throws JSONException {
		User me = session(req);
		JSONArray list = new JSONArray();
		for (int i = 0; i < apps.size(); i++) {
			JSONObject a = apps.get(i);
			JSONArray roles = a.optJSONArray("roles");
			if (roles == null || contains(roles, me.utype)) {
				list.put(app(a.getInt("id")).put("orderId", i + 1));
			}
		}
		return new JSONObject().put("data", new JSONObject().put("list", list));
	}

	private JSONObject app(int id) throws JSONException {
		for (JSONObject a : apps) {
			if (a.getInt("id") == id) {
				String url = WWW + "/app/" + id;
				return new JSONObject().put("id", id).put("tid", 1).put("type", "web").put("appType", a.optInt("appType", 2))
						.put("name", a.getString("name")).put("otherName", a.getString("name"))
						.put("icon", FILES + "app-" + id + ".png").put("info", a.optString("info"))
						.put("author", a.optString("author")).put("clientId", "app" + id).put("platform", "web")
						.put("pkg", "").put("callUrl", url + "?ssid={ssid}").put("openUrl", url).put("website", url)
						.put("download", "").put("count", 0).put("screens", new JSONArray().toString());
			}
		}
		return null;
	}

	private JSONObject bannerList(JSONObject req) throws JSONException {
		session(req);
		int showType = data(req).optInt("showType");
		JSONObject b = banners.get(showType);
		JSONArray pics = new JSONArray();
		for (int i = 0; b != null && i < b.getJSONArray("pics").length(); i++) {
			pics.put(new JSONObject().put("picUrl", FILES + bannerKey(showType, i))
					.put("url", b.getJSONArray("pics").getJSONObject(i).optString("url")));
		}
		return new JSONObject().put("data", new JSONObject().put("showType", showType)
				.put("showTime", b == null ? 0 : b.optInt("showTime")).put("pics", pics));
	}

	private static String bannerKey(int showType, int i) {
		return "banner-" + showType + "-" + (i + 1) + ".png";
	}

	// ---- dynamics --------------------------------------------------------------------------------

	private JSONObject addBlog(JSONObject req) throws JSONException {
		User me = session(req);
		JSONObject data = data(req);
		JSONArray pics = data.optJSONArray("pics") == null ? new JSONArray() : data.getJSONArray("pics");
		if (data.optString("hash").isEmpty() || (data.optString("content").isEmpty() && pics.length() == 0)) {
			throw new Fail(BAD_FIELD);
		}
		Dynamic d = null;
		for (Dynamic old : dynamics.values()) {
			if (old.uid == me.uid && old.hash.equals(data.optString("hash"))) {
				d = old; // sent again after a lost answer
			}
		}
		if (d == null) {
			d = new Dynamic();
			d.did = nextDynamic++;
			d.uid = me.uid;
			d.hash = data.optString("hash");
			d.content = data.optString("content");
			d.ranges = data.optJSONArray("ranges") == null ? new JSONArray() : data.getJSONArray("ranges");
			d.pics = pics;
			d.time = System.currentTimeMillis();
			dynamics.put(d.did, d);
			if (socket != null) {
				for (int friend : friendsOf(me.uid)) {
					if (visible(d, users.get(friend))) {
						socket.push(friend, 605, new JSONObject().put("postId", d.did).put("uid", d.uid));
					}
				}
			}
		}
		return new JSONObject().put("data", new JSONObject().put("postId", d.did).put("hash", d.hash).put("sendTime", time(d.time)));
	}

	private JSONObject lookBlog(JSONObject req) throws JSONException {
		User me = session(req);
		JSONObject data = data(req);
		int uid = data.optInt("uid", -1);
		int before = data.optInt("beforeId"), after = data.optInt("afterId");
		JSONArray list = new JSONArray();
		List<Integer> ids = new ArrayList<Integer>(dynamics.keySet());
		Collections.reverse(ids);
		for (int did : ids) {
			Dynamic d = dynamics.get(did);
			if (list.length() < 10 && visible(d, me) && (uid == -1 || d.uid == uid)
					&& (before <= 0 && after <= 0 || before > 0 && did > before || after > 0 && did < after)) {
				list.put(blog(d));
			}
		}
		return new JSONObject().put("data", new JSONObject().put("list", list));
	}

	private JSONObject blog(Dynamic d) throws JSONException {
		User u = users.get(d.uid);
		return new JSONObject().put("postId", d.did).put("uid", d.uid).put("nick", u.nick).put("xm", u.xm)
				.put("icon", u.icon).put("utype", u.utype).put("hash", d.hash).put("content", d.content)
				.put("ranges", d.ranges).put("pics", d.pics).put("sendTime", time(d.time))
				.put("rateCnt", d.praises.size()).put("commentCnt", d.comments.size());
	}

	/** Own dynamics, and a friend's when its ranges (1 parents, 2 teachers, 4 students) hold my role. */
	private boolean visible(Dynamic d, User viewer) {
		return d.uid == viewer.uid || (friendsOf(viewer.uid).contains(d.uid)
				&& (d.ranges.length() == 0 || contains(d.ranges, viewer.utype)));
	}

	private Dynamic visibleDynamic(int did, User me, int missing) {
		Dynamic d = dynamics.get(did);
		if (d == null || !visible(d, me)) {
			throw new Fail(missing);
		}
		return d;
	}

	private JSONObject praise(JSONObject req) throws JSONException {
		User me = session(req);
		Dynamic d = visibleDynamic(data(req).optInt("postId"), me, EMPTY);
		boolean status = data(req).optBoolean("status");
		if (status) {
			d.praises.add(me.uid);
		} else {
			d.praises.remove(me.uid);
		}
		return new JSONObject().put("data", new JSONObject().put("postId", d.did).put("status", status));
	}

	private JSONObject comment(JSONObject req) throws JSONException {
		User me = session(req);
		JSONObject data = data(req);
		Dynamic d = visibleDynamic(data.optInt("postId"), me, GONE);
		if (data.optString("content").trim().isEmpty()) {
			throw new Fail(BAD_FIELD);
		}
		Comment c = null;
		for (Comment old : d.comments) {
			if (old.uid == me.uid && old.hash.equals(data.optString("hash"))) {
				c = old;
			}
		}
		if (c == null) {
			c = new Comment();
			c.id = nextComment++;
			c.uid = me.uid;
			c.hash = data.optString("hash");
			c.content = data.optString("content");
			c.time = System.currentTimeMillis();
			d.comments.add(c);
		}
		return new JSONObject().put("data", new JSONObject().put("id", c.id).put("postId", d.did).put("content", c.content)
				.put("hash", c.hash).put("sendTime", time(c.time)));
	}

	private JSONObject praises(JSONObject req) throws JSONException {
		User me = session(req);
		JSONArray asked = data(req).optJSONArray("list");
		JSONArray list = new JSONArray();
		for (int i = 0; asked != null && i < asked.length(); i++) {
			int did = asked.getJSONObject(i).optInt("postId");
			Dynamic d = dynamics.get(did);
			JSONArray users = new JSONArray();
			if (d != null && visible(d, me)) {
				for (int uid : d.praises) {
					users.put(new JSONObject().put("uid", uid).put("xm", this.users.get(uid).xm).put("nick", this.users.get(uid).nick));
				}
			}
			list.put(new JSONObject().put("postId", did).put("rateCnt", users.length()).put("list", users));
		}
		return new JSONObject().put("data", new JSONObject().put("list", list));
	}

	private JSONObject comments(JSONObject req) throws JSONException {
		User me = session(req);
		JSONArray asked = data(req).optJSONArray("list");
		JSONArray list = new JSONArray();
		for (int i = 0; asked != null && i < asked.length(); i++) {
			int did = asked.getJSONObject(i).optInt("postId");
			int after = asked.getJSONObject(i).optInt("afterId");
			Dynamic d = dynamics.get(did);
			JSONArray items = new JSONArray();
			if (d != null && visible(d, me)) {
				for (Comment c : d.comments) {
					if (c.id > after) {
						User u = users.get(c.uid);
						items.put(new JSONObject().put("id", c.id).put("uid", c.uid).put("content", c.content)
								.put("sendTime", time(c.time)).put("xm", u.xm).put("nick", u.nick));
					}
				}
			}
			list.put(new JSONObject().put("postId", did).put("list", items));
		}
		return new JSONObject().put("data", new JSONObject().put("list", list));
	}

	private JSONObject deleteBlog(JSONObject req) throws JSONException {
		User me = session(req);
		Dynamic d = dynamics.get(data(req).optInt("postId"));
		if (d == null) {
			throw new Fail(EMPTY);
		}
		if (d.uid != me.uid) {
			throw new Fail(BAD_FIELD);
		}
		dynamics.remove(d.did);
		return new JSONObject().put("data", new JSONObject().put("postId", d.did));
	}

	// ---- chat (called by PushSocket) -------------------------------------------------------------

	synchronized Session sessionOf(String ssid) {
		return ssid == null ? null : sessions.get(ssid);
	}

	/** Stores a 200 message ({destId, destType 0 person | 1 group, msgType, content, hash}). */
	synchronized Message send(int from, JSONObject data) {
		for (Message m : messages.values()) {
			if (m.uid == from && m.hash.equals(data.optString("hash"))) {
				return m; // sent again after a lost answer
			}
		}
		Message m = new Message();
		m.uid = from;
		m.destType = data.optInt("destType", -1);
		m.destId = data.optInt("destId", -1);
		m.msgType = data.optInt("msgType");
		m.content = data.optString("content");
		m.hash = data.optString("hash");
		if (m.hash.isEmpty()) {
			throw new Fail(BAD_FIELD);
		}
		if (m.destType == 0) {
			User to = users.get(m.destId);
			if (to == null || to.account == null) {
				throw new Fail(NOT_FOUND);
			}
			m.undelivered.add(to.uid);
		} else if (m.destType == 1) {
			Group g = groups.get(m.destId);
			if (g == null || !g.members.contains(from)) {
				throw new Fail(NOT_FOUND);
			}
			m.undelivered.addAll(g.members);
			m.undelivered.remove(from);
		} else {
			throw new Fail(BAD_FIELD);
		}
		m.msgId = nextMessage++;
		m.time = System.currentTimeMillis();
		messages.put(m.msgId, m);
		return m;
	}

	/** The user's undelivered messages of a destType with ids above msgId (a 201 pull). */
	synchronized List<Message> pending(int uid, int destType, int msgId) {
		List<Message> list = new ArrayList<Message>();
		for (Message m : messages.values()) {
			if (m.destType == destType && m.msgId > msgId && m.undelivered.contains(uid)) {
				list.add(m);
			}
		}
		return list;
	}

	/** 202: the user got these messages. */
	synchronized void delivered(int uid, JSONArray ids) {
		for (int i = 0; ids != null && i < ids.length(); i++) {
			Message m = messages.get(ids.optInt(i));
			if (m != null) {
				m.undelivered.remove(uid);
			}
		}
	}

	/**
	 * 203: the sender recalls their own message: it is no longer delivered, and its recipients (a group's
	 * members but the sender) are to be told (recallsFor). Answers them, or null when it is not the sender's.
	 */
	synchronized List<Integer> recall(int uid, int msgId) {
		Message m = messages.get(msgId);
		if (m == null || m.uid != uid) {
			return null;
		}
		List<Integer> recipients = new ArrayList<Integer>(m.destType == 0 ? Collections.singleton(m.destId)
				: groups.get(m.destId).members);
		recipients.remove(Integer.valueOf(uid));
		m.undelivered.clear();
		m.untold.addAll(recipients);
		m.recalled = true;
		return recipients;
	}

	/** The recalls the user is not told of yet, as 203 tells them ([{id, category 2, message}]); told now. */
	synchronized JSONArray recallsFor(int uid) throws JSONException {
		JSONArray list = new JSONArray();
		for (Message m : messages.values()) {
			if (m.untold.remove(uid)) {
				list.put(new JSONObject().put("id", m.msgId).put("category", 2).put("message", "recall"));
			}
		}
		return list;
	}

	synchronized JSONObject item(Message m) throws JSONException {
		return new JSONObject().put("msgId", m.msgId).put("destId", m.destId).put("uid", m.uid).put("msgType", m.msgType)
				.put("content", m.content).put("sendTime", time(m.time)).put("nick", users.get(m.uid).nick);
	}

	// ---- uploads ---------------------------------------------------------------------------------

	/** A file sent to /upload: its key is location-n plus the file name's extension. */
	synchronized Upload upload(String filename, String type, byte[] bytes, String location, int uid) {
		int dot = filename.lastIndexOf('.');
		String ext = dot > 0 && filename.length() - dot <= 5 ? filename.substring(dot) : "";
		if (type == null || type.equals("application/octet-stream")) {
			type = URLConnection.guessContentTypeFromName(filename);
		}
		return store(location + "-" + nextUpload++ + ext, type, bytes, location, uid);
	}

	synchronized Upload store(String key, String type, byte[] bytes, String location, int uid) {
		Upload up = new Upload();
		up.key = key;
		up.type = type;
		up.bytes = bytes;
		up.location = location;
		up.uid = uid;
		uploads.put(up.key, up);
		return up;
	}

	synchronized Upload file(String key) {
		return uploads.get(key);
	}

	// ---- for tests -------------------------------------------------------------------------------

	synchronized String smsCode(String phone) {
		return smsCodes.get(phone);
	}

	synchronized User byAccountForTest(String account) {
		return byAccount(account);
	}

	synchronized JSONObject userJson(User u) throws JSONException {
		return profile(u).put("password", u.password).put("qcode", u.qcode).put("xjh", u.xjh).put("classId", u.classId);
	}

	synchronized List<Integer> friendList(int uid) {
		return new ArrayList<Integer>(new TreeSet<Integer>(friendsOf(uid)));
	}

	synchronized List<String> requestList() throws JSONException {
		List<String> list = new ArrayList<String>();
		for (FriendRequest r : requests) {
			list.add(new JSONObject().put("from", r.from).put("to", r.to).put("state", r.state).put("time", time(r.time)).toString());
		}
		return list;
	}

	synchronized List<String> feedbackList() {
		return strings(feedback);
	}

	synchronized List<String> deviceReportList() {
		return strings(deviceReports);
	}

	synchronized List<String> uploadKeys() {
		return new ArrayList<String>(uploads.keySet());
	}

	synchronized List<String> messageList() throws JSONException {
		List<String> list = new ArrayList<String>();
		for (Message m : messages.values()) {
			list.add(item(m).put("destType", m.destType).put("hash", m.hash)
					.put("undelivered", new JSONArray(m.undelivered)).put("recalled", m.recalled).toString());
		}
		return list;
	}

	synchronized List<String> dynamicList() throws JSONException {
		List<String> list = new ArrayList<String>();
		for (Dynamic d : dynamics.values()) {
			JSONArray praised = new JSONArray(d.praises);
			JSONArray comments = new JSONArray();
			for (Comment c : d.comments) {
				comments.put(new JSONObject().put("id", c.id).put("uid", c.uid).put("content", c.content));
			}
			list.add(blog(d).put("praises", praised).put("comments", comments).toString());
		}
		return list;
	}

	synchronized List<String> noticeList(int uid) throws JSONException {
		List<String> list = new ArrayList<String>();
		for (Notice n : notices.values()) {
			if (users.containsKey(uid) && sees(users.get(uid), n)) {
				list.add(notice(n).toString());
			}
		}
		return list;
	}

	/** Forgets every ssid of the user (a kick). */
	synchronized void dropSessions(int uid) {
		for (Iterator<Session> it = sessions.values().iterator(); it.hasNext();) {
			if (it.next().uid == uid) {
				it.remove();
			}
		}
	}

	// ---- helpers ---------------------------------------------------------------------------------

	private User session(JSONObject req) {
		Session s = sessions.get(req.optString("ssid"));
		if (s == null || !users.containsKey(s.uid)) {
			throw new Fail(SESSION);
		}
		return users.get(s.uid);
	}

	private static JSONObject data(JSONObject req) {
		return req.optJSONObject("data") == null ? new JSONObject() : req.optJSONObject("data");
	}

	private User user(int uid) {
		User u = users.get(uid);
		if (u == null) {
			throw new Fail(NO_USER);
		}
		return u;
	}

	private User byAccount(String account) {
		for (User u : users.values()) {
			if (u.account != null && u.account.equals(account)) {
				return u;
			}
		}
		return null;
	}

	/** The user a login name names: the account, a parent's phone or a teacher's "0" + phone. */
	private User byLogin(String name) {
		User u = byAccount(name);
		for (Iterator<User> i = users.values().iterator(); u == null && i.hasNext();) {
			User p = i.next();
			if (p.account != null && !p.sjhm.isEmpty()
					&& (p.utype == PARENT && name.equals(p.sjhm) || p.utype == TEACHER && name.equals("0" + p.sjhm))) {
				u = p;
			}
		}
		return u;
	}

	/** Whose password a retrieval is for: the app names parents and teachers by their phone. */
	private User byRetrieval(String account) {
		User u = byLogin(account);
		return u != null ? u : byLogin("0" + account);
	}

	private User byPhone(String phone) {
		for (User u : users.values()) {
			if (!phone.isEmpty() && phone.equals(u.sjhm)) {
				return u;
			}
		}
		return null;
	}

	private User byQcode(String qcode, int utype) {
		for (User u : users.values()) {
			if (u.utype == utype && !qcode.isEmpty() && qcode.equals(u.qcode)) {
				return u;
			}
		}
		return null;
	}

	private Bind findBind(int puid, int suid) {
		for (Bind b : binds) {
			if (b.puid == puid && b.suid == suid) {
				return b;
			}
		}
		return null;
	}

	private void bind(int puid, int suid, String relation) {
		Bind b = findBind(puid, suid);
		if (b == null) {
			b = new Bind();
			b.puid = puid;
			b.suid = suid;
			binds.add(b);
		}
		b.relation = relation;
	}

	private FriendRequest findRequest(int from, int to) {
		for (FriendRequest r : requests) {
			if (r.from == from && r.to == to) {
				return r;
			}
		}
		return null;
	}

	private Set<Integer> friendsOf(int uid) {
		Set<Integer> set = friends.get(uid);
		if (set == null) {
			set = new HashSet<Integer>();
			friends.put(uid, set);
		}
		return set;
	}

	private void befriend(int a, int b) {
		friendsOf(a).add(b);
		friendsOf(b).add(a);
	}

	private void sendSms(String phone) {
		String code = String.format("%06d", random.nextInt(1000000));
		smsCodes.put(phone, code);
		StandInServer.log("SMS to " + phone + ": " + code);
	}

	private void checkSms(String phone, String code) {
		if (code.isEmpty() || !code.equals(smsCodes.get(phone))) {
			throw new Fail(BAD_SMS_CODE);
		}
	}

	private JSONObject profile(User u) throws JSONException {
		JSONObject o = new JSONObject().put("uid", u.uid).put("nick", u.nick).put("icon", u.icon).put("xm", u.xm)
				.put("xbm", u.xbm).put("topIcon", u.topIcon).put("sjhm", u.sjhm).put("utype", u.utype);
		if (u.account != null) {
			o.put("account", u.account);
		}
		return o;
	}

	private JSONObject studentInfo(User u) throws JSONException {
		return profile(u).put("xjh", u.xjh).put("qcode", u.qcode).put("xx", school()).put("bj", classOf(u.classId));
	}

	private JSONObject school() throws JSONException {
		return new JSONObject().put("id", schoolId).put("xxmc", schoolName);
	}

	private JSONObject classOf(int cid) throws JSONException {
		return new JSONObject().put("id", cid).put("bjmc", classes.containsKey(cid) ? classes.get(cid) : "");
	}

	private static boolean contains(JSONArray array, int value) {
		for (int i = 0; i < array.length(); i++) {
			if (array.optInt(i, Integer.MIN_VALUE) == value) {
				return true;
			}
		}
		return false;
	}

	private static List<String> strings(List<JSONObject> objects) {
		List<String> list = new ArrayList<String>();
		for (JSONObject o : objects) {
			list.add(o.toString());
		}
		return list;
	}

	static String time(long millis) {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(millis));
	}
}
