/*
 * One download task kept as a LitePal row through DataSupport: the URL, target file path and
 * finished flag sit behind accessors, while the listener and the total and current sizes are
 * public fields that callers read and write directly.
 */
package com.dalvitec.data.download.db;

import com.dalvitec.data.download.fileProtocol.IDownloadListener;

import org.litepal.crud.DataSupport;

/**
 * Class：单个下载任务
 */
public class DownloadTaskModel extends DataSupport {

    public IDownloadListener iDownloadListener;

    public long totalSize;

    public long currentSize;

    private long id;

    private String url;

    private String filePath;

    private boolean isFinish;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public boolean isFinish() {
        return isFinish;
    }

    /**
     * Writes the isFinish field, although the setter's name differs from the getter's.
     */
    public void setIsFinish(boolean finish) {
        isFinish = finish;
    }
}
