/*
 * Callback contract for a grouped upload, reporting creation with total size, per-item completion,
 * progress, overall completion and failure with a message.
 */
package com.dalvitec.data.upload.fileProtocol;

/**
 * Description: 上传监听
 */
public interface IUpLoadListener {
    void onTaskCreate(String groupId, long sumSize);

    void onItemOver(String groupId, String itemId);

    void onTaskOver(String groupId);

    void onTaskFail(String groupId, String msg);

    void onTaskProgress(String groupId, long current, long sumSize);
}
