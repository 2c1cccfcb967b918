/*
 * Pops up a single incoming friend request over the game, using the list row layout as the whole
 * dialog content. Agree or refuse starts an ActionExcuteAddFriend with this dialog as the
 * listener. Whatever the result, the dialog closes once the action reports back; on failure a
 * toast with the message comes first.
 */
package com.ct108.tcysdk.dialog;

import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.ct108.tcysdk.action.ActionExcuteAddFriend;
import com.ct108.tcysdk.data.struct.InviteFriendData;
import com.ct108.tcysdk.dialog.base.DialogBase;
import com.ct108.tcysdk.listener.OnActionListener;
import com.ct108.tcysdk.tools.InjectHandlerEvent;
import com.ct108.tcysdk.tools.Tools;

// 游戏中弹出的一条好友请求，用好友列表的行布局
public class WindowDialogExcuteAddFriend extends DialogBase implements View.OnClickListener,
        OnActionListener {

    private InviteFriendData data;

    public WindowDialogExcuteAddFriend(InviteFriendData data) {
        this.data = data;
        mainView = findLayoutByName("tcy_friend_item");
        ((TextView) findViewByName(mainView, "name")).setText(data.FriendName + " 请求加你为好友");
        ((TextView) findViewByName(mainView, "count")).setText(data.InviteInfo);
        // setOnClickListener returns the view it wired, so the same statement also makes the
        // button visible.
        setOnClickListener(mainView, "agree", this).setVisibility(View.VISIBLE);
        setOnClickListener(mainView, "refuse", this).setVisibility(View.VISIBLE);
    }

    /**
     * Shown through its own show(), so no back-key handler is set, and GlobalData.dialogBase and
     * the floating button stay untouched.
     */
    public void show() {
        dialog = Tools.createAlertDialog(context, mainView);
        dialog.show();
    }

    @Override
    public void onClick(View v) {
        onExcuteClick(this, v.getId());
    }

    @InjectHandlerEvent(name = "agree")
    private void onAgree() {
        new ActionExcuteAddFriend(this).excuteAddFriend(data, true);
    }

    @InjectHandlerEvent(name = "refuse")
    private void onRefuse() {
        new ActionExcuteAddFriend(this).excuteAddFriend(data, false);
    }

    @Override
    public void onActionCompleted(boolean succeed, String msg) {
        if (!succeed) {
            Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
        }
        dialog.dismiss();
    }

    @Override
    public void backToLastDialog() {
        dialog.dismiss();
    }
}
