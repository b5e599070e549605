/*
 * Stand-in for the school backend behind the hosts the app names (api.example, api.edu.example, api39.school.example,
 * api39.school-app.example): answers the POSTs of {"Header":{...},"Body":{...}} to index.php/webtest.php?c=Module/Action
 * from the data in /school-data.json, and serves /files/<name> (with Range). useAsProxy points the JVM's HTTP at it.
 */
package schoolserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class SchoolServer {
	/** User/Card 可修改的家长资料字段 */
	private static final List<String> CARD_KEYS = Arrays.asList("father", "fworkplace", "fworkphone", "mather",
			"mworkplace", "mworkphone");

	private final HttpServer server;
	private final ExecutorService pool = Executors.newCachedThreadPool();
	private final JSONObject data;
	private final List<JSONObject> feedback = new ArrayList<JSONObject>();
	private final Map<String, String> pushIds = new HashMap<String, String>();

	private SchoolServer(int port) throws IOException {
		try (InputStream in = SchoolServer.class.getResourceAsStream("/school-data.json")) {
			data = JSON.parseObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
		}
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.createContext("/", this::handle);
		server.setExecutor(pool);
		server.start();
	}

	/** 在 127.0.0.1:port 启动 (0 = 任一空闲端口)；数据每次从 /school-data.json 重新读入 */
	public static SchoolServer start(int port) throws IOException {
		return new SchoolServer(port);
	}

	public int port() {
		return server.getAddress().getPort();
	}

	public void stop() {
		server.stop(0);
		pool.shutdownNow();
	}

	/** 让本 JVM 的所有 http:// 请求经由 s 发出 (代码里的域名保持不变) */
	public static void useAsProxy(SchoolServer s) {
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(s.port()));
		System.clearProperty("http.nonProxyHosts");
	}

	/** Record/MakeScore 收到的 Body, 按到达顺序 */
	public synchronized List<JSONObject> feedback() {
		return new ArrayList<JSONObject>(feedback);
	}

	/** Push/UpdatePushId 为该 uid 存下的 PushId */
	public synchronized String pushId(String uid) {
		return pushIds.get(uid);
	}

	/** 用户当前的数据 (含 User/Card 的修改) */
	public synchronized JSONObject user(String username) {
		JSONObject u = find("users", "username", username);
		return u == null ? null : u.clone();
	}

	/** 新发布一条 (如老师新布置的作业纸), 之后的列表请求会带上它 */
	public synchronized void add(String list, JSONObject item) {
		data.getJSONArray(list).add(item);
	}

	public static void main(String[] args) throws IOException {
		SchoolServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8089);
		System.out.println("SchoolServer listening on 127.0.0.1:" + s.port());
	}

	private void handle(HttpExchange ex) throws IOException {
		try {
			URI uri = ex.getRequestURI();
			String path = uri.getPath();
			if (path.startsWith("/files/")) {
				serveFile(ex, path.substring("/files/".length()));
			} else if (path.endsWith("/index.php") || path.endsWith("/webtest.php")) {
				JSONObject header = new JSONObject();
				JSONObject reply = new JSONObject();
				reply.put("Header", header);
				try {
					JSONObject req = JSON.parseObject(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
					reply.put("Body", answer(query(uri, "c"), req == null ? new JSONObject() : req));
					header.put("Status", "0");
				} catch (RuntimeException e) {
					header.put("Status", "1");
					header.put("Message", e.getMessage());
					reply.put("Body", new JSONObject());
				}
				send(ex, 200, reply.toJSONString().getBytes(StandardCharsets.UTF_8), "application/json; charset=utf-8");
			} else {
				send(ex, 404, new byte[0], "text/plain");
			}
		} finally {
			ex.close();
		}
	}

	private synchronized Object answer(String c, JSONObject req) {
		JSONObject b = req.getJSONObject("Body");
		if (b == null) {
			b = new JSONObject();
		}
		switch (String.valueOf(c)) {
		case "User/Login": {
			String pwd = need(b, "Password");
			JSONObject u = find("users", "username", need(b, "Username"));
			JSONObject r = new JSONObject();
			if (u == null || !pwd.equals(u.getString("password"))) {
				// 账号或密码不对: uid、id 为 0
				r.put("uid", 0);
				r.put("id", 0);
				return r;
			}
			r = u.clone();
			r.remove("password");
			return r;
		}
		case "User/Card": {
			JSONObject u = user("uid", need(b, "Uid"));
			String key = need(b, "Key");
			if (!CARD_KEYS.contains(key)) {
				throw new IllegalArgumentException("cannot change " + key);
			}
			u.put(key, need(b, "Value"));
			return new JSONObject();
		}
		case "Record/MakeScore":
			user("uid", need(b, "Uid"));
			feedback.add(b);
			return new JSONObject();
		case "Push/UpdatePushId":
			user("uid", need(b, "Uid"));
			pushIds.put(b.getString("Uid"), need(b, "PushId"));
			return new JSONObject();
		case "Common/Notice":
			return data.getJSONObject("update");
		case "Common/SchoolList":
			return data.getJSONArray("schools");
		case "Classes/TalkBoardList":
			return forUser("items", user("id", need(b, "Id")), "course_type", "0");
		case "Classes/ReadHomeworkList":
			return forUser("items", user("id", need(b, "Id")), "course_type", "3");
		case "Classes/NoticeList":
			return forUser("items", user("id", need(b, "Id")), "course_type", "");
		case "Classes/LessonMp3List":
			return forUser("records", user("id", need(b, "Id")), "filetype", "0");
		case "Classes/RecordMp3List":
			return forUser("records", user("id", need(b, "Id")), "filetype", "1");
		case "Classes/TapeMp3List":
			return forUser("records", user("id", need(b, "Id")), "filetype", "2");
		case "Homework/Detail":
		case "Board/Detail":
		case "Notice/Detail": {
			// 按 DetailId 在该用户可见的条目里找 (通知存库后 course_type 为 "2", 会经 Homework/Detail 来取)
			String detailId = need(b, "DetailId");
			for (Object o : forUser("items", user("id", need(b, "id")), null, null)) {
				if (detailId.equals(((JSONObject) o).getString("id"))) {
					return o;
				}
			}
			throw new IllegalArgumentException("no item " + detailId);
		}
		case "Performance/Detail":
			return performance(null, user("id", need(b, "id")).getString("id"), null);
		case "Classes/TalkPerformanceList":
			return performance(need(req, "Class_id"), need(b, "id"), "talk");
		case "Classes/ReadPerformanceList":
			return performance(need(req, "Class_id"), need(b, "id"), "read");
		default:
			throw new IllegalArgumentException("unknown action " + c);
		}
	}

	private static String need(JSONObject o, String key) {
		String v = o.getString(key);
		if (v == null) {
			throw new IllegalArgumentException("missing " + key);
		}
		return v;
	}

	private JSONObject find(String list, String key, String value) {
		for (Object o : data.getJSONArray(list)) {
			if (value.equals(((JSONObject) o).getString(key))) {
				return (JSONObject) o;
			}
		}
		return null;
	}

	private JSONObject user(String key, String value) {
		JSONObject u = find("users", key, value);
		if (u == null) {
			throw new IllegalArgumentException("no user " + key + "=" + value);
		}
		return u;
	}

	/** 该用户班级的条目 (uid 为 "0" 的发给全班, 否则只给该 uid)；key 不为 null 时只取 key = value 的；新的在前 */
	private JSONArray forUser(String list, JSONObject u, String key, String value) {
		JSONArray r = new JSONArray();
		for (Object o : data.getJSONArray(list)) {
			JSONObject e = (JSONObject) o;
			String uid = e.getString("uid");
			if (e.getString("classesid").equals(u.getString("classes_id"))
					&& ("0".equals(uid) || uid.equals(u.getString("uid")))
					&& (key == null || value.equals(e.getString(key)))) {
				r.add(e);
			}
		}
		r.sort((x, y) -> ((JSONObject) y).getString("cdt").compareTo(((JSONObject) x).getString("cdt")));
		return r;
	}

	/** 最近一次表现, 按班级或学员 id 及课程 (talk/read) 筛选；答复为 {"Body":{"content":{...}}} */
	private JSONObject performance(String classId, String id, String course) {
		JSONObject best = null;
		JSONObject who = null;
		for (Object o : data.getJSONArray("performance")) {
			JSONObject p = (JSONObject) o;
			JSONObject u = find("users", "id", p.getString("id"));
			if ((classId == null || classId.equals(u.getString("classes_id")))
					&& (id == null || id.equals(p.getString("id")))
					&& (course == null || course.equals(p.getString("course")))
					&& (best == null || p.getString("date").compareTo(best.getString("date")) > 0)) {
				best = p;
				who = u;
			}
		}
		if (best == null) {
			throw new IllegalArgumentException("no performance");
		}
		JSONObject content = new JSONObject();
		content.put("cnname", who.getString("cnname"));
		content.put("enname", who.getString("enname"));
		for (String k : new String[] { "kaoqin", "type12", "homework", "deduction" }) {
			content.put(k, best.getString(k));
		}
		JSONObject inner = new JSONObject();
		inner.put("content", content);
		JSONObject body = new JSONObject();
		body.put("Body", inner);
		return body;
	}

	/** GET/HEAD /files/<name>, "Range: bytes=a-b" 或 "bytes=a-" 时答 206 */
	private void serveFile(HttpExchange ex, String name) throws IOException {
		InputStream in = SchoolServer.class.getResourceAsStream("/files/" + name);
		if (in == null) {
			send(ex, 404, new byte[0], "text/plain");
			return;
		}
		byte[] all;
		try (InputStream s = in) {
			all = s.readAllBytes();
		}
		int from = 0;
		int to = all.length - 1;
		int code = 200;
		String range = ex.getRequestHeaders().getFirst("Range");
		if (range != null && range.startsWith("bytes=")) {
			String[] r = range.substring("bytes=".length()).split("-", 2);
			from = Integer.parseInt(r[0].trim());
			if (!r[1].trim().isEmpty()) {
				to = Math.min(to, Integer.parseInt(r[1].trim()));
			}
			if (from > to) {
				ex.getResponseHeaders().set("Content-Range", "bytes */" + all.length);
				send(ex, 416, new byte[0], "text/plain");
				return;
			}
			code = 206;
			ex.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + to + "/" + all.length);
		}
		ex.getResponseHeaders().set("Accept-Ranges", "bytes");
		String type = URLConnection.guessContentTypeFromName(name);
		send(ex, code, Arrays.copyOfRange(all, from, to + 1), type == null ? "application/octet-stream" : type);
	}

	private static void send(HttpExchange ex, int code, byte[] bytes, String type) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		if ("HEAD".equals(ex.getRequestMethod())) {
			ex.getResponseHeaders().set("Content-Length", String.valueOf(bytes.length));
			ex.sendResponseHeaders(code, -1);
			return;
		}
		ex.sendResponseHeaders(code, bytes.length == 0 ? -1 : bytes.length);
		ex.getResponseBody().write(bytes);
	}

	private static String query(URI uri, String name) {
		String q = uri.getRawQuery();
		if (q != null) {
			for (String p : q.split("&")) {
				if (p.startsWith(name + "=")) {
					return URLDecoder.decode(p.substring(name.length() + 1), StandardCharsets.UTF_8);
				}
			}
		}
		return null;
	}
}
