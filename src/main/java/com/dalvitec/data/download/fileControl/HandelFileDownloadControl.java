/*
 * Connects callers to the download pool. sendFileDownloadRequest resolves a URL to its stored
 * record through DownloadDb, attaches the caller's listener and passes the record to
 * FileDownloadControl.startTask. As a broadcast receiver, onReceive turns each state broadcast
 * back into a call on that task's listener. It reads sizes and the file path from the task object
 * that FileDownloadControl holds, not from the intent.
 */
package com.dalvitec.data.download.fileControl;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.dalvitec.data.download.db.DownloadDb;
import com.dalvitec.data.download.db.DownloadTaskModel;
import com.dalvitec.data.download.fileProtocol.IDownloadListener;
import com.dalvitec.data.download.fileProtocol.IFileDownloadProtocol;
import com.dalvitec.data.utils.DataLog;

import java.util.List;

public class HandelFileDownloadControl extends BroadcastReceiver {

    private static HandelFileDownloadControl instance;

    public static HandelFileDownloadControl getInstance() {
        if (instance == null) {
            instance = new HandelFileDownloadControl();
        }
        return instance;
    }

    private HandelFileDownloadControl() {
    }

    private String checkNativeDirectories(String absolutePath) {
        return absolutePath;
    }

    public synchronized void sendFileDownloadRequest(IFileDownloadProtocol protocol, IDownloadListener iDownloadListener) {
        // Returns null only for an empty URL, and then the request is dropped with no callback.
        DownloadTaskModel downloadTaskModel = DownloadDb.getInstance().checkDownloadTask(protocol.getDownloadFileUrl());
        if (downloadTaskModel == null) {
            return;
        }
        // If a download for this URL is already running, startTask copies this listener onto the
        // running task instead of using this object.
        downloadTaskModel.iDownloadListener = iDownloadListener;
        FileDownloadControl.getInstance().startTask(downloadTaskModel);
    }

    public synchronized void sendFileDownloadRequest(String DirectoriesPath, List<IFileDownloadProtocol> protocol, IDownloadListener iDownloadListener) {

    }

    /**
     * Extra names and state values shared with FileDownloadControl, which writes them into each
     * broadcast.
     */
    public static final String KEY_URL = "KEY_URL";
    public static final String KEY_DOWNLOAD_STATE = "KEY_DOWNLOAD_STATE";
    public static final String KEY_DOWNLOAD_STATE_CREATE = "KEY_DOWNLOAD_STATE_CREATE";
    public static final String KEY_DOWNLOAD_STATE_PROGRESS = "KEY_DOWNLOAD_STATE_PROGRESS";
    public static final String KEY_DOWNLOAD_STATE_OVER = "KEY_DOWNLOAD_STATE_OVER";
    public static final String KEY_DOWNLOAD_STATE_FAIL = "KEY_DOWNLOAD_STATE_FAIL";
    public static final String KEY_DOWNLOAD_STATE_FAIL_MESSAGE = "KEY_DOWNLOAD_STATE_FAIL_MESSAGE";

    @Override
    public void onReceive(Context context, Intent intent) {
        String url = intent.getStringExtra(KEY_URL);
        String downloadState = intent.getStringExtra(KEY_DOWNLOAD_STATE);
        if (TextUtils.isEmpty(url) || TextUtils.isEmpty(downloadState)) {
            return;
        }
        // Broadcasts for a URL with no in-memory task, or whose task has no listener, are ignored.
        DownloadTaskModel downloadTaskModel = FileDownloadControl.getInstance().getTaskByUrl(url);
        if (downloadTaskModel == null || downloadTaskModel.iDownloadListener == null) {
            return;
        }
        // Any state other than the four below matches no case and produces no callback.
        switch (downloadState) {
            case KEY_DOWNLOAD_STATE_CREATE:
                downloadTaskModel.iDownloadListener.onTaskCreate(url, downloadTaskModel.totalSize);
                break;
            case KEY_DOWNLOAD_STATE_PROGRESS:
                downloadTaskModel.iDownloadListener.onTaskProgress(url, downloadTaskModel.currentSize, downloadTaskModel.totalSize);
                break;
            // The message is null when the sender passed none, as in the thread's generic
            // exception case.
            case KEY_DOWNLOAD_STATE_FAIL:
                downloadTaskModel.iDownloadListener.onTaskFail(url, intent.getStringExtra(KEY_DOWNLOAD_STATE_FAIL_MESSAGE));
                break;
            case KEY_DOWNLOAD_STATE_OVER:
                downloadTaskModel.iDownloadListener.onTaskOver(url, downloadTaskModel.getFilePath());
                DataLog.e("overFilePath", downloadTaskModel.getFilePath());
                break;
        }
    }
}
