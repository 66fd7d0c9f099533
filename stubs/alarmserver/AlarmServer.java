// Stand-in for the platform's alarm server, which cannot be had here. It speaks the app's frames
// (4 bytes "scr" and 0, a short, the total length as a big-endian int, then a zlib-compressed JSON
// body {"head":{...,"func":...},"data":{...}}) and answers every request func the app sends with
// the matching "_response" func, computed from its data file (users with passwords, their devices
// and monitors, the event log). Arm states, passwords, push settings and event states are kept in
// memory. pushEvent reports an event the way the server does when a panel sends one.
package alarmserver;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.zip.DeflaterOutputStream;
import java.util.zip.InflaterInputStream;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AlarmServer {
	private static final String[] DEVICE_KEYS = { "account", "name", "mstate", "ustate", "address" };

	/** the key string the app encrypts passwords with */
	private final String aesKey;
	private final List<JSONObject> users = new ArrayList<JSONObject>();
	/** newest first */
	private final List<JSONObject> events = new ArrayList<JSONObject>();
	private int nextEventId = 1;
	private final List<Client> clients = new CopyOnWriteArrayList<Client>();
	private ServerSocket serverSocket;

	/**
	 * Reads the data file: "aeskey", "users" (usercode, password, managerid, devices, monitors)
	 * and "events", each with the minutes since it happened ("ago") instead of a date.
	 */
	public AlarmServer(String dataFile) throws IOException, JSONException {
		JSONObject file = new JSONObject(new String(Files.readAllBytes(Paths.get(dataFile)), "UTF-8"));
		aesKey = file.getString("aeskey");
		JSONArray u = file.getJSONArray("users");
		for (int i = 0; i < u.length(); i++) {
			users.add(u.getJSONObject(i));
		}
		List<JSONObject> raw = list(file.getJSONArray("events"));
		// oldest first, so the ids grow with time
		raw.sort((a, b) -> b.optInt("ago") - a.optInt("ago"));
		long now = System.currentTimeMillis();
		for (JSONObject e : raw) {
			events.add(0, newEvent(findDevice(e.getString("account")), e.getString("sno"),
					e.getString("flag"), e.getString("pflag"), e.getString("area"),
					now - e.getLong("ago") * 60000L));
		}
	}

	/** Listens on 127.0.0.1; port 0 takes a free port. Returns the port. */
	public synchronized int start(int port) throws IOException {
		serverSocket = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
		Thread acceptor = new Thread("AlarmServer") {
			@Override
			public void run() {
				while (!serverSocket.isClosed()) {
					try {
						Client c = new Client(serverSocket.accept());
						clients.add(c);
						c.start();
					} catch (IOException e) {
						// closed by stop()
					}
				}
			}
		};
		acceptor.setDaemon(true);
		acceptor.start();
		return serverSocket.getLocalPort();
	}

	public void stop() {
		try {
			if (serverSocket != null) {
				serverSocket.close();
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		for (Client c : clients) {
			c.close();
		}
	}

	/** Closes every app connection; the server goes on listening. */
	public void dropClients() {
		for (Client c : clients) {
			c.close();
		}
	}

	/**
	 * Records an event of a panel and sends it as eventdata_response to the clients logged in as
	 * the panel's owner. 401 with flag r arms, 401 with e disarms, 441 is stay, 997 takes the
	 * panel offline and 998 online. Returns the event as the event log lists it.
	 */
	public JSONObject pushEvent(String account, String sno, String flag) throws JSONException {
		JSONObject event;
		JSONObject owner;
		synchronized (this) {
			JSONObject device = findDevice(account);
			if (device == null) {
				throw new IllegalArgumentException("no device " + account);
			}
			if ("401".equals(sno)) {
				device.put("ustate", "r".equalsIgnoreCase(flag) ? "alarming" : "disalarming");
			} else if ("441".equals(sno)) {
				device.put("ustate", "stay");
			} else if ("997".equals(sno)) {
				device.put("mstate", "offline");
			} else if ("998".equals(sno)) {
				device.put("mstate", "online");
			}
			event = newEvent(device, sno, flag, "N", "000", System.currentTimeMillis());
			events.add(0, event);
			owner = ownerOf(account);
		}
		// the pushed event names its area "arear"
		JSONObject data = new JSONObject(event.toString());
		data.put("arear", data.remove("area"));
		for (Client c : clients) {
			if (c.user == owner) {
				c.send("eventdata_response", data);
			}
		}
		return event;
	}

	/** The push registration the app last sent for a phone of a user, or null. */
	public synchronized JSONObject phone(String usercode, String phoneUniqueId) throws JSONException {
		JSONObject u = findUser("usercode", usercode);
		return u.has("phones") ? u.getJSONObject("phones").optJSONObject(phoneUniqueId) : null;
	}

	private JSONObject newEvent(JSONObject device, String sno, String flag, String pflag,
			String area, long time) throws JSONException {
		Date date = new Date(time);
		JSONObject e = new JSONObject();
		e.put("id", String.valueOf(nextEventId++));
		e.put("pflag", pflag);
		e.put("mac", device.getString("mac"));
		e.put("account", device.getString("account"));
		e.put("ip", device.getString("ip"));
		e.put("area", area);
		e.put("date", new SimpleDateFormat("yyyy-MM-dd").format(date));
		e.put("time", new SimpleDateFormat("HH:mm:ss").format(date));
		e.put("sno", sno);
		e.put("flag", flag);
		e.put("addr", device.getString("address"));
		e.put("uname", device.getString("name"));
		e.put("subsystem", 0);
		e.put("userid", 0);
		return e;
	}

	/**
	 * Answers one request. A request names its user by managerid (or umanagerid); the arm
	 * commands name none and act for the user logged in on this connection.
	 */
	private synchronized JSONObject handle(Client c, String func, JSONObject data) throws Exception {
		JSONObject r = new JSONObject();
		r.put("code", 0);
		r.put("msg", "ok");
		String managerId = data.optString("managerid", data.optString("umanagerid", ""));
		JSONObject user = managerId.length() > 0 ? findUser("managerid", managerId) : c.user;
		if (user == null && !"login_request".equals(func) && !"heartbeat_request".equals(func)) {
			r.put("code", 3);
			r.put("msg", "not logged in");
		}
		List<JSONObject> mine = new ArrayList<JSONObject>();
		String search = data.optString("account", data.optString("name", ""));

		switch (func) {
		case "heartbeat_request":
			r = new JSONObject().put("time", new SimpleDateFormat("yy-MM-dd HH:mm:ss").format(new Date()));
			break;
		case "login_request":
			JSONObject u = findUser("usercode", data.getString("usercode"));
			r.put("managerid", "");
			if (u == null) {
				r.put("code", 1).put("msg", "user does not exist");
			} else if (!u.getString("password").equals(decrypt(data.getString("password")))) {
				r.put("code", 2).put("msg", "wrong password");
			} else {
				r.put("managerid", u.getString("managerid"));
				c.user = u;
			}
			break;
		case "app_getuserrecord_request":
		case "app_getuserrecordforcondition_request":
			if (user != null) {
				for (JSONObject d : list(user.getJSONArray("devices"))) {
					if (!func.contains("forcondition") || d.getString("account").contains(search)) {
						JSONObject item = new JSONObject();
						for (String key : DEVICE_KEYS) {
							item.put(key, d.get(key));
						}
						mine.add(item);
					}
				}
			}
			page(r, mine, data);
			break;
		case "setdevalarming_request":
		case "setdevdisalarming_request":
		case "setdevremainalarming_request":
			JSONObject device = findDevice(data.getString("account"));
			if (user == null) {
				break;
			} else if (device == null || ownerOf(device.getString("account")) != user) {
				r.put("code", 4).put("msg", "no such device");
			} else if (!"online".equals(device.getString("mstate"))) {
				r.put("code", 5).put("msg", "device offline");
			} else {
				// the panel reports its new state once the reply is out
				c.pending = new String[] { device.getString("account"),
						func.startsWith("setdevremain") ? "441" : "401",
						func.startsWith("setdevalarming") ? "r" : "e" };
			}
			break;
		case "app_geteventlog_request":
		case "app_geteventlogforcondition_request":
			String begin = data.optString("begintime", "");
			String end = data.optString("endtime", "9999");
			int max = data.optInt("recordcount", Integer.MAX_VALUE);
			for (JSONObject e : events) {
				String when = e.getString("date") + " " + e.getString("time");
				if (mine.size() < max && user != null && ownerOf(e.getString("account")) == user
						&& when.compareTo(begin) >= 0 && when.compareTo(end) <= 0
						&& (!func.contains("forcondition") || e.getString("account").contains(search))) {
					JSONObject item = new JSONObject(e.toString());
					if (func.contains("forcondition")) {
						// this reply names the user "name", the other "uname"
						item.put("name", item.remove("uname"));
					}
					mine.add(item);
				}
			}
			page(r, mine, data);
			break;
		case "app_changepwd_request":
			if (user == null) {
				break;
			} else if (!user.getString("password").equals(decrypt(data.getString("oldpwd")))) {
				r.put("code", 2).put("msg", "wrong old password");
			} else {
				user.put("password", decrypt(data.getString("newpwd")));
			}
			break;
		case "app_setjpushphone_request":
			int isPush = data.getInt("ispush");
			if (user != null) {
				JSONObject phone = new JSONObject();
				phone.put("phoneid", data.getString("phoneid"));
				phone.put("type", data.optString("type"));
				phone.put("language", data.optString("language"));
				phone.put("ispush", isPush);
				if (!user.has("phones")) {
					user.put("phones", new JSONObject());
				}
				user.getJSONObject("phones").put(data.getString("phoneuniqueid"), phone);
			}
			// after a failure the push state is not the one asked for
			r.put("ispush", user != null ? isPush : 1 - isPush);
			break;
		case "app_modeventlogstate_request":
			String id = data.getString("eventlogid");
			String pflag = data.getString("pflag");
			JSONObject event = null;
			for (JSONObject e : events) {
				if (e.getString("id").equals(id) && ownerOf(e.getString("account")) == user) {
					event = e;
				}
			}
			if (user == null) {
				// code 3 already set
			} else if (event == null) {
				r.put("code", 6).put("msg", "no such event");
			} else {
				// N unread, P pending, Y handled: a state only moves forward
				if ("NPY".indexOf(pflag) > "NPY".indexOf(event.getString("pflag"))) {
					event.put("pflag", pflag);
				}
				pflag = event.getString("pflag");
			}
			r.put("eventlogid", id);
			r.put("phoneuniqueid", data.getString("phoneuniqueid"));
			r.put("pflag", pflag);
			break;
		case "app_getvedionode_request":
		case "app_getvedionodeforcondition_request":
			if (user != null && user.has("monitors")) {
				for (JSONObject m : list(user.getJSONArray("monitors"))) {
					if (!func.contains("forcondition") || m.getString("devname").contains(search)) {
						mine.add(m);
					}
				}
			}
			page(r, mine, data);
			break;
		default:
			return null;
		}
		return r;
	}

	private static void page(JSONObject r, List<JSONObject> all, JSONObject data) throws JSONException {
		int size = Math.max(1, data.optInt("pagesize", 50));
		int index = Math.max(1, data.optInt("pageindex", 1));
		JSONArray dlist = new JSONArray();
		for (int i = (index - 1) * size; i < Math.min(all.size(), index * size); i++) {
			dlist.put(all.get(i));
		}
		r.put("pagenum", index);
		r.put("pagesize", size);
		r.put("pagecount", (all.size() + size - 1) / size);
		r.put("recordcount", all.size());
		r.put("dlist", dlist);
	}

	/** Base64 of IV (16 bytes) + AES-256-CBC cipher text, the key being SHA-256 of aesKey. */
	private String decrypt(String base64) {
		try {
			byte[] all = Base64.getDecoder().decode(base64);
			Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
			cipher.init(Cipher.DECRYPT_MODE,
					new SecretKeySpec(MessageDigest.getInstance("SHA-256").digest(aesKey.getBytes("UTF-8")), "AES"),
					new IvParameterSpec(all, 0, 16));
			return new String(cipher.doFinal(all, 16, all.length - 16), "UTF-8");
		} catch (Exception e) {
			// not made with our key: matches no password
			return null;
		}
	}

	private JSONObject findUser(String key, String value) throws JSONException {
		for (JSONObject u : users) {
			if (u.getString(key).equals(value)) {
				return u;
			}
		}
		return null;
	}

	private JSONObject ownerOf(String account) throws JSONException {
		for (JSONObject u : users) {
			for (JSONObject d : list(u.getJSONArray("devices"))) {
				if (d.getString("account").equals(account)) {
					return u;
				}
			}
		}
		return null;
	}

	private JSONObject findDevice(String account) throws JSONException {
		JSONObject u = ownerOf(account);
		if (u != null) {
			for (JSONObject d : list(u.getJSONArray("devices"))) {
				if (d.getString("account").equals(account)) {
					return d;
				}
			}
		}
		return null;
	}

	private static List<JSONObject> list(JSONArray array) throws JSONException {
		List<JSONObject> l = new ArrayList<JSONObject>();
		for (int i = 0; i < array.length(); i++) {
			l.add(array.getJSONObject(i));
		}
		return l;
	}

	/** One app connection: reads its frames and answers each. */
	private class Client extends Thread {
		private final Socket socket;
		private DataOutputStream out;
		/** set by a successful login */
		private volatile JSONObject user;
		/** account, sno, flag of the event an arm command makes the panel report */
		private String[] pending;

		Client(Socket socket) throws IOException {
			super("AlarmServerClient");
			setDaemon(true);
			this.socket = socket;
			out = new DataOutputStream(socket.getOutputStream());
		}

		@Override
		public void run() {
			try {
				DataInputStream in = new DataInputStream(socket.getInputStream());
				while (true) {
					byte[] head = new byte[10];
					in.readFully(head);
					int length = ((head[6] & 0xff) << 24) | ((head[7] & 0xff) << 16)
							| ((head[8] & 0xff) << 8) | (head[9] & 0xff);
					if (head[0] != 's' || head[1] != 'c' || head[2] != 'r' || length < 10) {
						break;
					}
					byte[] body = new byte[length - 10];
					in.readFully(body);
					try {
						JSONObject request = new JSONObject(new String(inflate(body), "UTF-8"));
						String func = request.getJSONObject("head").getString("func");
						JSONObject reply = handle(this, func, request.getJSONObject("data"));
						if (reply != null) {
							send(func.replace("_request", "_response"), reply);
						}
						if (pending != null) {
							String[] event = pending;
							pending = null;
							pushEvent(event[0], event[1], event[2]);
						}
					} catch (Exception e) {
						// a request it cannot read gets no answer
						e.printStackTrace();
					}
				}
			} catch (IOException e) {
				// the app closed the connection
			}
			close();
		}

		synchronized void send(String func, JSONObject data) {
			try {
				JSONObject head = new JSONObject();
				head.put("id", UUID.randomUUID().toString());
				head.put("func", func);
				head.put("time", new SimpleDateFormat("yy-MM-dd HH:mm:ss").format(new Date()));
				head.put("state", 0);
				head.put("type", 0);
				head.put("count", 1);
				head.put("index", 1);
				head.put("lflag", 0);
				JSONObject frame = new JSONObject();
				frame.put("head", head);
				frame.put("data", data);
				ByteArrayOutputStream zipped = new ByteArrayOutputStream();
				DeflaterOutputStream zip = new DeflaterOutputStream(zipped);
				zip.write(frame.toString().getBytes("UTF-8"));
				zip.close();
				// the frame leaves in one write, so it reaches the app in one read
				ByteArrayOutputStream bytes = new ByteArrayOutputStream();
				DataOutputStream frameOut = new DataOutputStream(bytes);
				frameOut.write(new byte[] { 's', 'c', 'r', 0 });
				frameOut.writeShort(1);
				frameOut.writeInt(zipped.size() + 10);
				zipped.writeTo(frameOut);
				out.write(bytes.toByteArray());
				out.flush();
			} catch (Exception e) {
				close();
			}
		}

		void close() {
			clients.remove(this);
			try {
				socket.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	private static byte[] inflate(byte[] body) throws IOException {
		InputStream in = new InflaterInputStream(new ByteArrayInputStream(body));
		return in.readAllBytes();
	}
}
