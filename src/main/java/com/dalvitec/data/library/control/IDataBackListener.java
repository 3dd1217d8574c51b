package com.dalvitec.data.library.control;

import com.dalvitec.data.library.model.BaseRequest;
import com.dalvitec.data.library.model.BaseResponse;

/**
 * 请求结果回调
 */
public interface IDataBackListener {
    // 请求成功
    void onSuccess(BaseRequest request, BaseResponse response);

    // 请求失败
    void onFail(BaseRequest request);
}
