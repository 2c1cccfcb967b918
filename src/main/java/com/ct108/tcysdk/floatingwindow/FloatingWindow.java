/*
 * Keeps one floating button attached to the current top activity. Each show re-attaches it if the
 * top activity has changed. The red-dot flag lives in the singleton, so it survives re-attaching
 * and is applied again on every show. Clicking the button clears the dot and opens the main dialog
 * on its message page as a first dialog.
 */
package com.ct108.tcysdk.floatingwindow;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.ct108.tcysdk.Tcysdk;
import com.ct108.tcysdk.dialog.DialogMain;
import com.ct108.tcysdk.tools.Tools;

/**
 * 游戏顶层Activity上的悬浮按钮，点击打开消息列表
 */
public class FloatingWindow implements View.OnClickListener {

	private static FloatingWindow instance;
	private View view;
	private Activity activity;
	private boolean isredcircle = false;

	public static FloatingWindow getInstance() {
		if (instance == null) {
			instance = new FloatingWindow();
		}
		return instance;
	}

	public void showFloatingWindow() {
		Context top = Tcysdk.getInstance().getTopContext() != null ? Tcysdk.getInstance().getTopContext()
				: Tcysdk.getInstance().getContext();
		// Without an activity context there is nowhere to attach the view, so the call does
		// nothing.
		if (!(top instanceof Activity)) {
			return;
		}
		// This is a reference comparison: a new activity instance gets a fresh view even if it is
		// the same activity class.
		if (activity != top) {
			remove();
			activity = (Activity) top;
			view = View.inflate(activity, Tools.getIdByName(activity, "layout", "tcy_floating_window"), null);
			view.findViewById(Tools.getIdByName(activity, "id", "floatbutton")).setOnClickListener(this);
			activity.addContentView(view, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
					FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
		}
		view.setVisibility(View.VISIBLE);
		setRedCircle(isredcircle);
	}

	public void hideFloatingWindow() {
		if (view != null) {
			view.setVisibility(View.GONE);
		}
	}

	public void showRedCircle() {
		setRedCircle(true);
	}

	public void hideRedCircle() {
		setRedCircle(false);
	}

	private void setRedCircle(boolean isshow) {
		isredcircle = isshow;
		if (view != null) {
			view.findViewById(Tools.getIdByName(activity, "id", "redcircle")).setVisibility(
					isshow ? View.VISIBLE : View.GONE);
		}
	}

	private void remove() {
		if (view != null && view.getParent() != null) {
			((ViewGroup) view.getParent()).removeView(view);
		}
		view = null;
		activity = null;
	}

	public static void onDestroy(Context context) {
		// Detaches only when the destroyed context is the one hosting the button; other activities
		// leave it alone.
		if (instance != null && instance.activity == context) {
			instance.remove();
		}
	}

	@Override
	public void onClick(View v) {
		hideRedCircle();
		new DialogMain(0).show(true);
	}
}
