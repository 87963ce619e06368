/*
 * Stand-in for the school's backend: starts it on this machine and gives tests a handle on it.
 *   https :8090  security.campus.example, security.service.example, api.example, server.example
 *   https :443   api.campus.example, circle.campus.example, circle.service.example
 *   http  :80    www.campus.example: the web pages only
 *   https :8999  files: POST /upload (multipart: ssid, location, file part "upload") -> {key}; GET /<key>
 *   tcp   AppConfig.SOCKET_PORT  the chat / push socket (PushSocket)
 * stubs/hosts maps those names to 127.0.0.1 (-Djdk.net.hosts.file=stubs/hosts). The TLS key is made
 * with keytool into target/stub-tls/ at start, and the JVM trusts it through javax.net.ssl.trustStore:
 * start the server before the first TLS connection of the JVM. State is in memory, seeded from
 * stubs/server/seed.json (-Dstandin.seed=<file> for another). Seed accounts (password "123456"):
 * teacher01 (uid 101), parent01 (102), student01 (103); pupil 104 has no account (qcode XS0104).
 * Inside a Robolectric sandbox every static method here reaches the copy of the system class loader,
 * so one server runs per JVM whatever loads this class.
 */
package cn.jallerio.xuemai.server;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import cn.jallerio.xuemai.app.AppConfig;

public class StandInServer {

	static final int SECURITY_PORT = 8090, WEB_PORT = 80, WEB_TLS_PORT = 443, FILES_PORT = 8999;
	static final String[] TLS_HOSTS = {"security.campus.example", "security.service.example", "api.example", "server.example",
			"api.campus.example", "circle.campus.example", "circle.service.example", "files.example", "files.campus.example",
			"files.service.example", "upload.example", "img.host.example"};
	private static final String STORE_PASSWORD = "stand-in";

	private static StandInServer running;

	private Backend backend;
	private PushSocket socket;

	/** Starts everything once per JVM; later calls answer the running server. */
	public static synchronized StandInServer start() {
		if (away()) {
			atHome("start");
			return new StandInServer();
		}
		if (running == null) {
			try {
				StandInServer server = new StandInServer();
				server.boot();
				running = server;
			} catch (Exception e) {
				throw new IllegalStateException("the stand-in server did not start", e);
			}
		}
		return running;
	}

	/** The start command: starts the server and waits. */
	public static void main(String[] args) throws InterruptedException {
		start();
		log("ready: seed accounts teacher01, parent01, student01 (password 123456)");
		new CountDownLatch(1).await();
	}

	private void boot() throws Exception {
		String seedFile = System.getProperty("standin.seed", "stubs/server/seed.json");
		backend = new Backend(new JSONObject(new String(readAll(new FileInputStream(seedFile)), "UTF-8")));
		InetAddress loopback = InetAddress.getByName("127.0.0.1");
		System.setProperty("sun.net.httpserver.nodelay", "true"); // each TLS handshake's small records go out at once, not after a delayed ACK

		HttpsConfigurator tls = new HttpsConfigurator(tls(new File("target/stub-tls")));
		HttpsServer security = HttpsServer.create(new InetSocketAddress(loopback, SECURITY_PORT), 0);
		security.setHttpsConfigurator(tls);
		security.createContext("/", new HttpHandler() {
			@Override
			public void handle(HttpExchange exchange) throws IOException {
				json(exchange, true);
			}
		});
		HttpServer web = HttpServer.create(new InetSocketAddress(loopback, WEB_PORT), 0);
		web.createContext("/", new HttpHandler() {
			@Override
			public void handle(HttpExchange exchange) throws IOException {
				if ("GET".equals(exchange.getRequestMethod()) && backend.page(exchange.getRequestURI().getPath()) != null) {
					json(exchange, false); // answers the page
				} else {
					answer(exchange, 404, "text/plain", "http serves the web pages only".getBytes("UTF-8"));
				}
			}
		});
		HttpsServer webTls = HttpsServer.create(new InetSocketAddress(loopback, WEB_TLS_PORT), 0);
		webTls.setHttpsConfigurator(tls);
		webTls.createContext("/", new HttpHandler() {
			@Override
			public void handle(HttpExchange exchange) throws IOException {
				json(exchange, false);
			}
		});
		HttpsServer files = HttpsServer.create(new InetSocketAddress(loopback, FILES_PORT), 0);
		files.setHttpsConfigurator(tls);
		files.createContext("/", new HttpHandler() {
			@Override
			public void handle(HttpExchange exchange) throws IOException {
				files(exchange);
			}
		});
		socket = new PushSocket(backend, new ServerSocket(AppConfig.SOCKET_PORT, 50, loopback));
		backend.socket = socket;
		ThreadFactory daemons = new ThreadFactory() {
			@Override
			public Thread newThread(Runnable r) {
				return daemon(r, "stand-in http");
			}
		};
		for (HttpServer server : Arrays.asList(security, web, webTls, files)) {
			server.setExecutor(Executors.newCachedThreadPool(daemons));
			server.start();
		}
		daemon(socket, "stand-in socket").start();
		log("listening: https " + SECURITY_PORT + ", http " + WEB_PORT + ", https " + WEB_TLS_PORT + ", files " + FILES_PORT + ", socket "
				+ AppConfig.SOCKET_HOST + ":" + AppConfig.SOCKET_PORT);
	}

