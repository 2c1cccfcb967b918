/*
 * Builds and drives one row of a chat list for a single ChatMessage. The constructor picks the
 * left or right row layout by comparing the sender with "ct" plus the current user id, binds the
 * row's views, then renders text, emotion, invite, voice or image content. For the user's own
 * unsent messages, a 500 ms timer polls SnsBase for the send status and swaps the spinner and
 * resend icon until the status settles. Incoming voice and image bodies that failed or are still
 * arriving get download callbacks; images are decoded on SingleThreadExecutor and posted back to
 * the UI thread. Clicks are routed by view name to annotated handlers, and the owning DialogChat
 * is asked to refresh, delete or mark messages listened as this row changes.
 */
package com.ct108.tcysdk.dialog.base;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.AnimationDrawable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TextView.BufferType;
import android.widget.Toast;

import com.ct108.tcysdk.Tcysdk;
import com.ct108.tcysdk.data.GlobalData;
import com.ct108.tcysdk.data.struct.FriendData;
import com.ct108.tcysdk.data.struct.PlayerInfo;
import com.ct108.tcysdk.dialog.DialogAddFriendFromSearch;
import com.ct108.tcysdk.dialog.DialogBigImage;
import com.ct108.tcysdk.dialog.DialogChat;
import com.ct108.tcysdk.dialog.DialogDelete;
import com.ct108.tcysdk.dialog.DialogFriendDetail;
import com.ct108.tcysdk.dialog.DialogMyDetail;
import com.ct108.tcysdk.listener.IAgreeToBeInvitedCallback;
import com.ct108.tcysdk.listener.OnDeleteButtonClickedListener;
import com.ct108.tcysdk.listener.OnMusicPlayListener;
import com.ct108.tcysdk.sns.SnsBase;
import com.ct108.tcysdk.tools.CallFriendWrapper;
import com.ct108.tcysdk.tools.DateUtils;
import com.ct108.tcysdk.tools.InjectHandlerEvent;
import com.ct108.tcysdk.tools.LogTcy;
import com.ct108.tcysdk.tools.PortraitHelper;
import com.ct108.tcysdk.tools.SingleThreadExecutor;
import com.ct108.tcysdk.tools.Tools;
import com.ct108.tcysdk.tools.VoiceHelper;
import com.ctsnschat.chat.CtSnsChatConversation;
import com.ctsnschat.chat.callback.ChatCallBack;
import com.ctsnschat.chat.model.ChatImageMessageBody;
import com.ctsnschat.chat.model.ChatMessage;
import com.ctsnschat.chat.model.ChatMessage.Status;
import com.ctsnschat.chat.model.ChatMessage.Type;
import com.ctsnschat.chat.model.ChatTextMessageBody;
import com.ctsnschat.chat.model.ChatVoiceMessageBody;
import com.ctsnschat.chat.util.ImageUtils;

import java.io.FileInputStream;
import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Implements ChatCallBack to receive resend results, OnMusicPlayListener to animate voice
 * playback, OnDeleteButtonClickedListener for the delete dialog opened by a long press, and
 * OnLongClickListener for that press.
 */
public class ChatItem extends DialogBase implements OnClickListener,OnMusicPlayListener, ChatCallBack, IAgreeToBeInvitedCallback,OnDeleteButtonClickedListener,OnLongClickListener{

	private ChatMessage message;
	/**
	 * True when the sender equals "ct" plus the user id, e.g. user 12345 gives "ct12345"; it picks
	 * the layout and icons, and whether status polling or body download runs.
	 */
	private boolean ismymessage;
	private FriendData data;
	
	/**
	 * Time of the previous message in the list; 0 means there is none, so the time header is
	 * always shown.
	 */
	private long lasttimestamp;
	
	/**
	 * Time of the last accepted invite click; it starts at 0, so the first click always passes the
	 * 3000 ms check.
	 */
	private long btnagreeinviteclicktime;

