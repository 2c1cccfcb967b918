/*
 * Keeps the friend and invite lists in GlobalData in step with their database tables. Each change
 * edits the in-memory list at once and queues the matching table write through the operators.
 * Invite lists hold one entry per FriendId, with the newest at the front. After friend changes the
 * main dialog's friend list is redrawn, and after invite deletions its header is redrawn, always
 * on the UI thread.
 */
package com.ct108.tcysdk.data;

import com.ct108.tcysdk.Tcysdk;
import com.ct108.tcysdk.data.struct.FriendData;
import com.ct108.tcysdk.data.struct.InviteFriendData;
import com.ct108.tcysdk.dialog.DialogMain;
import com.ct108.tcysdk.floatingwindow.FloatingWindow;
import com.ct108.tcysdk.tools.SingleThreadExecutor;

import java.util.ArrayList;

/**
 * 同时修改GlobalData中的列表和对应的数据库表
 */
public class GlobalDataOperator {

	// 把好友头像复制到该好友的邀请中
	public static void refreshInviteListPortraitData(FriendData fd) {
		GlobalData gd = GlobalData.getInstance();
		// The portrait fields are written into the cached objects themselves. Each object is then
		// saved again, which replaces its row by FriendId.
		for (InviteFriendData ifd : find(gd.invitelist, fd.FriendId)) {
			ifd.PortraitUrl = fd.PortraitUrl;
			ifd.PortraitStatus = fd.PortraitStatus;
			gd.invitelistOperator.addInviteFriendData(ifd);
		}
		for (InviteFriendData ifd : find(gd.unreadedinvitelist, fd.FriendId)) {
			ifd.PortraitUrl = fd.PortraitUrl;
			ifd.PortraitStatus = fd.PortraitStatus;
			gd.unreadInvitelistOperator.addUnreadInviteFriendData(ifd);
		}
	}

	public static void addFriendData(FriendData fd) {
		GlobalData gd = GlobalData.getInstance();
		if (gd.friendlist == null) {
			gd.friendlist = new ArrayList<FriendData>();
		}
		// Removing any entry with the same FriendId first keeps one entry per friend. The table
		// write also deletes by FriendId before it inserts.
		removeFriend(fd.FriendId);
		gd.friendlist.add(fd);
		gd.friendlistOperator.addFriendData(fd);
		refreshDialogMain(true);
	}

	public static void deleteFriendByOtherPeople(String friendid) {
		removeFriend(friendid);
		GlobalData.getInstance().friendlistOperator.delete(friendid);
		refreshDialogMain(true);
	}

	public static void addInviteData(InviteFriendData ifd) {
		GlobalData gd = GlobalData.getInstance();
		if (gd.invitelist == null) {
			gd.invitelist = new ArrayList<InviteFriendData>();
		}
		// find returns the matching objects, and removeAll drops them, along with any field-equal
		// copies, before the new invite goes to index 0. A second request from id 7, for example,
		// replaces the old one and moves to the top.
		gd.invitelist.removeAll(find(gd.invitelist, ifd.FriendId));
		gd.invitelist.add(0, ifd);
		gd.invitelistOperator.addInviteFriendData(ifd);
	}

	public static void addUnreadedInviteData(InviteFriendData ifd) {
		GlobalData gd = GlobalData.getInstance();
		if (gd.unreadedinvitelist == null) {
			gd.unreadedinvitelist = new ArrayList<InviteFriendData>();
		}
		gd.unreadedinvitelist.removeAll(find(gd.unreadedinvitelist, ifd.FriendId));
		gd.unreadedinvitelist.add(0, ifd);
		gd.unreadInvitelistOperator.addUnreadInviteFriendData(ifd);
		// The red dot is shown only when the SDK UI is not open, and the call is posted to the UI
		// thread.
		if (!Tcysdk.getInstance().isTcysdkOpen()) {
			Tcysdk.getInstance().runOnUiThread(new Runnable() {
				public void run() {
					FloatingWindow.getInstance().showRedCircle();
				}
			});
		}
	}

	// 好友请求处理后从两个邀请列表中删除
	public static void deleteInviteData(String friendid) {
		GlobalData gd = GlobalData.getInstance();
		if (gd.invitelist != null) {
			gd.invitelist.removeAll(find(gd.invitelist, friendid));
		}
		gd.invitelistOperator.delete(friendid);
		// Unlike the main invite list, the unread list and its rows are cleared through
		// deleteUnreaded.
		deleteUnreaded(find(gd.unreadedinvitelist, friendid));
		refreshDialogMain(false);
	}

	public static void clearUnreadedInviteData() {
		ArrayList<InviteFriendData> list = GlobalData.getInstance().unreadedinvitelist;
		// A copy must be passed. With the live list, removeAll would empty it before the
		// background loop ran, and no rows would be deleted.
		deleteUnreaded(list == null ? new ArrayList<InviteFriendData>() : new ArrayList<InviteFriendData>(list));
	}

	// 数据库删除与写入一样在后台线程按顺序执行
	private static void deleteUnreaded(final ArrayList<InviteFriendData> list) {
		final GlobalData gd = GlobalData.getInstance();
		// Memory is updated at once. The row deletes run later on the single database thread,
		// after any writes already queued there.
		gd.unreadedinvitelist.removeAll(list);
		SingleThreadExecutor.getInstance().execute(new Runnable() {
			public void run() {
				for (InviteFriendData ifd : list) {
					gd.unreadInvitelistOperator.delete(ifd.FriendId);
				}
			}
		});
	}

	private static ArrayList<InviteFriendData> find(ArrayList<InviteFriendData> list, String friendid) {
		ArrayList<InviteFriendData> found = new ArrayList<InviteFriendData>();
		if (list != null) {
			for (InviteFriendData ifd : list) {
				// Entries with a null FriendId never match, and a null list gives an empty result.
				if (ifd.FriendId != null && ifd.FriendId.equals(friendid)) {
					found.add(ifd);
				}
			}
		}
		return found;
	}

	private static void removeFriend(String friendid) {
		ArrayList<FriendData> list = GlobalData.getInstance().friendlist;
		// The loop walks backwards so that removing index i does not shift entries still to be
		// checked.
		for (int i = list == null ? -1 : list.size() - 1; i >= 0; i--) {
			if (list.get(i).FriendId.equals(friendid)) {
				list.remove(i);
			}
		}
	}

	/**
	 * isfriendlist selects a full friend list redraw; otherwise only the header is redrawn.
	 * Nothing happens when another dialog, or none, is showing.
	 */
	private static void refreshDialogMain(final boolean isfriendlist) {
		Tcysdk.getInstance().runOnUiThread(new Runnable() {
			public void run() {
				if (GlobalData.getInstance().dialogBase instanceof DialogMain) {
					DialogMain dm = (DialogMain) GlobalData.getInstance().dialogBase;
					if (isfriendlist) {
						dm.refreshFriendList();
					} else {
						dm.setHeader();
					}
				}
			}
		});
	}
}
