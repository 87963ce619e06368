/*
 * Stand-in for the school's backend: its chat / push socket (AppConfig.SOCKET_HOST:SOCKET_PORT).
 * Both ways a frame is CryptoUtil.encrypt(json, "YOUR_SECRET_KEY") followed by a 0x00 byte; the
 * frame's inner "data" is encrypted with the user's key (the MD5 password the client logged in
 * with), except in 444. Client codes: 444 login, 200 send, 201 pull, 202 got, 203 recall. Pushes:
 * 201 new messages and 203 recalls (right after a 444 too: those the user has not had yet), 604 notices,
 * 605 new dynamics, 606 withdraw, 306 kick.
 */
package cn.jallerio.xuemai.server;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import cn.jallerio.xuemai.util.CryptoUtil;

class PushSocket implements Runnable {

	static final String FRAME_KEY = "YOUR_SECRET_KEY";

	private final Backend backend;
	private final ServerSocket server;
	private final Map<Integer, List<Connection>> online = new HashMap<Integer, List<Connection>>();

	PushSocket(Backend backend, ServerSocket server) {
		this.backend = backend;
		this.server = server;
	}

	@Override
	public void run() {
		while (!server.isClosed()) {
			try {
				StandInServer.daemon(new Connection(server.accept()), "stand-in socket client").start();
			} catch (IOException e) {
				StandInServer.log("socket accept: " + e);
			}
		}
	}

	/** Pushes a frame to every connection of the user; answers how many got it. */
	int push(int uid, int code, Object payload) {
		List<Connection> targets;
		synchronized (online) {
			targets = online.containsKey(uid) ? new ArrayList<Connection>(online.get(uid)) : new ArrayList<Connection>();
		}
		for (Connection c : targets) {
			String hash = code == 201 ? "201-" + c.ssid + "-" + ((JSONObject) payload).optInt("destType") : String.valueOf(code);
			c.send(code, -1, hash, payload);
		}
		return targets.size();
	}

	/** Pushes (203) the recalls of messages the user got, when the user is online. */
	void tellRecalls(int uid) throws JSONException {
		if (isOnline(uid)) {
			JSONArray recalls = backend.recallsFor(uid);
			if (recalls.length() > 0) {
				push(uid, 203, recalls);
			}
		}
	}

	boolean isOnline(int uid) {
		synchronized (online) {
			return online.containsKey(uid) && !online.get(uid).isEmpty();
		}
	}

	/** Forgets who the user's connections belong to (after a kick). */
	void forget(int uid) {
		synchronized (online) {
			List<Connection> list = online.remove(uid);
			for (int i = 0; list != null && i < list.size(); i++) {
				list.get(i).uid = -1;
			}
		}
	}

	private class Connection implements Runnable {
		final Socket socket;
		final OutputStream out;
		volatile int uid = -1;
		String ssid, key;

		Connection(Socket socket) throws IOException {
			this.socket = socket;
			this.out = socket.getOutputStream();
		}

		@Override
		public void run() {
			try {
				InputStream in = new BufferedInputStream(socket.getInputStream());
				ByteArrayOutputStream frame = new ByteArrayOutputStream();
				int b;
				while ((b = in.read()) != -1) {
					if (b != 0) {
						frame.write(b);
					} else if (frame.size() > 0) {
						receive(new String(frame.toByteArray(), "UTF-8").trim());
						frame.reset();
					}
				}
			} catch (IOException e) {
				StandInServer.log("socket " + uid + ": " + e);
			} finally {
				leave();
				try {
					socket.close();
				} catch (IOException ignore) {
				}
			}
		}

