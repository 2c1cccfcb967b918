/*
 * Asks LBS for the logged-in user's location info, using the userid, appid and token from
 * GlobalData. The object itself serves as the LBS callback and forwards the success flag, message
 * and result map unchanged to an optional OnActionGetListener.
 */
package com.ct108.tcysdk.action;

import com.ct108.tcysdk.data.GlobalData;
import com.ct108.tcysdk.listener.OnActionGetListener;
import com.uc108.mobile.lbs.LBS;
import com.uc108.mobile.lbs.LBSListener;

import java.util.HashMap;

public class ActionGetPosition implements LBSListener {

	private OnActionGetListener listener;

	public ActionGetPosition(OnActionGetListener listener) {
		this.listener = listener;
	}

	public void getPosition() {
		int myuserid = GlobalData.getInstance().userid;
		int appid = GlobalData.getInstance().appid;
		String accesstoken = GlobalData.getInstance().accesstoken;

		LBS.getInstance().getLBSInfo(myuserid, appid, accesstoken, this);
	}

	@Override
	public void onActionCompleted(boolean issucceed, String message,
			HashMap<String, Object> relist) {
		if (listener != null) {
			listener.onActionGetCompleted(issucceed, message, relist);
		}
	}

}
