/*
 * Receives a request's final code, message and parsed data map.
 */
package com.ct108.tcysdk.http;

import java.util.HashMap;

public interface MCallBack {
	void onCompleted(int code, String message, HashMap<String, Object> map);
}
