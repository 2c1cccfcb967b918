// Stands in for the game's friend server: an in-memory HTTP/JSON server on 127.0.0.1:18108, seeded from friendserver.json.
package friendserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class FriendServer {
	private static FriendServer running;
	private HttpServer http;
	private Map<Integer, JSONObject> users;
	// user -> friend id -> {Source, FromAppId, Remark} as that user sees it
	private Map<Integer, Map<Integer, JSONObject>> friends;
	// {From, To, InviteInfo, Source, FromAppId, Remark, CreateTime}
	private List<JSONObject> requests;
	private Map<Integer, Long> friendSpan, inviteSpan;
	// Source -> its name, FromAppId -> the app's name
	private JSONObject sourceNames, appNames;
	private long clock;

	/** Starts once per JVM; every call reloads the seed. */
	public static synchronized FriendServer start() {
		try {
			if (running == null) {
				FriendServer s = new FriendServer();
				s.http = HttpServer.create(new InetSocketAddress("127.0.0.1", 18108), 0);
				s.http.createContext("/", s::handle);
				s.http.start();
				running = s;
			}
			running.reset();
			return running;
		} catch (IOException | JSONException e) {
			throw new RuntimeException(e);
		}
	}

	public static synchronized void stop() {
		if (running != null) {
			running.http.stop(0);
			running = null;
		}
	}

	public synchronized boolean areFriends(int a, int b) {
		return friendsOf(a).containsKey(b) && friendsOf(b).containsKey(a);
	}

	public synchronized boolean hasRequest(int from, int to) {
		return request(from, to) != null;
	}

	private synchronized void reset() throws IOException, JSONException {
		JSONObject seed;
		try (InputStream in = FriendServer.class.getResourceAsStream("/friendserver.json")) {
			seed = new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
		}
		users = new LinkedHashMap<>();
		friends = new HashMap<>();
		requests = new ArrayList<>();
		friendSpan = new HashMap<>();
		inviteSpan = new HashMap<>();
		clock = Math.max(clock, System.currentTimeMillis());
		sourceNames = seed.getJSONObject("sourceNames");
		appNames = seed.getJSONObject("appNames");
		JSONArray a = seed.getJSONArray("users");
		for (int i = 0; i < a.length(); i++) {
			users.put(a.getJSONObject(i).getInt("UserId"), a.getJSONObject(i));
		}
		a = seed.getJSONArray("friends");
		for (int i = 0; i < a.length(); i++) {
			JSONObject f = a.getJSONObject(i);
			// A calls B by the seed's Remark
			befriend(f.getInt("B"), f.getInt("A"), f, f.optString("Remark"));
		}
		a = seed.getJSONArray("requests");
		for (int i = 0; i < a.length(); i++) {
			requests.add(a.getJSONObject(i));
		}
	}

	private void handle(HttpExchange ex) throws IOException {
		JSONObject out;
		try {
			JSONObject in = new JSONObject(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
			out = answer(ex.getRequestURI().getPath().substring(1), in);
		} catch (JSONException e) {
			out = result(2, "请求格式错误", null);
		}
		byte[] b = out.toString().getBytes(StandardCharsets.UTF_8);
		ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
		ex.sendResponseHeaders(200, b.length);
		ex.getResponseBody().write(b);
		ex.close();
	}

	private synchronized JSONObject answer(String path, JSONObject in) throws JSONException {
		if (in.optString("AccessToken").isEmpty()) {
			return result(1, "AccessToken无效", null);
		}
		int me = in.getInt("UserId");
		if (!users.containsKey(me)) {
			return result(1, "用户不存在", null);
		}
		JSONObject data = new JSONObject();
		JSONArray list = new JSONArray();
		switch (path) {
		case "AddFriend": {
			int to = in.getInt("receviceid");
			if (!users.containsKey(to)) {
				return result(1, "用户不存在", null);
			}
			if (areFriends(me, to)) {
				return result(3, "你们已经是好友了", null);
			}
			requests.remove(request(me, to));
			JSONObject r = new JSONObject().put("From", me).put("To", to).put("InviteInfo", in.optString("inviteinfo"))
					.put("Source", in.optString("Source")).put("FromAppId", in.optString("FromAppId"))
					.put("Remark", in.optString("Remark"))
					.put("CreateTime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
			requests.add(r);
			inviteSpan.put(to, ++clock);
			return result(0, "好友请求已发送", data);
		}
		case "GetAllFriends":
		case "GetInviteList": {
			boolean isFriends = path.equals("GetAllFriends");
			long span = (isFriends ? friendSpan : inviteSpan).computeIfAbsent(me, k -> clock);
			data.put("timespan", span);
			// same timespan: list unchanged, no list
			if (in.optLong("Timespan") != span) {
				if (isFriends) {
					for (int f : friendsOf(me).keySet()) {
						list.put(friendView(me, f));
					}
				} else {
					for (JSONObject r : requests) {
						if (r.getInt("To") == me) {
							list.put(inviteView(r));
						}
					}
				}
				data.put("list", list);
			}
			break;
		}
		case "GetStateList":
			for (int f : friendsOf(me).keySet()) {
				JSONObject u = users.get(f);
				list.put(new JSONObject().put("FriendId", "" + f).put("State", u.getInt("State"))
						.put("OnAppName", u.optString("OnAppName")));
			}
			data.put("list", list);
			break;
		case "GetPortraitInfo":
			data.put("PortraitData", portrait(me));
			break;
		case "GetPortraitInfoByUserID": {
			JSONArray ids = in.getJSONArray("UserIds");
			for (int i = 0; i < ids.length(); i++) {
				if (users.containsKey(ids.getInt(i))) {
					list.put(portrait(ids.getInt(i)));
				}
			}
			data.put("list", list);
			break;
		}
		case "ExcuteAddFriend": {
			int from = Integer.parseInt(in.getString("FriendId"));
			JSONObject r = request(from, me);
			if (r == null) {
				return result(4, "好友请求不存在", null);
			}
			requests.remove(r);
			inviteSpan.put(me, ++clock);
			if (in.getBoolean("Agree")) {
				befriend(me, from, r, r.optString("Remark"));
				data.put("FriendData", friendView(me, from));
			}
			break;
		}
		default:
			return result(5, "未知请求", null);
		}
		return result(0, "成功", data);
	}

	private static JSONObject result(int code, String message, JSONObject data) {
		try {
			return new JSONObject().put("Code", code).put("Message", message).put("Data", data);
		} catch (JSONException e) {
			throw new RuntimeException(e);
		}
	}

	private Map<Integer, JSONObject> friendsOf(int u) {
		return friends.computeIfAbsent(u, k -> new LinkedHashMap<>());
	}

	private JSONObject request(int from, int to) {
		for (JSONObject r : requests) {
			if (r.optInt("From") == from && r.optInt("To") == to) {
				return r;
			}
		}
		return null;
	}

	// b's remark is what b calls a
	private void befriend(int a, int b, JSONObject how, String bRemark) throws JSONException {
		friendsOf(a).put(b, link(how, ""));
		friendsOf(b).put(a, link(how, bRemark));
		friendSpan.put(a, ++clock);
		friendSpan.put(b, ++clock);
	}

	private JSONObject link(JSONObject how, String remark) throws JSONException {
		return named(new JSONObject().put("Source", how.optString("Source")).put("FromAppId", how.optString("FromAppId"))
				.put("Remark", remark));
	}

	// a source without a name in the seed is named by itself
	private JSONObject named(JSONObject d) throws JSONException {
		String source = d.optString("Source");
		return d.put("SourceName", sourceNames.optString(source, source))
				.put("FromAppName", appNames.optString(d.optString("FromAppId")));
	}

	private JSONObject friendView(int me, int f) throws JSONException {
		JSONObject d = copy(users.get(f), "Sex", "PortraitUrl", "PortraitStatus", "State", "OnAppName");
		copyInto(d, friendsOf(me).get(f));
		return d.put("FriendId", "" + f).put("FriendName", users.get(f).getString("UserName")).put("isDeleted", 0)
				.put("AddState", true);
	}

	private JSONObject inviteView(JSONObject r) throws JSONException {
		int from = r.getInt("From");
		JSONObject d = copy(users.get(from), "Sex", "PortraitUrl", "PortraitStatus", "State");
		return named(d.put("FriendId", "" + from).put("FriendName", users.get(from).getString("UserName"))
				.put("InviteInfo", r.optString("InviteInfo")).put("Source", r.optString("Source"))
				.put("FromAppId", r.optString("FromAppId")).put("CreateTime", r.optString("CreateTime")));
	}

	private JSONObject portrait(int u) throws JSONException {
		return copy(users.get(u), "UserId", "UserName", "Sex", "PortraitUrl", "PortraitStatus");
	}

	private static JSONObject copy(JSONObject from, String... keys) throws JSONException {
		JSONObject d = new JSONObject();
		for (String k : keys) {
			d.put(k, from.opt(k));
		}
		return d;
	}

	private static void copyInto(JSONObject to, JSONObject from) throws JSONException {
		for (Iterator<String> it = from.keys(); it.hasNext();) {
			String k = it.next();
			to.put(k, from.get(k));
		}
	}
}
