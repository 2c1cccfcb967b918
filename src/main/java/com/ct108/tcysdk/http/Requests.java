/*
 * Sends friend-service requests as JSON POSTs and turns each answer into a code, a message and a
 * map. Each public method builds its own body and picks a Parser for the Data object. post adds
 * the credentials from GlobalData, appends the action name to the server URL string resource and
 * hands the request to HttpUtils. Converters map each JSON object to a data struct field by field,
 * and list applies them over an array.
 */
package com.ct108.tcysdk.http;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.ct108.tcysdk.Tcysdk;
import com.ct108.tcysdk.data.GlobalData;
import com.ct108.tcysdk.data.struct.FriendData;
import com.ct108.tcysdk.data.struct.InviteFriendData;
import com.ct108.tcysdk.data.struct.PortraitData;
import com.ct108.tcysdk.http.base.HttpUtils;
import com.ct108.tcysdk.http.base.JsonCallBack;
import com.ct108.tcysdk.tools.Tools;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 好友服务器请求；回答为{"Code","Message","Data"}，回调在主线程
 */
public class Requests {

	/**
	 * Fills the result map from the answer's Data object. A JSONException thrown here makes post
	 * report a parse error.
	 */
	private interface Parser {
		void parse(JSONObject data, HashMap<String, Object> map) throws JSONException;
	}

	// 把回答中的一个对象转成数据
	private interface Converter<T> {
		T convert(JSONObject o);
	}

	public static void addFriend(Map<String, Object> postData, MCallBack callBack) {
		// Only the credentials are added to the caller's map. With no parser, success gives an
		// empty map.
		post("AddFriend", new JSONObject(postData), null, callBack);
	}

	public static void getAllFriends(MCallBack callBack) {
		// The stored timespan goes into the request. The map comes back with "timespan" and, when
		// present, "list".
		post("GetAllFriends", put("Timespan", GlobalData.getInstance().friendslist_timespan),
				timespanListParser(FRIEND_DATA), callBack);
	}

	public static void getInviteList(MCallBack callBack) {
		post("GetInviteList", put("Timespan", GlobalData.getInstance().invitelist_timespan),
				timespanListParser(INVITE_FRIEND_DATA), callBack);
	}

	public static void getStateList(MCallBack callBack) {
		post("GetStateList", new JSONObject(), listParser(FRIEND_DATA), callBack);
	}

	public static void getPortraitInfo(MCallBack callBack) {
		post("GetPortraitInfo", new JSONObject(), new Parser() {
			@Override
			public void parse(JSONObject d, HashMap<String, Object> map) throws JSONException {
				map.put("PortraitData", PORTRAIT_DATA.convert(d.getJSONObject("PortraitData")));
			}
		}, callBack);
	}

	/**
	 * The ids go in as a JSON array in the given order; an empty array still sends the request.
	 */
	public static void getPortraitInfoByUserID(int[] userids, MCallBack callBack) {
		JSONArray ids = new JSONArray();
		for (int id : userids) {
			ids.put(id);
		}
		post("GetPortraitInfoByUserID", put("UserIds", ids), listParser(PORTRAIT_DATA), callBack);
	}

	// 同意或拒绝好友请求；同意时回答新好友
	public static void excuteAddFriend(String friendid, boolean agree, MCallBack callBack) {
		JSONObject json = put("FriendId", friendid);
		// Agree is sent as a JSON boolean and the friend id as a string.
		put(json, "Agree", agree);
		post("ExcuteAddFriend", json, new Parser() {
			@Override
			public void parse(JSONObject d, HashMap<String, Object> map) throws JSONException {
				// When Data has no FriendData, the map comes back empty.
				if (d.has("FriendData")) {
					map.put("FriendData", FRIEND_DATA.convert(d.getJSONObject("FriendData")));
				}
			}
		}, callBack);
	}

	private static Parser listParser(final Converter<?> converter) {
		return new Parser() {
			@Override
			public void parse(JSONObject d, HashMap<String, Object> map) throws JSONException {
				map.put("list", list(d.getJSONArray("list"), converter));
			}
		};
	}

	private static Parser timespanListParser(final Converter<?> converter) {
		return new Parser() {
			@Override
			public void parse(JSONObject d, HashMap<String, Object> map) throws JSONException {
				// getLong throws when timespan is missing, which post turns into code -3.
				map.put("timespan", d.getLong("timespan"));
				// 无list：自timespan以来未变
				if (d.has("list")) {
					map.put("list", list(d.getJSONArray("list"), converter));
				}
			}
		};
	}

