/*
 * Receives a transport code, a message and the raw JSON answer.
 */
package com.ct108.tcysdk.http.base;

import org.json.JSONObject;

public interface JsonCallBack {
	void onFinish(int code, String message, JSONObject json);
}
