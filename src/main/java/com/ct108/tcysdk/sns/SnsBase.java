/*
 * Wraps the CtSnsChatManager chat client for the SDK. initSns initializes it and forwards
 * connection changes, SnsLogin signs the user in, and the send, fetch and conversation methods all
 * go through the manager singleton. A successful login sets issnslogined, registers the shared
 * SnsEventCallBack for incoming events, then loads conversations, whose own success sets
 * isloadsnsconversation. Outcomes are pushed to TcysdkListenerWrapper as numeric codes: 1 and 2
 * from login, 3 after loading, 4 and 5 from the connection. The conversation getters return null
 * until both GlobalData flags are set.
 */
package com.ct108.tcysdk.sns;

import android.content.Context;
import android.widget.Toast;

import com.ct108.tcysdk.Tcysdk;
import com.ct108.tcysdk.TcysdkListenerWrapper;
import com.ct108.tcysdk.data.GlobalData;
import com.ct108.tcysdk.data.struct.PlayerInfo;
import com.ct108.tcysdk.floatingwindow.FloatingWindow;
import com.ct108.tcysdk.tools.LogTcy;
import com.ct108.tcysdk.tools.SensitiveWord;
import com.ct108.tcysdk.tools.Tools;
import com.ctsnschat.chat.CtSnsChatConversation;
import com.ctsnschat.chat.CtSnsChatManager;
import com.ctsnschat.chat.CtSnsChatUser;
import com.ctsnschat.chat.callback.ChatCallBack;
import com.ctsnschat.chat.callback.ConnectionCallBack;
import com.ctsnschat.chat.listener.ChatConnectListener;
import com.ctsnschat.chat.listener.ChatEventListener;
import com.ctsnschat.chat.model.ChatImageMessageBody;
import com.ctsnschat.chat.model.ChatMessage;
import com.ctsnschat.chat.model.ChatMessage.ChatType;
import com.ctsnschat.chat.model.ChatMessage.Status;
import com.ctsnschat.chat.model.ChatMessage.Type;
import com.ctsnschat.chat.model.ChatTextMessageBody;
import com.ctsnschat.chat.model.ChatVoiceMessageBody;
import com.ctsnschat.chat.util.CtSnsVoiceRecorder;

import java.util.List;

/**
 * 社交系统
 */
public class SnsBase {

	private static SnsBase instance;

	public static SnsBase getInstance() {
		if (instance == null) {
			instance = new SnsBase();
		}
		return instance;

	}

	// 社交聊天系统配置

	private static SnsEventCallBack snscallback = new SnsEventCallBack();
	/**
	 * Created on the first successful login and reused afterwards, so every login registers the
	 * same listener wrapping the shared snscallback.
	 */
	private static ChatEventListener chateventlistener;

	// 登录
	public void SnsLogin(int userid, int appid, String accesstoken) {
		CtSnsChatUser user = CtSnsChatUser.getInstance();
		user.setUserId(userid);
		user.setAppId(appid + "");
		user.setUserToken(accesstoken);
		user.login(new ChatCallBack() {

			@Override
			public void onSuccess() {
				LogTcy.LogD("snslogin onSuccess");
				GlobalData.getInstance().issnslogined = true;
				initEventListener();
				// Loading starts after the event listener is registered; it reports code 3 from
				// its own callback, separately from the code 1 sent next.
				loadAllConversation();
				TcysdkListenerWrapper.getInstance().onCallback(
						1, null, null);
			}

			@Override
			public void onProgress(int progress, String status) {
				LogTcy.LogD("snslogin onProgress");
			}

			@Override
			public void onError(int code, String message) {
				// On failure issnslogined is left as it was, no listener is registered, and the
				// error text is forwarded with code 2.
				LogTcy.LogD("snslogin onError," + code + "," + message);
				TcysdkListenerWrapper.getInstance().onCallback(
						2, message, null);
			}
		});
	}

