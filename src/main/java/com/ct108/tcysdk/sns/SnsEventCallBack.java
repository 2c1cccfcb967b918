/*
 * Turns chat-client events into SDK state changes, listener callbacks and UI refreshes. newMessage
 * handles messages from known friends and forwards each to TcysdkListenerWrapper with code 6. When
 * the SDK screen is closed, it either shows the floating-window red circle or passes invite texts
 * to CallFriendWrapper. cmeMessage dispatches command messages by action to the add-friend, agreed
 * and delete handlers. Those handlers parse the message attributes into GlobalData through
 * GlobalDataOperator and report codes 9, 8 and 7. Every UI change is posted through
 * Tcysdk.runOnUiThread.
 */
package com.ct108.tcysdk.sns;

import com.ct108.tcysdk.Tcysdk;
import com.ct108.tcysdk.TcysdkListenerWrapper;
import com.ct108.tcysdk.data.GlobalData;
import com.ct108.tcysdk.data.GlobalDataOperator;
import com.ct108.tcysdk.data.struct.FriendData;
import com.ct108.tcysdk.data.struct.InviteFriendData;
import com.ct108.tcysdk.data.struct.PlayerInfo;
import com.ct108.tcysdk.dialog.DialogChat;
import com.ct108.tcysdk.dialog.DialogFriendApply;
import com.ct108.tcysdk.dialog.DialogMain;
import com.ct108.tcysdk.dialog.WindowDialogExcuteAddFriend;
import com.ct108.tcysdk.floatingwindow.FloatingWindow;
import com.ct108.tcysdk.listener.IAgreeToBeInvitedCallback;
import com.ct108.tcysdk.tools.CallFriendWrapper;
import com.ct108.tcysdk.tools.LogTcy;
import com.ct108.tcysdk.tools.Tools;
import com.ctsnschat.chat.callback.ChatCallBack;
import com.ctsnschat.chat.callback.EventCallBack;
import com.ctsnschat.chat.model.ChatCmdMessageBody;
import com.ctsnschat.chat.model.ChatMessage;
import com.ctsnschat.chat.model.ChatMessage.Type;
import com.ctsnschat.chat.model.ChatTextMessageBody;

import java.util.Hashtable;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 社交系统回调
 */
public class SnsEventCallBack implements EventCallBack, ChatCallBack {

	/**
	 * Handed to CallFriendWrapper with each received invite; only a type of 1 shows the red
	 * circle, and dialogtype is not used.
	 */
	private IAgreeToBeInvitedCallback callback = new IAgreeToBeInvitedCallback() {

		@Override
		public void onAgreeToBeInvited(int type, String dialogtype) {
			if (type == 1) {
				Tcysdk.getInstance().runOnUiThread(new Runnable() {
					public void run() {
						FloatingWindow.getInstance().showRedCircle();
					}
				});
			}
		}
	};

	@Override
	public void readAck() {

	}

	@Override
	public void offlineMessage(List<ChatMessage> messages) {

	}

	@Override
	public void newMessage(final ChatMessage message) {
		LogTcy.LogD("new message received");
		// The sender id is read from the characters after a two-character prefix; for example,
		// "ct12345" gives 12345, matching the "ct" + FriendId form compared with the sender below.
		int friendid = Integer.parseInt(message.getFrom().substring(2));

		// Messages from senders that are not friends are dropped with no callback and no UI
		// change.
		if (Tcysdk.getInstance().isFriend(friendid)) {
			// Only while the SDK screen is closed: text messages go to callFriendWrapper, which
			// may treat them as invites, and any other type just shows the red circle.
			if (!Tcysdk.getInstance().isTcysdkOpen()) {
				if (message.getType() == Type.TXT) {
					callFriendWrapper(message);
				} else {
					Tcysdk.getInstance().runOnUiThread(new Runnable() {
						public void run() {
							FloatingWindow.getInstance().showRedCircle();
						}
					});
				}
			}

			Hashtable<String, Object> hashtable = new Hashtable<String, Object>();
			hashtable.put("NewMessage", message);
			// The listener gets the message itself in a Hashtable under the key "NewMessage",
			// whether or not the SDK screen is open.
			TcysdkListenerWrapper.getInstance().onCallback(
					6, null, hashtable);

			// Dialogs are refreshed only when the SDK shows its own UI; a chat dialog refreshes
			// only for this sender, and the main dialog refreshes its message list.
			if (Tcysdk.getInstance().needUI()
					&& GlobalData.getInstance().dialogBase != null) {
				if (GlobalData.getInstance().dialogBase instanceof DialogChat) {
					Tcysdk.getInstance().runOnUiThread(new Runnable() {
						public void run() {
							// The dialog is re-read when the task runs on the UI thread; it may have
							// closed or changed by then. Only the chat with this sender refreshes.
							if (!(GlobalData.getInstance().dialogBase instanceof DialogChat)) {
								return;
							}
							DialogChat dc = ((DialogChat) GlobalData
									.getInstance().dialogBase);
							String friendid = "ct"
									+ dc.getFriendData().FriendId;
							if (friendid.equals(message.getFrom())) {
								dc.refreshUI();
							}
						}
					});
				} else if (GlobalData.getInstance().dialogBase instanceof DialogMain) {
					Tcysdk.getInstance().runOnUiThread(new Runnable() {
						public void run() {
							if (!(GlobalData.getInstance().dialogBase instanceof DialogMain)) {
								return;
							}
							DialogMain dm = (DialogMain) GlobalData
									.getInstance().dialogBase;
							dm.refreshMessage();
						}
					});
				}
			}
		}
	}

