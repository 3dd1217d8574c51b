/*
 * Builds and launches each request and hands its outcome back to the caller. sendRequest takes a
 * fresh code from DataControl and wraps the arguments in a TaskModel. It fills the shared request
 * fields from BaseClientInfo and PhoneMessage, then registers and starts the task, in that order.
 * When the finish broadcast arrives, onReceive finds the task by code and, going by the response's
 * result code, calls the listener for success or failure or asks the application to handle an
 * invalid token.
 */
package com.dalvitec.data.library.control;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.dalvitec.data.R;
import com.dalvitec.data.common.app.DataApplication;
import com.dalvitec.data.common.dialog.LoadingStyle;
import com.dalvitec.data.common.info.BaseClientInfo;
import com.dalvitec.data.library.model.BaseDb;
import com.dalvitec.data.library.model.BaseRequest;
import com.dalvitec.data.library.model.BaseResponse;
import com.dalvitec.data.library.net.ExceptionRule;
import com.dalvitec.data.utils.PhoneMessage;

/**
 * 统一处理请求：填充token、userId等公共参数，并分发请求返回结果
 */

public class HandleControl extends BroadcastReceiver {
    private static HandleControl control;

    private HandleControl() {

    }

    public static HandleControl getInstance() {
        if (control == null) {
            control = new HandleControl();
        }
        return control;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        int registeredCode;
        registeredCode = intent.getIntExtra(context.getString(R.string.dataOne), -1);
        // -1 marks a broadcast with no code; DataControl hands out codes starting at 0.
        if (registeredCode == -1) {
            return;
        }
        TaskModel taskModel = DataControl.getInstance().checkControl(registeredCode);
        // Tasks with no response or no listener are ignored, which also keeps showMessage from
        // reading a missing response.
        if (taskModel == null || taskModel.getBaseResponse() == null || taskModel.getiDataBackListener() == null) {
            return;
        }
        switch (DataControl.getInstance().checkControl(registeredCode).getBaseResponse().getResultCode()) {
            // ACCESS_OK passes the request and response to onSuccess; ACCESS_FAILED and the listed
            // codes call onFail and toast the response's extMessage.
            case ExceptionRule.ACCESS_OK:
                taskModel.getiDataBackListener().onSuccess(taskModel.getBaseRequest(), taskModel.getBaseResponse());
                break;
            case ExceptionRule.ACCESS_FAILED:
            case "-10":
            case "-11":
            case "-12":
            case "-13":
            case "-14":
            case "-20":
                taskModel.getiDataBackListener().onFail(taskModel.getBaseRequest());
                ViewControl.getInstance().showMessage(taskModel);
                break;
            default:
                // Any other code that equals the configured token error code goes to tokenInvalid
                // alone, with no onFail or toast; every other code fails like the listed ones.
                if (DataControl.getInstance().checkControl(registeredCode).getBaseResponse().getResultCode().equals(BaseClientInfo.getInstance().getTokenErrCode())) {
                    DataApplication.getInstance().tokenInvalid();
                } else {
                    taskModel.getiDataBackListener().onFail(taskModel.getBaseRequest());
                    ViewControl.getInstance().showMessage(taskModel);
                }
        }
    }

    /**
     * @param url         接口号
     * @param baseRequest 请求参数
     */
    public void sendRequest(String url, BaseRequest baseRequest,
                            Class<? extends BaseResponse> responseClazz, BaseDb baseDb, IDataBackListener iDataBackListener, LoadingStyle style, String testdata) {
        // Order matters: handleRequestData needs IName already set, and startTask throws
        // UseException unless registeredRequest ran first.
        int registeredCode = DataControl.getInstance().checkRegisteredCode();
        TaskModel taskModel = new TaskModel();
        taskModel.setRegisteredCode(registeredCode);
        // IName holds the full url after checkUrl, and this is the value that the duplicate filter
        // and the appservice check compare.
        taskModel.setIName(checkUrl(url));
        taskModel.setBaseRequest(baseRequest);
        taskModel.setResponseClazz(responseClazz);
        taskModel.setBaseDb(baseDb);
        taskModel.setiDataBackListener(iDataBackListener);
        taskModel.setStyle(style);
        taskModel.setTestData(testdata);
        handleRequestData(taskModel);
        DataControl.getInstance().registeredRequest(taskModel);
        DataControl.getInstance().startTask(registeredCode);
    }

    /**
     * 处理请求的数据，统一填充公共参数
     *
     * @param taskModel 请求任务
     */
    private void handleRequestData(TaskModel taskModel) {
        // baseRequest must be non-null, and so must the url, since the contains check below
        // dereferences IName.
        taskModel.getBaseRequest().setToken(BaseClientInfo.getInstance().getToken());
        taskModel.getBaseRequest().setVersionCode(PhoneMessage.getInstance().getVersionCode());
        taskModel.getBaseRequest().setVersionName(PhoneMessage.getInstance().getVersionName());
        taskModel.getBaseRequest().setImei(PhoneMessage.getInstance().getImei());
        taskModel.getBaseRequest().setLocalTel(PhoneMessage.getInstance().getTel());
        taskModel.getBaseRequest().setPhoneModel(PhoneMessage.getInstance().getPhoneModel());
        taskModel.getBaseRequest().setSystemInfo(PhoneMessage.getInstance().getSystemInfo());
        taskModel.getBaseRequest().setMaker(PhoneMessage.getInstance().getMaker());
        taskModel.getBaseRequest().setOs(BaseClientInfo.getInstance().getOS());
        taskModel.getBaseRequest().setProjectCode(BaseClientInfo.getInstance().getProjectCode());
        // The match can fall anywhere in the full url, including the base part.
        if (taskModel.getIName().contains("appservice")) {//appservice接口使用用户账号作为userId
            taskModel.getBaseRequest().setUserId(BaseClientInfo.getInstance().getUserAccount());
        } else {
            taskModel.getBaseRequest().setUserId(BaseClientInfo.getInstance().getUserId());
        }
        taskModel.getBaseRequest().setTel(BaseClientInfo.getInstance().getTel());
        taskModel.getBaseRequest().setCompanyCode(BaseClientInfo.getInstance().getCompanyCode());
        // The value is built from a fixed prefix and the user account, so every request from one
        // account carries the same value.
        taskModel.getBaseRequest().setTransNo("TRS_06_" + BaseClientInfo.getInstance().getUserAccount());
    }

    private String checkUrl(String url) {
        if (url == null) {
            return url;
        }
        // A url containing "http" counts as absolute; any other gets the base from init put in
        // front with no separator, so base "srv/" and "login" give "srv/login", and with no base
        // set the url stays as it is.
        if (url.contains("http")) {
            return url;
        }
        return
                (BaseClientInfo.getInstance().getUrl() == null ? "" : BaseClientInfo.getInstance().getUrl())
                        + url;
    }
}
