/*
 * Stores the current user's friend requests in a per-user invitelist database file. Every change
 * goes through execute, which queues a delete of the matching rows on SingleThreadExecutor,
 * followed by an insert for adds. An add therefore replaces any row with the same FriendId, and
 * operations apply in call order. Reading is synchronous and returns rows in reverse cursor order.
 */
package com.ct108.tcysdk.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.ct108.tcysdk.data.GlobalData;
import com.ct108.tcysdk.data.struct.InviteFriendData;
import com.ct108.tcysdk.tools.SingleThreadExecutor;

import java.util.ArrayList;

public class InvitelistOperator {
	private DataBaseOpenHelper dbOpenHelper = null;

	public InvitelistOperator(Context context) {
		try {
			dbOpenHelper = new DataBaseOpenHelper(context, GlobalData.getInstance().userid + "_" + "invitelist.db", 5);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void addInviteFriendData(final InviteFriendData data) {
		// The values are captured at call time, so later edits to data do not change what gets
		// written.
		final ContentValues cv = new ContentValues();
		cv.put("PortraitUrl", data.PortraitUrl);
		cv.put("FriendId", data.FriendId);
		cv.put("FriendName", data.FriendName);
		cv.put("State", data.State);
		cv.put("Source", data.Source);
		cv.put("FromAppId", data.FromAppId);
		cv.put("Sex", data.Sex);
		cv.put("SourceName", data.SourceName);
		cv.put("CreateTime", data.CreateTime);
		cv.put("InviteInfo", data.InviteInfo);
		cv.put("PortraitStatus", data.PortraitStatus);
		cv.put("FromAppName", data.FromAppName);
		execute("FriendId=?", new String[] { data.FriendId }, cv);
	}

	public void delete(String FriendId) {
		execute("FriendId=?", new String[] { FriendId }, null);
	}

	public void deleteAll() {
		// A null where clause and null args delete all rows, and no insert follows.
		execute(null, null, null);
	}

	// 在后台线程删除匹配的行，cv不为空时再插入
	private void execute(final String where, final String[] args, final ContentValues cv) {
		SingleThreadExecutor.getInstance().execute(new Runnable() {
			@Override
			public void run() {
				try {
					dbOpenHelper.getWritableDatabase().delete("invitelist", where, args);
					if (cv != null) {
						dbOpenHelper.getWritableDatabase().insert("invitelist", null, cv);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * 获取所有邀请数据，新的在前；没有时返回null
	 */
	public ArrayList<InviteFriendData> getAllInviteFriendData() {
		ArrayList<InviteFriendData> list = null;
		try {
			Cursor c = dbOpenHelper.getReadableDatabase().query("invitelist", null, null, null, null, null, null);
			while (c.moveToNext()) {
				if (list == null) {
					list = new ArrayList<InviteFriendData>();
				}
				// Each row goes to index 0, so the last row read comes first: rows A, B, C give C,
				// B, A. Row decoding is shared with UnreadInvitelistOperator.
				list.add(0, UnreadInvitelistOperator.getInviteFriendDataFormCursor(c));
			}
			c.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return list;
	}

	public void closeDB() {
		try {
			dbOpenHelper.getWritableDatabase().close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
