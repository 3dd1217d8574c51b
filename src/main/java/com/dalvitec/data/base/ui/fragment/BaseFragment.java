/*
 * Fragment counterpart of BaseActivity. It hands requests to HandleControl with itself as the
 * IDataBackListener and leaves onSuccess and onFail empty for subclasses. Unlike the activity, it
 * has no overload that takes only a loading style, so a style can be passed only together with a
 * database object.
 */
package com.dalvitec.data.base.ui.fragment;

import android.support.v4.app.Fragment;

import com.dalvitec.data.common.dialog.LoadingStyle;
import com.dalvitec.data.library.control.HandleControl;
import com.dalvitec.data.library.control.IDataBackListener;
import com.dalvitec.data.library.model.BaseDb;
import com.dalvitec.data.library.model.BaseRequest;
import com.dalvitec.data.library.model.BaseResponse;

public class BaseFragment extends Fragment implements IDataBackListener {
    // 发送请求 BaseRes 返回信息
    public void request(String url, BaseRequest request,
                        Class<? extends BaseResponse> responseClass) {
        // Argument order is url, request, response class, database object, listener, loading
        // style, post string; this form leaves the database object, style and post string null.
        HandleControl.getInstance().sendRequest(url, request, responseClass,
                null, this, null, null);
    }

    // 发送带字符串参数的请求
    public void request(String url, BaseRequest request,
                        Class<? extends BaseResponse> responseClass, String postString) {
        // Only the post string is set; the database object and style stay null.
        HandleControl.getInstance().sendRequest(url, request, responseClass,
                null, this, null, postString);
    }

    // 用户使用DB请求 BaseDB 返回信息
    public void request(String url, BaseRequest request,
                        Class<? extends BaseResponse> responseClass, BaseDb baseDb) {
        // The database object goes in the fourth slot, and the style and post string stay null.
        HandleControl.getInstance().sendRequest(url, request, responseClass,
                baseDb, this, null, null);
    }

    // 用户使用DB请求 BaseDB 返回信息
    public void request(String url, BaseRequest request,
                        Class<? extends BaseResponse> responseClass, BaseDb baseDb, LoadingStyle style) {
        HandleControl.getInstance().sendRequest(url, request, responseClass,
                baseDb, this, style, null);
    }

    // 用户使用DB请求 BaseDB 返回信息
    public void request(String url, BaseRequest request,
                        Class<? extends BaseResponse> responseClass, BaseDb baseDb, LoadingStyle style,
                        String postString) {
        HandleControl.getInstance().sendRequest(url, request, responseClass,
                baseDb, this, style, postString);
    }

    // 用户接收返回信息
    @Override
    public void onSuccess(BaseRequest request, BaseResponse response) {

    }

    // 返回失败回调
    @Override
    public void onFail(BaseRequest request) {

    }
}