	/** Makes the key (keytool), trusts its certificate JVM-wide, and answers the server's TLS context. */
	private static SSLContext tls(File dir) throws Exception {
		dir.mkdirs();
		File keystore = new File(dir, "server.p12"), cert = new File(dir, "server.crt"), truststore = new File(dir, "truststore.p12");
		keystore.delete();
		cert.delete();
		truststore.delete();
		StringBuilder san = new StringBuilder("SAN=");
		for (String host : TLS_HOSTS) {
			san.append(san.length() > 4 ? "," : "").append("dns:").append(host);
		}
		keytool("-genkeypair", "-alias", "stand-in", "-keyalg", "RSA", "-keysize", "2048", "-validity", "3650",
				"-dname", "CN=" + TLS_HOSTS[0], "-ext", san.toString(), "-storetype", "PKCS12",
				"-keystore", keystore.getPath(), "-storepass", STORE_PASSWORD, "-keypass", STORE_PASSWORD);
		keytool("-exportcert", "-rfc", "-alias", "stand-in", "-file", cert.getPath(), "-keystore", keystore.getPath(),
				"-storepass", STORE_PASSWORD);
		keytool("-importcert", "-noprompt", "-alias", "stand-in", "-file", cert.getPath(), "-storetype", "PKCS12",
				"-keystore", truststore.getPath(), "-storepass", STORE_PASSWORD);
		System.setProperty("javax.net.ssl.trustStore", truststore.getAbsolutePath());
		System.setProperty("javax.net.ssl.trustStorePassword", STORE_PASSWORD);
		System.setProperty("javax.net.ssl.trustStoreType", "PKCS12");

		KeyStore keys = KeyStore.getInstance("PKCS12");
		FileInputStream in = new FileInputStream(keystore);
		try {
			keys.load(in, STORE_PASSWORD.toCharArray());
		} finally {
			in.close();
		}
		KeyManagerFactory factory = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		factory.init(keys, STORE_PASSWORD.toCharArray());
		SSLContext context = SSLContext.getInstance("TLS");
		context.init(factory.getKeyManagers(), null, null);
		return context;
	}

	private static void keytool(String... args) throws IOException, InterruptedException {
		List<String> command = new ArrayList<String>();
		command.add(System.getProperty("java.home") + File.separator + "bin" + File.separator + "keytool");
		command.addAll(Arrays.asList(args));
		Process process = new ProcessBuilder(command).redirectErrorStream(true).start();
		String output = new String(readAll(process.getInputStream()), "UTF-8");
		if (process.waitFor() != 0) {
			throw new IOException("keytool " + args[0] + " failed: " + output);
		}
	}

	// ---- HTTP ------------------------------------------------------------------------------------

	private void json(HttpExchange exchange, boolean security) throws IOException {
		String path = exchange.getRequestURI().getPath();
		try {
			if (!security && "GET".equals(exchange.getRequestMethod())) {
				String page = backend.page(path);
				if (page != null) {
					answer(exchange, 200, "text/html; charset=utf-8", page.getBytes("UTF-8"));
					return;
				}
			}
			String body = new String(readAll(exchange.getRequestBody()), "UTF-8").trim();
			JSONObject answer = backend.handle(security, path, body.isEmpty() ? new JSONObject() : new JSONObject(body));
			log(exchange.getRequestMethod() + " " + path + " " + (answer == null ? "404" : answer.toString()));
			if (answer == null) {
				answer(exchange, 404, "text/plain", ("no endpoint " + path).getBytes("UTF-8"));
			} else {
				answer(exchange, 200, "application/json; charset=utf-8", answer.toString().getBytes("UTF-8"));
			}
		} catch (JSONException e) {
			log(path + ": " + e);
			answer(exchange, 400, "text/plain", ("not JSON: " + e.getMessage()).getBytes("UTF-8"));
		} catch (RuntimeException e) {
			log(path + ": " + e);
			answer(exchange, 500, "text/plain", String.valueOf(e).getBytes("UTF-8"));
		}
	}

