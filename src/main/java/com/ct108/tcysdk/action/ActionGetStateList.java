/*
 * Fetches online states and copies each returned State and OnAppName onto every cached friend with
 * the same FriendId. It then redraws the friend list if the main dialog is showing and reports the
 * outcome to the listener.
 */
package com.ct108.tcysdk.action;

import com.ct108.tcysdk.data.GlobalData;
import com.ct108.tcysdk.data.struct.FriendData;
import com.ct108.tcysdk.dialog.DialogMain;
import com.ct108.tcysdk.http.MCallBack;
import com.ct108.tcysdk.http.Requests;
import com.ct108.tcysdk.listener.OnActionListener;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 刷新好友在线状态
 */
public class ActionGetStateList implements MCallBack {

	private OnActionListener listener;

	public ActionGetStateList(OnActionListener listener) {
		this.listener = listener;
	}

	public void getStateList() {
		Requests.getStateList(this);
	}

	@Override
	public void onCompleted(int code, String message, HashMap<String, Object> map) {
		if (code == 0) {
			ArrayList<FriendData> states = (ArrayList<FriendData>) map.get("list");
			// This is a nested scan costing states times friends. States for ids not in the friend
			// list are ignored, and friends with no returned state keep their old values.
			for (FriendData state : states) {
				for (FriendData friend : GlobalData.getInstance().friendlist) {
					if (friend.FriendId.equals(state.FriendId)) {
						friend.State = state.State;
						friend.OnAppName = state.OnAppName;
					}
				}
			}
			if (GlobalData.getInstance().dialogBase instanceof DialogMain) {
				((DialogMain) GlobalData.getInstance().dialogBase).refreshFriendList();
			}
		}
		if (listener != null) {
			listener.onActionCompleted(code == 0, message);
		}
	}
}
