// Stand-in for the chat client library and its server: in-memory, for tests and the example.
package com.ctsnschat.chat.callback;

import com.ctsnschat.chat.model.ChatMessage;

import java.util.List;

public interface EventCallBack {
	void readAck();

	void offlineMessage(List<ChatMessage> messages);

	void newMessage(ChatMessage message);

	void deliveryAck();

	void conversationListChanged();

	void cmeMessage(ChatMessage message);
}
