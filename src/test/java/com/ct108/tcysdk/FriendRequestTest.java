/*
 * Tests for friend requests that arrive as chat commands from user 0. An addfriend command is kept
 * in memory and in the invite databases and can be agreed or refused from the UI; addfriendAgree
 * and deletefriend commands change the friend list; commands from existing friends or with missing
 * or non-numeric fields are dropped without callbacks.
 */
package com.ct108.tcysdk;

import static org.junit.Assert.*;

import com.ct108.tcysdk.data.GlobalData;
import com.ct108.tcysdk.database.FriendlistOperator;
import com.ct108.tcysdk.database.InvitelistOperator;
import com.ct108.tcysdk.database.UnreadInvitelistOperator;
import com.ct108.tcysdk.dialog.DialogFriendApply;
import com.ctsnschat.chat.CtSnsChatManager;
import com.ctsnschat.chat.model.ChatCmdMessageBody;
import com.ctsnschat.chat.model.ChatMessage;
import com.ctsnschat.chat.model.ChatMessage.Type;
import com.ctsnschat.chat.model.ChatTextMessageBody;

import org.junit.Before;
import org.junit.Test;

import java.util.List;

public class FriendRequestTest extends SdkTestBase {
	/**
	 * A complete addfriend payload from a user who is not yet a friend.
	 */
	private static final String REQUEST = "{SendId:'1004',SendName:'赵六',InviteInfo:'我是赵六',State:1,Sex:0,PortraitStatus:1}";

	@Before
	public void login() {
		startGame();
		TcysdkListenerWrapper.getInstance().addListener(game, listener);
	}

	/**
	 * Commands are pushed with sender 0, the action as body and the JSON as message attributes.
	 */
	private void command(String action, String attributes) throws Exception {
		push(0, Type.CMD, new ChatCmdMessageBody(action), attributes);
	}

	@Test
	public void incomingRequestIsStoredAndAgreedFromPopup() throws Exception {
		command("addfriend", REQUEST);
		GlobalData gd = GlobalData.getInstance();
		// The addfriend command ends with listener code 9 and puts the request in the unread list,
		// the invite list and both invite databases.
		assertEquals(9, (int) codes.get(codes.size() - 1));
		assertEquals("赵六", gd.unreadedinvitelist.get(0).FriendName);
		assertEquals(1, gd.invitelist.size());
		assertEquals("我是赵六", new UnreadInvitelistOperator(game).query("1004").InviteInfo);
		assertEquals("1004", new InvitelistOperator(game).getAllInviteFriendData().get(0).FriendId);

		// Agreeing from the popup, once settled, makes both sides friends on the server, empties
		// both invite lists and the invite database (whose query then returns null), grows the
		// stored friend list to 3, and sends the success text into the new friend's conversation,
		// whose id has the ct prefix.
		find(shown(), "agree").performClick();
		settle();
		assertTrue(server.areFriends(1001, 1004));
		assertTrue(Tcysdk.getInstance().isFriend(1004));
		assertTrue(gd.invitelist.isEmpty());
		assertTrue(gd.unreadedinvitelist.isEmpty());
		assertNull(new InvitelistOperator(game).getAllInviteFriendData());
		assertEquals(3, new FriendlistOperator(game).getAllFriendData().size());
		List<ChatMessage> sent = CtSnsChatManager.getInstance().getConversation("ct1004").getMessages();
		assertEquals(GlobalData.ADD_FRIEND_SUCCEED_STRING, ((ChatTextMessageBody) sent.get(0).getMessageBody()).getMessage());
	}

	@Test
	public void requestRefusedInFriendApply() throws Exception {
		// With the friend list open, a request updates the header count instead of a popup;
		// opening the request page clears the unread list.
		Tcysdk.getInstance().showFriendListDialog();
		command("addfriend", REQUEST);
		assertTrue(Tcysdk.getInstance().isTcysdkOpen());
		assertEquals("好友请求(1)", ((android.widget.TextView) find(shown(), "header")).getText().toString());
		find(shown(), "header").performClick();
		assertTrue(GlobalData.getInstance().dialogBase instanceof DialogFriendApply);
		assertTrue(GlobalData.getInstance().unreadedinvitelist.isEmpty());
		// Refusing removes the request on the server and leaves the sender outside the friend
		// list.
		find(find(shown(), "list"), "refuse").performClick();
		settle();
		assertFalse(server.hasRequest(1004, 1001));
		assertFalse(Tcysdk.getInstance().isFriend(1004));
		assertTrue(GlobalData.getInstance().invitelist.isEmpty());
	}

	@Test
	public void requestFromFriendOrMalformedIsIgnored() throws Exception {
		// First an existing friend, then a payload missing State, Sex and PortraitStatus, then a
		// non-numeric id; none of them reaches code 9.
		command("addfriend", "{SendId:'1002',SendName:'李四',State:1,Sex:0,PortraitStatus:1}");
		command("addfriend", "{SendId:'1004',SendName:'赵六'}");
		command("addfriend", "{SendId:'abc'}");
		assertFalse(codes.contains(9));
		assertTrue(GlobalData.getInstance().unreadedinvitelist.isEmpty());
	}

	@Test
	public void agreeAndDeleteCommandsChangeFriends() throws Exception {
		// addfriendAgree adds the friend with code 8; deletefriend with a numeric UserId removes
		// one with code 7 and rewrites the database, leaving 2.
		command("addfriendAgree", "{UserId:'1004',UserName:'赵六',PortraitStatus:1,State:1,Sex:0,AddState:true}");
		assertEquals(8, (int) codes.get(codes.size() - 1));
		assertTrue(Tcysdk.getInstance().isFriend(1004));
		command("deletefriend", "{UserId:1002}");
		assertEquals(7, (int) codes.get(codes.size() - 1));
		assertFalse(Tcysdk.getInstance().isFriend(1002));
		assertEquals(2, new FriendlistOperator(game).getAllFriendData().size());

		// a missing field skips the friend and its callback
		codes.clear();
		// Without State, Sex and PortraitStatus the agree command adds nobody and calls back
		// nothing.
		command("addfriendAgree", "{UserId:'1005',UserName:'钱七'}");
		assertFalse(Tcysdk.getInstance().isFriend(1005));
		assertTrue(codes.isEmpty());
	}
}
