/*
 * Writes to the system log under one tag: debug lines only when the SDK debug flag is on, info
 * lines always.
 */
package com.ct108.tcysdk.tools;

import android.util.Log;

import com.ct108.tcysdk.Tcysdk;

public class LogTcy {
	private static final String TAG = "tcysdk";

	public static void LogD(String msg) {
		if (Tcysdk.getInstance().getDebug()) {
			// Concatenating with an empty string turns a null message into the text "null" instead
			// of passing null.
			Log.d(TAG, "" + msg);
		}
	}

	public static void LogI(String msg) {
		Log.i(TAG, "" + msg);
	}
}
