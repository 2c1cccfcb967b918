/*
 * Stores the current user's friends in a per-user database file whose name starts with
 * GlobalData's userid, so a userid of 1001 gives 1001_friendlist.db. Writes and deletes are queued
 * on SingleThreadExecutor and run one at a time in call order. getAllFriendData reads
 * synchronously on the caller's thread. Every database error is caught and printed, so callers
 * never see a failure.
 */
package com.ct108.tcysdk.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.ct108.tcysdk.data.GlobalData;
import com.ct108.tcysdk.data.struct.FriendData;
import com.ct108.tcysdk.tools.LogTcy;
import com.ct108.tcysdk.tools.SingleThreadExecutor;

import java.util.ArrayList;

public class FriendlistOperator {
	/**
	 * This stays null if construction failed. Every use is inside a try, so each method then only
	 * prints the error, and getAllFriendData returns null.
	 */
	private DataBaseOpenHelper dbOpenHelper = null;

	public FriendlistOperator(Context context) {
		try {
			// The userid is read once, when the operator is built, so a later change of userid
			// does not move this operator to another file.
			dbOpenHelper = new DataBaseOpenHelper(context, GlobalData.getInstance().userid + "_" + "friendlist.db", 5);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void addFriendData(final FriendData data) {
		SingleThreadExecutor.getInstance().execute(new Runnable() {
			@Override
			public void run() {
				// The ContentValues are built inside the task, so the fields are read when the
				// task runs, not when addFriendData is called.
				ContentValues cv = new ContentValues();
				cv.put("PortraitUrl", data.PortraitUrl);
				cv.put("FriendId", data.FriendId);
				cv.put("FriendName", data.FriendName);
				cv.put("Remark", data.Remark);
				cv.put("FromAppId", data.FromAppId);
				cv.put("Sex", data.Sex);
				cv.put("OnAppName", data.OnAppName);
				cv.put("Source", data.Source);
				cv.put("SourceName", data.SourceName);
				cv.put("isDeleted", data.isDeleted);
				cv.put("FromAppName", data.FromAppName);
				cv.put("PortraitStatus", data.PortraitStatus);
				cv.put("State", data.State);
				// The boolean is stored as 1 or 0 and is read back as true only for 1.
				cv.put("AddState", data.AddState ? 1 : 0);
				try {
					SQLiteDatabase db = dbOpenHelper.getWritableDatabase();
					// Deleting by FriendId before inserting keeps at most one row per friend, so
					// an add for an existing friend replaces its row.
					db.delete("friendlist", "FriendId=?", new String[] { data.FriendId });
					db.insert("friendlist", null, cv);
					LogTcy.LogD("friend inserted");
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * 获取所有好友数据，没有时返回null
	 */
	public ArrayList<FriendData> getAllFriendData() {
		// list stays null until the first row is read, so an empty table or an error returns null
		// rather than an empty list.
		ArrayList<FriendData> list = null;
		try {
			Cursor c = dbOpenHelper.getReadableDatabase().query("friendlist", null, null, null, null, null, null);
			while (c.moveToNext()) {
				if (list == null) {
					list = new ArrayList<FriendData>();
				}
				FriendData data = new FriendData();
				data.PortraitUrl = c.getString(c.getColumnIndex("PortraitUrl"));
				data.FriendId = c.getString(c.getColumnIndex("FriendId"));
				data.FriendName = c.getString(c.getColumnIndex("FriendName"));
				data.Remark = c.getString(c.getColumnIndex("Remark"));
				data.FromAppId = c.getString(c.getColumnIndex("FromAppId"));
				data.Sex = c.getInt(c.getColumnIndex("Sex"));
				data.OnAppName = c.getString(c.getColumnIndex("OnAppName"));
				data.Source = c.getString(c.getColumnIndex("Source"));
				data.SourceName = c.getString(c.getColumnIndex("SourceName"));
				data.isDeleted = c.getInt(c.getColumnIndex("isDeleted"));
				data.FromAppName = c.getString(c.getColumnIndex("FromAppName"));
				data.PortraitStatus = c.getInt(c.getColumnIndex("PortraitStatus"));
				data.State = c.getInt(c.getColumnIndex("State"));
				data.AddState = c.getInt(c.getColumnIndex("AddState")) == 1;
				list.add(data);
			}
			c.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return list;
	}

	public void delete(String FriendId) {
		delete("FriendId=?", new String[] { FriendId });
	}

	public void deleteFriendDatabase() {
		// A null where clause and null args delete every row of the table.
		delete(null, null);
	}

	private void delete(final String where, final String[] args) {
		SingleThreadExecutor.getInstance().execute(new Runnable() {
			@Override
			public void run() {
				try {
					dbOpenHelper.getWritableDatabase().delete("friendlist", where, args);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * This call is not queued on the executor, so it runs at once, ahead of any write still
	 * waiting there.
	 */
	public void closeDB() {
		try {
			dbOpenHelper.getWritableDatabase().close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
