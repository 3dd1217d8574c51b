/*
 * LitePal-persisted record of one multi-file upload: its target URL, the caller's task id, its
 * item rows, and progress fields. allTaskOver compares the finished-item count with the item list
 * size under the object's lock.
 */
package com.dalvitec.data.upload.db;

import com.dalvitec.data.upload.fileProtocol.IUpLoadListener;

import java.util.List;

import org.litepal.crud.DataSupport;

/**
 * Class：多文件上传任务
 */
public class UpLoadTaskModel extends DataSupport {
    public long taskTotalSize;

    public long taskCurrentSize;

    public IUpLoadListener listener;

    /**
     * Row id that LitePal assigns on save; UpLoadDbControl uses it to query this task's items.
     */
    private long id;

    private String upLoadUrl;

    private String taskId;

    /**
     * Holds only the items added by a getUpLoadTaskModel call on this object, and must be non-null
     * before allTaskOver is called.
     */
    private List<UpLoadTaskItemModel> list;

    private boolean needToSendMessage;

    private String userId;

    private String baseCommonData;

    /**
     * Count of finished items. It is only changed through the setter, and nothing in this class
     * increments it.
     */
    private int overItemCount;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getTaskId() {
        return taskId;
    }

    public void setTaskId(String taskId) {
        this.taskId = taskId;
    }

    public String getUpLoadUrl() {
        return upLoadUrl;
    }

    public void setUpLoadUrl(String upLoadUrl) {
        this.upLoadUrl = upLoadUrl;
    }

    public List<UpLoadTaskItemModel> getList() {
        return list;
    }

    public void setList(List<UpLoadTaskItemModel> list) {
        this.list = list;
    }

    /**
     * True once the finished count reaches the list size; an empty list is done at once, since 0
     * >= 0.
     */
    public synchronized boolean allTaskOver() {
        return overItemCount >= list.size();
    }

    public boolean isNeedToSendMessage() {
        return needToSendMessage;
    }

    public void setNeedToSendMessage(boolean needToSendMessage) {
        this.needToSendMessage = needToSendMessage;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getBaseCommonData() {
        return baseCommonData;
    }

    public void setBaseCommonData(String baseCommonData) {
        this.baseCommonData = baseCommonData;
    }

    public int getOverItemCount() {
        return overItemCount;
    }

    public void setOverItemCount(int overItemCount) {
        this.overItemCount = overItemCount;
    }
}
