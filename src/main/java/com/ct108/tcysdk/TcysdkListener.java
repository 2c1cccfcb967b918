/*
 * Single-method callback through which the SDK reports an event code, a message and a keyed data
 * table to the game.
 */
package com.ct108.tcysdk;

import java.util.Hashtable;

public interface TcysdkListener {
	void onCallback(int code, String message, Hashtable<String, Object> data);
}
