// Stand-in for the chat client library and its server: in-memory, for tests and the example.
package com.ctsnschat.chat.callback;

public interface ChatCallBack {
	void onSuccess();

	void onProgress(int progress, String status);

	void onError(int code, String message);
}
