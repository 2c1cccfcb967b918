/*
 * Reports an action's success, its message and a map of returned data.
 */
package com.ct108.tcysdk.listener;

import java.util.HashMap;

public interface OnActionGetListener {
	void onActionGetCompleted(boolean issucceed, String message, HashMap<String, Object> map);
}
