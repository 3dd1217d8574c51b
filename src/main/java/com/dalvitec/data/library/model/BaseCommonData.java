/*
 * Serializable holder that request classes extend to carry shared fields. Every field is a String
 * and starts null until set. The class has setters only, so values leave it only when the whole
 * object is serialized or read reflectively, and callers cannot read back what they stored.
 */
package com.dalvitec.data.library.model;

import java.io.Serializable;

/**
 * 每个请求都携带的公共参数
 */
public class BaseCommonData implements Serializable {
    /**
     * versionCode is a String here, so a numeric version must be turned into text before it is
     * passed to setVersionCode.
     */
    private String versionCode;
    private String versionName;
    private String token;
    private String imei;
    private String tel;
    private String phoneModel;
    private String systemInfo;
    private String maker;
    private String os;
    private String projectCode;
    private String localTel;
    private String transNo;

    public void setVersionCode(String versionCode) {
        this.versionCode = versionCode;
    }

    public void setVersionName(String versionName) {
        this.versionName = versionName;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setImei(String imei) {
        this.imei = imei;
    }

    public void setTel(String tel) {
        this.tel = tel;
    }

    public void setPhoneModel(String phoneModel) {
        this.phoneModel = phoneModel;
    }

    public void setSystemInfo(String systemInfo) {
        this.systemInfo = systemInfo;
    }

    public void setMaker(String maker) {
        this.maker = maker;
    }

    public void setOs(String os) {
        this.os = os;
    }

    public void setProjectCode(String projectCode) {
        this.projectCode = projectCode;
    }

    public void setLocalTel(String localTel) {
        this.localTel = localTel;
    }

    public void setTransNo(String transNo) {
        this.transNo = transNo;
    }
}
