/*
 * A SQLiteOpenHelper shared by the database operators that picks the schema from the file name.
 * onCreate compares the name with userid-prefixed names for the friendlist, invitelist, basicinfo
 * and unreadinvitelist files, and with a fixed name for recent game info. It then creates the
 * matching table, and a name that matches none gets no table. onUpgrade handles only a move to
 * version 5, adding a FromAppName column to the friendlist or invitelist table. Errors are printed
 * and swallowed, so a failed statement leaves the file without its table or column.
 */
package com.ct108.tcysdk.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.ct108.tcysdk.data.GlobalData;
import com.ct108.tcysdk.tools.LogTcy;

public class DataBaseOpenHelper extends SQLiteOpenHelper {

	/**
	 * Kept because the SQLiteOpenHelper callbacks do not pass the file name, and both callbacks
	 * branch on it.
	 */
	private String name;

	public DataBaseOpenHelper(Context context, String name,
			SQLiteDatabase.CursorFactory factory, int version) {
		super(context, name, factory, version);
		this.name = name;
	}

	/**
	 * Uses the default cursor factory by passing null.
	 */
	public DataBaseOpenHelper(Context context, String name, int version) {
		this(context, name, null, version);
	}

	/**
	 * SQLiteOpenHelper calls this only when the file is first created. GlobalData.userid must hold
	 * the value the name was built with; for example, userid 7 matches 7_friendlist.db.
	 */
	@Override
	public void onCreate(SQLiteDatabase db) {
		try {
			LogTcy.LogD("create table, name = " + name);

			// 创建好友列表数据库
			if (name.equals(GlobalData.getInstance().userid + "_"
					+ "friendlist.db")) {
				execFriendlistSQL(db, "friendlist");
			}
			// 创建邀请列表数据库
			else if (name.equals(GlobalData.getInstance().userid + "_"
					+ "invitelist.db")) {
				execInvitelistSQL(db, "invitelist");
			}
			// 创建用户拉取列表信息数据库
			else if (name.equals(GlobalData.getInstance().userid + "_"
					+ "basicinfo.db")) {
				execBasicInfoSQL(db, "basicinfo");
			}
			// 创建未读邀请列表数据库
			else if (name.equals(GlobalData.getInstance().userid + "_"
					+ "unreadinvitelist.db")) {
				execUnreadInviteListSQL(db, "unreadinvitelist");
			}
			// 创建最近玩过的游戏数据库
			else if (name.equals("recentlygameinfo.db")) {
				execRecentlyInfoSQL(db, "recentlygameinfo");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 好友列表
	 */
	private void execFriendlistSQL(SQLiteDatabase db, String tablename) {
		try {
			// IF NOT EXISTS makes a rerun harmless. The columns have no key or unique constraint,
			// so the schema itself does not reject duplicate rows.
			db.execSQL("CREATE TABLE IF NOT EXISTS "
					+ tablename
					+ "("
					+ "PortraitUrl"
					+ " varchar,"
					+ "FriendId"
					+ " varchar,"
					+ "FriendName"
					+ " varchar,"
					+ "Remark"
					+ " varchar,"
					+ "FromAppId"
					+ " varchar,"
					+ "Sex"
					+ " integer,"				
					+ "OnAppName" 
					+ " varchar,"
					+ "Source"
					+ " varchar,"
					+ "SourceName"
					+ " varchar,"
					+ "isDeleted"
					+ " integer,"
					+ "FromAppName"
					+ " varchar,"
					+ "PortraitStatus"
					+ " integer,"
					+ "State"
					+ " integer,"
					+ "AddState"
					+ " integer)");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 邀请列表
	 */
	private void execInvitelistSQL(SQLiteDatabase db, String tablename) {
		try {
			// Has no isDeleted, Remark or AddState column; State is stored as varchar here,
			// whereas friendlist stores it as integer.
			db.execSQL("CREATE TABLE IF NOT EXISTS "
					+ tablename
					+ "("
					+ "PortraitUrl"
					+ " varchar,"
					+ "FriendId"
					+ " varchar,"
					+ "FriendName"
					+ " varchar,"
					+ "State"
					+ " varchar,"
					+ "Source"
					+ " varchar,"
					+ "Sex"
					+ " integer,"
					+ "FromAppId"
					+ " varchar,"
					+ "CreateTime"
					+ " varchar,"
					+ "InviteInfo" 
					+ " varchar,"
					+ "PortraitStatus" 
					+ " integer,"
					+ "FromAppName" 
					+ " varchar,"
					+ "SourceName"
					+ " varchar)");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 用户拉取列表信息
	 */
	private void execBasicInfoSQL(SQLiteDatabase db, String tablename) {
		try {
			// Has no primary key, so the single row per UserID depends on BasicInfoOperator
			// checking for a row before inserting.
			db.execSQL("CREATE TABLE IF NOT EXISTS "
					+ tablename
					+ "("
					+ "FriendListTimespan"
					+ " long,"
					+ "UserID"
					+ " integer," 
					+ "InviteListTimespan"
					+ " long)");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * unread邀请列表
	 */
	private void execUnreadInviteListSQL(SQLiteDatabase db, String tablename) {
		try {
			// Same columns and types as the invitelist table.
			db.execSQL("CREATE TABLE IF NOT EXISTS "
					+ tablename
					+ "("
					+ "PortraitUrl"
					+ " varchar,"
					+ "FriendId"
					+ " varchar,"
					+ "FriendName"
					+ " varchar,"
					+ "State"
					+ " varchar,"
					+ "Source"
					+ " varchar,"
					+ "Sex"
					+ " integer,"
					+ "FromAppId"
					+ " varchar,"
					+ "CreateTime"
					+ " varchar,"
					+ "InviteInfo" 
					+ " varchar,"
					+ "PortraitStatus" 
					+ " integer,"
					+ "FromAppName" 
					+ " varchar,"
					+ "SourceName"
					+ " varchar)");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 最近玩过的游戏数据
	 */
	private void execRecentlyInfoSQL(SQLiteDatabase db, String tablename) {
		try {
			// Mixes text fields such as Gcode and TreasureLevel with integer results such as Win,
			// Loss and Score, plus a long timespan per row.
			db.execSQL("CREATE TABLE IF NOT EXISTS "
					+ tablename
					+ "("
					+ "Gcode"
					+ " varchar,"
					+ "GName"
					+ " varchar,"
					+ "Lname"
					+ " varchar,"
					+ "TreasureLevel"
					+ " varchar,"
					+ "Deposit" 
					+ " integer,"
					+ "GID"
					+ " integer,"
					+ "GType"
					+ " integer,"
					+ "Loss"
					+ " integer,"
					+ "Score"
					+ " integer,"
					+ "Standoff"
					+ " integer,"
					+ "UserID"
					+ " integer,"
					+ "Win"
					+ " integer,"
					+ "timespan"
					+ " long)");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * oldVersion is ignored: any upgrade that ends at version 5 runs the single ALTER step, for
	 * example from 4 to 5 on a friendlist file. Newly created files skip this because onCreate
	 * already includes FromAppName. The basicinfo, unreadinvitelist and recent-game files have no
	 * upgrade step.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		try {
			// 升级Friendlist数据表
			if (name.equals(GlobalData.getInstance().userid + "_"
					+ "friendlist.db")
					&& newVersion == 5) {
				updateFriendListSQL(db, "friendlist");
			}
			// 升级invitelist数据表
			else if (name.equals(GlobalData.getInstance().userid + "_"
					+ "invitelist.db")
					&& newVersion == 5) {
				updateInviteListSQL(db, "invitelist");
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 添加新的字段到好友数据表中
	 */
	private void updateFriendListSQL(SQLiteDatabase db, String tablename) {
		try {
			// If the table already has FromAppName, SQLite rejects the ALTER; the exception is
			// caught and printed, and the table is left unchanged.
			db.execSQL("ALTER TABLE "
					+ tablename
					+ " ADD COLUMN "
					+ "FromAppName"
					+ " varchar;");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 添加新的字段到邀请数据表中
	 */
	private void updateInviteListSQL(SQLiteDatabase db, String tablename) {
		try {
			// Same single-column addition for the invite table, with the same handling when the
			// column already exists.
			db.execSQL("ALTER TABLE "
					+ tablename
					+ " ADD COLUMN "
					+ "FromAppName"
					+ " varchar;");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
