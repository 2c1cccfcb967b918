// Stand-in for the chat client library and its server: in-memory, for tests and the example.
package com.ctsnschat.chat.model;

import com.ctsnschat.chat.callback.ChatCallBack;

import org.json.JSONObject;

public class ChatMessage {
	public enum Status { SUCCESS, FAIL, INPROGRESS, CREATE }

	public enum Type { TXT, VOICE, IMAGE, CMD }

	public enum ChatType { Chat }

	public Status status = Status.CREATE;
	private String from, to, msgId;
	private long msgTime;
	private Type type;
	private ChatType chatType;
	private ChatMessageBody body;
	private JSONObject attributes = new JSONObject();
	private boolean isListened;

	public String getFrom() {
		return from;
	}

	public void setFrom(String from) {
		this.from = from;
	}

	public String getTo() {
		return to;
	}

	public void setTo(String to) {
		this.to = to;
	}

	public String getMsgId() {
		return msgId;
	}

	public void setMsgId(String msgId) {
		this.msgId = msgId;
	}

	public long getMsgTime() {
		return msgTime;
	}

	public void setMsgTime(long msgTime) {
		this.msgTime = msgTime;
	}

	public Type getType() {
		return type;
	}

	public void setType(Type type) {
		this.type = type;
	}

	public void setChatType(ChatType chatType) {
		this.chatType = chatType;
	}

	public ChatMessageBody getMessageBody() {
		return body;
	}

	public void setMessageBody(ChatMessageBody body) {
		this.body = body;
	}

	public JSONObject getAttributes() {
		return attributes;
	}

	public void setAttributes(JSONObject attributes) {
		this.attributes = attributes;
	}

	public boolean getIsListened() {
		return isListened;
	}

	public void setIsListened(boolean isListened) {
		this.isListened = isListened;
	}

	// 推送的消息体已在本地，立即回调成功
	public void setBodyDownLoadCallBack(ChatCallBack callback) {
		callback.onSuccess();
	}
}
