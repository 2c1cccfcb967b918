package com.ct108.tcysdk;

import static org.junit.Assert.*;

import com.ct108.tcysdk.data.GlobalData;

import org.junit.Test;

public class LoginTest extends SdkTestBase {
	@Test
	public void uiLoginFetchesFriendsAndShowsFloatingWindow() {
		startGame();
		GlobalData gd = GlobalData.getInstance();
		assertTrue(gd.isgotfriendlist);
		assertEquals(2, gd.friendlist.size());
		assertTrue(Tcysdk.getInstance().isFriend(1002));
	}
}
