/*
 * File name, local path and type, fixed when the object is built; the class has no getters or
 * setters.
 */
package com.dalvitec.data.upload.fileInfo;

/**
 * 上传时随文件发送的文件信息
 */
public class BaseFileInfoModel {

    private String fileName;

    private String nativePath;

    private String fileType;

    public BaseFileInfoModel(String fileName, String nativePath, String fileType) {
        this.fileName = fileName;
        this.nativePath = nativePath;
        this.fileType = fileType;
    }
}
