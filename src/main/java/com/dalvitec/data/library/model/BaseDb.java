/*
 * Subclasses implement query for offline reads. upData saves a response only when it is non-null
 * and its result code equals ACCESS_OK, and it returns the same reference in every case.
 */
package com.dalvitec.data.library.model;

import com.dalvitec.data.library.net.ExceptionRule;

/**
 * 请求的本地仓库：无网络时查询，联网返回后写入
 */
public abstract class BaseDb {

    // 无网络时从本地库取出数据
    public abstract BaseResponse query(BaseRequest request);

    // 联网成功的数据写入本地库，返回写入后的数据
    public BaseResponse upData(BaseRequest request, BaseResponse response) {
        if (response != null && ExceptionRule.ACCESS_OK.equals(response.getResultCode())) {
            response.save();
        }
        return response;
    }
}
