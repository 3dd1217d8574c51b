/*
 * Base activity that hides the window title and sends every request through the shared
 * HandleControl singleton, passing itself as the IDataBackListener. Each request overload fills
 * the arguments it does not take with null: the database object, the loading style or the raw post
 * string. Subclasses override the two empty callbacks to act on replies.
 */
package com.dalvitec.data.base.ui.activity;

import android.app.AlertDialog;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.Window;

import com.dalvitec.data.common.dialog.LoadingStyle;
import com.dalvitec.data.library.control.HandleControl;
import com.dalvitec.data.library.control.IDataBackListener;
import com.dalvitec.data.library.model.BaseDb;
import com.dalvitec.data.library.model.BaseRequest;
import com.dalvitec.data.library.model.BaseResponse;

public class BaseActivity extends FragmentActivity implements
        IDataBackListener {

    private AlertDialog dialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The no-title feature has to be requested before any content is set, and Android throws
        // if it comes later, so it sits ahead of super.onCreate.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);

        super.onCreate(savedInstanceState);
    }

    // 发送请求 BaseRes 返回信息
    public void request(String url, BaseRequest request,
                        Class<? extends BaseResponse> responseClass) {
        // Argument order for sendRequest is url, request, response class, database object,
        // listener, loading style, post string; this form leaves the last three data slots null.
        HandleControl.getInstance().sendRequest(url, request, responseClass,
                null, this, null, null);
    }

    // 发送请求 BaseRes 返回信息
    public void request(String url, BaseRequest request,
                        Class<? extends BaseResponse> responseClass, LoadingStyle style) {
        // Same as the plain form but with a loading style in the sixth slot.
        HandleControl.getInstance().sendRequest(url, request, responseClass,
                null, this, style, null);
    }


    // 发送带字符串参数的请求
    public void request(String url, BaseRequest request,
                        Class<? extends BaseResponse> responseClass, String postString) {
        // The post string goes in the last slot, with the database object and the style left null.
        HandleControl.getInstance().sendRequest(url, request, responseClass,
                null, this, null, postString);
    }

    // 用户使用DB请求 BaseDB 返回信息
    public void request(String url, BaseRequest request,
                        Class<? extends BaseResponse> responseClass, BaseDb baseDb) {
        // The database object goes in the fourth slot, before the listener.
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
