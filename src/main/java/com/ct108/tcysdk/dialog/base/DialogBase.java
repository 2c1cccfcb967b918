/*
 * Base for the SDK dialogs. It finds layouts and views by resource name, sends each click to the
 * handler method whose annotation carries the view's name, and shows and closes the AlertDialog.
 * show(boolean) registers the dialog as GlobalData.dialogBase and hides the floating button.
 * onClose(true) undoes both, while onClose(false) only dismisses, so a following dialog can take
 * over. A subclass must set mainView before show is called.
 */
package com.ct108.tcysdk.dialog.base;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;

import com.ct108.tcysdk.Tcysdk;
import com.ct108.tcysdk.data.GlobalData;
import com.ct108.tcysdk.floatingwindow.FloatingWindow;
import com.ct108.tcysdk.tools.InjectHandlerEvent;
import com.ct108.tcysdk.tools.Tools;

import java.lang.reflect.Method;

/**
 * SDK对话框基类，界面显示在游戏的顶层Activity上
 */
public abstract class DialogBase {

	protected Context context;
	protected View mainView;
	protected AlertDialog dialog;

	// 第一次onResume时顶层Activity还未记下，用init时的context
	public DialogBase() {
		// The context is fixed once here, so a dialog created before an activity switch keeps the
		// old context.
		context = Tcysdk.getInstance().getTopContext() != null ? Tcysdk.getInstance().getTopContext()
				: Tcysdk.getInstance().getContext();
	}

	public View findLayoutByName(String name) {
		return LayoutInflater.from(context).inflate(Tools.getIdByName(context, "layout", name), null);
	}

	public View findViewByName(View parent, String name) {
		return parent.findViewById(Tools.getIdByName(context, "id", name));
	}

	public View setOnClickListener(View parent, String name, OnClickListener listener) {
		View view = findViewByName(parent, name);
		view.setOnClickListener(listener);
		return view;
	}

	// 执行target中注解名与控件id名相同的方法
	public void onExcuteClick(Object target, int viewId) {
		// The entry name is the id's bare name, for example "btn_back", which is what the
		// annotations carry.
		String name = context.getResources().getResourceEntryName(viewId);
		// Only methods declared on the target's own class are searched, not inherited ones. The
		// first match runs, and any exception from it is printed and swallowed.
		for (Method method : target.getClass().getDeclaredMethods()) {
			InjectHandlerEvent event = method.getAnnotation(InjectHandlerEvent.class);
			if (event != null && event.name().equals(name)) {
				try {
					method.setAccessible(true);
					method.invoke(target);
				} catch (Exception e) {
					e.printStackTrace();
				}
				return;
			}
		}
	}

	/**
	 * @param isfirst true: 从游戏打开；false: 接在另一个SDK对话框之后
	 */
	public void show(boolean isfirst) {
		dialog = Tools.createAlertDialog(context, mainView);
		dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
			@Override
			public boolean onKey(DialogInterface d, int keyCode, KeyEvent event) {
				// Reacting only to ACTION_UP keeps one back press from firing twice, once on key
				// down and once on key up.
				if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
					backToLastDialog();
					return true;
				}
				return false;
			}
		});
		dialog.show();
		GlobalData.getInstance().dialogBase = this;
		FloatingWindow.getInstance().hideFloatingWindow();
	}

	public void onClose() {
		onClose(true);
	}

	/**
	 * @param isbacktogame false: 只关闭本对话框，后面还有SDK对话框；true: 回到游戏
	 */
	public void onClose(boolean isbacktogame) {
		if (dialog != null) {
			dialog.dismiss();
		}
		if (isbacktogame) {
			GlobalData.getInstance().dialogBase = null;
			FloatingWindow.getInstance().showFloatingWindow();
		}
	}

	public void onPause() {
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
	}

	public abstract void backToLastDialog();
}
