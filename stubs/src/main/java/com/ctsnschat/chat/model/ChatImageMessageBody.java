// Stand-in for the chat client library and its server: in-memory, for tests and the example.
package com.ctsnschat.chat.model;

public class ChatImageMessageBody extends ChatMessageBody {
	private String localUrl;
	private String remoteUrl;

	public String getLocalUrl() {
		return localUrl;
	}

	public void setLocalUrl(String localUrl) {
		this.localUrl = localUrl;
	}

	public String getRemoteUrl() {
		return remoteUrl;
	}

	public void setRemoteUrl(String remoteUrl) {
		this.remoteUrl = remoteUrl;
	}

	// 本地“服务器”不加密
	public String getSecret() {
		return "";
	}
}
