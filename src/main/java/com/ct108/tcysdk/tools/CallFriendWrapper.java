/*
 * Singleton that passes an accepted invitation's player info to the game through
 * TcysdkListenerWrapper, and answers hall invitations through the callback it is given.
 */
package com.ct108.tcysdk.tools;

import com.ct108.tcysdk.TcysdkListenerWrapper;
import com.ct108.tcysdk.data.struct.PlayerInfo;
import com.ct108.tcysdk.listener.IAgreeToBeInvitedCallback;

import java.util.Hashtable;

/**
 * 好友邀请与游戏之间的转接
 */
public class CallFriendWrapper {

	private static CallFriendWrapper instance;

	public static CallFriendWrapper getInstance() {
		if (instance == null) {
			instance = new CallFriendWrapper();
		}
		return instance;
	}

	// 同意邀请：12 回调把房间交给游戏（data "PlayerInfo"）
	public boolean enterRoomToPlay(PlayerInfo info, IAgreeToBeInvitedCallback callback) {
		// A null info or a room id of 0 returns false, and nothing is sent.
		if (info == null || info.roomid == 0) {
			return false;
		}
		Hashtable<String, Object> data = new Hashtable<String, Object>();
		data.put("PlayerInfo", info);
		TcysdkListenerWrapper.getInstance().onCallback(12, null, data);
		return true;
	}

	// 面板关闭时收到邀请，type 1 显示红点
	public void isHallExcuteInviteMessage(PlayerInfo info, IAgreeToBeInvitedCallback callback) {
		// The callback always gets type 1 and a null dialog type.
		callback.onAgreeToBeInvited(1, null);
	}
}
