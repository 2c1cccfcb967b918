/*
 * Sends a friend request through Requests.addFriend and reports the outcome to an optional
 * listener. The object passes itself as the HTTP callback, so onCompleted runs when the request
 * finishes.
 */
package com.ct108.tcysdk.action;

import com.ct108.tcysdk.data.GlobalData;
import com.ct108.tcysdk.http.MCallBack;
import com.ct108.tcysdk.http.Requests;
import com.ct108.tcysdk.listener.OnActionListener;

import java.util.HashMap;
import java.util.Map;

public class ActionAddFriend implements MCallBack {

	private OnActionListener listener;

	public ActionAddFriend(OnActionListener listener) {
		this.listener = listener;
	}

	public void addFriend(int receviceid, Map<String, Object> params) {
		Map<String, Object> postData = new HashMap<String, Object>();
		// The receiver id and current appid are always sent. Only inviteinfo, Source and Remark
		// are copied from params, so other keys are ignored and null params sends just those two
		// fields.
		postData.put("receviceid", receviceid);
		postData.put("FromAppId", GlobalData.getInstance().appid);
		if (params != null) {
			if (params.containsKey("inviteinfo")) {
				postData.put("inviteinfo", params.get("inviteinfo"));
			}
			if (params.containsKey("Source")) {
				postData.put("Source", params.get("Source"));
			}
			if (params.containsKey("Remark")) {
				postData.put("Remark", params.get("Remark"));
			}
		}

		Requests.addFriend(postData, this);
	}

	@Override
	public void onCompleted(int code, String message, HashMap<String, Object> map) {
		boolean issucceed = false;
		// Only code 0 counts as success; the server message is passed on either way.
		if (code == 0) {
			issucceed = true;
		}
		if (listener != null) {
			listener.onActionCompleted(issucceed, message);
		}

	}
}
