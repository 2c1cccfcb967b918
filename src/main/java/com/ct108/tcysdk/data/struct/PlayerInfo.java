/*
 * Room invitation details that travel as JSON. playerInfoToJsonObject writes the four fields,
 * stringToPlayerInfo reads them back, and getStringFromPlayerInfo builds the invite text.
 */
package com.ct108.tcysdk.data.struct;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 游戏房间邀请
 */
public class PlayerInfo {
	public String gamename = "";
	public String roomname = "";
	public int roomid;
	// 1: 同意按钮显示房间名
	public int roomtype;

	public String getRoomName() {
		return roomname;
	}

	public String getStringFromPlayerInfo() {
		return "邀请您一起玩" + gamename + "，房间：" + roomname + roomid;
	}

	public JSONObject playerInfoToJsonObject() {
		JSONObject json = new JSONObject();
		try {
			json.put("gamename", gamename);
			json.put("roomname", roomname);
			json.put("roomid", roomid);
			json.put("roomtype", roomtype);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return json;
	}

	public static PlayerInfo stringToPlayerInfo(String json) throws JSONException {
		JSONObject o = new JSONObject(json);
		PlayerInfo info = new PlayerInfo();
		info.gamename = o.optString("gamename");
		info.roomname = o.optString("roomname");
		// roomid is required, and a missing value throws JSONException. The other fields fall back
		// to an empty string or 0.
		info.roomid = o.getInt("roomid");
		info.roomtype = o.optInt("roomtype");
		return info;
	}
}
