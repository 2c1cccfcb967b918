/*
 * Robolectric tests of the chat dialog, each starting inside the chat that the @Before method
 * opens from the first friend in the list. They drive the UI through clicks and touch events, push
 * incoming messages as other users, and check rows in the message list, conversation counts in the
 * chat layer, and the codes and data the game listener received. Steps within a test depend on
 * order: lastRow always refers to the newest row after the preceding action.
 */
package com.ct108.tcysdk;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.ct108.tcysdk.data.GlobalData;
import com.ct108.tcysdk.data.struct.PlayerInfo;
import com.ct108.tcysdk.dialog.DialogChat;
import com.ct108.tcysdk.dialog.DialogFriendDetail;
import com.ct108.tcysdk.dialog.DialogMain;
import com.ct108.tcysdk.dialog.DialogMyDetail;
import com.ct108.tcysdk.sns.SnsBase;
import com.ct108.tcysdk.tools.Tools;
import com.ctsnschat.chat.model.ChatCmdMessageBody;
import com.ctsnschat.chat.model.ChatMessage.Type;
import com.ctsnschat.chat.model.ChatVoiceMessageBody;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

public class ChatTest extends SdkTestBase {

	/**
	 * Runs before every test: logs in through the game, registers the listener, opens the friend
	 * list and clicks its first row, whose displayed name is checked first, so every test begins
	 * inside DialogChat.
	 */
	@Before
	public void openChatWithLisi() {
		startGame();
		TcysdkListenerWrapper.getInstance().addListener(game.getApplication(), listener);
		Tcysdk.getInstance().showFriendListDialog();
		assertTrue(Tcysdk.getInstance().isTcysdkOpen());
		ViewGroup friends = (ViewGroup) find(shown(), "friendlist");
		assertEquals("老李", ((TextView) find(friends.getChildAt(0), "name")).getText().toString());
		friends.getChildAt(0).performClick();
	}

	/**
	 * Looked up again on every call because the shown dialog changes as the tests navigate.
	 */
	private ViewGroup rows() {
		return (ViewGroup) find(shown(), "list");
	}

	/**
	 * A named child of the newest row, which is where each sent or pushed message appears.
	 */
	private View lastRow(String id) {
		return find(rows().getChildAt(rows().getChildCount() - 1), id);
	}

	@Test
	public void chatSendsTextPictureAndVoice() throws Exception {
		assertTrue(GlobalData.getInstance().dialogBase instanceof DialogChat);
		// Sending with empty input adds no row, so the text row below is the first one.
		find(shown(), "btn_send").performClick();
		assertEquals(0, rows().getChildCount());
		((EditText) find(shown(), "input")).setText("晚上来一局");
		find(shown(), "btn_send").performClick();
		assertEquals("晚上来一局", ((TextView) lastRow("chattext")).getText().toString());

		// a picture picked by the game's activity comes back through Tcysdk.onActivityResult
		File picture = new File(game.getCacheDir(), "pick.png");
		// Writes a small real PNG to the cache so the picker result points at a decodable file.
		Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100,
				new FileOutputStream(picture));
		find(shown(), "btn_picture").performClick();
		// Takes the intent the picture button started for a result and answers it as if the user
		// had picked the file.
		Intent pick = shadowOf(game).getNextStartedActivityForResult().intent;
		shadowOf(game).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
		// The picture row appears only after settle, so the count of 2 must follow it.
		settle();
		assertEquals(2, rows().getChildCount());
		assertNotNull(((ImageView) lastRow("chatimage")).getDrawable());
		// Clicking the thumbnail opens a full-size view; clicking that image closes it, and after
		// 100 ms of main-looper time the chat's voice button can be found again.
		lastRow("chatimage").performClick();
		settle();
		assertNotNull(((ImageView) find(shown(), "image")).getDrawable());
		find(shown(), "image").performClick();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		assertNotNull(find(shown(), "btn_voice"));

