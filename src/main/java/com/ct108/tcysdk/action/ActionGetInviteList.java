/*
 * Fetches the invite list. On success it records the server timespan, replaces the cached invite
 * list in memory and in the invitelist table, then refreshes whichever invite-related dialog is
 * open. Failures are only logged.
 */
package com.ct108.tcysdk.action;

import com.ct108.tcysdk.data.GlobalData;
import com.ct108.tcysdk.data.struct.InviteFriendData;
import com.ct108.tcysdk.dialog.DialogFriendApply;
import com.ct108.tcysdk.dialog.DialogMain;
import com.ct108.tcysdk.http.MCallBack;
import com.ct108.tcysdk.http.Requests;
import com.ct108.tcysdk.tools.LogTcy;

import java.util.ArrayList;
import java.util.HashMap;

public class ActionGetInviteList implements MCallBack {

	public void getInviteList() {
		Requests.getInviteList(this);
	}

	@Override
	public void onCompleted(int code, String message, HashMap<String, Object> map) {
		if (code != 0) {
			LogTcy.LogD("getInviteList failed: " + message);
			return;
		}
		GlobalData gd = GlobalData.getInstance();
		gd.isgotinvitelist = true;
		// The timespan is parsed from its string form, so the map may hold either a number or a
		// numeric string.
		gd.invitelist_timespan = Long.valueOf(map.get("timespan").toString());
		gd.basicinfoOperator.setBasicInfo();

		ArrayList<InviteFriendData> relist = (ArrayList<InviteFriendData>) map.get("list");
		// 无list：缓存不变
		if (relist != null) {
			// A fresh list is built instead of clearing the old one. deleteAll is queued on the
			// database thread ahead of the inserts, so the table ends up with only the new rows.
			gd.invitelist = new ArrayList<InviteFriendData>();
			gd.invitelistOperator.deleteAll();
			for (InviteFriendData data : relist) {
				gd.invitelistOperator.addInviteFriendData(data);
				gd.invitelist.add(data);
			}
			if (gd.dialogBase instanceof DialogMain) {
				((DialogMain) gd.dialogBase).setHeader();
			} else if (gd.dialogBase instanceof DialogFriendApply) {
				((DialogFriendApply) gd.dialogBase).refreshUI();
			}
		}
	}
}
