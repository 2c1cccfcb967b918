/*
 * Shows a confirm and cancel prompt with the given text, and tells the caller's listener when the
 * player confirms. It is shown through its own show(), which builds the dialog without the
 * back-key handler and without the floating-button hiding that DialogBase.show(boolean) adds.
 */
package com.ct108.tcysdk.dialog;

import android.view.View;
import android.widget.TextView;

import com.ct108.tcysdk.dialog.base.DialogBase;
import com.ct108.tcysdk.listener.OnDeleteButtonClickedListener;
import com.ct108.tcysdk.tools.InjectHandlerEvent;
import com.ct108.tcysdk.tools.Tools;

// 删除确认框，显示在聊天界面之上，不替换GlobalData.dialogBase
public class DialogDelete extends DialogBase implements View.OnClickListener {

    private OnDeleteButtonClickedListener listener;

    public DialogDelete(OnDeleteButtonClickedListener listener, String text) {
        this.listener = listener;
        mainView = findLayoutByName("tcy_delete_dialog");
        ((TextView) findViewByName(mainView, "text")).setText(text);
        setOnClickListener(mainView, "btn_confirm", this);
        setOnClickListener(mainView, "btn_cancel", this);
    }

    public void show() {
        dialog = Tools.createAlertDialog(context, mainView);
        dialog.show();
    }

    @Override
    public void onClick(View v) {
        onExcuteClick(this, v.getId());
    }

    @InjectHandlerEvent(name = "btn_confirm")
    private void onConfirm() {
        // The listener runs before the dismiss; if it throws, onExcuteClick prints the exception
        // and the prompt stays open.
        listener.onDeleteButtonClicked();
        dialog.dismiss();
    }

    @InjectHandlerEvent(name = "btn_cancel")
    @Override
    public void backToLastDialog() {
        dialog.dismiss();
    }
}
