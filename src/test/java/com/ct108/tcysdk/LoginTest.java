/*
 * Tests of login and lifecycle: init options, UI login with its floating button and red dot, login
 * without UI using per-user databases including an older schema, friend and remark lookups before
 * and after login, and logout when the last resumed context is destroyed.
 */
package com.ct108.tcysdk;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.view.View;

import com.ct108.tcysdk.data.GlobalData;
import com.ct108.tcysdk.example.GameActivity;
import com.ct108.tcysdk.sns.SnsBase;
import com.ctsnschat.chat.CtSnsChatManager;
import com.ctsnschat.chat.model.ChatCmdMessageBody;
import com.ctsnschat.chat.model.ChatMessage;
import com.ctsnschat.chat.model.ChatMessage.Type;
import com.ctsnschat.chat.model.ChatTextMessageBody;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.Arrays;
import java.util.HashMap;

public class LoginTest extends SdkTestBase {

	@Test
	public void initLoadsWordListAndChatSendsFilteredText() {
		// RecommendInfoPath must be in init's parameter map; the next test shows that leaving it
		// out throws NullPointerException.
		HashMap<String, Object> parameter = new HashMap<String, Object>();
		parameter.put("RecommendInfoPath", "/recommend");
		Activity activity = Robolectric.setupActivity(Activity.class);
		Tcysdk.getInstance().init(activity, true, parameter);
		assertEquals("/recommend", GlobalData.getInstance().recommendInfoPath);
		// onResume and settle come before the send; the text goes out masked by the word list, one
		// asterisk per masked character, and from the user id with the ct prefix.
		Tcysdk.getInstance().login(activity, 1001, 188, "token", listener);
		Tcysdk.getInstance().onResume(activity);
		settle();
		SnsBase.getInstance().sendTextMessage("别开外挂了", "1002", NONE);
		ChatMessage sent = CtSnsChatManager.getInstance().getConversation("ct1002").getMessages().get(0);
		assertEquals("别开**了", ((ChatTextMessageBody) sent.getMessageBody()).getMessage());
		assertEquals("ct1001", sent.getFrom());
	}

	@Test(expected = NullPointerException.class)
	public void initParameterWithoutRecommendInfoPathFails() {
		Tcysdk.getInstance().init(Robolectric.setupActivity(Activity.class), false, new HashMap<String, Object>());
	}

	@Test
	public void uiLoginShowsFloatingWindowAndRedDotForCachedRequests() throws Exception {
		startGame();
		// startGame logs in with UI: two friends, a visible floating button, no red dot.
		assertEquals(2, GlobalData.getInstance().friendlist.size());
		assertEquals(View.VISIBLE, find(game.getWindow().getDecorView(), "floatbutton").getVisibility());
		assertEquals(View.GONE, find(game.getWindow().getDecorView(), "redcircle").getVisibility());
		assertTrue(Tcysdk.getInstance().needUI());

		// a request arrives, the game restarts: the cached unread request shows the red dot at login
		push(0, Type.CMD, new ChatCmdMessageBody("addfriend"),
				"{SendId:'1004',SendName:'赵六',State:1,Sex:0,PortraitStatus:1}");
		// Destroying the activity removes the floating button; resetSdk and a fresh GameActivity
		// stand for a restart, and the request kept in the unread-invite database lights the red
		// dot again.
		controller.pause().stop().destroy();
		assertNull(find(game.getWindow().getDecorView(), "floatbutton"));
		resetSdk();
		GameActivity again = Robolectric.buildActivity(GameActivity.class).setup().get();
		assertEquals(1, GlobalData.getInstance().unreadedinvitelist.size());
		assertEquals(View.VISIBLE, find(again.getWindow().getDecorView(), "redcircle").getVisibility());
	}

	@Test
	public void loginWithoutUiCallsBackAndCachesPerUser() {
		// user 1001's friend and invite databases are from version 4, before FromAppName
		for (String table : new String[] { "friendlist", "invitelist" }) {
			SQLiteDatabase db = RuntimeEnvironment.getApplication().openOrCreateDatabase("1001_" + table + ".db", 0, null);
			db.execSQL("CREATE TABLE " + table + "(PortraitUrl,FriendId,FriendName,State,Source,Sex,FromAppId,SourceName,"
					+ "PortraitStatus," + (table.equals("friendlist") ? "Remark,OnAppName,isDeleted,AddState)" : "CreateTime,InviteInfo)"));
			db.setVersion(4);
			db.close();
		}
		loginWithoutUi(1001);
		// Codes 1, 3, 4 and 11 arrive and 5 does not; without UI, needUI is false.
		assertTrue(codes.containsAll(Arrays.asList(1, 3, 4, 11)));
		assertFalse(codes.contains(5));
		assertFalse(Tcysdk.getInstance().needUI());
		assertEquals(2, GlobalData.getInstance().friendlist.size());

		// a second login of the same user reads friends and invites back from its databases
		friendserver.FriendServer.stop();
		GlobalData.instance = null;
		loginWithoutUi(1001);
		assertEquals(2, GlobalData.getInstance().friendlist.size());
		assertEquals("斗地主", GlobalData.getInstance().friendlist.get(0).FromAppName);
		assertEquals(1, GlobalData.getInstance().invitelist.size());
		assertEquals("斗地主", GlobalData.getInstance().invitelist.get(0).FromAppName);
		GlobalData.instance = null;
		loginWithoutUi(1002);
		assertNull(GlobalData.getInstance().friendlist);
	}

	@Test
	public void isFriendAndRemarkAnswerFromFriendList() {
		// Before login there is no friend list, so isFriend is false and getRemark is empty.
		assertFalse(Tcysdk.getInstance().isFriend(1002));
		assertEquals("", Tcysdk.getInstance().getRemark(1002));
		startGame();
		assertTrue(Tcysdk.getInstance().isFriend(1002));
		assertFalse(Tcysdk.getInstance().isFriend(1004));
		assertEquals("老李", Tcysdk.getInstance().getRemark(1002));
		assertEquals("", Tcysdk.getInstance().getRemark(1004));
	}

	@Test
	public void destroyingTopContextLogsOutAndStopsPolling() {
		// Only destroying the context last passed to onResume logs out; destroying any other
		// context keeps the chat connected.
		Activity other = loginWithoutUi(1001);
		codes.clear();
		Activity top = Robolectric.setupActivity(Activity.class);
		Tcysdk.getInstance().onResume(top);
		Tcysdk.getInstance().onDestroy(other);
		assertTrue(CtSnsChatManager.getInstance().isConnected());
		Tcysdk.getInstance().onDestroy(top);
		assertFalse(CtSnsChatManager.getInstance().isConnected());
		// After logout, two minutes of main-looper time bring no friend-list refresh, so the flag
		// stays false.
		GlobalData.getInstance().isgotfriendlist = false;
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(2));
		settle();
		assertFalse(GlobalData.getInstance().isgotfriendlist);
		// the listener registered under the destroyed context hears nothing more
		SnsBase.getInstance().SnsLogin(1001, 188, "token");
		assertTrue(codes.isEmpty());
	}
}
