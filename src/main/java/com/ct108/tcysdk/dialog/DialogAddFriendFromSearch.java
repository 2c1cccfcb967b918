/*
 * Dialog that shows one user found by number and sends that user a friend request. The constructor
 * shows the number at once and requests the user's portrait info, filling in the name and head
 * picture when it arrives. Clicks are passed to onExcuteClick with the view id, and the handlers
 * carry InjectHandlerEvent names that match the button ids. Sending uses the typed message and the
 * source; success closes the dialog, and failure shows the error as a toast.
 */
package com.ct108.tcysdk.dialog;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.ct108.tcysdk.action.ActionAddFriend;
import com.ct108.tcysdk.action.ActionGetPortraitInfo;
import com.ct108.tcysdk.data.struct.PortraitData;
import com.ct108.tcysdk.dialog.base.DialogBase;
import com.ct108.tcysdk.http.MCallBack;
import com.ct108.tcysdk.listener.OnActionListener;
import com.ct108.tcysdk.tools.InjectHandlerEvent;
import com.ct108.tcysdk.tools.PortraitHelper;

import java.util.ArrayList;
import java.util.HashMap;

// 按序号添加好友
public class DialogAddFriendFromSearch extends DialogBase implements View.OnClickListener,
        OnActionListener {

    private int id;
    private String source;
    private EditText input;

    public DialogAddFriendFromSearch(final int id, String source, String lastDialog) {
        this.id = id;
        this.source = source;
        mainView = findLayoutByName("tcy_add_friend_dialog");
        ((TextView) findViewByName(mainView, "id")).setText("序号:" + id);
        final TextView name = (TextView) findViewByName(mainView, "name");
        final ImageView head = (ImageView) findViewByName(mainView, "head");
        input = (EditText) findViewByName(mainView, "input");
        setOnClickListener(mainView, "btn_back", this);
        setOnClickListener(mainView, "btn_add", this);
        // The answer comes back through this anonymous callback, so the player's own portrait in
        // GlobalData is left unchanged.
        new ActionGetPortraitInfo().getPortraitInfoByUserID(new int[]{id}, new MCallBack() {
            @Override
            public void onCompleted(int code, String message, HashMap<String, Object> map) {
                // A failure code is treated like an unknown user: the list becomes null and the
                // view keeps only the number.
                ArrayList<PortraitData> list = code == 0 ? (ArrayList<PortraitData>) map.get("list") : null;
                // 没有这个用户时只显示序号
                if (list == null || list.isEmpty()) {
                    return;
                }
                // Only the first result is used, since just one id was requested.
                PortraitData p = list.get(0);
                name.setText(p.UserName);
                PortraitHelper.showPortrait(head, id + "", p.Sex, p.PortraitUrl, p.PortraitStatus, 1);
            }
        });
    }

    @Override
    public void onClick(View v) {
        onExcuteClick(this, v.getId());
    }

    @InjectHandlerEvent(name = "btn_add")
    private void onAdd() {
        HashMap<String, Object> params = new HashMap<String, Object>();
        // The typed invite message is sent under inviteinfo, and the source given to the
        // constructor under Source.
        params.put("inviteinfo", input.getText().toString());
        params.put("Source", source);
        new ActionAddFriend(this).addFriend(id, params);
    }

    @Override
    public void onActionCompleted(boolean succeed, String msg) {
        if (succeed) {
            Toast.makeText(context, "好友请求已发送", Toast.LENGTH_SHORT).show();
            onClose();
        } else {
            // A null or empty server message is replaced so the toast always has text. On failure
            // the dialog stays open.
            if (msg == null || msg.equals("")) {
                msg = "未知错误";
            }
            Toast.makeText(context, msg, Toast.LENGTH_LONG).show();
        }
    }

    @InjectHandlerEvent(name = "btn_back")
    @Override
    public void backToLastDialog() {
        // Back only closes this dialog and opens no other.
        onClose();
    }
}