	private void callFriendWrapper(final ChatMessage message) {
		ChatTextMessageBody textbody = (ChatTextMessageBody) message
				.getMessageBody();
		String text = textbody.getMessage();
		// The length test runs first so that substring(0, 15) never runs on a text shorter than
		// the 15-character marker; texts without the marker just show the red circle.
		if (text.length() >= 15
				&& text.substring(0, 15).equals("[tcysdk_invite]")) {
			LogTcy.LogI(text);
			try {
				// 只按第一个“=”拆分，保留玩家信息中的“=”
				String playerinfostring = text.split("=", 2)[1];
				final PlayerInfo playerinfo = PlayerInfo
						.stringToPlayerInfo(playerinfostring);

				// CallFriendWrapper decides how the invite is handled and reports back through the
				// callback field above.
				CallFriendWrapper.getInstance().isHallExcuteInviteMessage(
						playerinfo, callback);
			} catch (Exception e) {
				// A malformed invite is only printed here, so nothing is shown and no callback is
				// made.
				e.printStackTrace();
			}
		} else {
			Tcysdk.getInstance().runOnUiThread(new Runnable() {
				public void run() {
					FloatingWindow.getInstance().showRedCircle();
				}
			});
		}
	}

	@Override
	public void deliveryAck() {

	}

	@Override
	public void conversationListChanged() {

	}

	@Override
	public void cmeMessage(ChatMessage m) {
		// The attributes carry each action's payload; the body supplies only the action name.
		JSONObject extJsonObject = m.getAttributes();

		ChatCmdMessageBody body = (ChatCmdMessageBody) m.getMessageBody();
		LogTcy.LogD("透传消息:action:" + body.action);
		// Actions other than these three are logged and otherwise ignored.
		if (body.action.equals("addfriend")) {
			getAddFriendMessage(extJsonObject);
		} else if (body.action.equals("addfriendAgree")) {
			getAddFriendAgreeMessage(extJsonObject);
		} else if (body.action.equals("deletefriend")) {
			getDeleteFriendMessage(extJsonObject);
		}
	}

