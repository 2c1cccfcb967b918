/*
 * Drives the example game in a Robolectric test. It starts the game and asks the SDK to show the
 * friend list dialog, then reads that dialog's list view and prints the row count and each
 * friend's name.
 */
package com.ct108.tcysdk.example;

import android.app.AlertDialog;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ct108.tcysdk.SdkTestBase;
import com.ct108.tcysdk.Tcysdk;
import com.ct108.tcysdk.tools.Tools;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * Starts the example game under Robolectric against the stand-ins, opens the friend list and prints what
 * the player sees.
 */
public class ExampleRun extends SdkTestBase {
	@Test
	public void run() {
		startGame();
		Tcysdk.getInstance().showFriendListDialog();
		// The dialog is taken as the latest AlertDialog that Robolectric recorded, so this lookup
		// must come after showFriendListDialog.
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		ViewGroup list = (ViewGroup) dialog.findViewById(Tools.getIdByName(game, "id", "friendlist"));
		System.out.println("好友列表 (" + list.getChildCount() + "):");
		for (int i = 0; i < list.getChildCount(); i++) {
			TextView name = (TextView) list.getChildAt(i).findViewById(Tools.getIdByName(game, "id", "name"));
			System.out.println("  " + name.getText());
		}
	}
}
