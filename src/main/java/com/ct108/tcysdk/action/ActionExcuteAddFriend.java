/*
 * Sends the player's accept or reject answer to one friend request and updates the cached data on
 * success. Accepting adds the returned FriendData and notifies the requester through SnsBase, and
 * either answer drops the request from both invite lists. The caller's OnActionListener learns the
 * outcome in every case.
 */
package com.ct108.tcysdk.action;

import com.ct108.tcysdk.data.GlobalDataOperator;
import com.ct108.tcysdk.data.struct.FriendData;
import com.ct108.tcysdk.data.struct.InviteFriendData;
import com.ct108.tcysdk.http.MCallBack;
import com.ct108.tcysdk.http.Requests;
import com.ct108.tcysdk.listener.OnActionListener;
import com.ct108.tcysdk.sns.SnsBase;

import java.util.HashMap;

/**
 * 同意或拒绝好友请求
 */
public class ActionExcuteAddFriend implements MCallBack {

	private OnActionListener listener;
	private String friendid;
	private boolean agree;

	public ActionExcuteAddFriend(OnActionListener listener) {
		this.listener = listener;
	}

	public void excuteAddFriend(InviteFriendData data, boolean agree) {
		// friendid and agree are kept on the instance for onCompleted, so each instance must
		// handle one request at a time.
		this.friendid = data.FriendId;
		this.agree = agree;
		Requests.excuteAddFriend(friendid, agree, this);
	}

	@Override
	public void onCompleted(int code, String message, HashMap<String, Object> map) {
		if (code == 0) {
			if (agree) {
				GlobalDataOperator.addFriendData((FriendData) map.get("FriendData"));
				SnsBase.getInstance().sendAddFriendSucceedMessage(friendid);
			}
			// 请求从两个邀请列表移除
			GlobalDataOperator.deleteInviteData(friendid);
		}
		if (listener != null) {
			listener.onActionCompleted(code == 0, message);
		}
	}
}
