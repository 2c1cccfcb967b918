/*
 * Lets the player send a friend request to user receviceid with a free-text message, without
 * opening the SDK panel. Send builds the request parameters and starts an ActionAddFriend with
 * this dialog as the listener. On success it shows a toast and closes. On failure it shows the
 * message as a toast and leaves the box open, so the player can retry or cancel.
 */
package com.ct108.tcysdk.dialog;

import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.ct108.tcysdk.action.ActionAddFriend;
import com.ct108.tcysdk.dialog.base.DialogBase;
import com.ct108.tcysdk.listener.OnActionListener;
import com.ct108.tcysdk.tools.InjectHandlerEvent;
import com.ct108.tcysdk.tools.Tools;

import java.util.HashMap;

// 游戏中直接弹出的加好友框，不打开SDK面板
public class WindowDialogAddFriend extends DialogBase implements View.OnClickListener,
        OnActionListener {

    private int receviceid;
    private String source;
    private EditText input;

    public WindowDialogAddFriend(int receviceid, String source) {
        this.receviceid = receviceid;
        this.source = source;
        mainView = findLayoutByName("tcy_window_add_friend");
        input = (EditText) findViewByName(mainView, "input");
        setOnClickListener(mainView, "btn_send", this);
        setOnClickListener(mainView, "btn_cancel", this);
    }

    /**
     * Built without DialogBase.show(boolean), so it has no back-key handler and never touches
     * GlobalData.dialogBase or the floating button.
     */
    public void show() {
        dialog = Tools.createAlertDialog(context, mainView);
        dialog.show();
    }

    @Override
    public void onClick(View v) {
        onExcuteClick(this, v.getId());
    }

    @InjectHandlerEvent(name = "btn_send")
    private void onSend() {
        HashMap<String, Object> params = new HashMap<String, Object>();
        // The text is sent as typed; an empty box sends an empty string.
        params.put("inviteinfo", input.getText().toString());
        params.put("Source", source);
        new ActionAddFriend(this).addFriend(receviceid, params);
    }

    @Override
    public void onActionCompleted(boolean succeed, String msg) {
        if (succeed) {
            Toast.makeText(context, "好友请求已发送", Toast.LENGTH_SHORT).show();
            dialog.dismiss();
        } else {
            Toast.makeText(context, msg, Toast.LENGTH_LONG).show();
        }
    }

    @InjectHandlerEvent(name = "btn_cancel")
    @Override
    public void backToLastDialog() {
        dialog.dismiss();
    }
}