	/**
	 * Root row view chosen in initHead; every other view is looked up inside it, so initHead must
	 * run before any lookup.
	 */
	private RelativeLayout layout;
	private ImageView head;
	/**
	 * Found only in the left layout, so it stays null for own messages; that is why its uses check
	 * for null.
	 */
	private ImageView reddot;
	private RelativeLayout messagemain;
	private ImageView resend;
	private ProgressBar sendnow;
	private TextView chattext;
	private ImageView voiceimage;
	private TextView voicelength;
	private RelativeLayout bubble;
	private TextView hinttext;
	private ImageView chatimage;
	private Button agreeinvite;

	
	/**
	 * Set only when playback starts, so stopAnimation must allow null.
	 */
	private AnimationDrawable voiceAnimation = null;
	/**
	 * Non-null only after initVoiceView, which makes bubble clicks a no-op on text and image rows.
	 */
	private String voicePath = null;
	
	private CtSnsChatConversation conversation;
	
	/**
	 * Owning dialog; it may be null, and it is closed before another dialog is opened from this
	 * row.
	 */
	private DialogBase dialog;

	/**
	 * Every field is assigned before init, because init reads the message, the sender flag and the
	 * friend data.
	 */
	public ChatItem(ChatMessage mes, FriendData fdata, long timestamp,DialogBase d,CtSnsChatConversation conv) {
		message = mes;
		ismymessage = mes.getFrom().equals("ct"+GlobalData.getInstance().userid);
		data = fdata;
		lasttimestamp = timestamp;
		dialog = d;
		conversation = conv;
		init();
	}
	/**
	 * The order matters: initHead assigns layout, the lookups depend on it, and dealSendMessage
	 * runs last because its runnables touch resend and sendnow.
	 */
	private void init(){
		initHead();
		messagemain = (RelativeLayout) findViewByName(layout, "messagemain");
		resend = (ImageView) setOnClickListener(layout, "resend", this);
		sendnow = (ProgressBar) findViewByName(layout, "sendnow");
		chattext = (TextView) findViewByName(layout, "chattext");
		voiceimage = (ImageView) findViewByName(layout, "voiceimage");
		voicelength = (TextView) findViewByName(layout, "voicelength");
		hinttext = (TextView) findViewByName(layout,"hinttext");
		chatimage = (ImageView) setOnClickListener(layout,"chatimage",this);
		bubble = (RelativeLayout) setOnClickListener(layout,"bubble",this);
		agreeinvite = (Button) setOnClickListener(layout,"agreeinvite",this);
		
		// Failed incoming bodies are fetched again before the content is built; their callbacks
		// may finish later.
		excuteAcceptFailedMessage();
		
		showTimeString();
		
		initMessageView();
		
		//设置长按监听
		chattext.setOnLongClickListener(this);
		bubble.setOnLongClickListener(this);
		chatimage.setOnLongClickListener(this);
		
		dealSendMessage();
	}
	
