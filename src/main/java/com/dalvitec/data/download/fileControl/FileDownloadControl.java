/*
 * Runs download tasks on a pool of five threads and reports their state as local broadcasts keyed
 * by URL. startTask stores each task in contentMap and marks its URL in runningUrls before queuing
 * a FileDownloadThread, and the thread calls the send methods as it goes. The fail and over
 * senders save the task and drop its URL from runningUrls, so a later startTask can run it again.
 * The broadcasts carry only the URL and the state, so receivers read sizes and paths from the task
 * held in contentMap.
 */
package com.dalvitec.data.download.fileControl;

import android.content.Intent;
import android.text.TextUtils;

import com.dalvitec.data.common.app.DataApplication;
import com.dalvitec.data.download.db.DownloadTaskModel;
import com.dalvitec.data.download.fileThread.FileDownloadThread;
import com.dalvitec.data.utils.DataLog;

import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class FileDownloadControl {

    private static FileDownloadControl instance;

    private static final int THREAD_POOL_SIZE = 5;

    private ExecutorService exec;

    /**
     * Holds the latest task object for each URL; entries stay after a task ends, since nothing in
     * this class removes them.
     */
    private HashMap<String, DownloadTaskModel> contentMap;

    /**
     * Synchronized because pool threads remove URLs through the fail and over senders while
     * startTask reads and adds URLs on the calling thread.
     */
    private final Set<String> runningUrls = Collections.synchronizedSet(new HashSet<String>());

    private FileDownloadControl() {
        exec = Executors.newFixedThreadPool(THREAD_POOL_SIZE);
        contentMap = new HashMap<>();
    }

    public static FileDownloadControl getInstance() {
        if (instance == null) {
            instance = new FileDownloadControl();
        }
        return instance;
    }

    public void startTask(DownloadTaskModel task) {
        if (task == null || TextUtils.isEmpty(task.getUrl())) {
            DataLog.e("download", "downloadInitFail");
            return;
        }
        if (runningUrls.contains(task.getUrl())) {
            // A download for this url is already running; it keeps going, and its task, which the
            // thread updates, takes the new listener.
            contentMap.get(task.getUrl()).iDownloadListener = task.iDownloadListener;
            return;
        }
        // Stored before the finished check so the receiver can find the task when the over
        // broadcast arrives.
        contentMap.put(task.getUrl(), task);
        // A task that DownloadDb left marked finished gets an immediate over broadcast and no
        // network work.
        if (task.isFinish()) {
            getInstance().sendOverMessage(task);
            return;
        }
        // Marked running before queuing, so a second request for the same URL that arrives before
        // the thread starts only swaps the listener.
        runningUrls.add(task.getUrl());
        exec.execute(new FileDownloadThread(task));
    }

    /**
     * Returns true for any URL started since this instance was made, whether or not it has
     * finished.
     */
    public boolean checkTaskFilter(String key) {
        if (contentMap.containsKey(key)) {
            return true;
        }
        return false;
    }

    public DownloadTaskModel getTaskByUrl(String url) {
        if (TextUtils.isEmpty(url) || contentMap == null) {
            return null;
        }
        if (!contentMap.containsKey(url)) {
            return null;
        }
        return contentMap.get(url);
    }

    public void sendCreateMessage(DownloadTaskModel taskModel) {
        // The action is the package name plus the shared suffix;
        // HandelFileDownloadControl.onReceive reads the URL and state extras set here.
        Intent intent = new Intent(DataApplication.getContext().getPackageName() + DataApplication.ACTION_FILE_DOWN_STATE);
        intent.putExtra(HandelFileDownloadControl.KEY_URL, taskModel.getUrl());
        intent.putExtra(HandelFileDownloadControl.KEY_DOWNLOAD_STATE, HandelFileDownloadControl.KEY_DOWNLOAD_STATE_CREATE);
        DataApplication.sendLocalBroadcast(intent);
    }

    public void sendProgressMessage(DownloadTaskModel taskModel) {
        Intent intent = new Intent(DataApplication.getContext().getPackageName() + DataApplication.ACTION_FILE_DOWN_STATE);
        intent.putExtra(HandelFileDownloadControl.KEY_URL, taskModel.getUrl());
        intent.putExtra(HandelFileDownloadControl.KEY_DOWNLOAD_STATE, HandelFileDownloadControl.KEY_DOWNLOAD_STATE_PROGRESS);
        DataApplication.sendLocalBroadcast(intent);
    }

    /**
     * Only the first message argument is sent; with none, the fail-message extra is left out.
     */
    public void sendFailMessage(DownloadTaskModel taskModel, String... message) {
        taskModel.setIsFinish(false);
        taskModel.save();
        runningUrls.remove(taskModel.getUrl());
        Intent intent = new Intent(DataApplication.getContext().getPackageName() + DataApplication.ACTION_FILE_DOWN_STATE);
        intent.putExtra(HandelFileDownloadControl.KEY_URL, taskModel.getUrl());
        intent.putExtra(HandelFileDownloadControl.KEY_DOWNLOAD_STATE, HandelFileDownloadControl.KEY_DOWNLOAD_STATE_FAIL);
        if (message != null && message.length != 0) {
            intent.putExtra(HandelFileDownloadControl.KEY_DOWNLOAD_STATE_FAIL_MESSAGE, message[0]);
        }
        DataApplication.sendLocalBroadcast(intent);
    }

    public void sendOverMessage(DownloadTaskModel taskModel) {
        taskModel.setIsFinish(true);
        taskModel.save();
        runningUrls.remove(taskModel.getUrl());
        Intent intent = new Intent(DataApplication.getContext().getPackageName() + DataApplication.ACTION_FILE_DOWN_STATE);
        intent.putExtra(HandelFileDownloadControl.KEY_URL, taskModel.getUrl());
        intent.putExtra(HandelFileDownloadControl.KEY_DOWNLOAD_STATE, HandelFileDownloadControl.KEY_DOWNLOAD_STATE_OVER);
        DataApplication.sendLocalBroadcast(intent);
    }

}
