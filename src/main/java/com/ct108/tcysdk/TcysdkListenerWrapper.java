/*
 * Process-wide registry that passes each SDK callback on to every registered listener. There is
 * one listener per Context, called in the order the Contexts were first added.
 */
package com.ct108.tcysdk;

import android.content.Context;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.LinkedHashMap;

/**
 * 把SDK回调转给每个已注册的监听
 */
public class TcysdkListenerWrapper {

	private static TcysdkListenerWrapper instance;
	private LinkedHashMap<Context, TcysdkListener> listeners = new LinkedHashMap<Context, TcysdkListener>();

	public static TcysdkListenerWrapper getInstance() {
		if (instance == null) {
			instance = new TcysdkListenerWrapper();
		}
		return instance;
	}

	public synchronized void addListener(Context context, TcysdkListener listener) {
		// Adding again for the same Context replaces its listener, but the LinkedHashMap keeps
		// that Context's original position.
		listeners.put(context, listener);
	}

	public synchronized void removeListener(Context context) {
		listeners.remove(context);
	}

	public void onCallback(int code, String message, Hashtable<String, Object> data) {
		ArrayList<TcysdkListener> list;
		synchronized (this) {
			// The listeners are copied under the lock and called outside it. A listener can
			// therefore add or remove listeners during a callback without a
			// ConcurrentModificationException.
			list = new ArrayList<TcysdkListener>(listeners.values());
		}
		for (TcysdkListener listener : list) {
			if (listener != null) {
				listener.onCallback(code, message, data);
			}
		}
	}
}
