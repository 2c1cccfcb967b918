// Stand-in for the chat client library and its server: in-memory, for tests and the example.
package com.ctsnschat.chat.callback;

public interface ConnectionCallBack {
	void onConnected();

	void onDisconnected(int code);
}