	private void getDeleteFriendMessage(JSONObject extJsonObject) {
		try {
			// getInt throws JSONException when UserId is missing or not numeric; that is caught
			// below, so no friend is removed and code 7 is not sent.
			int userid = extJsonObject.getInt("UserId");
			GlobalDataOperator.deleteFriendByOtherPeople(userid + "");
			TcysdkListenerWrapper.getInstance().onCallback(
					7, null, null);
		} catch (NumberFormatException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	private void getAddFriendAgreeMessage(JSONObject extJsonObject) {
		try {
			FriendData fd = new FriendData();
			fd.PortraitUrl = Tools.getStringFromJason(extJsonObject,
					"PortraitUrl");
			// getInt and getBoolean throw JSONException on a missing or wrongly typed field, which
			// skips addFriendData. A partly filled FriendData is therefore never stored, and code
			// 8 is not reported.
			fd.PortraitStatus = extJsonObject.getInt("PortraitStatus");
			fd.FriendId = Tools.getStringFromJason(extJsonObject, "UserId");
			fd.FriendName = Tools.getStringFromJason(extJsonObject, "UserName");
			fd.Remark = Tools.getStringFromJason(extJsonObject, "Remark");
			fd.OnAppName = Tools.getStringFromJason(extJsonObject, "OnAppName");
			fd.Source = Tools.getStringFromJason(extJsonObject, "Source");
			fd.SourceName = Tools
					.getStringFromJason(extJsonObject, "SourceName");
			fd.FromAppId = Tools.getStringFromJason(extJsonObject, "FromAppId");

			fd.State = extJsonObject.getInt("State");
			fd.Sex = extJsonObject.getInt("Sex");

			fd.AddState = extJsonObject.getBoolean("AddState");
			fd.FromAppName = Tools.getStringFromJason(extJsonObject,
					"FromAppName");

			GlobalDataOperator.addFriendData(fd);

			TcysdkListenerWrapper.getInstance().onCallback(
					8, null, null);

		} catch (NumberFormatException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	private void getAddFriendMessage(JSONObject extJsonObject) {
		try {
			final InviteFriendData ifd = new InviteFriendData();
			ifd.PortraitUrl = Tools.getStringFromJason(extJsonObject,
					"PortraitUrl");
			ifd.FriendId = Tools.getStringFromJason(extJsonObject, "SendId");
			// Integer.parseInt throws NumberFormatException for a missing or non-numeric SendId,
			// caught below. Requests from people who are already friends are ignored entirely.
			if (!Tcysdk.getInstance().isFriend(Integer.parseInt(ifd.FriendId))) {

				ifd.FriendName = Tools.getStringFromJason(extJsonObject,
						"SendName");
				ifd.InviteInfo = Tools.getStringFromJason(extJsonObject,
						"InviteInfo");
				ifd.Source = Tools.getStringFromJason(extJsonObject, "Source");
				ifd.SourceName = Tools.getStringFromJason(extJsonObject,
						"SourceName");
				ifd.FromAppId = Tools.getStringFromJason(extJsonObject,
						"FromAppId");

				ifd.State = "" + extJsonObject.getInt("State");
				ifd.Sex = extJsonObject.getInt("Sex");
				ifd.PortraitStatus = extJsonObject.getInt("PortraitStatus");
				ifd.FromAppName = Tools.getStringFromJason(extJsonObject,
						"FromAppName");

				// The request is stored both as invite data and as unread invite data before code
				// 9 is reported.
				GlobalDataOperator.addInviteData(ifd);
				GlobalDataOperator.addUnreadedInviteData(ifd);

				TcysdkListenerWrapper.getInstance().onCallback(
						9,
						null, null);
				// With the SDK's own UI, a closed SDK screen gets a pop-up for the request and an
				// open friend-apply or main dialog is refreshed; both can happen for one request.
				if (Tcysdk.getInstance().needUI()) {
					if (!Tcysdk.getInstance().isTcysdkOpen()) {
						Tcysdk.getInstance().runOnUiThread(new Runnable() {
							public void run() {
								new WindowDialogExcuteAddFriend(ifd).show();
							}
						});
					}
					if (GlobalData.getInstance().dialogBase != null) {
						if (GlobalData.getInstance().dialogBase instanceof DialogFriendApply) {
							Tcysdk.getInstance().runOnUiThread(new Runnable() {
								public void run() {
									// As in newMessage, the dialog is checked again inside the
									// posted task because it may have changed before the task
									// runs.
									if (!(GlobalData.getInstance().dialogBase instanceof DialogFriendApply)) {
										return;
									}
									DialogFriendApply dfa = (DialogFriendApply) GlobalData
											.getInstance().dialogBase;
									dfa.refreshUI();
								}
							});
						} else if (GlobalData.getInstance().dialogBase instanceof DialogMain) {
							Tcysdk.getInstance().runOnUiThread(new Runnable() {
								public void run() {
									if (!(GlobalData.getInstance().dialogBase instanceof DialogMain)) {
										return;
									}
									DialogMain dm = (DialogMain) GlobalData
											.getInstance().dialogBase;
									// For a new request, the main dialog updates only its header,
									// not its message list.
									dm.setHeader();
								}
							});
						}
					}
				}
			}
		} catch (NumberFormatException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * The ChatCallBack methods here do nothing, so passing this object as a send callback has no
	 * effect.
	 */
	@Override
	public void onError(int code, String message) {

	}

	@Override
	public void onProgress(int progress, String status) {

	}

	@Override
	public void onSuccess() {
	}
}
