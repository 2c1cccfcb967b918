// Stand-in for the chat client library and its server: in-memory, for tests and the example.
package com.ctsnschat.chat.listener;

import com.ctsnschat.chat.CtSnsChatManager;
import com.ctsnschat.chat.callback.ConnectionCallBack;

// 创建即注册
public class ChatConnectListener {
	public ChatConnectListener(ConnectionCallBack callback) {
		CtSnsChatManager.getInstance().addConnectionCallBack(callback);
	}
}
