/*
 * Loads the player's own portrait into GlobalData, then passes the result to an optional caller
 * callback. Portraits requested by user id go straight to the caller and never touch GlobalData.
 */
package com.ct108.tcysdk.action;

import com.ct108.tcysdk.data.GlobalData;
import com.ct108.tcysdk.data.struct.PortraitData;
import com.ct108.tcysdk.http.MCallBack;
import com.ct108.tcysdk.http.Requests;
import com.ct108.tcysdk.tools.LogTcy;

import java.util.HashMap;

public class ActionGetPortraitInfo implements MCallBack {

	private MCallBack callBack;

	// callBack可为null
	public void getPortraitInfo(MCallBack callBack) {
		// The callback is held on the instance until the answer arrives, so a later call on the
		// same instance replaces it.
		this.callBack = callBack;
		Requests.getPortraitInfo(this);
	}

	public void getPortraitInfoByUserID(int[] userids, MCallBack callBack) {
		Requests.getPortraitInfoByUserID(userids, callBack);
	}

	@Override
	public void onCompleted(int code, String message, HashMap<String, Object> map) {
		if (code == 0) {
			GlobalData.getInstance().myPortraitData = (PortraitData) map.get("PortraitData");
			GlobalData.getInstance().isgotpotraitinfo = true;
		} else {
			LogTcy.LogD("getPortraitInfo failed: " + message);
		}
		if (callBack != null) {
			callBack.onCompleted(code, message, map);
		}
	}
}
