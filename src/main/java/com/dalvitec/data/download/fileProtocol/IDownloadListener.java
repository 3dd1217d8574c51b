/*
 * Callbacks for one download: created with a total size, progress of current against total,
 * finished with a file path, or failed with a message.
 */
package com.dalvitec.data.download.fileProtocol;

/**
 * Description: 下载监听，id为下载地址
 */
public interface IDownloadListener {
    void onTaskCreate(String id, long totalSize);

    void onTaskProgress(String id, long currentSize, long totalSize);

    void onTaskOver(String id, String filePath);

    void onTaskFail(String id, String message);
}
