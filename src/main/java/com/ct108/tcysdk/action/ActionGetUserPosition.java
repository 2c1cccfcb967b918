/*
 * Asks LBS for another user's location info. It authenticates with the logged-in userid, appid and
 * token from GlobalData and passes the target userid separately. The object itself is the LBS
 * callback and relays the result unchanged to an optional OnActionGetListener.
 */
package com.ct108.tcysdk.action;

import com.ct108.tcysdk.data.GlobalData;
import com.ct108.tcysdk.listener.OnActionGetListener;
import com.uc108.mobile.lbs.LBS;
import com.uc108.mobile.lbs.LBSListener;

import java.util.HashMap;

public class ActionGetUserPosition implements LBSListener {

	private OnActionGetListener listener;

	public ActionGetUserPosition(OnActionGetListener listener) {
		this.listener = listener;
	}

	public void getUserPosition(int userid) {
		int myuserid = GlobalData.getInstance().userid;
		int appid = GlobalData.getInstance().appid;
		String accesstoken = GlobalData.getInstance().accesstoken;

		LBS.getInstance().getLBSInfoByUserID(myuserid, appid, accesstoken,
				userid, this);
	}

	@Override
	public void onActionCompleted(boolean issucceed, String message,
			HashMap<String, Object> relist) {
		if (listener != null) {
			listener.onActionGetCompleted(issucceed, message, relist);
		}
	}

}