	// 加载所有会话
	public void loadAllConversation() {
		CtSnsChatManager.getInstance().loadAllConversations(
				new ChatCallBack() {

					@Override
					public void onSuccess() {
						GlobalData.getInstance().isloadsnsconversation = true;
						// The red circle appears only when Tools.hasNewMessage() reports something
						// after loading, and it is posted to the UI thread because it changes the
						// floating window.
						if (Tools.hasNewMessage()) {
							Tcysdk.getInstance().runOnUiThread(new Runnable() {
								public void run() {
									FloatingWindow.getInstance()
											.showRedCircle();
								}
							});
						}
						TcysdkListenerWrapper
								.getInstance()
								.onCallback(
										3,
										null, null);
					}

					// A failed load leaves isloadsnsconversation false and reports nothing, so
					// both conversation getters keep returning null.
					@Override
					public void onError(int code, String message) {

					}

					@Override
					public void onProgress(int progress, String status) {

					}
				});
	}

	// 获得所有会话
	public List<CtSnsChatConversation> getAllConversation() {
		// Returns null, not an empty list, while not logged in or before conversations have
		// loaded, so callers must handle null.
		List<CtSnsChatConversation> list = null;
		if (GlobalData.getInstance().issnslogined
				&& GlobalData.getInstance().isloadsnsconversation) {
			list = CtSnsChatManager.getInstance().getAllConversation();
		}
		return list;
	}

	// 发送文字消息
	public void sendTextMessage(String content, String friendid,
			ChatCallBack callback) {
		// The check only shows a toast when the flag is false and returns nothing, so the message
		// below is built and sent either way.
		checkIsSnsLogined();
		// The text is run through the sensitive-word filter first, so the sent text can differ
		// from what the caller passed.
		String contents = SensitiveWord.getInstance().filterInfo(content);

		ChatMessage m = new ChatMessage();
		m.setTo(friendid);
		m.setChatType(ChatType.Chat);
		m.setType(Type.TXT);

		ChatTextMessageBody chatTextMessageBody = new ChatTextMessageBody();
		chatTextMessageBody.setMessage(contents);
		m.setMessageBody(chatTextMessageBody);

		CtSnsChatManager.getInstance().sendMessage(m, callback);
	}

	// 效验社交是否登录
	private void checkIsSnsLogined() {
		if (!GlobalData.getInstance().issnslogined) {
			Toast.makeText(Tcysdk.getInstance().getContext(), "登录中，请稍后...",
					Toast.LENGTH_SHORT).show();
		}
	}

	// 发送邀请消息
	public void sendInviteMessage(PlayerInfo playerinfo, String friendid,
			ChatCallBack callback) {
		checkIsSnsLogined();
		ChatMessage m = new ChatMessage();
		m.setTo(friendid);
		m.setChatType(ChatType.Chat);
		m.setType(Type.TXT);

		ChatTextMessageBody chatTextMessageBody = new ChatTextMessageBody();
		// Invites travel as ordinary text: the "[tcysdk_invite]=" marker followed by the player's
		// JSON, which SnsEventCallBack detects on receipt and splits at the first "=".
		chatTextMessageBody.setMessage("[tcysdk_invite]="
				+ playerinfo.playerInfoToJsonObject().toString());
		m.setMessageBody(chatTextMessageBody);

		CtSnsChatManager.getInstance().sendMessage(m, callback);
	}

	// 发送语音消息
	public void sendVoiceMessage(CtSnsVoiceRecorder voicerecorder,
			String friendid, ChatCallBack callback) {
		checkIsSnsLogined();
		ChatMessage m = new ChatMessage();
		m.setTo(friendid);
		m.setChatType(ChatType.Chat);
		m.setType(Type.VOICE);

		ChatVoiceMessageBody chatVoiceMessageBody = new ChatVoiceMessageBody();
		chatVoiceMessageBody.setLength(voicerecorder.getVoiceLength());
		chatVoiceMessageBody.setLocalUrl(voicerecorder.getVoiceFilePath());
		m.setMessageBody(chatVoiceMessageBody);

		CtSnsChatManager.getInstance().sendMessage(m, callback);
	}

