/*
 * LitePal row for one file inside an upload task. It points back to its owning UpLoadTaskModel
 * through a field, which LitePal treats as an association between the two models. It records the
 * file's local path, name and type, a modelData string, and an upLoadOver flag, so each file's
 * state is kept separately. Every field is private behind a plain getter and setter pair.
 */
package com.dalvitec.data.upload.db;

import org.litepal.crud.DataSupport;

/**
 * Class：上传任务中的单个文件
 */
public class UpLoadTaskItemModel extends DataSupport {

    private long id;

    private UpLoadTaskModel upLoadTaskModel;

    private String nativePath;

    private String fileName;

    private String fileType;

    private String modelData;

    /**
     * A new item starts with upLoadOver false, the Java default for booleans.
     */
    private boolean upLoadOver;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public UpLoadTaskModel getUpLoadTaskModel() {
        return upLoadTaskModel;
    }

    public void setUpLoadTaskModel(UpLoadTaskModel upLoadTaskModel) {
        this.upLoadTaskModel = upLoadTaskModel;
    }

    public String getNativePath() {
        return nativePath;
    }

    public void setNativePath(String nativePath) {
        this.nativePath = nativePath;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getFileType() {
        return fileType;
    }

    public void setFileType(String fileType) {
        this.fileType = fileType;
    }

    public String getModelData() {
        return modelData;
    }

    public void setModelData(String modelData) {
        this.modelData = modelData;
    }

    public boolean isUpLoadOver() {
        return upLoadOver;
    }

    public void setUpLoadOver(boolean upLoadOver) {
        this.upLoadOver = upLoadOver;
    }
}
