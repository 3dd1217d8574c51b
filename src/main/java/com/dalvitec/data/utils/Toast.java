/*
 * Routes toast messages through a local broadcast. show packs the text into an intent whose action
 * is the package name plus DataApplication.ACTION_MESSAGE_TOAST. The receiver instance, once
 * registered for that action, displays the text as a short system toast. Both sides key the extra
 * with the string resource dataOne.
 */
package com.dalvitec.data.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.dalvitec.data.R;
import com.dalvitec.data.common.app.DataApplication;

public class Toast extends BroadcastReceiver {
    private static Toast instance;

    private Toast() {
    }

    public static Toast getInstance() {
        if (instance == null) {
            instance = new Toast();
        }
        return instance;
    }

    @Override
    public void onReceive(Context context, Intent intent) {

        // Intents without an action and intents with an empty message are ignored.
        if (intent.getAction() != null) {
            String msg = intent.getStringExtra(context.getString(R.string.dataOne));
            if (TextUtils.isEmpty(msg)) {
                return;
            }
            android.widget.Toast.makeText(context, intent.getStringExtra(context.getString(R.string.dataOne)), android.widget.Toast.LENGTH_SHORT).show();
        }

    }

    public static void show(String msg) {
        // Null, empty and whitespace-only messages are dropped before anything is sent.
        if (msg == null || "".equals(msg.trim())) {
            return;
        }
        Intent intent = new Intent(DataApplication.getContext().getPackageName() + DataApplication.ACTION_MESSAGE_TOAST);
        intent.putExtra(DataApplication.getContext().getString(R.string.dataOne), msg);
        DataApplication.sendLocalBroadcast(intent);
    }
}
