/*
 * Reads the clipboard's first text item and, when it holds a share marker followed by a user id,
 * opens an add-friend dialog for that id. Ids that are not integers or equal the logged-in user
 * are ignored. For an existing friend the dialog is filled from the cached friend list; otherwise
 * portrait info is fetched from the server and filled in when the callback returns.
 */
package com.ct108.tcysdk.tools;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;

import com.ct108.tcysdk.Tcysdk;
import com.ct108.tcysdk.action.ActionGetPortraitInfo;
import com.ct108.tcysdk.data.GlobalData;
import com.ct108.tcysdk.data.struct.FriendData;
import com.ct108.tcysdk.data.struct.PortraitData;
import com.ct108.tcysdk.dialog.DialogAddCopyFriend;
import com.ct108.tcysdk.http.MCallBack;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 剪贴板中有分享的好友序号（[tcysdk_friendid]=序号）时弹出添加好友对话框
 */
public class TestClipBoard {

	private Context context;

	public TestClipBoard(Context context) {
		this.context = context;
	}

	public void showAddCopyFriend() {
		ClipboardManager cm = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
		ClipData clip = cm.getPrimaryClip();
		// Returns quietly on an empty clipboard or a first item with no text.
		if (clip == null || clip.getItemCount() == 0 || clip.getItemAt(0).getText() == null) {
			return;
		}
		String text = clip.getItemAt(0).getText().toString().trim();
		if (!text.startsWith("[tcysdk_friendid]=")) {
			return;
		}
		// Example: "[tcysdk_friendid]=1004" yields the id "1004", kept as a string for the dialog
		// and the friend-list comparison.
		final String id = text.substring("[tcysdk_friendid]=".length());
		try {
			// Parsing here also validates the id, so the later parseInt calls on the same string
			// cannot throw.
			if (Integer.parseInt(id) == GlobalData.getInstance().userid) {
				return;
			}
		} catch (NumberFormatException e) {
			return;
		}
		final DialogAddCopyFriend dialog = new DialogAddCopyFriend(id);
		dialog.show();
		// The dialog is already showing before its contents are known; both branches fill in name
		// and portrait afterwards.
		if (Tcysdk.getInstance().isFriend(Integer.parseInt(id))) {
			for (FriendData fd : GlobalData.getInstance().friendlist) {
				if (fd.FriendId.equals(id)) {
					dialog.FriendisSure(fd.FriendName);
					PortraitHelper.showPortrait(dialog.getImg(), fd.FriendId, fd.Sex, fd.PortraitUrl,
							fd.PortraitStatus, fd.State);
				}
			}
			return;
		}
		// The callback fills the dialog only for code 0 with a non-empty list, taking the first
		// entry; on any other answer the dialog stays as created. State 1 means this portrait is
		// never dimmed.
		new ActionGetPortraitInfo().getPortraitInfoByUserID(new int[] { Integer.parseInt(id) }, new MCallBack() {
			@Override
			public void onCompleted(int code, String message, HashMap<String, Object> map) {
				if (code == 0 && map != null && map.get("list") != null
						&& ((ArrayList<?>) map.get("list")).size() > 0) {
					PortraitData pd = (PortraitData) ((ArrayList<?>) map.get("list")).get(0);
					dialog.setFriendName(pd.UserName);
					PortraitHelper.showPortrait(dialog.getImg(), id, pd.Sex, pd.PortraitUrl, pd.PortraitStatus, 1);
				}
			}
		});
	}
}
