/*
 * Lists pending friend requests from GlobalData.invitelist, one row per request, each with agree
 * and refuse buttons. Each button starts an ActionExcuteAddFriend with this dialog as the
 * listener. On success the list is rebuilt from GlobalData; on failure the server message is shown
 * as a toast. Back returns to the main dialog on its friends page.
 */
package com.ct108.tcysdk.dialog;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ct108.tcysdk.action.ActionExcuteAddFriend;
import com.ct108.tcysdk.data.GlobalData;
import com.ct108.tcysdk.data.GlobalDataOperator;
import com.ct108.tcysdk.data.struct.InviteFriendData;
import com.ct108.tcysdk.dialog.base.DialogBase;
import com.ct108.tcysdk.floatingwindow.FloatingWindow;
import com.ct108.tcysdk.listener.OnActionListener;
import com.ct108.tcysdk.tools.InjectHandlerEvent;

// 好友请求列表
public class DialogFriendApply extends DialogBase implements View.OnClickListener, OnActionListener {

    private LinearLayout list;

    public DialogFriendApply() {
        mainView = findLayoutByName("tcy_friend_apply_dialog");
        list = (LinearLayout) findViewByName(mainView, "list");
        setOnClickListener(mainView, "btn_back", this);
        // This runs at construction, not on show, so merely creating this dialog marks the
        // requests as read and clears the red dot.
        GlobalDataOperator.clearUnreadedInviteData();
        FloatingWindow.getInstance().hideRedCircle();
        refreshUI();
    }

    public void refreshUI() {
        // Clearing first lets refreshUI run again and again without duplicating rows. A null
        // invitelist leaves the list empty.
        list.removeAllViews();
        if (GlobalData.getInstance().invitelist == null) {
            return;
        }
        for (final InviteFriendData data : GlobalData.getInstance().invitelist) {
            View row = findLayoutByName("tcy_friend_item");
            ((TextView) findViewByName(row, "name")).setText(data.FriendName);
            ((TextView) findViewByName(row, "count")).setText(data.InviteInfo);
            excuteButton(row, "agree", data, true);
            excuteButton(row, "refuse", data, false);
            list.addView(row);
        }
    }

    private void excuteButton(View row, String name, final InviteFriendData data, final boolean agree) {
        View button = findViewByName(row, name);
        // The row layout is shared with DialogMain, which never touches these buttons. Only
        // request rows make them visible.
        button.setVisibility(View.VISIBLE);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new ActionExcuteAddFriend(DialogFriendApply.this).excuteAddFriend(data, agree);
            }
        });
    }

    @Override
    public void onActionCompleted(boolean succeed, String message) {
        if (succeed) {
            refreshUI();
        } else {
            Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onClick(View v) {
        onExcuteClick(this, v.getId());
    }

    @InjectHandlerEvent(name = "btn_back")
    @Override
    public void backToLastDialog() {
        // onClose(false) leaves GlobalData.dialogBase set and the floating button hidden, because
        // DialogMain.show(false) takes over straight away.
        onClose(false);
        new DialogMain(1).show(false);
    }
}
