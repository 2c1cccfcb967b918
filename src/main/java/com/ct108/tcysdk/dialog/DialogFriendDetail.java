/*
 * Shows one friend's profile from the FriendData it was given: name, id, remark, source, origin
 * game and portrait. On back, the lastDialog tag decides the way out. From "DIALOG_CHAT" it
 * reopens a chat with the same friend; from anywhere else it closes the SDK UI and returns to the
 * game.
 */
package com.ct108.tcysdk.dialog;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ct108.tcysdk.data.struct.FriendData;
import com.ct108.tcysdk.dialog.base.DialogBase;
import com.ct108.tcysdk.tools.InjectHandlerEvent;
import com.ct108.tcysdk.tools.PortraitHelper;

// 好友资料
public class DialogFriendDetail extends DialogBase implements View.OnClickListener {

    private String lastDialog;
    private FriendData friend;

    public DialogFriendDetail(String lastDialog, FriendData friend) {
        this.lastDialog = lastDialog;
        this.friend = friend;
        mainView = findLayoutByName("tcy_friend_detail_dialog");
        ((TextView) findViewByName(mainView, "name")).setText(friend.FriendName);
        ((TextView) findViewByName(mainView, "id")).setText("序号:" + friend.FriendId);
        ((TextView) findViewByName(mainView, "remark")).setText(friend.Remark);
        ((TextView) findViewByName(mainView, "source")).setText(friend.SourceName);
        ((TextView) findViewByName(mainView, "game")).setText(friend.FromAppName);
        PortraitHelper.showPortrait((ImageView) findViewByName(mainView, "head"), friend.FriendId,
                friend.Sex, friend.PortraitUrl, friend.PortraitStatus, friend.State);
        setOnClickListener(mainView, "btn_back", this);
    }

    @Override
    public void onClick(View v) {
        onExcuteClick(this, v.getId());
    }

    @InjectHandlerEvent(name = "btn_back")
    @Override
    public void backToLastDialog() {
        // The constant comes first, so a null lastDialog simply falls to the else branch and goes
        // back to the game.
        if ("DIALOG_CHAT".equals(lastDialog)) {
            onClose(false);
            new DialogChat(friend).show(false);
        } else {
            // The no-argument onClose also clears GlobalData.dialogBase and shows the floating
            // button again.
            onClose();
        }
    }
}
