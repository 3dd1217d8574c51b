/*
 * Downloads a new APK when told to by a broadcast, then starts its installation, reporting
 * progress through in-app broadcasts. onCreate registers one receiver for the start and close
 * actions, and onDestroy removes it. A start broadcast carries the URL in "dataOne", and a worker
 * thread streams it into the app's external Downloads directory. Progress goes out under
 * ACTION_VERSION_PROGRESS as 0–99 while reading, 100 after the streams close and -1 on an I/O
 * error, after which the service stops itself; the close action also stops it.
 */
package com.evtetec.golf.utils.service;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Environment;
import android.os.IBinder;

import com.dalvitec.data.common.app.DataApplication;
import com.evtetec.golf.utils.AutoInstall;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 版本更新服务：收到 VersionCheckDialog 的广播后下载新版APK并调用安装
 */
public class VersionService extends Service {
    public static final String ACTION_START_LOADING_VERSION = ".ACTION_START_LOADING_VERSION";
    public static final String ACTION_CLOSE_VERSION_SERVICE = ".ACTION_CLOSE_VERSION_SERVICE";
    /**
     * App内广播，"dataOne" 为下载进度 0-100，-1 表示下载失败
     */
    public static final String ACTION_VERSION_PROGRESS = "ACTION_VERSION_PROGRESS";

    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (ACTION_START_LOADING_VERSION.equals(intent.getAction())) {
                download(intent.getStringExtra("dataOne"));
            } else {
                stopSelf();
            }
        }
    };

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        IntentFilter filter = new IntentFilter(ACTION_START_LOADING_VERSION);
        filter.addAction(ACTION_CLOSE_VERSION_SERVICE);
        // From Android 13 the receiver is registered as not exported, so only broadcasts from this
        // app reach it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(receiver, filter, RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(receiver, filter);
        }
    }

    @Override
    public void onDestroy() {
        unregisterReceiver(receiver);
        super.onDestroy();
    }

    private void download(final String url) {
        // Every download writes to the same file name, overwriting any earlier file.
        final File file = new File(getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), "golfpk.apk");
        // Network I/O runs on a new thread because Android forbids it on the main thread.
        new Thread() {
            @Override
            public void run() {
                try {
                    HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                    try {
                        // getContentLength returns -1 when the server sends no length, and then
                        // every update reports 0%.
                        long total = connection.getContentLength();
                        InputStream in = connection.getInputStream();
                        try {
                            OutputStream out = new FileOutputStream(file);
                            try {
                                byte[] buffer = new byte[8192];
                                long done = 0;
                                int n, last = -1;
                                while ((n = in.read(buffer)) != -1) {
                                    out.write(buffer, 0, n);
                                    done += n;
                                    // For example, a total of 2,000,000 bytes with 1,000,000 read
                                    // gives 50. The long arithmetic keeps done*100 from
                                    // overflowing on large files.
                                    int percent = total > 0 ? (int) (done * 100 / total) : 0;
                                    // Only changed values below 100 are sent, so listeners get at
                                    // most one broadcast per percent, and 100 arrives only after
                                    // the streams close.
                                    if (percent != last && percent < 100) {
                                        progress(percent);
                                        last = percent;
                                    }
                                }
                            } finally {
                                // The nested finally blocks close the output, then the input, then
                                // the connection, even when a read or write throws.
                                out.close();
                            }
                        } finally {
                            in.close();
                        }
                    } finally {
                        connection.disconnect();
                    }
                    // Sent once all streams are closed, so the file is complete by the time the
                    // dialog dismisses.
                    progress(100);
                    AutoInstall.setUrl(file.getPath());
                    AutoInstall.install(VersionService.this);
                } catch (IOException e) {
                    // Only IOException is caught here; the service still stops just below.
                    progress(-1);
                }
                stopSelf();
            }
        }.start();
    }

    private void progress(int percent) {
        Intent intent = new Intent(ACTION_VERSION_PROGRESS);
        intent.putExtra("dataOne", percent);
        DataApplication.sendLocalBroadcast(intent);
    }
}
