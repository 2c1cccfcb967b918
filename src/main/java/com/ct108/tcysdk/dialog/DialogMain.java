/*
 * Main panel with two stacked lists switched by the message and friend tabs, plus a header that
 * counts unread friend requests. Construction fills both lists at once. refreshFriendList rebuilds
 * the friend rows from GlobalData.friendlist, then the message rows from the SnsBase conversations
 * that belong to a friend. Tapping any row closes this dialog without returning to the game and
 * opens DialogChat for that friend. The header opens DialogFriendApply the same way.
 */
package com.ct108.tcysdk.dialog;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ct108.tcysdk.data.GlobalData;
import com.ct108.tcysdk.data.struct.FriendData;
import com.ct108.tcysdk.dialog.base.DialogBase;
import com.ct108.tcysdk.sns.SnsBase;
import com.ct108.tcysdk.tools.InjectHandlerEvent;
import com.ct108.tcysdk.tools.PortraitHelper;
import com.ctsnschat.chat.CtSnsChatConversation;

import java.util.ArrayList;
import java.util.List;

// 主界面：第0页消息列表，第1页好友列表
public class DialogMain extends DialogBase implements View.OnClickListener {

    private LinearLayout messagelist;
    private LinearLayout friendlist;
    private TextView header;

    public DialogMain(int page) {
        mainView = findLayoutByName("tcy_main_dialog");
        messagelist = (LinearLayout) findViewByName(mainView, "messagelist");
        friendlist = (LinearLayout) findViewByName(mainView, "friendlist");
        // The header also acts as a button: its click reaches onHeader through the "header" name
        // match in onExcuteClick.
        header = (TextView) setOnClickListener(mainView, "header", this);
        setOnClickListener(mainView, "btn_message", this);
        setOnClickListener(mainView, "btn_friend", this);
        setOnClickListener(mainView, "btn_close", this);
        setHeader();
        refreshFriendList();
        // Any page other than 0 or 1 hides both lists.
        showPage(page);
    }

    private void showPage(int page) {
        messagelist.setVisibility(page == 0 ? View.VISIBLE : View.GONE);
        friendlist.setVisibility(page == 1 ? View.VISIBLE : View.GONE);
    }

    public void setHeader() {
        List<?> list = GlobalData.getInstance().unreadedinvitelist;
        // A null unread list counts as 0. With three unread requests the text reads 好友请求(3).
        header.setText("好友请求(" + (list == null ? 0 : list.size()) + ")");
    }

    public void refreshFriendList() {
        friendlist.removeAllViews();
        for (FriendData f : friends()) {
            addRow(friendlist, f, "");
        }
        // 消息列表只列好友的会话
        refreshMessage();
    }

    public void refreshMessage() {
        messagelist.removeAllViews();
        List<CtSnsChatConversation> list = SnsBase.getInstance().getAllConversation();
        if (list == null) {
            return;
        }
        // Every conversation is checked against every friend, so the cost is conversations times
        // friends. A match needs the id to be "ct" plus the FriendId: FriendId 123 matches
        // "ct123". Conversations with no matching friend are left out.
        for (CtSnsChatConversation c : list) {
            for (FriendData f : friends()) {
                if (c.getConversationId().equals("ct" + f.FriendId)) {
                    int n = c.getUnreadMsgCount();
                    // An unread count of 0 gives an empty badge rather than "0".
                    addRow(messagelist, f, n > 0 ? n + "" : "");
                }
            }
        }
    }

    // 本地没有缓存好友时friendlist为null
    private List<FriendData> friends() {
        List<FriendData> list = GlobalData.getInstance().friendlist;
        return list == null ? new ArrayList<FriendData>() : list;
    }

    private void addRow(LinearLayout list, final FriendData f, String count) {
        View row = findLayoutByName("tcy_friend_item");
        PortraitHelper.showPortrait((ImageView) findViewByName(row, "head"), f.FriendId, f.Sex,
                f.PortraitUrl, f.PortraitStatus, f.State);
        // The remark is shown instead of the friend name when set. Null and the empty string both
        // count as unset.
        boolean noremark = f.Remark == null || f.Remark.equals("");
        ((TextView) findViewByName(row, "name")).setText(noremark ? f.FriendName : f.Remark);
        ((TextView) findViewByName(row, "count")).setText(count);
        row.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closing with false keeps the floating button hidden while the chat dialog takes
                // over.
                onClose(false);
                new DialogChat(f).show(false);
            }
        });
        list.addView(row);
    }

    @Override
    public void onClick(View v) {
        onExcuteClick(this, v.getId());
    }

    @InjectHandlerEvent(name = "btn_message")
    private void onMessageTab() {
        showPage(0);
    }

    @InjectHandlerEvent(name = "btn_friend")
    private void onFriendTab() {
        showPage(1);
    }

    @InjectHandlerEvent(name = "header")
    private void onHeader() {
        onClose(false);
        new DialogFriendApply().show(false);
    }

    @InjectHandlerEvent(name = "btn_close")
    private void onCloseClicked() {
        onClose();
    }

    @Override
    public void backToLastDialog() {
        onClose();
    }
}
