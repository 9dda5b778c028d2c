/*
 * Chat input dialog shown above the soft keyboard. InitWidget finds the text field and the send
 * button. Either the keyboard's done action or a tap on send passes the text to the IChatManager
 * and dismisses the dialog. The manager must be set with setChatmanager first; without it, neither
 * path sends or closes.
 */
package com.brasaren.wkzww.room.ui.dialog;

import android.content.Context;
import android.support.annotation.Nullable;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.brasaren.wkzww.R;
import com.brasaren.wkzww.other.Logger;
import com.brasaren.wkzww.other.AnalyticsUtil;

/**
 * 聊天输入弹窗
 */
public class PopChatDialog extends AboveInputMethodDialog {
    EditText mEditText;
    ImageButton mIbSend;
    IChatManager chatmanager;

    public void setChatmanager(IChatManager chatmanager) {
        this.chatmanager = chatmanager;
    }

    public PopChatDialog(Context context) {
        super(context);
    }

    @Override
    protected int getContextViewResource() {
        return R.layout.dialog_edit;
    }

    @Nullable
    @Override
    protected EditText getEditText() {
        // Null until InitWidget has looked up the field.
        return mEditText;
    }

    @Override
    protected void InitWidget() {
        mEditText = (EditText) findViewById(R.id.et_danmu);
        mEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    if (chatmanager != null) {
                        Logger.logDebug("niodata", "TextView =" + v.getText());
                        chatmanager.sendChat(v.getText() + "");
                        dismiss();
                    }
                }
                // Returning false lets the default handling of the action continue after the text
                // is sent.
                return false;
            }
        });

        mIbSend = (ImageButton) findViewById(R.id.ib_send);
        mIbSend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The analytics event is logged on every tap, even when no manager is set.
                AnalyticsUtil.onEvent(getContext(), "room_send_message_button_click");
                if (chatmanager != null) {
                    chatmanager.sendChat(mEditText.getText().toString());
                    dismiss();
                }
            }
        });
    }

    /**
     * Receives each message the user submits, as plain text.
     */
    public interface IChatManager {
        void sendChat(String message);
    }
}
