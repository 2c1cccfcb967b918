/*
 * Opens the shared recentlygameinfo.db, not a per-user file, and offers only closeDB. A
 * construction error is printed and leaves the helper null.
 */
package com.ct108.tcysdk.database;

import android.content.Context;

/**
 * 最近玩过的游戏数据库（recentlygameinfo.db）
 */
public class RecentlyInfoOperator {
	private DataBaseOpenHelper dbOpenHelper = null;

	public RecentlyInfoOperator(Context context) {
		try {
			dbOpenHelper = new DataBaseOpenHelper(context, "recentlygameinfo.db", 5);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void closeDB() {
		try {
			dbOpenHelper.getWritableDatabase().close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
