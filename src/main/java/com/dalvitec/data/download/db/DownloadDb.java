/*
 * Looks up the persisted download record for a URL through LitePal and inserts a new one when none
 * exists. It then clears the record's finished flag when its file path is empty or its file is
 * gone, so the caller downloads it again.
 */
package com.dalvitec.data.download.db;

import android.text.TextUtils;

import java.io.File;

import org.litepal.crud.DataSupport;

public class DownloadDb {

    private static DownloadDb instance;

    private DownloadDb() {
    }

    public static DownloadDb getInstance() {
        if (instance == null) {
            instance = new DownloadDb();
        }
        return instance;
    }

    public DownloadTaskModel checkDownloadTask(String url) {
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        DownloadTaskModel taskModel = DataSupport.where("url=?", url).findFirst(DownloadTaskModel.class);
        if (taskModel == null) {
            taskModel = new DownloadTaskModel();
            taskModel.setUrl(url);
            taskModel.save();
        }
        // This reset happens only in memory and is not saved; a record with no path yet cannot
        // count as finished.
        if (TextUtils.isEmpty(taskModel.getFilePath())) {
            taskModel.setIsFinish(false);
        }
        if (taskModel.isFinish() && !new File(taskModel.getFilePath()).exists()) {
            taskModel.setIsFinish(false);
        }
        return taskModel;
    }
}