		// a held voice button records and sends a clip
		View voice = find(shown(), "btn_voice");
		// A down and up pair with no delay stands for holding the button.
		voice.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
		voice.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
		assertEquals(View.VISIBLE, lastRow("voiceimage").getVisibility());
		// Three messages: text, picture and voice; the empty send at the start stored nothing.
		assertEquals(3, SnsBase.getInstance().getConversation("1002").getMsgCount());
	}

	@Test
	public void longPressDeletesAfterConfirmAndPortraitsOpenDetails() throws Exception {
		((EditText) find(shown(), "input")).setText("要删除的");
		find(shown(), "btn_send").performClick();
		// Long press shows a confirmation; only after btn_confirm does the message count drop to
		// 0.
		lastRow("chattext").performLongClick();
		find(shown(), "btn_confirm").performClick();
		assertEquals(0, ((DialogChat) GlobalData.getInstance().dialogBase).getConversation().getMsgCount());

		// An incoming text from the open chat's friend adds a row whose head opens that friend's
		// details.
		push(1002, Type.TXT, text("在吗"), null);
		lastRow("head").performClick();
		assertTrue(GlobalData.getInstance().dialogBase instanceof DialogFriendDetail);
		assertEquals("好友推荐", ((TextView) find(shown(), "source")).getText().toString());
		assertEquals("斗地主", ((TextView) find(shown(), "game")).getText().toString());
		find(shown(), "btn_back").performClick();
		assertTrue(GlobalData.getInstance().dialogBase instanceof DialogChat);
		((EditText) find(shown(), "input")).setText("在");
		find(shown(), "btn_send").performClick();
		lastRow("head").performClick();
		assertTrue(GlobalData.getInstance().dialogBase instanceof DialogMyDetail);
		find(shown(), "btn_back").performClick();
		// Coming back from the user's own details keeps the chat on the same friend.
		assertEquals("1002", ((DialogChat) GlobalData.getInstance().dialogBase).getFriendData().FriendId);
	}

	@Test
	public void agreedInviteHandsRoomToGame() throws Exception {
		// An invite is a text message made of a marker plus the JSON of a PlayerInfo; the "="
		// inside the room name must survive into the shown text.
		PlayerInfo info = new PlayerInfo();
		info.gamename = "麻将";
		info.roomname = "新=手房";
		info.roomid = 12;
		info.roomtype = 1;
		push(1002, Type.TXT, text("[tcysdk_invite]=" + info.playerInfoToJsonObject()), null);
		assertEquals(6, (int) codes.get(codes.size() - 1));
		// The row text ends with the room name followed directly by the room id 12.
		assertEquals("邀请您一起玩麻将，房间：新=手房12", ((TextView) lastRow("chattext")).getText().toString());
		Button agree = (Button) lastRow("agreeinvite");
		assertEquals("进入新=手房12", agree.getText().toString());
		// Agreeing hands the PlayerInfo with its room id back through the listener data, shows a
		// toast and closes the SDK UI.
		agree.performClick();
		assertEquals(12, ((PlayerInfo) datas.get(datas.size() - 1).get("PlayerInfo")).roomid);
		assertEquals("进入房间：新=手房12", ShadowToast.getTextOfLatestToast());
		assertFalse(Tcysdk.getInstance().isTcysdkOpen());
	}

	@Test
	public void receivedVoicePlaysWithAnimationUntilPause() throws Exception {
		// Registers a 3000 ms clip with ShadowMediaPlayer under the local path, so MediaPlayer can
		// prepare it without real audio data.
		String path = new File(game.getCacheDir(), "clip.amr").getPath();
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(path), new ShadowMediaPlayer.MediaInfo(3000, 0));
		ChatVoiceMessageBody body = new ChatVoiceMessageBody();
		body.setLocalUrl(path);
		body.setLength(3);
		push(1002, Type.VOICE, body, null);
		assertEquals(View.VISIBLE, lastRow("reddot").getVisibility());
		// Playing marks the message as listened: the red dot hides and getIsListened becomes true
		// while the voice icon animates.
		lastRow("bubble").performClick();
		AnimationDrawable animation = (AnimationDrawable) ((ImageView) lastRow("voiceimage")).getDrawable();
		assertTrue(animation.isRunning());
		assertEquals(View.INVISIBLE, lastRow("reddot").getVisibility());
		assertTrue(SnsBase.getInstance().getConversation("1002").getMessages().get(0).getIsListened());
		// Pausing the SDK with the game activity stops the animation.
		Tcysdk.getInstance().onPause(game);
		assertFalse(animation.isRunning());
	}

	@Test
	public void notFriendHintLinksInBlue() throws Exception {
		// A message equal to the not-friend marker renders as a hint row: the message body is gone
		// and the hint carries a blue span resolved by resource name.
		push(1002, Type.TXT, text(GlobalData.IS_NOT_FRIEND_STRING), null);
		TextView hint = (TextView) lastRow("hinttext");
		ForegroundColorSpan span = ((Spanned) hint.getText()).getSpans(0, hint.length(), ForegroundColorSpan.class)[0];
		assertEquals(game.getResources().getColor(Tools.getIdByName(game, "color", "tcy_font_color_blue")),
				span.getForegroundColor());
		assertEquals(View.GONE, lastRow("messagemain").getVisibility());
	}

	@Test
	public void incomingMessagesRefreshOrShowRedDot() throws Exception {
		// A message from a user outside the friend list does not produce code 6, while one from
		// the open chat's friend appears as a row.
		push(1004, Type.TXT, text("不是好友"), null);
		assertFalse(codes.contains(6));
		push(1002, Type.TXT, text("第一条"), null);
		assertEquals("第一条", ((TextView) lastRow("chattext")).getText().toString());

		// Back in the main dialog, a message from another friend adds a second entry to the
		// message list with an unread count of 1.
		find(shown(), "btn_back").performClick();
		assertTrue(GlobalData.getInstance().dialogBase instanceof DialogMain);
		push(1003, Type.TXT, text("在线吗"), null);
		ViewGroup messages = (ViewGroup) find(shown(), "messagelist");
		assertEquals(2, messages.getChildCount());
		assertEquals("1", ((TextView) find(messages.getChildAt(1), "count")).getText().toString());
		// a friend who deletes you leaves the open message page
		push(0, Type.CMD, new ChatCmdMessageBody("deletefriend"), "{UserId:1003}");
		assertEquals(1, messages.getChildCount());

		// With the SDK closed, an incoming invite lights the red circle on the floating button;
		// opening the main dialog from it hides the circle.
		find(shown(), "btn_close").performClick();
		push(1002, Type.TXT, text("[tcysdk_invite]={roomid:5}"), null);
		assertEquals(View.VISIBLE, find(game.getWindow().getDecorView(), "redcircle").getVisibility());
		find(game.getWindow().getDecorView(), "floatbutton").performClick();
		assertTrue(GlobalData.getInstance().dialogBase instanceof DialogMain);
		assertEquals(View.GONE, find(game.getWindow().getDecorView(), "redcircle").getVisibility());
	}

	@Test
	public void chatLoginCallbacksAndResend() {
		// Logging out ends with code 5; a message sent after that shows a resend control.
		SnsBase.getInstance().logOut();
		assertEquals(5, (int) codes.get(codes.size() - 1));
		((EditText) find(shown(), "input")).setText("断线了");
		find(shown(), "btn_send").performClick();
		assertEquals(View.VISIBLE, lastRow("resend").getVisibility());
		// An empty token ends with code 2; a real token produces codes 4, 1 and 3, after which
		// resending hides the control and the stored message ends as SUCCESS.
		SnsBase.getInstance().SnsLogin(1001, 188, "");
		assertEquals(2, (int) codes.get(codes.size() - 1));
		SnsBase.getInstance().SnsLogin(1001, 188, "token-1001");
		assertTrue(codes.containsAll(java.util.Arrays.asList(4, 1, 3)));
		lastRow("resend").performClick();
		assertEquals(View.GONE, lastRow("resend").getVisibility());
		assertEquals(com.ctsnschat.chat.model.ChatMessage.Status.SUCCESS,
				SnsBase.getInstance().getConversation("1002").getMessages().get(0).status);
	}
}
