/*
 * Tests of SDK calls that go through the test friend server: sending friend requests, fetching
 * portrait info, the background fetches of friends, invites and online states with their
 * timespans, and the codes and messages returned for an empty token or an unreachable server. The
 * shared callBack only records the last code, message and map it was given.
 */
package com.ct108.tcysdk;

import static org.junit.Assert.*;

import android.widget.EditText;

import com.ct108.tcysdk.action.ActionGetStateList;
import com.ct108.tcysdk.data.GlobalData;
import com.ct108.tcysdk.data.struct.FriendData;
import com.ct108.tcysdk.data.struct.PortraitData;
import com.ct108.tcysdk.database.BasicInfoOperator;
import com.ct108.tcysdk.http.MCallBack;
import com.ct108.tcysdk.http.base.HttpUtils;
import com.ct108.tcysdk.http.base.JsonCallBack;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.HashMap;

import friendserver.FriendServer;

public class FriendServerCallsTest extends SdkTestBase {
	/**
	 * Starts at 99 so an asserted code shows the callback has set it.
	 */
	private int code = 99;
	private String message;
	private HashMap<String, Object> map;
	private final MCallBack callBack = new MCallBack() {
		public void onCompleted(int c, String m, HashMap<String, Object> mp) {
			code = c;
			message = m;
			map = mp;
		}
	};

	@Test
	public void addFriendSendsRequestToServer() {
		startGame();
		// addFriend opens a dialog whose input becomes the request message; after sending, a toast
		// confirms and no SDK dialog stays open.
		Tcysdk.getInstance().addFriend(1004, "游戏内");
		((EditText) find(shown(), "input")).setText("一起玩吧");
		find(shown(), "btn_send").performClick();
		settle();
		assertTrue(server.hasRequest(1001, 1004));
		assertEquals("好友请求已发送", ShadowToast.getTextOfLatestToast());
		assertNull(GlobalData.getInstance().dialogBase);

		// already friends: the server's refusal is shown
		Tcysdk.getInstance().addFriend(1002, "游戏内");
		find(shown(), "btn_send").performClick();
		settle();
		assertEquals("你们已经是好友了", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void portraitInfoComesFromServer() {
		startGame();
		// Login has already fetched the user's own portrait data.
		assertTrue(GlobalData.getInstance().isgotpotraitinfo);
		assertEquals("张三", GlobalData.getInstance().getMyPortraitData().UserName);
		// Results keep the requested order: 1003 first, with the pending-audit status, then 1004.
		Tcysdk.getInstance().getPortraitInfoByUserID(new int[] { 1003, 1004 }, callBack);
		settle();
		ArrayList<?> list = (ArrayList<?>) map.get("list");
		assertEquals(2, list.size());
		assertEquals(PortraitData.PEDINGAUDITSHOW, ((PortraitData) list.get(0)).PortraitStatus);
		assertEquals("赵六", ((PortraitData) list.get(1)).UserName);
		Tcysdk.getInstance().getPortraitInfo(callBack);
		settle();
		assertEquals(1001, ((PortraitData) map.get("PortraitData")).UserId);
	}

	@Test
	public void backgroundDataIsFetchedAndTimespansKept() {
		startGame();
		GlobalData gd = GlobalData.getInstance();
		assertTrue(gd.isgotinvitelist);
		assertEquals("1004", gd.invitelist.get(0).FriendId);
		// The timespans from the fetches are also saved in the basic-info database.
		assertEquals(gd.friendslist_timespan, new BasicInfoOperator(game).queryFriendListTimespan());
		assertEquals(gd.invitelist_timespan, new BasicInfoOperator(game).queryInviteListTimespan());

		// an unchanged list since the timespan keeps the cached one
		ArrayList<FriendData> cached = gd.friendlist;
		// Clearing the flag and fetching again sets it again; assertSame shows an unchanged answer
		// keeps the cached list object instead of replacing it.
		gd.isgotfriendlist = false;
		new com.ct108.tcysdk.action.ActionGetFriendsList().getAllFriends();
		settle();
		assertTrue(gd.isgotfriendlist);
		assertSame(cached, gd.friendlist);

		// friends' states are brought up to date
		gd.friendlist.get(0).State = 0;
		new ActionGetStateList(null).getStateList();
		settle();
		assertEquals(1, gd.friendlist.get(0).State);
		assertEquals("象棋", gd.friendlist.get(0).OnAppName);
	}

	@Test
	public void emptyTokenIsRefused() {
		startGame();
		// An empty access token makes the call answer code 1 with a null map.
		GlobalData.getInstance().accesstoken = "";
		Tcysdk.getInstance().getPortraitInfo(callBack);
		settle();
		assertEquals(1, code);
		assertNull(map);
	}

	@Test
	public void serverDownAnswersNetworkFailure() throws Exception {
		// With the server stopped before login, the friend fetch fails with a network toast; a
		// direct POST then answers -3 with the network-service message, and a GET answers with a
		// different request-error message.
		FriendServer.stop();
		startGame();
		assertFalse(GlobalData.getInstance().isgotfriendlist);
		assertEquals("获取好友列表失败：网络服务异常", ShadowToast.getTextOfLatestToast());
		final Object[] answer = new Object[2];
		HttpUtils.postJsonResult("http://127.0.0.1:18108/GetAllFriends", new JSONObject(), new JsonCallBack() {
			public void onFinish(int c, String m, JSONObject json) {
				answer[0] = c;
				answer[1] = m;
			}
		});
		settle();
		assertEquals(-3, answer[0]);
		assertEquals("网络服务异常", answer[1]);
		HttpUtils.getResult("http://127.0.0.1:18108/GetAllFriends", new JsonCallBack() {
			public void onFinish(int c, String m, JSONObject json) {
				answer[1] = m;
			}
		});
		settle();
		assertEquals("网络请求出错", answer[1]);
	}
}
