/*
 * Common base for every response model: it carries a result code and a message, and because it
 * extends LitePal's DataSupport, subclasses can be saved to the local database. The two-argument
 * constructor builds failure results when no JSON was parsed.
 */
package com.dalvitec.data.library.model;

import java.io.Serializable;

import org.litepal.crud.DataSupport;

/**
 * BaseMode：返回数据的基类
 * 注意：入库对象必须继承DataSupport，若想实现入库功能，则所有需要入库对应的Response，都必须继承BaseResponse
 */
public class BaseResponse extends DataSupport implements Serializable {
    public BaseResponse() {
    }

    /**
     * 用在非联网为获得Json时的返回使用
     *
     * @param resultCode 错误码
     * @param extMessage 错误提示
     */
    public BaseResponse(String resultCode, String extMessage) {
        this.resultCode = resultCode;
        this.extMessage = extMessage;
    }

    public String resultCode;// 预留字段 － 返回码
    public String extMessage;// 预留字段 － 描述信息

    public String getResultCode() {
        return resultCode;
    }

    public void setResultCode(String resultCode) {
        this.resultCode = resultCode;
    }

    public String getExtMessage() {
        return extMessage;
    }

    public void setExtMessage(String extMessage) {
        this.extMessage = extMessage;
    }
}
