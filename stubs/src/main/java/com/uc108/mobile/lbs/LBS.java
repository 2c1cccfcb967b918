// Stand-in for the location service and the device: last known location from LocationManager, positions kept in memory.
package com.uc108.mobile.lbs;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class LBS {
	private static LBS instance;
	private final Map<Integer, PositionData> positions = new ConcurrentHashMap<Integer, PositionData>();
	private Context context;

	public static synchronized LBS getInstance() {
		if (instance == null) {
			instance = new LBS();
		}
		return instance;
	}

	public void init(Context context, boolean isdebug) {
		this.context = context;
	}

	public void startLocation(int userid, int appid, String token, LBSListener listener) {
		Location l = null;
		try {
			LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
			l = lm.getLastKnownLocation(LocationManager.GPS_PROVIDER);
			if (l == null) {
				l = lm.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
			}
		} catch (SecurityException e) {
			e.printStackTrace();
		}
		if (l != null) {
			PositionData p = new PositionData();
			p.latitude = l.getLatitude();
			p.longitude = l.getLongitude();
			positions.put(userid, p);
		}
		answer(l == null ? null : positions.get(userid), listener);
	}

	public void getLBSInfo(int userid, int appid, String token, LBSListener listener) {
		answer(positions.get(userid), listener);
	}

	public void getLBSInfoByUserID(int myuserid, int appid, String token, int userid, LBSListener listener) {
		answer(positions.get(userid), listener);
	}

	private void answer(PositionData p, LBSListener listener) {
		if (p == null) {
			listener.onActionCompleted(false, "未获取到位置信息", null);
			return;
		}
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("UserPoiInfo", p);
		listener.onActionCompleted(true, "成功", map);
	}
}
