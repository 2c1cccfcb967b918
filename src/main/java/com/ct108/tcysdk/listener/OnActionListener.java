/*
 * Reports an action's success and message; dialogs implement it to react.
 */
package com.ct108.tcysdk.listener;

public interface OnActionListener {
	void onActionCompleted(boolean issucceed, String message);
}