	/**
	 * Rows whose id contains "notfriendmessagecount" skip status handling. SUCCESS keeps the
	 * layout's indicators, FAIL on an own message shows resend, and any other own status starts
	 * polling; incoming non-success messages take no branch.
	 */
	private void dealSendMessage(){
		if(message.getMsgId().contains("notfriendmessagecount"))
			return;
		if (message.status == Status.SUCCESS) {
			return;
		}
		else if (message.status == Status.FAIL&&ismymessage) {
			((Activity)Tcysdk.getInstance().getTopContext()).runOnUiThread(new Runnable() {
				@Override
				public void run() {
					resend.setVisibility(View.VISIBLE);
					sendnow.setVisibility(View.GONE);
					refreshChatDialog();
				}
			});
		}
		else if (ismymessage) {
			((Activity)Tcysdk.getInstance().getTopContext()).runOnUiThread(new Runnable() {
				@Override
				public void run() {
					resend.setVisibility(View.GONE);
					sendnow.setVisibility(View.VISIBLE);
				}
			});

			// The timer fires on its own thread every 500 ms from time 0, and each tick reads the
			// status on the UI thread. It is cancelled once the status is null, SUCCESS or FAIL;
			// any other status keeps the spinner up and polling goes on.
			final Timer timer = new Timer();
			timer.schedule(new TimerTask() {
				public void run() {
					((Activity)Tcysdk.getInstance().getTopContext()).runOnUiThread(new Runnable() {
						@Override
						public void run() {
							Status status = SnsBase.getInstance().getMessageStatus(message);
							// A null status hides both indicators and refreshes the dialog as well
							// as stopping the timer.
							if (status == null) {
								resend.setVisibility(View.GONE);
								sendnow.setVisibility(View.INVISIBLE);
								refreshChatDialog();
								timer.cancel();
							}
							else if (status == Status.SUCCESS) {
								resend.setVisibility(View.GONE);
								sendnow.setVisibility(View.INVISIBLE);
								timer.cancel();
							}
							else if (status == Status.FAIL) {
								resend.setVisibility(View.VISIBLE);
								sendnow.setVisibility(View.GONE);
								timer.cancel();
							}
							else {
								resend.setVisibility(View.GONE);
								sendnow.setVisibility(View.VISIBLE);
							}
						}
					});
				}
			}, 0, 500);
		}
	}
	
	/**
	 * 300000 ms is five minutes. With the previous message at 1,000,000 and this one at 1,250,000
	 * the gap is 250,000, so no header; at 1,400,000 the header shows.
	 */
	private void showTimeString(){
		// 判断是否要显示时间
		if (lasttimestamp == 0
				|| message.getMsgTime() - lasttimestamp >= 300000) {
			hinttext.setText(DateUtils.getTimestampString(new Date(message.getMsgTime())));
			hinttext.setVisibility(View.VISIBLE);
		}
	}
	
	/**
	 * Only incoming messages with FAIL status are fetched again; voice and image each get their
	 * own callback, and other types are ignored.
	 */
	private void excuteAcceptFailedMessage(){
		if (message.status == Status.FAIL && !ismymessage) {
			LogTcy.LogD("message.status == fail");
			if (message.getType() == Type.VOICE) {
				SnsBase.getInstance().asyncFetchMessage(message.getMsgId(), voiceDownloadCallBack);
			}
			else if (message.getType() == Type.IMAGE) {
				SnsBase.getInstance().asyncFetchMessage(message.getMsgId(), imageDownloadCallBack);
			}
		}
	}
	
	/**
	 * On success the thumbnail is shown through showChatImage(false), which decodes it off the UI
	 * thread; progress and errors are only logged.
	 */
	private ChatCallBack imageDownloadCallBack = new ChatCallBack() {
		@Override
		public void onSuccess() {
			LogTcy.LogI("下载图片成功");
			Tcysdk.getInstance().runOnUiThread(new Runnable() {
				@Override
				public void run() {
					showChatImage(false);
				}
			});
		}

		@Override
		public void onProgress(int code, String message) {
			LogTcy.LogI("下载图片中");
		}

		@Override
		public void onError(int code, String message) {
			LogTcy.LogI("下载图片失败");
		}
	};

	/**
	 * Setting SUCCESS is what later lets onChatBubbleClicked play the voice; no view is updated
	 * here.
	 */
	private ChatCallBack voiceDownloadCallBack = new ChatCallBack() {
		@Override
		public void onSuccess() {
			LogTcy.LogI("下载语音成功");
			//通知语音状态改变
			message.status = Status.SUCCESS;
		}

		@Override
		public void onProgress(int code, String message) {
			LogTcy.LogI("下载语音中");
		}

		@Override
		public void onError(int code, String message) {
			LogTcy.LogI("下载语音失败");
		}
	};

