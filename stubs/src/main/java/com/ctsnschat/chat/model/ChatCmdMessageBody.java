// Stand-in for the chat client library and its server: in-memory, for tests and the example.
package com.ctsnschat.chat.model;

public class ChatCmdMessageBody extends ChatMessageBody {
	public String action;

	public ChatCmdMessageBody(String action) {
		this.action = action;
	}
}
