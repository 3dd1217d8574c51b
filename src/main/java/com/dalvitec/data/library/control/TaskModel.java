/*
 * Holds everything about one request from registration to callback: its code, target, request and
 * response, optional local store, listener, dialog style and finished flag. DataControl keys its
 * registry by registeredCode, and DataControl's duplicate filter, ViewControl's dialog decisions
 * and HandleControl's callbacks all read these fields.
 */
package com.dalvitec.data.library.control;

import com.dalvitec.data.common.dialog.LoadingStyle;
import com.dalvitec.data.library.model.BaseDb;
import com.dalvitec.data.library.model.BaseRequest;
import com.dalvitec.data.library.model.BaseResponse;

import java.io.Serializable;

/**
 * 请求任务的Model，主要用来管理请求参数的对象，
 * 当你信号并发的时候，由于你执行的顺序不一致，可能你出现返回的数据和请求的数据不一致的情况
 * 这个对象的作用就是保证你的数据准确
 */

public class TaskModel implements Serializable {
    /**
     * Key in DataControl's registry, and the extra carried by the finish broadcast.
     */
    private int registeredCode;//注册码整个请求体的中心关键
    /**
     * Full url after HandleControl.checkUrl, compared with equals in the duplicate filter.
     */
    private String IName;//接口号
    private BaseRequest baseRequest;//请求参数
    /**
     * Its result code decides between onSuccess, onFail and the token path in HandleControl.
     */
    private BaseResponse baseResponse;//返回数据
    private Class<? extends BaseResponse> responseClazz;
    /**
     * Null means there is no local store: offline requests just finish, and network results finish
     * without a database update.
     */
    private BaseDb baseDb;//本地仓库的基类
    /**
     * Compared by reference when filtering duplicates; a task without one is filtered and never
     * runs.
     */
    private IDataBackListener iDataBackListener;//返回的接口
    /**
     * NOTHING keeps a task from raising the dialog, and a null style counts as LOADING.
     */
    private LoadingStyle style;//查询的加载框样式
    /**
     * Set when a run or the filter ends the task; unfinished tasks keep the dialog up and block
     * duplicates.
     */
    private boolean isFinish;//请求是否结束
    /**
     * When it is non-null, startTask takes the network path even without a connection.
     */
    private String testData;

    public int getRegisteredCode() {
        return registeredCode;
    }

    public void setRegisteredCode(int registeredCode) {
        this.registeredCode = registeredCode;
    }

    public String getIName() {
        return IName;
    }

    public void setIName(String IName) {
        this.IName = IName;
    }

    public BaseRequest getBaseRequest() {
        return baseRequest;
    }

    public void setBaseRequest(BaseRequest baseRequest) {
        this.baseRequest = baseRequest;
    }

    public BaseResponse getBaseResponse() {
        return baseResponse;
    }

    public void setBaseResponse(BaseResponse baseResponse) {
        this.baseResponse = baseResponse;
    }

    public Class<? extends BaseResponse> getResponseClazz() {
        return responseClazz;
    }

    public void setResponseClazz(Class<? extends BaseResponse> responseClazz) {
        this.responseClazz = responseClazz;
    }

    public BaseDb getBaseDb() {
        return baseDb;
    }

    public void setBaseDb(BaseDb baseDb) {
        this.baseDb = baseDb;
    }

    public IDataBackListener getiDataBackListener() {
        return iDataBackListener;
    }

    public void setiDataBackListener(IDataBackListener iDataBackListener) {
        this.iDataBackListener = iDataBackListener;
    }

    public LoadingStyle getStyle() {
        return style;
    }

    public void setStyle(LoadingStyle style) {
        this.style = style;
    }

    public boolean isFinish() {
        return isFinish;
    }

    public void setIsFinish(boolean finish) {
        isFinish = finish;
    }

    public String getTestData() {
        return testData;
    }

    public void setTestData(String testData) {
        this.testData = testData;
    }
}