	/**
	 * Own messages use the right layout with the user's portrait. Others use the left layout with
	 * the friend's portrait, so data must be non-null for incoming messages.
	 */
	private void initHead() {
		if (ismymessage) {
			layout = (RelativeLayout) findLayoutByName("tcy_chat_item_right");
			head = (ImageView) setOnClickListener(layout,"head", this);
			PortraitHelper.showMyPortrait(head);
		} else {
			layout = (RelativeLayout) findLayoutByName("tcy_chat_item_left");
			head = (ImageView) setOnClickListener(layout,"head", this);
			PortraitHelper.showPortrait(head, data.FriendId, data.Sex, data.PortraitUrl, data.PortraitStatus,data.State);
			reddot = (ImageView) findViewByName(layout,"reddot");
		}
	}

	/**
	 * Types other than TXT, VOICE and IMAGE leave the row with no content.
	 */
	private void initMessageView() {
		if (message.getType() == Type.TXT) {
			initTextView();
		} else if (message.getType() == Type.VOICE) {
			initVoiceView();
		} else if (message.getType() == Type.IMAGE) {
			initImageView();
		}
	}

	/**
	 * The two fixed hint strings are checked first. The emotion marker has 16 characters and the
	 * invite marker 15, and texts shorter than 16 characters are always shown as plain text.
	 */
	private void initTextView() {
		ChatTextMessageBody textbody = (ChatTextMessageBody) message.getMessageBody();
		String text = textbody.getMessage();
		if (text.equals(GlobalData.IS_NOT_FRIEND_STRING)) {
			// 不显示头部头像
			messagemain.setVisibility(View.GONE);
			// 设置文本和验证好友按钮
			setTextViewStyle();
		} else if (text.equals(GlobalData.ADD_FRIEND_SUCCEED_STRING)) {
			messagemain.setVisibility(View.GONE);
			hinttext.setText(GlobalData.ADD_FRIEND_SUCCEED_STRING);
			hinttext.setVisibility(View.VISIBLE);
		} else if (text.length() >= 16) {
			if (text.substring(0, 16).equals("[tcysdk_emotion]")) {
				showEmotion(text);
			} else if (text.substring(0, 15).equals("[tcysdk_invite]")) {
				showInvite(text);
			} else {
				chattext.setText(text);
			}
		} else {
			chattext.setText(text);
		}
	}

