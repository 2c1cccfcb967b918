/*
 * Puts the text on the system clipboard as plain text under the label "tcysdk", replacing what was
 * there.
 */
package com.ct108.tcysdk.tools;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;

public class ClipBoard {
	public static void CopyMessagetoClipboard(Context context, String text) {
		ClipboardManager cm = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
		cm.setPrimaryClip(ClipData.newPlainText("tcysdk", text));
	}
}
