// Stand-in for the chat client library and its server: in-memory, for tests and the example.
package com.ctsnschat.chat;

import android.content.Context;

import com.ctsnschat.chat.callback.ChatCallBack;
import com.ctsnschat.chat.callback.ConnectionCallBack;
import com.ctsnschat.chat.callback.EventCallBack;
import com.ctsnschat.chat.model.ChatImageMessageBody;
import com.ctsnschat.chat.model.ChatMessage;
import com.ctsnschat.chat.model.ChatMessage.Status;
import com.ctsnschat.chat.model.ChatMessage.Type;

import org.json.JSONObject;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class CtSnsChatManager {
	private static CtSnsChatManager instance;
	private final Map<String, CtSnsChatConversation> conversations = new LinkedHashMap<String, CtSnsChatConversation>();
	private final List<ConnectionCallBack> connectCallBacks = new ArrayList<ConnectionCallBack>();
	private final List<EventCallBack> eventCallBacks = new ArrayList<EventCallBack>();
	private volatile boolean connected;
	private Context context;

	public static synchronized CtSnsChatManager getInstance() {
		if (instance == null) {
			instance = new CtSnsChatManager();
		}
		return instance;
	}

	public void onInit(Context context, String appkey, boolean isdebug) {
		this.context = context;
	}

	public boolean isConnected() {
		return connected;
	}

	// ChatConnectListener 的构造函数调用
	public synchronized void addConnectionCallBack(ConnectionCallBack c) {
		connectCallBacks.add(c);
	}

	// ChatEventListener.regist / unRegist 调用
	public synchronized void setEventCallBack(EventCallBack c, boolean on) {
		eventCallBacks.remove(c);
		if (on) {
			eventCallBacks.add(c);
		}
	}

	void connect() {
		connected = true;
		for (ConnectionCallBack c : connectCallBacks()) {
			c.onConnected();
		}
	}

	// 只有已连接时才报告断开
	public void logOut() {
		if (!connected) {
			return;
		}
		connected = false;
		for (ConnectionCallBack c : connectCallBacks()) {
			c.onDisconnected(0);
		}
	}

	private synchronized List<ConnectionCallBack> connectCallBacks() {
		return new ArrayList<ConnectionCallBack>(connectCallBacks);
	}

	private synchronized List<EventCallBack> eventCallBacks() {
		return new ArrayList<EventCallBack>(eventCallBacks);
	}

	public void loadAllConversations(ChatCallBack callback) {
		if (connected) {
			callback.onSuccess();
		} else {
			callback.onError(-1, "未登录");
		}
	}

	public synchronized List<CtSnsChatConversation> getAllConversation() {
		return new ArrayList<CtSnsChatConversation>(conversations.values());
	}

	public synchronized CtSnsChatConversation getConversation(String id) {
		CtSnsChatConversation c = conversations.get(id);
		if (c == null) {
			c = new CtSnsChatConversation(id);
			conversations.put(id, c);
		}
		return c;
	}

	public void sendMessage(ChatMessage m, ChatCallBack callback) {
		m.setFrom("ct" + CtSnsChatUser.getInstance().userId);
		m.setMsgId(UUID.randomUUID().toString());
		m.setMsgTime(System.currentTimeMillis());
		if (m.getType() == Type.IMAGE) {
			ChatImageMessageBody body = (ChatImageMessageBody) m.getMessageBody();
			body.setRemoteUrl(body.getLocalUrl());
		}
		m.status = Status.INPROGRESS;
		getConversation("ct" + m.getTo()).add(m, false);
		deliver(m, callback);
	}

	public void resendMessage(ChatMessage m, ChatCallBack callback) {
		CtSnsChatConversation c = getConversation("ct" + m.getTo());
		if (!c.contains(m)) {
			c.add(m, false);
		}
		deliver(m, callback);
	}

	// 本地“服务器”：已登录即送达
	private void deliver(ChatMessage m, ChatCallBack callback) {
		if (connected) {
			m.status = Status.SUCCESS;
			callback.onSuccess();
		} else {
			m.status = Status.FAIL;
			callback.onError(-1, "未登录，发送失败");
		}
	}

	public void asyncFetchMessage(String msgId, ChatCallBack callback) {
		for (CtSnsChatConversation c : getAllConversation()) {
			ChatMessage m = c.find(msgId);
			if (m != null) {
				m.status = Status.SUCCESS;
				callback.onSuccess();
				return;
			}
		}
		callback.onError(-1, "消息不存在");
	}

	public Status getMessageStatus(ChatMessage m) {
		return m.status;
	}

	public void downLoadFile(String remote, String local, String secret, ChatCallBack callback) {
		try {
			Files.copy(new File(remote).toPath(), new File(local).toPath(), StandardCopyOption.REPLACE_EXISTING);
		} catch (Exception e) {
			callback.onError(-1, "下载失败");
			return;
		}
		callback.onSuccess();
	}

	// 扮演服务器推送：CMD 交给 cmeMessage，其他进会话 from 并交给 newMessage
	public void push(String from, ChatMessage m, JSONObject attributes) {
		m.setFrom(from);
		m.setMsgId(UUID.randomUUID().toString());
		m.setMsgTime(System.currentTimeMillis());
		m.status = Status.SUCCESS;
		m.setAttributes(attributes);
		boolean iscmd = m.getType() == Type.CMD;
		if (!iscmd) {
			getConversation(from).add(m, true);
		}
		for (EventCallBack c : eventCallBacks()) {
			if (iscmd) {
				c.cmeMessage(m);
			} else {
				c.newMessage(m);
			}
		}
	}
}