	private void files(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath();
		try {
			if ("POST".equals(exchange.getRequestMethod()) && path.equals("/upload")) {
				byte[] body = readAll(exchange.getRequestBody());
				Map<String, Object> parts = multipart(exchange.getRequestHeaders().getFirst("Content-Type"), body);
				String ssid = parts.get("ssid") instanceof String ? (String) parts.get("ssid") : basicSsid(exchange);
				Backend.Session session = backend.sessionOf(ssid);
				Object file = parts.containsKey("upload") ? parts.get("upload") : parts.get("file");
				JSONObject answer;
				if (ssid != null && session == null) {
					answer = new JSONObject().put("err", Backend.SESSION);
				} else if (!(file instanceof Object[])) {
					answer = new JSONObject().put("err", Backend.BAD_FIELD);
				} else {
					Object[] part = (Object[]) file; // {filename, content type, bytes}
					String location = parts.get("location") instanceof String ? (String) parts.get("location") : "file";
					answer = new JSONObject().put("key", backend.upload((String) part[0], (String) part[1], (byte[]) part[2],
							location, session == null ? -1 : session.uid).key);
				}
				log("POST /upload " + answer);
				answer(exchange, 200, "application/json; charset=utf-8", answer.toString().getBytes("UTF-8"));
				return;
			}
			Backend.Upload up = backend.file(path.length() > 1 ? path.substring(1) : "");
			if ("GET".equals(exchange.getRequestMethod()) && up != null) {
				answer(exchange, 200, up.type == null ? "application/octet-stream" : up.type, up.bytes);
			} else {
				answer(exchange, 404, "text/plain", ("no file " + path).getBytes("UTF-8"));
			}
		} catch (JSONException e) {
			answer(exchange, 500, "text/plain", String.valueOf(e).getBytes("UTF-8"));
		}
	}

	/** The ssid of an "Authorization: Basic base64(ssid:<ssid>)" header, or null. */
	private static String basicSsid(HttpExchange exchange) {
		String auth = exchange.getRequestHeaders().getFirst("Authorization");
		if (auth == null || !auth.startsWith("Basic ")) {
			return null;
		}
		try {
			String pair = new String(Base64.getDecoder().decode(auth.substring(6).trim()), "UTF-8");
			return pair.startsWith("ssid:") ? pair.substring(5) : null;
		} catch (Exception e) {
			return null;
		}
	}

	/** Fields as String, files as {filename, content type, bytes}. */
	static Map<String, Object> multipart(String contentType, byte[] body) throws IOException {
		Map<String, Object> parts = new HashMap<String, Object>();
		Matcher boundary = Pattern.compile("boundary=\"?([^\";]+)\"?").matcher(contentType == null ? "" : contentType);
		if (!boundary.find()) {
			return parts;
		}
		byte[] delimiter = ("--" + boundary.group(1)).getBytes("ISO-8859-1");
		byte[] blank = "\r\n\r\n".getBytes("ISO-8859-1");
		int at = indexOf(body, delimiter, 0);
		while (at >= 0) {
			int start = at + delimiter.length + 2; // the CRLF after the delimiter
			int next = indexOf(body, delimiter, start);
			int headersEnd = indexOf(body, blank, start);
			if (next < 0 || headersEnd < 0 || headersEnd > next) {
				break;
			}
			String headers = new String(body, start, headersEnd - start, "UTF-8");
			byte[] content = Arrays.copyOfRange(body, headersEnd + 4, Math.max(headersEnd + 4, next - 2));
			Matcher name = Pattern.compile(";\\s*name=\"([^\"]*)\"").matcher(headers);
			Matcher filename = Pattern.compile("filename=\"([^\"]*)\"").matcher(headers);
			Matcher type = Pattern.compile("(?i)content-type:\\s*([^\\r\\n]+)").matcher(headers);
			if (name.find()) {
				if (filename.find()) {
					parts.put(name.group(1), new Object[] {filename.group(1), type.find() ? type.group(1).trim() : null, content});
				} else {
					parts.put(name.group(1), new String(content, "UTF-8"));
				}
			}
			at = next;
		}
		return parts;
	}