	// 发送图片消息
	public void sendImageMessage(String picpath, String friendid,
			ChatCallBack callback) {
		checkIsSnsLogined();
		ChatMessage m = new ChatMessage();
		m.setTo(friendid);
		m.setChatType(ChatType.Chat);
		m.setType(Type.IMAGE);

		ChatImageMessageBody chatImageMessageBody = new ChatImageMessageBody();
		chatImageMessageBody.setLocalUrl(picpath);
		m.setMessageBody(chatImageMessageBody);

		CtSnsChatManager.getInstance().sendMessage(m, callback);
	}

	// 重发
	public void resendMessage(ChatMessage m, ChatCallBack callback) {
		// Unlike the send methods, a resend is skipped entirely when not logged in, and the
		// callback is then never called.
		if (GlobalData.getInstance().issnslogined) {
			CtSnsChatManager.getInstance().resendMessage(m, callback);
		}
	}

	public void initSns(Context context, boolean isdebug) {
		CtSnsChatManager.getInstance().onInit(context, context.getPackageName(),
				isdebug);
		// The connection listener is constructed but not kept in a field; connect reports code 4
		// and disconnect code 5.
		new ChatConnectListener(new ConnectionCallBack() {

			@Override
			public void onDisconnected(int code) {
				LogTcy.LogD("sns init onDisconnected+" + code);
				TcysdkListenerWrapper.getInstance().onCallback(
						5, null, null);
			}

			@Override
			public void onConnected() {
				LogTcy.LogD("sns init onConnected");
				TcysdkListenerWrapper.getInstance().onCallback(
						4, null, null);
			}
		});
	}

	private void initEventListener() {
		if (chateventlistener == null) {
			chateventlistener = new ChatEventListener(snscallback);
		}
		// regist runs on every successful login, including when the listener already exists from
		// an earlier one.
		chateventlistener.regist();
	}

	public void logOut() {
		if (chateventlistener != null) {
			chateventlistener.unRegist();
		}
		CtSnsChatManager.getInstance().logOut();
	}

	public CtSnsChatConversation getConversation(String friendid) {
		CtSnsChatConversation c = null;
		if (GlobalData.getInstance().issnslogined
				&& GlobalData.getInstance().isloadsnsconversation) {
			// Conversation ids are the user id with a "ct" prefix; for example, friend 12345 is
			// looked up as "ct12345", the same form incoming senders have.
			c = CtSnsChatManager.getInstance().getConversation("ct" + friendid);
		}
		return c;
	}

	// 异步获取聊天消息实体
	public void asyncFetchMessage(String messageId, ChatCallBack callback) {
		CtSnsChatManager.getInstance().asyncFetchMessage(messageId, callback);
	}

	public void sendAddFriendSucceedMessage(final String friendid) {
		// Send errors are ignored. Only a successful send records the friend id in
		// addedFriendIDList and shows the red circle. The text still goes through the filter and
		// login check in sendTextMessage.
		sendTextMessage(GlobalData.ADD_FRIEND_SUCCEED_STRING, friendid, new ChatCallBack() {
			@Override
			public void onError(int code, String message) {
			}

			@Override
			public void onProgress(int progress, String status) {
			}

			@Override
			public void onSuccess() {
				GlobalData.getInstance().addedFriendIDList.add(friendid);
				Tcysdk.getInstance().runOnUiThread(new Runnable() {
					public void run() {
						FloatingWindow.getInstance().showRedCircle();
					}
				});
			}
		});
	}

	public Status getMessageStatus(ChatMessage m) {
		return CtSnsChatManager.getInstance().getMessageStatus(m);
	}
}
