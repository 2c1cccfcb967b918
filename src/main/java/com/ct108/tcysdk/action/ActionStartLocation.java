/*
 * Starts location through LBS with the logged-in credentials. On success it caches the returned
 * UserPoiInfo as GlobalData.myPositionData, which Tcysdk.getPositionInfo returns.
 */
package com.ct108.tcysdk.action;

import com.ct108.tcysdk.TcysdkListenerWrapper;
import com.ct108.tcysdk.data.GlobalData;
import com.uc108.mobile.lbs.LBS;
import com.uc108.mobile.lbs.LBSListener;
import com.uc108.mobile.lbs.PositionData;

import java.util.HashMap;

public class ActionStartLocation implements LBSListener {

	@Override
	public void onActionCompleted(boolean issucceed, String message,
			HashMap<String, Object> relist) {
		if (issucceed) {
			// Callback 10 fires on any success; without UserPoiInfo the previous position stays,
			// and a failure notifies nothing.
			if (relist.containsKey("UserPoiInfo")) {
				GlobalData.getInstance().myPositionData = (PositionData) relist
						.get("UserPoiInfo");
			}
			// 10: 定位完成
			TcysdkListenerWrapper.getInstance().onCallback(
					10, null, null);
		}

	}

	public void startLocation() {
		int myuserid = GlobalData.getInstance().userid;
		int appid = GlobalData.getInstance().appid;
		String accesstoken = GlobalData.getInstance().accesstoken;

		LBS.getInstance().startLocation(myuserid, appid, accesstoken, this);
	}
}
