/*
 * Supplies the URL of one file to download.
 */
package com.dalvitec.data.download.fileProtocol;

/**
 * Description: 需要下载的文件
 */
public interface IFileDownloadProtocol {
    String getDownloadFileUrl();
}
