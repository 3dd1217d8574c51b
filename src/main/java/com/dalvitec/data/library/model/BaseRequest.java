/*
 * Adds a user id and a company code to the inherited fields; like its parent, it has setters and
 * no getters.
 */
package com.dalvitec.data.library.model;

/**
 * 请求参数的基类，公共参数由HandleControl统一填充
 */
public class BaseRequest extends BaseCommonData {
    private String userId;
    private String companyCode;

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setCompanyCode(String companyCode) {
        this.companyCode = companyCode;
    }
}
