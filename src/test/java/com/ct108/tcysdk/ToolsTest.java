/*
 * Tests the SDK inside the example game and after a login without UI. A friend id left on the
 * clipboard opens an add-friend dialog when the game resumes. A dropped chat connection is logged
 * in again on resume. A location fix passes through to getPositionInfo and callback code 10.
 * Portraits and timestamps follow display rules. Each test relies on SdkTestBase's reset, so user
 * 1001 and the friend server's seed are in place.
 */
package com.ct108.tcysdk;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.ct108.tcysdk.action.ActionGetPosition;
import com.ct108.tcysdk.action.ActionGetUserPosition;
import com.ct108.tcysdk.action.ActionStartLocation;
import com.ct108.tcysdk.data.GlobalData;
import com.ct108.tcysdk.listener.OnActionGetListener;
import com.ct108.tcysdk.tools.DateUtils;
import com.ct108.tcysdk.tools.PortraitHelper;
import com.ctsnschat.chat.CtSnsChatManager;
import com.uc108.mobile.lbs.PositionData;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Hashtable;

public class ToolsTest extends SdkTestBase {

	/**
	 * The clip label is arbitrary; only the text is read back.
	 */
	private void copy(String text) {
		ClipboardManager cm = (ClipboardManager) RuntimeEnvironment.getApplication().getSystemService(
				Context.CLIPBOARD_SERVICE);
		cm.setPrimaryClip(ClipData.newPlainText("game", text));
	}

	private void copyAndResume(String text) {
		copy(text);
		// Pausing and resuming is what triggers the clipboard and reconnect checks in these tests.
		// settle then lets lookups finish and dialogs appear.
		controller.pause().resume();
		settle();
	}

	private String shownText(String id) {
		// Throws NullPointerException when no dialog is showing or the id is absent, which fails
		// the test at that point.
		return ((TextView) find(shown(), id)).getText().toString();
	}

	@Test
	public void copiedFriendIdOpensAddCopyFriendOnResume() {
		// the game starts with a shared id on the clipboard
		copy("[tcysdk_friendid]=1004");
		// The clipboard is filled before startGame so that the check on the first resume finds it.
		startGame();
		assertEquals("赵六", shownText("tv_friendname"));
		find(shown(), "btn_add_friend").performClick();
		// Each click hands work to the background, so settle must run before the next dialog can
		// be found.
		settle();
		find(shown(), "btn_add").performClick();
		settle();
		// The request must be stored on the friend server as coming from the logged-in user 1001.
		assertTrue(server.hasRequest(1001, 1004));
		assertEquals("好友请求已发送", ShadowToast.getTextOfLatestToast());

		// 1002 is already a friend of 1001, so the dialog shows the already-friends text instead
		// of an add button. The clipboard must be emptied once it has been read.
		copyAndResume("[tcysdk_friendid]=1002");
		assertEquals("李四 已经是您的好友了！", shownText("tv_detail1"));
		ClipboardManager cm = (ClipboardManager) game.getSystemService(Context.CLIPBOARD_SERVICE);
		assertEquals("", cm.getPrimaryClip().getItemAt(0).getText().toString());
		find(shown(), "btn_add_friend").performClick();
		// In this case the button only closes the dialog, and no SDK screen stays open.
		assertFalse(Tcysdk.getInstance().isTcysdkOpen());

		// The user's own id and text without the friend-id prefix must both open nothing.
		copyAndResume("[tcysdk_friendid]=1001");
		assertFalse(Tcysdk.getInstance().isTcysdkOpen());
		copyAndResume("来玩吧 1004");
		assertFalse(Tcysdk.getInstance().isTcysdkOpen());
	}

	@Test
	public void resumeLogsDroppedChatInAgain() {
		startGame();
		// logOut in the chat stub reports a disconnect only when connected, so this also depends
		// on startGame having connected chat.
		CtSnsChatManager.getInstance().logOut();
		controller.pause().resume();
		// Checked without settle, so the reconnect on resume has to complete before resume
		// returns.
		assertTrue(CtSnsChatManager.getInstance().isConnected());
		assertTrue(GlobalData.getInstance().issnslogined);
	}

	@Test
	public void locationGoesThroughLbs() {
		loginWithoutUi(1001);
		// Code 10 must not arrive before any location has been delivered.
		assertFalse(codes.contains(10));
		assertNull(Tcysdk.getInstance().getPositionInfo());

		Application app = RuntimeEnvironment.getApplication();
		final ArrayList<Object> located = new ArrayList<Object>();
		// This second listener records getPositionInfo at callback time, which proves the position
		// is already stored when the callback fires.
		TcysdkListenerWrapper.getInstance().addListener(app, new TcysdkListener() {
			public void onCallback(int code, String message, Hashtable<String, Object> data) {
				located.add(Tcysdk.getInstance().getPositionInfo());
			}
		});
		shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
		Location location = new Location(LocationManager.GPS_PROVIDER);
		location.setLatitude(30.5);
		location.setLongitude(114.3);
		// simulateLocation sets the fix the location manager reports. With the permission granted
		// first, startLocation can read it.
		shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(location);
		new ActionStartLocation().startLocation();
		// Asserted without settle, so the location callback arrives during startLocation.
		assertTrue(codes.contains(10));
		// the position is stored before callback 10
		assertEquals(30.5, ((PositionData) located.get(0)).latitude, 0);

		final ArrayList<Object> answers = new ArrayList<Object>();
		OnActionGetListener got = new OnActionGetListener() {
			public void onActionGetCompleted(boolean issucceed, String message, HashMap<String, Object> map) {
				answers.add(issucceed);
			}
		};
		// The indexes match the calls only if each answer arrives in call order. The user's own
		// position succeeds, while user 1002's fails.
		new ActionGetPosition(got).getPosition();
		new ActionGetUserPosition(got).getUserPosition(1002);
		assertEquals(true, answers.get(0));
		assertEquals(false, answers.get(1));
	}

	@Test
	public void portraitAndDateRules() {
		startGame();
		ImageView view = new ImageView(game);
		// With a file path that does not exist and these arguments, the view must show the
		// tcy_default_portrait_female resource at alpha 0.5.
		PortraitHelper.showPortrait(view, "1003", 1, "/no/such.png", 3, 0);
		assertEquals(0.5f, view.getAlpha(), 0);
		assertEquals(game.getResources().getIdentifier("tcy_default_portrait_female", "drawable", game.getPackageName()),
				shadowOf(view.getDrawable()).getCreatedFromResId());
		// The drawable is cleared first so that the next assertion shows this call set none.
		view.setImageDrawable(null);
		// With the pending-audit value from GlobalData and a final argument of 1, nothing is drawn
		// and alpha returns to 1.
		PortraitHelper.showPortrait(view, "1003", 1, "/no/such.png", GlobalData.getInstance().getPendingAuditShow(), 1);
		assertNull(view.getDrawable());
		assertEquals(1f, view.getAlpha(), 0);

		Date today = new Date();
		// A timestamp from today is shortened to five characters.
		assertEquals(5, DateUtils.getTimestampString(today).length());
		// The deprecated Date constructor takes the year minus 1900 and a zero-based month, so
		// this is exactly the day the expected string shows. Older days get the full
		// year-month-day hour:minute form.
		assertEquals("2020-01-02 08:30", DateUtils.getTimestampString(new Date(120, 0, 2, 8, 30)));
	}
}
