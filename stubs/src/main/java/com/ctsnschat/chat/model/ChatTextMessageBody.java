// Stand-in for the chat client library and its server: in-memory, for tests and the example.
package com.ctsnschat.chat.model;

public class ChatTextMessageBody extends ChatMessageBody {
	private String message;

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}
}