	private static int indexOf(byte[] data, byte[] pattern, int from) {
		outer:
		for (int i = Math.max(from, 0); i <= data.length - pattern.length; i++) {
			for (int j = 0; j < pattern.length; j++) {
				if (data[i + j] != pattern[j]) {
					continue outer;
				}
			}
			return i;
		}
		return -1;
	}

	private static void answer(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
		exchange.getResponseHeaders().set("Content-Type", type);
		exchange.sendResponseHeaders(status, body.length);
		OutputStream out = exchange.getResponseBody();
		out.write(body);
		out.close();
	}

	// ---- for tests (every answer is a JDK type: JSON travels as text) -----------------------------

	/** The last SMS code sent to the phone (there is no phone), or null. */
	public static String lastSmsCode(String phone) {
		return away() ? (String) atHome("lastSmsCode", phone) : home().backend.smsCode(phone);
	}

	/** The stored user of an account as JSON (uid, account, password, utype, xm, nick, xbm, sjhm, ...), or null. */
	public static String user(String account) {
		if (away()) {
			return (String) atHome("user", account);
		}
		try {
			Backend.User u = home().backend.byAccountForTest(account);
			return u == null ? null : home().backend.userJson(u).toString();
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
	}

	/** The uids of the user's friends. */
	@SuppressWarnings("unchecked")
	public static List<Integer> friends(int uid) {
		return away() ? (List<Integer>) atHome("friends", uid) : home().backend.friendList(uid);
	}

	/** Friend requests as JSON {from, to, state (0 waiting, 1 accepted, 2 refused), time}. */
	@SuppressWarnings("unchecked")
	public static List<String> friendRequests() {
		if (away()) {
			return (List<String>) atHome("friendRequests");
		}
		try {
			return home().backend.requestList();
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
	}

	/** Stored feedback (999) as JSON {id, uid, hash, content, sendTime}. */
	@SuppressWarnings("unchecked")
	public static List<String> feedback() {
		return away() ? (List<String>) atHome("feedback") : home().backend.feedbackList();
	}

	/** Stored device reports (998) as JSON {uid, data}. */
	@SuppressWarnings("unchecked")
	public static List<String> deviceReports() {
		return away() ? (List<String>) atHome("deviceReports") : home().backend.deviceReportList();
	}

	/** The keys of the stored files (seed images included). */
	@SuppressWarnings("unchecked")
	public static List<String> uploads() {
		return away() ? (List<String>) atHome("uploads") : home().backend.uploadKeys();
	}

	/** The bytes stored under an upload key, or null. */
	public static byte[] upload(String key) {
		if (away()) {
			return (byte[]) atHome("upload", key);
		}
		Backend.Upload up = home().backend.file(key);
		return up == null ? null : up.bytes;
	}

	/** Chat messages as JSON {msgId, uid, destType, destId, msgType, content, hash, sendTime, nick, undelivered, read}. */
	@SuppressWarnings("unchecked")
	public static List<String> messages() {
		if (away()) {
			return (List<String>) atHome("messages");
		}
		try {
			return home().backend.messageList();
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
	}

	/** Dynamics as JSON (the lookBlog item plus praises:[uid], comments:[{id, uid, content}]). */
	@SuppressWarnings("unchecked")
	public static List<String> dynamics() {
		if (away()) {
			return (List<String>) atHome("dynamics");
		}
		try {
			return home().backend.dynamicList();
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
	}

	/** The notices the user sees, as JSON (the /v4/all item). */
	@SuppressWarnings("unchecked")
	public static List<String> notices(int uid) {
		if (away()) {
			return (List<String>) atHome("notices", uid);
		}
		try {
			return home().backend.noticeList(uid);
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
	}

	/** Whether the user has a socket that passed 444. */
	public static boolean online(int uid) {
		return away() ? (Boolean) atHome("online", uid) : home().socket.isOnline(uid);
	}

	/** Stores a notice for the user and pushes it (604); answers the notice id. */
	public static int pushNotice(int uid, int category, String title, String subTitle) {
		return pushNotice(uid, category, title, subTitle, 0);
	}

	/** As above; with an app id, the notice opens that app (operationType 1, relateType 4). */
	public static int pushNotice(int uid, int category, String title, String subTitle, int appId) {
		if (away()) {
			return (Integer) atHome("pushNotice", uid, category, title, subTitle, appId);
		}
		try {
			Backend.Notice n = home().backend.addNotice(uid, category, title, subTitle, appId);
			home().socket.push(uid, 604, new JSONArray().put(home().backend.notice(n)));
			return n.id;
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
	}

	/** A friend request from one user to another, as /v2/sendFriendRequest makes it (the recipient gets a 604 notice). */
	public static void friendRequest(int from, int to) {
		if (away()) {
			atHome("friendRequest", from, to);
			return;
		}
		try {
			home().backend.requestFriend(from, to);
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
	}

	/** Tells the user their friends have new dynamics (605); answers how many connections got it. */
	public static int pushNewDynamics(int uid) {
		if (away()) {
			return (Integer) atHome("pushNewDynamics", uid);
		}
		try {
			return home().socket.push(uid, 605, new JSONObject().put("uid", uid));
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
	}

	/** Withdraws something (606; category 1 notice: also dropped here, 2 chat message, 3 invitation). */
	public static int pushWithdraw(int uid, int id, int category, String message) {
		if (away()) {
			return (Integer) atHome("pushWithdraw", uid, id, category, message);
		}
		try {
			if (category == 1) {
				home().backend.removeNotice(id);
			}
			return home().socket.push(uid, 606, new JSONArray().put(new JSONObject().put("id", id)
					.put("category", category).put("message", message)));
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
	}

	/**
	 * A chat message sent by a user from another phone (destType 0 person, 1 group): stored and pushed to
	 * the recipients online (201, server true), as the socket does for a 200; answers the message id.
	 */
	public static int sendChat(int from, int destType, int destId, String text) {
		if (away()) {
			return (Integer) atHome("sendChat", from, destType, destId, text);
		}
		try {
			Backend.Message m = home().backend.send(from, new JSONObject().put("destType", destType).put("destId", destId)
					.put("msgType", 0).put("content", text).put("hash", "stand-in-" + System.nanoTime()));
			JSONObject push = new JSONObject().put("server", true).put("destType", m.destType)
					.put("list", new JSONArray().put(home().backend.item(m)));
			for (int to : new ArrayList<Integer>(m.undelivered)) {
				home().socket.push(to, 201, push);
			}
			return m.msgId;
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
	}

	/** Kicks the user (306 with the type; 1 = forced logout) and forgets their ssids. */
	public static int kick(int uid, int type) {
		if (away()) {
			return (Integer) atHome("kick", uid, type);
		}
		try {
			int reached = home().socket.push(uid, 306, new JSONObject().put("type", type));
			home().backend.dropSessions(uid);
			home().socket.forget(uid);
			return reached;
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
	}

	/** Back to the seed: drops sessions, messages, uploads, everything made since start. */
	public static void reset() {
		if (away()) {
			atHome("reset");
			return;
		}
		try {
			home().backend.load();
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
	}

	// ---- one server per JVM ----------------------------------------------------------------------

	private static StandInServer home() {
		return start();
	}

	/** Whether this copy of the class is not the system class loader's (e.g. a Robolectric sandbox's). */
	private static boolean away() {
		return homeClass() != StandInServer.class;
	}

	private static Class<?> homeClass() {
		try {
			return Class.forName(StandInServer.class.getName(), false, ClassLoader.getSystemClassLoader());
		} catch (ClassNotFoundException e) {
			return StandInServer.class;
		}
	}

	private static Object atHome(String name, Object... args) {
		try {
			for (Method m : homeClass().getMethods()) {
				if (m.getName().equals(name) && m.getParameterTypes().length == args.length)
					return m.invoke(null, args);
			}
			throw new IllegalStateException("no " + name);
		} catch (InvocationTargetException e) {
			throw new IllegalStateException(e.getCause());
		} catch (IllegalAccessException e) {
			throw new IllegalStateException(e);
		}
	}

	// ---- helpers ---------------------------------------------------------------------------------

	static Thread daemon(Runnable r, String name) {
		Thread t = new Thread(r, name);
		t.setDaemon(true);
		return t;
	}

	static void log(String line) {
		if (!Boolean.getBoolean("standin.quiet")) {
			System.out.println("[stand-in] " + line);
		}
	}

	static byte[] readAll(InputStream in) throws IOException {
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[8192];
			for (int n; (n = in.read(buffer)) != -1;) {
				out.write(buffer, 0, n);
			}
			return out.toByteArray();
		} finally {
			in.close();
		}
	}

	/** A one-colour PNG (app icons and banners of the seed). */
	static byte[] png(String color, int width, int height) {
		BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
		int rgb = Integer.parseInt(color.substring(1), 16);
		for (int y = 0; y < height; y++) {
			for (int x = 0; x < width; x++) {
				image.setRGB(x, y, rgb);
			}
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try {
			ImageIO.write(image, "png", out);
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
		return out.toByteArray();
	}
}
