/*
 * Unrelated static helpers shared by the SDK's UI and data code; none keeps state, each reads only
 * what it needs from the passed context, activity or JSON, or from the chat layer.
 */
package com.ct108.tcysdk.tools;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.util.DisplayMetrics;
import android.view.View;

import com.ct108.tcysdk.sns.SnsBase;
import com.ctsnschat.chat.CtSnsChatConversation;

import org.json.JSONObject;

import java.util.List;

public class Tools {

	public static int getIdByName(Context context, String type, String name) {
		// Resolves by name inside the app's own package; Android returns 0 when no such resource
		// exists.
		return context.getResources().getIdentifier(name, type, context.getPackageName());
	}

	public static int dip2px(Context context, float dpValue) {
		float scale = context.getResources().getDisplayMetrics().density;
		// Adds 0.5 before truncating to round to nearest: 10 dp at density 1.5 gives 15.0 + 0.5 =
		// 15.5, truncated to 15.
		return (int) (dpValue * scale + 0.5f);
	}

	public static AlertDialog createAlertDialog(Context context, View view) {
		AlertDialog dialog = new AlertDialog.Builder(context).create();
		dialog.setView(view);
		return dialog;
	}

	// 等比缩放到屏幕大小
	public static Bitmap zoomImageToScreenSize(Activity activity, Bitmap bitmap) {
		if (bitmap == null) {
			return null;
		}
		DisplayMetrics dm = activity.getResources().getDisplayMetrics();
		// Takes the smaller ratio so the whole bitmap fits while keeping its aspect: a 540x540
		// bitmap on a 1080x1920 screen gives min(2.0, 3.56) = 2.0, so 1080x1080.
		float scale = Math.min((float) dm.widthPixels / bitmap.getWidth(), (float) dm.heightPixels / bitmap.getHeight());
		// Clamps to at least one pixel, since createScaledBitmap rejects a zero width or height
		// that truncation could produce.
		int width = Math.max(1, (int) (bitmap.getWidth() * scale));
		int height = Math.max(1, (int) (bitmap.getHeight() * scale));
		return Bitmap.createScaledBitmap(bitmap, width, height, true);
	}

	// 已加载的会话中是否有未读消息
	public static boolean hasNewMessage() {
		List<CtSnsChatConversation> list = SnsBase.getInstance().getAllConversation();
		// A null conversation list counts as no unread messages.
		if (list != null) {
			for (CtSnsChatConversation c : list) {
				if (c.getUnreadMsgCount() > 0) {
					return true;
				}
			}
		}
		return false;
	}

	public static String getStringFromJason(JSONObject json, String key) {
		// Returns an empty string when the key is absent; optString gives the text form of a
		// present value.
		return json.has(key) ? json.optString(key) : "";
	}
}
