/*
 * Shows a message and a single button, and forwards the button's click to an optional outside
 * listener. onCreate inflates the layout and registers the dialog itself as the button's click
 * handler. It sets the message and button text only when they are non-empty, so otherwise the
 * layout's own text stays.
 */
package com.dalvitec.data.common.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.dalvitec.data.R;

/**
 * Desc :带有一个按钮和一个提示框的对话框
 */

public class MessageWithOneBtnDialog extends AlertDialog implements View.OnClickListener {
    private TextView messageTxt;
    private Button bottomBtn;
    private String bottomTxt;
    private String message;
    private View.OnClickListener onClickListener;

    public MessageWithOneBtnDialog(Context context, String message, String bottomTxt) {
        super(context);
        this.bottomTxt = bottomTxt;
        this.message = message;
    }

    /**
     * Leaves message and bottomTxt null, so the layout's default texts are shown.
     */
    public MessageWithOneBtnDialog(Context context) {
        super(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.message_one_dialog_layout);
        messageTxt = (TextView) findViewById(R.id.messageTxt);
        bottomBtn = (Button) findViewById(R.id.bottomBtn);
        bottomBtn.setOnClickListener(this);
        if (!TextUtils.isEmpty(message)) {
            messageTxt.setText(message);
        }
        if (!TextUtils.isEmpty(bottomTxt)) {
            bottomBtn.setText(bottomTxt);
        }
    }

    public View.OnClickListener getOnClickListener() {
        return onClickListener;
    }

    /**
     * May be set before or after the dialog is created, because onClick reads the field at click
     * time.
     */
    public void setOnClickListener(View.OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }

    @Override
    public void onClick(View v) {
        // The dialog does not dismiss itself, so the listener must do that if needed. Without a
        // listener, a click does nothing.
        if (v.getId() == R.id.bottomBtn) {
            if (null != onClickListener) {
                onClickListener.onClick(v);
            }
        }
    }
}