	private static void post(String path, JSONObject json, final Parser parser, final MCallBack callBack) {
		GlobalData gd = GlobalData.getInstance();
		put(json, "UserId", gd.userid);
		put(json, "AppId", gd.appid);
		put(json, "AccessToken", gd.accesstoken);
		Context ctx = Tcysdk.getInstance().getContext();
		// The path is appended with no separator, so the resource string must supply any trailing
		// slash.
		String url = ctx.getString(Tools.getIdByName(ctx, "string", "tcy_server_url")) + path;
		HttpUtils.postJsonResult(url, json, new JsonCallBack() {
			@Override
			public void onFinish(int code, String message, JSONObject result) {
				HashMap<String, Object> map = null;
				// A non-zero transport code skips parsing and is passed on with its message
				// unchanged.
				if (code == 0) {
					try {
						code = result.getInt("Code");
						message = result.optString("Message");
						// A non-zero server Code leaves the map null, so callers get the server's
						// message with no data.
						if (code == 0) {
							map = new HashMap<String, Object>();
							if (parser != null) {
								parser.parse(result.optJSONObject("Data"), map);
							}
						}
					} catch (JSONException e) {
						// A parse failure discards any half-filled map and reports -3 with a fixed
						// message.
						code = -3;
						message = "数据解析错误";
						map = null;
					}
				}
				final int c = code;
				final String m = message;
				final HashMap<String, Object> mp = map;
				// The callback is always posted to the main looper, so callers can update views
				// directly.
				new Handler(Looper.getMainLooper()).post(new Runnable() {
					@Override
					public void run() {
						callBack.onCompleted(c, m, mp);
					}
				});
			}
		});
	}

	private static JSONObject put(String key, Object value) {
		return put(new JSONObject(), key, value);
	}

	/**
	 * A failed put, such as one with a NaN number, is printed and ignored. The same object is
	 * returned so calls can chain.
	 */
	private static JSONObject put(JSONObject json, String key, Object value) {
		try {
			json.put(key, value);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return json;
	}

	/**
	 * Order is kept, one converted item per array index; an empty array gives an empty list.
	 */
	private static <T> ArrayList<T> list(JSONArray a, Converter<T> converter) {
		ArrayList<T> list = new ArrayList<T>();
		for (int i = 0; i < a.length(); i++) {
			list.add(converter.convert(a.optJSONObject(i)));
		}
		return list;
	}

	/**
	 * Missing keys take the opt defaults: "" for strings, 0 for ints and false for booleans.
	 */
	private static final Converter<FriendData> FRIEND_DATA = new Converter<FriendData>() {
		@Override
		public FriendData convert(JSONObject o) {
			FriendData d = new FriendData();
			d.PortraitUrl = o.optString("PortraitUrl");
			d.FriendId = o.optString("FriendId");
			d.FriendName = o.optString("FriendName");
			d.Remark = o.optString("Remark");
			d.FromAppId = o.optString("FromAppId");
			d.Sex = o.optInt("Sex");
			d.OnAppName = o.optString("OnAppName");
			d.Source = o.optString("Source");
			d.SourceName = o.optString("SourceName");
			d.isDeleted = o.optInt("isDeleted");
			d.FromAppName = o.optString("FromAppName");
			d.PortraitStatus = o.optInt("PortraitStatus");
			d.State = o.optInt("State");
			d.AddState = o.optBoolean("AddState");
			return d;
		}
	};

	/**
	 * The same opt defaults apply. State is read as a string here, unlike the int in FriendData.
	 */
	private static final Converter<InviteFriendData> INVITE_FRIEND_DATA = new Converter<InviteFriendData>() {
		@Override
		public InviteFriendData convert(JSONObject o) {
			InviteFriendData d = new InviteFriendData();
			d.PortraitUrl = o.optString("PortraitUrl");
			d.FriendId = o.optString("FriendId");
			d.FriendName = o.optString("FriendName");
			d.State = o.optString("State");
			d.Source = o.optString("Source");
			d.Sex = o.optInt("Sex");
			d.FromAppId = o.optString("FromAppId");
			d.CreateTime = o.optString("CreateTime");
			d.InviteInfo = o.optString("InviteInfo");
			d.PortraitStatus = o.optInt("PortraitStatus");
			d.FromAppName = o.optString("FromAppName");
			d.SourceName = o.optString("SourceName");
			return d;
		}
	};

	private static final Converter<PortraitData> PORTRAIT_DATA = new Converter<PortraitData>() {
		@Override
		public PortraitData convert(JSONObject o) {
			PortraitData d = new PortraitData();
			d.UserId = o.optInt("UserId");
			d.UserName = o.optString("UserName");
			d.Sex = o.optInt("Sex");
			d.PortraitUrl = o.optString("PortraitUrl");
			d.PortraitStatus = o.optInt("PortraitStatus");
			return d;
		}
	};
}
