// Stand-in for the chat client library and its server: in-memory, for tests and the example.
package com.ctsnschat.chat;

import com.ctsnschat.chat.model.ChatMessage;

import java.util.ArrayList;
import java.util.List;

public class CtSnsChatConversation {
	private final String id;
	private final List<ChatMessage> messages = new ArrayList<ChatMessage>();
	private int unread;

	CtSnsChatConversation(String id) {
		this.id = id;
	}

	public String getConversationId() {
		return id;
	}

	public synchronized List<ChatMessage> getMessages() {
		return new ArrayList<ChatMessage>(messages);
	}

	public synchronized int getMsgCount() {
		return messages.size();
	}

	public synchronized void markAllMessagesAsRead() {
		unread = 0;
	}

	public synchronized int getUnreadMsgCount() {
		return unread;
	}

	public synchronized void removeMessage(String msgId) {
		for (int i = 0; i < messages.size(); i++) {
			if (messages.get(i).getMsgId().equals(msgId)) {
				messages.remove(i);
				return;
			}
		}
	}

	synchronized void add(ChatMessage m, boolean isunread) {
		messages.add(m);
		if (isunread) {
			unread++;
		}
	}

	synchronized boolean contains(ChatMessage m) {
		return messages.contains(m);
	}

	synchronized ChatMessage find(String msgId) {
		for (ChatMessage m : messages) {
			if (m.getMsgId().equals(msgId)) {
				return m;
			}
		}
		return null;
	}
}
