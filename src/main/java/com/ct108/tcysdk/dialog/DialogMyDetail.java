/*
 * Shows the signed-in user's own name, id and portrait from GlobalData in the friend-detail
 * layout. On back it reopens the chat with chatFriend when one was given; otherwise it closes the
 * SDK UI and returns to the game.
 */
package com.ct108.tcysdk.dialog;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ct108.tcysdk.data.GlobalData;
import com.ct108.tcysdk.data.struct.FriendData;
import com.ct108.tcysdk.dialog.base.DialogBase;
import com.ct108.tcysdk.tools.InjectHandlerEvent;
import com.ct108.tcysdk.tools.PortraitHelper;

// 自己的资料，与好友资料共用布局
public class DialogMyDetail extends DialogBase implements View.OnClickListener {

    private FriendData chatFriend;

    public DialogMyDetail(String lastDialog, FriendData chatFriend) {
        this.chatFriend = chatFriend;
        mainView = findLayoutByName("tcy_friend_detail_dialog");
        ((TextView) findViewByName(mainView, "name")).setText(GlobalData.getInstance().username);
        ((TextView) findViewByName(mainView, "id")).setText("序号:" + GlobalData.getInstance().userid);
        // The remark, source and game fields of the shared layout are never set here, so they show
        // whatever the layout defines.
        PortraitHelper.showMyPortrait((ImageView) findViewByName(mainView, "head"));
        setOnClickListener(mainView, "btn_back", this);
    }

    @Override
    public void onClick(View v) {
        onExcuteClick(this, v.getId());
    }

    @InjectHandlerEvent(name = "btn_back")
    @Override
    public void backToLastDialog() {
        if (chatFriend != null) {
            onClose(false);
            new DialogChat(chatFriend).show(false);
        } else {
            onClose();
        }
    }
}