	/**
	 * start is the length of the hint, so the colour and click spans cover exactly the appended
	 * "发送好友验证". Clicking closes the owner and opens a search for data.FriendId, which is parsed as
	 * an int.
	 */
	private void setTextViewStyle() {
		String hintText = GlobalData.IS_NOT_FRIEND_STRING;
		int start = hintText.length();
		hintText = hintText + "发送好友验证";
		int end = hintText.length();
		SpannableStringBuilder style = new SpannableStringBuilder(hintText);
		int fontcolor = context.getResources().getColor(Tools.getIdByName(context, "color","tcy_font_color_blue"));
		style.setSpan(new ForegroundColorSpan(fontcolor), start, end,
				Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
		style.setSpan(new ClickableSpan() {
			@Override
			public void onClick(View widget) {
				if(dialog!=null)
					dialog.onClose(false);
				new DialogAddFriendFromSearch(Integer.parseInt(data.FriendId), "精确搜索", null).show(false);
			}

			@Override
			public void updateDrawState(TextPaint ds) {
				super.updateDrawState(ds);
			}
		}, start, end, 0);
		// Without LinkMovementMethod the ClickableSpan would receive no taps.
		hinttext.setMovementMethod(LinkMovementMethod.getInstance());
		hinttext.setText(style, BufferType.SPANNABLE);
		hinttext.setVisibility(View.VISIBLE);
	}

	/**
	 * The invite parsed from the text replaces the raw marker text; any exception during parsing
	 * or formatting shows the failure text instead.
	 */
	private void showInvite(String text) {
		try {
			// The player info is the text after the first "=". A missing "=" throws
			// and falls through to the failure text.
			String playerinfostring = text.split("=", 2)[1];
			PlayerInfo info = PlayerInfo.stringToPlayerInfo(playerinfostring);
			chattext.setText(info.getStringFromPlayerInfo());
			long nowtime = new Date().getTime();
			// 三十分钟（邀请时间有效）
			if (!ismymessage && ((nowtime - message.getMsgTime()) < 30 * 60 * 1000)) {
				// 显示按钮
				agreeinvite.setVisibility(View.VISIBLE);
				// Only room type 1 relabels the button with the room name and id; otherwise the
				// layout's label stays.
				if (info.roomtype == 1) {
					agreeinvite.setText("进入" + info.getRoomName()+ info.roomid);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			chattext.setText("[获取邀请信息失败]");
		}
	}

	/**
	 * split("=")[1] takes the text between the first and second "=" as a drawable name; any
	 * exception while resolving it shows the raw text instead.
	 */
	private void showEmotion(String text) {
		try {
			String drawablename = text.split("=")[1];
			int drawableid = Tools.getIdByName(context, "drawable",drawablename);
			chatimage.setBackgroundDrawable(context.getResources().getDrawable(drawableid));
		} catch (Exception e) {
			e.printStackTrace();
			chattext.setText(text);
		}
	}

	/**
	 * The bubble is 40 dp plus 5 dp per second, capped at 300. A 12 s clip gives 100 dp, and a 60
	 * s clip gives 340, which is cut to 300; the cap is reached at 52 s.
	 */
	private void initVoiceView() {
		ChatVoiceMessageBody voicebody = (ChatVoiceMessageBody) message.getMessageBody();
		voiceimage.setVisibility(View.VISIBLE);
		voicelength.setText(voicebody.getLength() + "\"");
		// 设置背景长度
		int length = 40 + voicebody.getLength() * 5;
		if (length > 300)
			length = 300;
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(Tools.dip2px(context, length), LinearLayout.LayoutParams.WRAP_CONTENT);
		bubble.setLayoutParams(params);

		voicePath = voicebody.getLocalUrl();
		// Shows the static third-frame icon until playback starts.
		setVoiceImageBackground(false);

		// 注册更新状态
		// 如果是别人发来的消息
		if (!ismymessage && message.status == Status.INPROGRESS) {
			message.setBodyDownLoadCallBack(voiceDownloadCallBack);
		}
		// 如果语音未读，显示红点
		if (!ismymessage && !message.getIsListened() && reddot != null) {
			reddot.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Own images are decoded from the local file; incoming ones only after download, and
	 * in-progress ones wait for the callback. FAIL is handled by excuteAcceptFailedMessage.
	 */
	private void initImageView() {
		if (ismymessage) {
			showChatImage(true);
		} else if (message.status == Status.SUCCESS) {
			showChatImage(false);
		} else if (message.status == Status.INPROGRESS) {
			message.setBodyDownLoadCallBack(imageDownloadCallBack);
		}
	}

	/**
	 * true clears the background to "tcy_null" so the animation set as the image is what shows;
	 * false restores the static icon for the row's side.
	 */
	private void setVoiceImageBackground(boolean isstartanimation) {
		String drawablename = null;
		if(isstartanimation)
		{
			drawablename = "tcy_null";
		}
		else
		{
			if (ismymessage) {
				drawablename = "tcy_voice_icon_right3";
			} else {
				drawablename = "tcy_voice_icon_left3";
			}
		}
		int drawableid = Tools.getIdByName(context, "drawable",drawablename);
		voiceimage.setBackgroundDrawable(context.getResources().getDrawable(drawableid));
	}

	private void setVoiceImageResource() {
		setVoiceImageBackground(true);
		
		String animname;
		if (ismymessage) {
			animname = "tcy_voice_right";
		} else {
			animname = "tcy_voice_left";
		}
		voiceimage.setImageResource(Tools.getIdByName(context, "anim",animname));
	}

	public RelativeLayout getLayout() {
		return layout;
	}

	/**
	 * Dispatches by view id to the handler whose InjectHandlerEvent name matches the view.
	 */
	public void onClick(View v) {
		onExcuteClick(this, v.getId());
	}

	@InjectHandlerEvent(name = "head")
	private void onHeadClicked() {
		if(dialog!=null)
			dialog.onClose(false);
		if (ismymessage) {
			new DialogMyDetail(null, data).show(false);
		} else {
			new DialogFriendDetail("DIALOG_CHAT", data).show(false);
		}
	}

	@InjectHandlerEvent(name = "chatimage")
	private void onImageClicked() {
		ChatImageMessageBody imagebody = (ChatImageMessageBody) message.getMessageBody();
		new DialogBigImage(imagebody.getLocalUrl(), imagebody.getRemoteUrl(), imagebody.getSecret()).show();
	}

	/**
	 * Own voice always plays. Incoming voice plays only on SUCCESS, which also hides the red dot
	 * and marks it listened locally and in DialogChat; INPROGRESS shows a wait toast, and other
	 * statuses do nothing.
	 */
	@InjectHandlerEvent(name = "bubble")
	private void onChatBubbleClicked() {
		if (voicePath != null) {

			if (ismymessage) {
				VoiceHelper.getInstance().playVoice(voicePath, this);
			} else {
				if (message.status == Status.SUCCESS) {
					VoiceHelper.getInstance().playVoice(voicePath, this);
					if (reddot != null) {
						reddot.setVisibility(View.INVISIBLE);
					}
					message.setIsListened(true);
					if (dialog instanceof DialogChat) {
						DialogChat dc = (DialogChat) dialog;
						dc.setMessageListened(message.getMsgId());
					}
				} else if (message.status == Status.INPROGRESS) {
					Toast.makeText(context, "接收中，请稍后", Toast.LENGTH_SHORT).show();
				}
			}
		}
	}

	@InjectHandlerEvent(name = "resend")
	private void onResend() {
		resend.setVisibility(View.GONE);
		sendnow.setVisibility(View.VISIBLE);
		// The result comes back through this item's onSuccess or onError.
		SnsBase.getInstance().resendMessage(message, this);
	}

	/**
	 * Clicks less than 3000 ms apart are rejected: clicks at t and t+2000 give the second one a
	 * toast.
	 */
	@InjectHandlerEvent(name = "agreeinvite")
	private void onAgreeInvite() {
		long nowtime = new Date().getTime();
		if ((nowtime - btnagreeinviteclicktime) > 3000) {
			btnagreeinviteclicktime = nowtime;

			PlayerInfo info = new PlayerInfo();
			try {
				ChatTextMessageBody textbody = (ChatTextMessageBody) message.getMessageBody();
				String playerinfostring = textbody.getMessage().split("=", 2)[1];
				info = PlayerInfo.stringToPlayerInfo(playerinfostring);
			} catch (Exception e) {
				e.printStackTrace();
				Toast.makeText(context, "进入房间失败", Toast.LENGTH_SHORT).show();
			}

			if (!CallFriendWrapper.getInstance().enterRoomToPlay(info,this)) {
				Toast.makeText(context, "进入房间失败", Toast.LENGTH_SHORT).show();
			}
			// The owner closes after any accepted click, whether entering the room succeeded or
			// not.
			if(dialog!=null)
				dialog.onClose();
		} else {
			Toast.makeText(context, "您点击按钮过于频繁，请稍后再试", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * The cast expects the anim resource set on the image to yield an AnimationDrawable.
	 */
	private void showAnimation() {
		setVoiceImageResource();
		voiceAnimation = (AnimationDrawable) voiceimage.getDrawable();
		voiceAnimation.start();
	}

	private void stopAnimation() {
		if (voiceAnimation != null) {
			voiceAnimation.stop();
			// Rewinds to the first frame so the next playback starts from the beginning.
			voiceAnimation.selectDrawable(0);
		}
		setVoiceImageBackground(false);
	}

	public void onMusicPlayStart() {
		showAnimation();
	}

	@Override
	public void onMusicPlayDone() {
		stopAnimation();
	}

	/**
	 * Resend failed, so the resend icon returns. The conversation is marked read after both
	 * failure and success.
	 */
	@Override
	public void onError(int code, String message) {
		((Activity)Tcysdk.getInstance().getTopContext()).runOnUiThread(new Runnable() {

			@Override
			public void run() {
				sendnow.setVisibility(View.GONE);
				resend.setVisibility(View.VISIBLE);
			}
		});
		conversation.markAllMessagesAsRead();
	}
	@Override
	public void onProgress(int code, String message) {
		
	}
	@Override
	public void onSuccess() {
		((Activity)Tcysdk.getInstance().getTopContext()).runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				sendnow.setVisibility(View.GONE);
			}
		});
		conversation.markAllMessagesAsRead();
	}
	
	/**
	 * Decoding runs on the shared single-thread executor so the UI thread is not blocked; results
	 * come back through runOnUiThread.
	 */
	private void showChatImage(final boolean islocal){
		SingleThreadExecutor.getInstance().execute(new Runnable() {
			
			@Override
			public void run() {
				showImage(islocal);
			}
		});
	}
	
	/**
	 * Local images are decoded at a 160 by 160 limit; remote ones are read from the thumbnail path
	 * derived from the remote URL. Exceptions are only printed, and the image stays empty.
	 */
	private void showImage(boolean islocal){
		ChatImageMessageBody body = (ChatImageMessageBody) message.getMessageBody();
		if (islocal) {
			String localUrl = body.getLocalUrl();
			try {
				final Bitmap bitmap = ImageUtils.decodeScaleImage(localUrl, 160, 160);
				Tcysdk.getInstance().runOnUiThread(new Runnable() {
					@Override
					public void run() {
						refreshChatDialogBitmap(bitmap);
					}
				});
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			String localUrlString = ImageUtils.getThumbnailImagePath(body.getRemoteUrl());
			FileInputStream fis;
			try {
				fis = new FileInputStream(localUrlString);
				final Bitmap bitmap = BitmapFactory.decodeStream(fis);
				Tcysdk.getInstance().runOnUiThread(new Runnable() {
					@Override
					public void run() {
						refreshChatDialogBitmap(bitmap);
					}
				});

				fis.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	private void refreshChatDialogBitmap(Bitmap bitmap){
		chatimage.setImageBitmap(bitmap);
		refreshChatDialog();
	}
	
	/**
	 * Searches the conversation for this message. The UI refreshes only when the message is within
	 * the last three positions: with 10 messages, index 7 refreshes and index 6 does not. If the
	 * message is not found, the index equals the count and the UI refreshes.
	 */
	private void refreshChatDialog(){
		if (dialog instanceof DialogChat) {
			DialogChat dc = (DialogChat) dialog;
			int index = 0; 
			conversation = dc.getConversation();
			// 查找当前消息的位置，靠近末尾时才刷新界面
			for (; index < conversation.getMsgCount()
					&& !conversation.getMessages().get(index).getMsgId()
					.equals(message.getMsgId()); index++);
			if (index >= conversation.getMsgCount() - 3) {
				dc.refreshUI();
			}
		}
	}

	@Override
	public void onAgreeToBeInvited(int code, String message) {

	}
	
	/**
	 * Deletion happens only when the owner is a DialogChat.
	 */
	@Override
	public void onDeleteButtonClicked() {
		if (dialog instanceof DialogChat) {
			DialogChat dc = (DialogChat) dialog;
			dc.deleteMessage(message.getMsgId());
		}
	}

	/**
	 * Returns true so the long press is consumed and no click follows it.
	 */
	@Override
	public boolean onLongClick(View v) {
		new DialogDelete(this, "删除该消息").show();
		return true;
	}

	@Override
	public void backToLastDialog(){
		
	}
}
