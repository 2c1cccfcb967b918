/*
 * Keeps one row per user in the basicinfo table of a per-user database; the row holds the last
 * friend-list and invite-list timespans. GlobalData reads the two values through
 * queryFriendListTimespan and queryInviteListTimespan at startup. setBasicInfo writes the current
 * GlobalData values back on a single-thread executor, updating the user's row when one exists and
 * inserting one otherwise. Every method catches its exceptions, prints them and falls back to
 * false, 0 or doing nothing.
 */
package com.ct108.tcysdk.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.ct108.tcysdk.data.GlobalData;
import com.ct108.tcysdk.tools.LogTcy;
import com.ct108.tcysdk.tools.SingleThreadExecutor;

public class BasicInfoOperator 
{
	/**
	 * Stays null if the constructor throws; every later call then fails inside its try block and
	 * returns its default.
	 */
	private DataBaseOpenHelper dbOpenHelper = null;

	public BasicInfoOperator(Context context) 
	{
		// CursorFactory设置为null,使用默认值
		try {
			// For userid 1001 this opens 1001_basicinfo.db at version 5, and
			// DataBaseOpenHelper.onCreate matches that name to create the basicinfo table.
			dbOpenHelper = new DataBaseOpenHelper(
					context,
					GlobalData.getInstance().userid + "_"
							+ "basicinfo.db",
					5);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void setBasicInfo()
	{	
		// Running the query and the insert or update together in one task on the single executor
		// keeps two setBasicInfo calls from both finding no row and inserting twice. Values are
		// read from GlobalData when the task runs, not when it is queued.
		SingleThreadExecutor.getInstance().execute(new Runnable()
		{
			@Override
			public void run() 
			{
				boolean hasbasicinfo = query();
				
				if (hasbasicinfo == true)
				{
					update();
				}
				else
				{
					insert();
				}
			}
		});		
	}	
	
	// 插入一条basicinfo记录
	private void insert() 
	{
		ContentValues cv = new ContentValues();
		cv.put("UserID", GlobalData
				.getInstance().userid);
		cv.put("FriendListTimespan", GlobalData
				.getInstance().friendslist_timespan);
		cv.put("InviteListTimespan", GlobalData
				.getInstance().invitelist_timespan);	

		try {
			SQLiteDatabase db = dbOpenHelper.getWritableDatabase();
			if (db == null) 
			{
				LogTcy.LogD("basicinfo insert db == null");
				return;
			}

			db.insert("basicinfo", null, cv);
			LogTcy.LogD("basicinfo inserted");
			
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Returns true only when at least one row matches the current userid; a null database or any
	 * exception also gives false, which makes setBasicInfo insert.
	 */
	public boolean query()
	{
		Cursor c = null;
		try {
			SQLiteDatabase db = dbOpenHelper.getReadableDatabase();
			if (db == null) 
			{
				LogTcy.LogD("basicinfo query db == null");
				return false;
			}

			c = db.query("basicinfo", null,
					"UserID" + "=?",
					new String[] { GlobalData.getInstance().userid
							+ "" }, null, null, null);

			// moveToFirst returns false when the result set is empty, meaning this user has no row
			// yet.
			if (c.moveToFirst() == false) 
			{
				LogTcy.LogD("basicinfo query result = null");
				c.close();
				return false;
			}

			c.close();
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}

		return true;
	}
	
	/**
	 * Reads FriendListTimespan from the first row for the current userid, giving 0 when there is
	 * no row, no database, or an error.
	 */
	public long queryFriendListTimespan()
	{
		Cursor c = null;
		try {
			SQLiteDatabase db = dbOpenHelper.getReadableDatabase();
			if (db == null) 
			{
				LogTcy.LogD("basicinfo queryFriendListTimespan db == null");
				return 0;
			}

			c = db.query("basicinfo", null,
					"UserID" + "=?",
					new String[] { GlobalData.getInstance().userid
							+ "" }, null, null, null);

			if (c.moveToFirst() == false) 
			{
				LogTcy.LogD("basicinfo queryFriendListTimespan result == null");
				c.close();
				return 0;
			}

			long timespan = c.getLong(c.getColumnIndex("FriendListTimespan"));
			c.close();
			return timespan;
		} catch (Exception e) {
			e.printStackTrace();
			return 0;
		}

	}
	
	/**
	 * Reads InviteListTimespan from that same user row, with the same fallback of 0.
	 */
	public long queryInviteListTimespan()
	{
		Cursor c = null;
		try {
			SQLiteDatabase db = dbOpenHelper.getReadableDatabase();
			if (db == null) 
			{
				LogTcy.LogD("basicinfo queryInviteListTimespan db == null");
				return 0;
			}

			c = db.query("basicinfo", null,
					"UserID" + "=?",
					new String[] { GlobalData.getInstance().userid
							+ "" }, null, null, null);

			if (c.moveToFirst() == false) 
			{
				LogTcy.LogD("basicinfo queryInviteListTimespan result = null");
				c.close();
				return 0;
			}
			
			long timespan = c.getLong(c.getColumnIndex("InviteListTimespan"));
			c.close();
			return timespan;
		} catch (Exception e) {
			e.printStackTrace();
			return 0;
		}
	}

	/**
	 * Rewrites all three columns of every row matching the current userid; called directly, it
	 * runs on the caller's thread rather than on the executor.
	 */
	public void update() 
	{
		ContentValues cv = new ContentValues();
		cv.put("UserID", GlobalData
				.getInstance().userid);
		cv.put("FriendListTimespan", GlobalData
				.getInstance().friendslist_timespan);
		cv.put("InviteListTimespan", GlobalData
				.getInstance().invitelist_timespan);	

		try {
			SQLiteDatabase db = dbOpenHelper.getWritableDatabase();
			if (db == null) 
			{
				LogTcy.LogD("basicinfo update db == null");
				return;
			}

			db.update("basicinfo", cv,
					"UserID" + "=?",
					new String[] {GlobalData.getInstance().userid
							+ ""});		
			LogTcy.LogD("basicinfo updated");
			
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * After this, both timespan queries return 0 and the next setBasicInfo inserts a new row.
	 */
	public void delete() 
	{
		try {
			SQLiteDatabase db = dbOpenHelper.getWritableDatabase();
			if (db == null)
			{
				LogTcy.LogD("basicinfo delete db == null");
				return;
			}
			
			db.delete("basicinfo",
					"UserID" + "=?",
					new String[] {GlobalData.getInstance().userid
							+ ""});
			
			LogTcy.LogD("basicinfo deleted : userid = "+GlobalData.getInstance().userid);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * getWritableDatabase opens the database if it is not already open, and the returned object is
	 * then closed.
	 */
	public void closeDB()
	{
		try {
			SQLiteDatabase db = dbOpenHelper.getWritableDatabase();
			db.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
