package com.dalvitec.data.upload.fileProtocol;

/**
 * Description: 需要上传的文件
 */
public interface IFileProtocol {
    String getFileNativePath();

    String getFileName();

    /**
     * HandelFileControl.FILE_TYPE_IMAGE, FILE_TYPE_VIDEO or FILE_TYPE_AUDIO
     */
    String getFileType();
}
