/*
 * Keeps a per-user SQLite store of unread friend invitations, one row per FriendId in the
 * unreadinvitelist table. Adding goes through a queued task that looks the friend up and then
 * inserts, updates or leaves the row alone. Reads, updates and deletes run directly on the
 * caller's thread. Every write maps the same twelve InviteFriendData fields to columns, and
 * getInviteFriendDataFormCursor reads them back by the same names, so renaming a column means
 * changing all three places together.
 */
package com.ct108.tcysdk.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.ct108.tcysdk.data.GlobalData;
import com.ct108.tcysdk.data.struct.InviteFriendData;
import com.ct108.tcysdk.tools.LogTcy;
import com.ct108.tcysdk.tools.SingleThreadExecutor;

import java.util.ArrayList;

public class UnreadInvitelistOperator {
	/**
	 * Stays null if creating the helper in the constructor throws; the query and insert methods
	 * then catch the resulting exception in their try blocks.
	 */
	private DataBaseOpenHelper dbOpenHelper = null;

	public UnreadInvitelistOperator(Context context) {
		super();
		try {
			// The file name is per user: userid 42 gives 42_unreadinvitelist.db, so each account
			// sees only its own invitations; 5 is the schema version passed to the helper.
			dbOpenHelper = new DataBaseOpenHelper(context, GlobalData
	                .getInstance().userid
	                + "_" + "unreadinvitelist.db",
	                5);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Returns at once; the write happens later on the executor, so a query made right after this
	 * call may not see the new data yet.
	 */
	public void addUnreadInviteFriendData(InviteFriendData data) {
		this.updateUnreadInviteFriendData(data);
	}


    private void updateUnreadInviteFriendData(final InviteFriendData data)
    {
        SingleThreadExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                // Looking up before writing keeps FriendId unique: with no row it inserts, a row
                // that differs by equals is overwritten, and an equal row causes no write.
                InviteFriendData ifdata = query(data.FriendId);
                if (ifdata == null)
                {
                    insert(data);
                }
                else if (!data.equals(ifdata))
                {
                    update(data);
                }
            }
        });
    }

	private void insert(InviteFriendData data) {
		ContentValues cv = new ContentValues();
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

		try {
			SQLiteDatabase db = dbOpenHelper.getWritableDatabase();
			if (null == db) {
				LogTcy.LogD("unreadinvitefriend insert db == null");
				return;
			}

			// No uniqueness check here; duplicates are avoided only by the lookup in
			// updateUnreadInviteFriendData.
			db.insert("unreadinvitelist", null, cv);
			LogTcy.LogD("unreadinvitefriend inserted");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

    /**
     * 获取所有未读邀请好友数据
     * @return ArrayList 好友数据列表
     */
    public ArrayList<InviteFriendData> getAllUnreadInviteFriendData() {

        ArrayList<InviteFriendData> allInviteFriendData = null;
        try {
            SQLiteDatabase db = dbOpenHelper.getReadableDatabase();
            if (null == db) {
                LogTcy.LogD("unreadinvitefriend getAllInviteFriendData db == null");
                return allInviteFriendData;
            }

            Cursor c = db.query("unreadinvitelist", null,
                    null, null, null, null, null);
            // An empty table returns null rather than an empty list, so callers must handle null
            // both for no rows and for errors.
            if (!c.moveToFirst()) {
                LogTcy.LogD("unreadinvitefriend query result = null");
                c.close();
                return allInviteFriendData;
            }

            allInviteFriendData = new ArrayList<InviteFriendData>();
            do {
                // Inserting at index 0 reverses cursor order: rows read as A, B, C end up as [C,
                // B, A].
                allInviteFriendData.add(0, getInviteFriendDataFormCursor(c));
            } while (c.moveToNext());
            c.close();
        } catch (Exception e) {
            e.printStackTrace();
            allInviteFriendData = null;
        }
        return allInviteFriendData;
    }


	/**
	 * 根据好友ID查找好友
	 * 
	 * @param FriendId
	 *            好友ID
	 * @return InviteFriendData
	 */
	public InviteFriendData query(String FriendId) {
		InviteFriendData Data = null;
		try {
			SQLiteDatabase db = dbOpenHelper.getReadableDatabase();
			if (null == db) {
				LogTcy.LogD("unreadinvitefriend query db == null");
				return Data;
			}

			Cursor c = db.query("unreadinvitelist", null,
					"FriendId=?",
					new String[] { FriendId }, null, null, null);
			// Only the first matching row is read; null means either no match or a failure.
			if (!c.moveToFirst()) {
				LogTcy.LogD("unreadinvitefriend query result = null");
				c.close();
				return Data;
			}

			Data = getInviteFriendDataFormCursor(c);
			c.close();
		} catch (Exception e) {
			e.printStackTrace();
			Data = null;
		}
		return Data;
	}

	/**
	 * 更新
	 * 
	 * @param data
	 */
	public void update(InviteFriendData data) {
		// 数据转化为ContentValues
		ContentValues cv = new ContentValues();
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
		SQLiteDatabase db = dbOpenHelper.getWritableDatabase();
		if (null == db) {
			LogTcy.LogD("unreadinvitefriend update db == null");
			return;
		}

		// Rows are matched by FriendId, so FriendId is rewritten with its own value; a FriendId
		// with no row changes nothing.
		db.update("unreadinvitelist", cv,
				"FriendId=?",
				new String[] { data.FriendId });
		LogTcy.LogD("unreadinvitefriend updated");
	}

	/**
	 * 删除
	 * 
	 * @param FriendId
	 */
	public void delete(String FriendId) {
		SQLiteDatabase db = dbOpenHelper.getWritableDatabase();
		if (null == db) {
			LogTcy.LogD("unreadinvitefriend delete db == null");
			return;
		}

		// Removes every row with this FriendId; an unknown id deletes nothing.
		db.delete("unreadinvitelist",
				"FriendId=?",
				new String[] { FriendId });
		LogTcy.LogD("unreadinvitefriend deleted : friendid = " + FriendId);
	}

	/**
	 * 从游标中获取InviteFriendData
	 * 
	 * @param c
	 *            cursor
	 * @return InviteFriendData
	 */
	static InviteFriendData getInviteFriendDataFormCursor(Cursor c) {
		// Columns are looked up by name and match the keys written in insert and update; Sex and
		// PortraitStatus are read as ints, the rest as strings.
		InviteFriendData Data = new InviteFriendData();
		Data.PortraitUrl = c.getString(c
				.getColumnIndex("PortraitUrl"));
		Data.FriendId = c.getString(c
				.getColumnIndex("FriendId"));
		Data.FriendName = c.getString(c
				.getColumnIndex("FriendName"));
		Data.State = c.getString(c
				.getColumnIndex("State"));
		Data.Source = c.getString(c
				.getColumnIndex("Source"));
		Data.FromAppId = c.getString(c
				.getColumnIndex("FromAppId"));
		Data.Sex = c.getInt(c.getColumnIndex("Sex"));
		Data.CreateTime = c.getString(c
				.getColumnIndex("CreateTime"));
		Data.SourceName = c.getString(c
				.getColumnIndex("SourceName"));
		Data.InviteInfo = c.getString(c
				.getColumnIndex("InviteInfo"));
		Data.PortraitStatus = c.getInt(c
				.getColumnIndex("PortraitStatus"));
		Data.FromAppName = c.getString(c.getColumnIndex("FromAppName"));
		return Data;
	}
	
	public void closeDB() {
        try {
            // Obtains the writable database only to close it; any failure is printed and ignored.
            SQLiteDatabase db = dbOpenHelper.getWritableDatabase();
            db.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
