/*
 * Shows a dialog for a friend shared by number, built from the tcy_add_copyfriend_dialog layout.
 * Clicks go from onClick to onExcuteClick, and the InjectHandlerEvent names on the handlers match
 * the view names given to setOnClickListener. Callers fill in the name and image through
 * setFriendName and getImg. They call FriendisSure when the person is already a friend, which
 * turns the add button into a plain close; otherwise the add button opens
 * DialogAddFriendFromSearch with the same number.
 */
package com.ct108.tcysdk.dialog;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.ct108.tcysdk.dialog.base.DialogBase;
import com.ct108.tcysdk.listener.OnActionListener;
import com.ct108.tcysdk.tools.ClipBoard;
import com.ct108.tcysdk.tools.InjectHandlerEvent;

public class DialogAddCopyFriend extends DialogBase implements View.OnClickListener,
        OnActionListener {

    private ImageView img;
    private TextView friendName;
    private TextView friendid;
    private TextView tvdetail1;
    private TextView tvdetail2;
    private Button btnsure;

    private OnActionListener listener;
    private int ID;

    public DialogAddCopyFriend(String ID) {

        // The string must be a decimal integer, or parseInt throws NumberFormatException and no
        // dialog is built; init still receives the text as given for display.
        this.ID = Integer.parseInt(ID);
        init(ID);

    }

    private void init(String ID) {
        mainView = this.findLayoutByName("tcy_add_copyfriend_dialog");
        friendid = (TextView) this.findViewByName(this.mainView, "tv_friendid");
        friendid.setText("序号:" + ID);
        friendName = (TextView) this.findViewByName(this.mainView, "tv_friendname");
        tvdetail1 = (TextView) this.findViewByName(this.mainView, "tv_detail1");
        tvdetail2 = (TextView) this.findViewByName(this.mainView, "tv_detail2");
        btnsure = (Button) this.findViewByName(mainView, "btn_add_friend");
        img = (ImageView) this.findViewByName(this.mainView, "head");

        this.setOnClickListener(mainView, "btn_close", this);
        this.setOnClickListener(mainView, "btn_add_friend", this);
        this.setOnClickListener(mainView, "cancel", this);
    }

    public void show() {
        super.show(true);
        ClipBoard.CopyMessagetoClipboard(context, "");
    }

    @Override
    public void onClick(View v) {
        this.onExcuteClick(this, v.getId());
    }

    // 关闭对话框
    @Override
    @InjectHandlerEvent(name = "btn_close")
    public void onClose() {
        super.onClose();
    }

    // 取消，关闭对话框
    @InjectHandlerEvent(name = "cancel")
    public void onCancel() {
        this.onClose();
    }

    // 添加好友
    @InjectHandlerEvent(name = "btn_add_friend")
    public void onAddfriend() {
        // The button text serves as the state flag: FriendisSure sets it to 确认, so in that case
        // the button only closes, and any other text starts the add flow.
        if (btnsure.getText().toString().equals("确认")) {
            onClose();
        } else {
            onClose(false);
            DialogAddFriendFromSearch dialog = new DialogAddFriendFromSearch(
                    ID, "通过序号分享添加", "DIALOG_ADDCOPYFRIEND");
            dialog.show(false);
        }
    }

    @Override
    public void onActionCompleted(boolean succeed, String msg) {
        if (succeed) // 成功
        {
            // The incoming message is replaced by a fixed tag before the dialog closes and the
            // result is forwarded to the listener.
            msg = "succeedfromsharefrienddialog";
            onClose();
            if (listener != null) {
                listener.onActionCompleted(succeed, msg);
            }
        } else// 失败
        {
            // A failure with a null or empty message shows a generic text instead.
            if (msg == null || msg.equals("")) {
                msg = "未知错误";
            }
            Toast.makeText(context, msg, Toast.LENGTH_LONG).show();
        }
    }

    public ImageView getImg() {
        return img;
    }

    public void setFriendName(String friendname) {
        friendName.setText(friendname);
    }

    public void FriendisSure(String friendname) {
        tvdetail1.setText(friendname + " 已经是您的好友了！");
        tvdetail2.setText("无需重复添加");
        btnsure.setText("确认");
    }

    @Override
    public void backToLastDialog() {
        super.onClose();
    }

}
