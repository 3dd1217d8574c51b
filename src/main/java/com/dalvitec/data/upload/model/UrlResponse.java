/*
 * Response that adds a single imageUrl, readable through its getter and never set here.
 */
package com.dalvitec.data.upload.model;

import com.dalvitec.data.library.model.BaseResponse;

/**
 * 上传文件的返回：服务器保存后的图片地址
 */
public class UrlResponse extends BaseResponse {

    private String imageUrl;

    public String getImageUrl() {
        return imageUrl;
    }
}
