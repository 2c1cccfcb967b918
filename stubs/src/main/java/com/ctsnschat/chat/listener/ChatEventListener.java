// Stand-in for the chat client library and its server: in-memory, for tests and the example.
package com.ctsnschat.chat.listener;

import com.ctsnschat.chat.CtSnsChatManager;
import com.ctsnschat.chat.callback.EventCallBack;

public class ChatEventListener {
	private final EventCallBack callback;

	public ChatEventListener(EventCallBack callback) {
		this.callback = callback;
	}

	public void regist() {
		CtSnsChatManager.getInstance().setEventCallBack(callback, true);
	}

	public void unRegist() {
		CtSnsChatManager.getInstance().setEventCallBack(callback, false);
	}
}
