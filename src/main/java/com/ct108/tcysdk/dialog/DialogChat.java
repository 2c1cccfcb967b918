/*
 * Chat dialog for one friend that shows the conversation SnsBase keeps for that friend's id. Text,
 * voice and picture messages go to SnsBase with one shared callback. The list is redrawn right
 * after sending and again when that callback reports success or error. refreshUI rebuilds the rows
 * each time but reuses a cached ChatItem per message id. Picture picking depends on the hosting
 * Activity passing its result back to onActivityResult here.
 */
package com.ct108.tcysdk.dialog;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ct108.tcysdk.Tcysdk;
import com.ct108.tcysdk.data.struct.FriendData;
import com.ct108.tcysdk.dialog.base.ChatItem;
import com.ct108.tcysdk.dialog.base.DialogBase;
import com.ct108.tcysdk.sns.SnsBase;
import com.ct108.tcysdk.tools.InjectHandlerEvent;
import com.ct108.tcysdk.tools.VoiceHelper;
import com.ctsnschat.chat.CtSnsChatConversation;
import com.ctsnschat.chat.callback.ChatCallBack;
import com.ctsnschat.chat.model.ChatMessage;
import com.ctsnschat.chat.util.CtSnsVoiceRecorder;

import java.util.HashMap;

// 与一个好友的聊天
public class DialogChat extends DialogBase implements View.OnClickListener {

    /**
     * Request code for the picture picker, checked again in onActivityResult to recognise that
     * picker's result.
     */
    public static final int REQUEST_PICK_IMAGE = 0x7c01;

    private FriendData friend;
    private LinearLayout list;
    private EditText input;
    private CtSnsVoiceRecorder recorder;
    /**
     * Holds one ChatItem per message id across redraws. This class only adds entries, even after
     * deleteMessage.
     */
    private HashMap<String, ChatItem> items = new HashMap<String, ChatItem>();
    private boolean isrefreshing = false;

    public DialogChat(FriendData friend) {
        this.friend = friend;
        mainView = findLayoutByName("tcy_chat_dialog");
        ((TextView) findViewByName(mainView, "name")).setText(friend.FriendName);
        list = (LinearLayout) findViewByName(mainView, "list");
        input = (EditText) findViewByName(mainView, "input");
        setOnClickListener(mainView, "btn_back", this);
        setOnClickListener(mainView, "btn_send", this);
        setOnClickListener(mainView, "btn_picture", this);
        findViewByName(mainView, "btn_voice").setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Pressing creates a new recorder and starts it; releasing stops it and sends the
                // recording, so one press gives one voice message. Every other touch action is
                // consumed and ignored.
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    recorder = new CtSnsVoiceRecorder(context);
                    recorder.startRecording();
                } else if (event.getAction() == MotionEvent.ACTION_UP) {
                    recorder.stopRecording();
                    SnsBase.getInstance().sendVoiceMessage(recorder, DialogChat.this.friend.FriendId, callBack);
                    refreshUI();
                }
                return true;
            }
        });
        refreshUI();
    }

    public FriendData getFriendData() {
        return friend;
    }

    public CtSnsChatConversation getConversation() {
        return SnsBase.getInstance().getConversation(friend.FriendId);
    }

    // 已有消息的ChatItem保留下来；ChatItem创建时会回调refreshUI，此时不重入
    public void refreshUI() {
        CtSnsChatConversation conversation = getConversation();
        if (isrefreshing || conversation == null) {
            return;
        }
        isrefreshing = true;
        list.removeAllViews();
        // time passes the previous message's time into each new ChatItem, starting at 0. Messages
        // at 100 and 160, for example, get 0 and 100.
        long time = 0;
        for (ChatMessage m : conversation.getMessages()) {
            ChatItem item = items.get(m.getMsgId());
            if (item == null) {
                item = new ChatItem(m, friend, time, this, conversation);
                items.put(m.getMsgId(), item);
            }
            list.addView(item.getLayout());
            time = m.getMsgTime();
        }
        // Every redraw marks all messages read, including any that arrive while the dialog is
        // open.
        conversation.markAllMessagesAsRead();
        isrefreshing = false;
    }

    public void setMessageListened(String msgId) {
        for (ChatMessage m : getConversation().getMessages()) {
            if (m.getMsgId().equals(msgId)) {
                // Only the in-memory message object is flagged, and no redraw follows.
                m.setIsListened(true);
            }
        }
    }

    public void deleteMessage(String msgId) {
        getConversation().removeMessage(msgId);
        refreshUI();
    }

    @Override
    public void onClick(View v) {
        onExcuteClick(this, v.getId());
    }

    @InjectHandlerEvent(name = "btn_send")
    private void onSend() {
        String text = input.getText().toString();
        // Whitespace-only text is ignored, but non-blank text is sent untrimmed.
        if (text.trim().length() == 0) {
            return;
        }
        SnsBase.getInstance().sendTextMessage(text, friend.FriendId, callBack);
        input.setText("");
        // The list is redrawn now and again from the callback once sending ends.
        refreshUI();
    }

    @InjectHandlerEvent(name = "btn_picture")
    private void onPicture() {
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        intent.setType("image/*");
        ((Activity) context).startActivityForResult(intent, REQUEST_PICK_IMAGE);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != REQUEST_PICK_IMAGE || resultCode != Activity.RESULT_OK) {
            return;
        }
        Uri uri = data.getData();
        // A file URI already holds the path. Other schemes are looked up in the media store's DATA
        // column, and the URI's own path is kept if no row is found.
        String path = uri.getPath();
        if (!"file".equals(uri.getScheme())) {
            Cursor c = context.getContentResolver().query(uri,
                    new String[]{MediaStore.Images.Media.DATA}, null, null, null);
            if (c != null && c.moveToFirst()) {
                path = c.getString(0);
                c.close();
            }
        }
        SnsBase.getInstance().sendImageMessage(path, friend.FriendId, callBack);
        refreshUI();
    }

    @Override
    public void onPause() {
        // Stops any voice playback when the dialog pauses.
        VoiceHelper.getInstance().stopVoice();
    }

    @InjectHandlerEvent(name = "btn_back")
    @Override
    public void backToLastDialog() {
        // Back closes the chat and always opens a new DialogMain with argument 0.
        onClose(false);
        new DialogMain(0).show(false);
    }

    /**
     * onProgress does nothing. Success and error both redraw the list, posted to the UI thread
     * because refreshUI changes views.
     */
    private ChatCallBack callBack = new ChatCallBack() {
        @Override
        public void onSuccess() {
            refreshOnUiThread();
        }

        @Override
        public void onProgress(int progress, String msg) {
        }

        @Override
        public void onError(int code, String msg) {
            refreshOnUiThread();
        }
    };

    private void refreshOnUiThread() {
        Tcysdk.getInstance().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                refreshUI();
            }
        });
    }
}
