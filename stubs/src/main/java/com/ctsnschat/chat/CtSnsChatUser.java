// Stand-in for the chat client library and its server: in-memory, for tests and the example.
package com.ctsnschat.chat;

import com.ctsnschat.chat.callback.ChatCallBack;

public class CtSnsChatUser {
	private static CtSnsChatUser instance;
	int userId;
	private String token;

	public static synchronized CtSnsChatUser getInstance() {
		if (instance == null) {
			instance = new CtSnsChatUser();
		}
		return instance;
	}

	public void setUserId(int userId) {
		this.userId = userId;
	}

	public void setAppId(String appId) {
	}

	public void setUserToken(String token) {
		this.token = token;
	}

	public void login(ChatCallBack callback) {
		if (token == null || token.length() == 0) {
			callback.onError(-1, "登录失败：令牌为空");
			return;
		}
		CtSnsChatManager.getInstance().connect();
		callback.onSuccess();
	}
}