		private void receive(String text) {
			JSONObject frame;
			try {
				frame = new JSONObject(CryptoUtil.decrypt(text, FRAME_KEY));
			} catch (Exception e) {
				StandInServer.log("socket: dropped a frame that does not decrypt");
				return;
			}
			int code = frame.optInt("code", -1);
			try {
				if (code == 444) {
					login(frame.optString("ssid"));
					return;
				}
				if (uid == -1) {
					send(code, Backend.SESSION, hashOf(code, null), null);
					return;
				}
				JSONObject data;
				try {
					data = new JSONObject(CryptoUtil.decrypt(frame.optString("data"), key));
				} catch (Exception e) {
					send(code, Backend.BAD_FIELD, hashOf(code, null), null);
					return;
				}
				StandInServer.log("socket " + uid + " <- " + code + " " + data);
				switch (code) {
				case 200:
					chat(data);
					break;
				case 201:
					List<Backend.Message> pending = backend.pending(uid, data.optInt("destType"), data.optInt("msgId"));
					JSONArray list = new JSONArray();
					for (Backend.Message m : pending) {
						list.put(backend.item(m));
					}
					send(201, -1, hashOf(201, data), new JSONObject().put("server", false)
							.put("destType", data.optInt("destType")).put("list", list));
					break;
				case 202:
					backend.delivered(uid, data.optJSONArray("list"));
					send(202, -1, hashOf(202, data), new JSONObject().put("list", data.optJSONArray("list"))
							.put("destType", data.optInt("destType")));
					break;
				case 203:
					int msgId = data.optInt("msgId");
					List<Integer> recipients = backend.recall(uid, msgId);
					if (recipients == null) {
						send(203, Backend.NOT_FOUND, hashOf(203, data), null);
						break;
					}
					send(203, -1, hashOf(203, data), new JSONArray().put(new JSONObject().put("id", msgId)
							.put("category", 2).put("message", "recall")));
					for (int to : recipients) {
						tellRecalls(to);
					}
					break;
				default:
					StandInServer.log("socket: no such code " + code);
				}
			} catch (JSONException e) {
				StandInServer.log("socket: " + e);
			}
		}

		private void login(String ssid) throws JSONException {
			Backend.Session s = backend.sessionOf(ssid);
			leave();
			if (s == null) {
				send(new JSONObject().put("code", 444).put("err", -1).put("result", -1));
				return;
			}
			this.ssid = ssid;
			this.key = s.key;
			this.uid = s.uid;
			synchronized (online) {
				if (!online.containsKey(uid)) {
					online.put(uid, new ArrayList<Connection>());
				}
				online.get(uid).add(this);
			}
			send(new JSONObject().put("code", 444).put("err", -1).put("result", uid));
			// what came while the user was away is pushed at once (the app never asks with 201 by itself)
			for (int destType = 0; destType <= 1; destType++) {
				JSONArray list = new JSONArray();
				for (Backend.Message m : backend.pending(uid, destType, 0)) {
					list.put(backend.item(m));
				}
				if (list.length() > 0) {
					send(201, -1, hashOf(201, new JSONObject().put("destType", destType)), new JSONObject().put("server", true)
							.put("destType", destType).put("list", list));
				}
			}
			tellRecalls(uid);
		}

		private void chat(JSONObject data) throws JSONException {
			String hash = data.optString("hash");
			Backend.Message m;
			try {
				m = backend.send(uid, data);
			} catch (Backend.Fail f) {
				send(200, f.code, hash, null);
				return;
			}
			send(200, -1, hash, new JSONObject().put("hash", hash).put("msgId", m.msgId).put("sendTime", Backend.time(m.time)));
			JSONObject push = new JSONObject().put("server", true).put("destType", m.destType)
					.put("list", new JSONArray().put(backend.item(m)));
			for (int to : new ArrayList<Integer>(m.undelivered)) {
				push(to, 201, push);
			}
		}

		/** The hash the client waits on: 201-<ssid>-<destType>, 202-<destType>, 203-<msgId>. */
		private String hashOf(int code, JSONObject data) {
			if (data == null) {
				return String.valueOf(code);
			}
			switch (code) {
			case 201: return "201-" + ssid + "-" + data.optInt("destType");
			case 202: return "202-" + data.optInt("destType");
			case 203: return "203-" + data.optInt("msgId");
			default: return String.valueOf(code);
			}
		}

		/** A frame whose data (when there is some) is encrypted with this user's key. */
		void send(int code, int err, String hash, Object payload) {
			try {
				JSONObject frame = new JSONObject().put("code", code).put("err", err).put("hash", hash);
				if (payload != null) {
					frame.put("data", CryptoUtil.encrypt(payload.toString(), key));
				}
				send(frame);
			} catch (JSONException e) {
				StandInServer.log("socket: " + e);
			}
		}

		synchronized void send(JSONObject frame) {
			StandInServer.log("socket " + uid + " -> " + frame.optInt("code") + " err " + frame.optInt("err"));
			try {
				out.write((CryptoUtil.encrypt(frame.toString(), FRAME_KEY) + "\0").getBytes("UTF-8"));
				out.flush();
			} catch (IOException e) {
				StandInServer.log("socket " + uid + ": " + e);
			}
		}

		private void leave() {
			synchronized (online) {
				if (uid != -1 && online.containsKey(uid)) {
					online.get(uid).remove(this);
					if (online.get(uid).isEmpty()) {
						online.remove(uid);
					}
				}
			}
		}
	}
}
