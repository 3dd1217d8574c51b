/*
 * Shows download progress for a new app version by listening for VersionService's in-app progress
 * broadcasts while visible. The receiver is registered in onStart and removed in onStop, so
 * updates arrive only between the two. A negative value shows a failure text, 100 or more closes
 * the dialog, and anything else updates the bar and percent text.
 */
package com.evtetec.golf.utils;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dalvitec.data.common.app.DataApplication;
import com.evtetec.golf.R;
import com.evtetec.golf.utils.service.VersionService;

/**
 * 新版本下载进度弹窗，进度来自 VersionService；强制更新时不能取消
 */
public class VersionLoadingDialog extends Dialog {
    private ProgressBar progressBar;
    private TextView progressTxt;

    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A missing extra counts as 0%.
            int percent = intent.getIntExtra("dataOne", 0);
            if (percent < 0) {
                progressTxt.setText("下载失败");
            } else if (percent >= 100) {
                dismiss();
            } else {
                progressBar.setProgress(percent);
                progressTxt.setText("正在下载 " + percent + "%");
            }
        }
    };

    public VersionLoadingDialog(Context context) {
        super(context);
    }

    public void setStatus(String status) {
        // Any status other than "enforce", including null, leaves the dialog cancellable.
        setCancelable(!"enforce".equals(status));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_version_loading);
        progressBar = (ProgressBar) findViewById(R.id.versionProgress);
        progressTxt = (TextView) findViewById(R.id.versionProgressTxt);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Dialog runs onCreate before onStart, so the views the receiver writes to exist before it
        // can fire.
        DataApplication.registerLocalReceiver(receiver, new IntentFilter(VersionService.ACTION_VERSION_PROGRESS));
    }

    @Override
    protected void onStop() {
        DataApplication.unregisterLocalReceiver(receiver);
        super.onStop();
    }
}
