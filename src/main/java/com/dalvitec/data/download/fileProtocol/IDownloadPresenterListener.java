/*
 * Outcome of one download: success with the saved file path, or failure.
 */
package com.dalvitec.data.download.fileProtocol;

/**
 * Description: 下载对话框的结果回调
 */
public interface IDownloadPresenterListener {
    void onDownloadSuccess(String id, String filePath);

    void onDownloadFail(String id);
}
