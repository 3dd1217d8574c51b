/*
 * Keeps login and session values, such as the token, server URL, user and project ids, as
 * key/value pairs through SharedPrefUtil. Each getter reads the stored value on every call and
 * each setter writes straight through, so the object holds no state besides the singleton
 * reference. Missing keys fall back to fixed defaults: an empty string for most, true for the log
 * flag, "2" for OS and "-2" for the token error code. notifyClientInfoChanged is an empty hook
 * that a subclass overrides to reload cached values.
 */
package com.dalvitec.data.common.info;

import com.dalvitec.data.utils.SharedPrefUtil;

/**
 * 用户登录相关信息
 */
public class BaseClientInfo {
    /**
     * Created lazily on the first getInstance call. It is a separate object from ClientInfo's own
     * instance, though both read the same keys for these values.
     */
    private static BaseClientInfo instance;
    private static final String TOKEN = "TOKEN";// 登定或转换得到token
    private static final String URL = "URL";
    private static final String LOG_TAG = "LOG_TAG";
    private static final String OS = "OS";//当前操作系统操作
    private static final String USER_ID = "USER_ID";
    private static final String PROJECT_CODE = "PROJECT_CODE";
    private static final String TOKEN_ERR_CODE = "TOKEN_ERR_CODE"; //token是否有效标识 0--有效-- 1--失效 -2 token获取失败(DON'T HAS TOKEN)
    private static final String USER_ACCOUNT = "USER_ACCOUNT";
    private static final String TEL = "TEL";
    private static final String TRANS_NO = "TRANS_NO";
    private static final String COMPANY_CODE = "COMPANY_CODE";

    public static BaseClientInfo getInstance() {
        if (instance == null) {
            instance = new BaseClientInfo();
        }
        return instance;
    }

    public void setToken(String token) {
        SharedPrefUtil.putValue(TOKEN, token);
    }

    public void setUrl(String url) {
        SharedPrefUtil.putValue(URL, url);
    }

    /**
     * Stored as a boolean, and isLogTag reads it back with true as the default when the key is
     * absent.
     */
    public void setLogTag(boolean logTag) {
        SharedPrefUtil.putValue(LOG_TAG, logTag);
    }


    public String getToken() {
        return SharedPrefUtil.getValue(TOKEN, "");
    }

    public String getUrl() {
        return SharedPrefUtil.getValue(URL, "");
    }

    public boolean isLogTag() {
        return SharedPrefUtil.getValue(LOG_TAG, true);
    }

    /**
     * No setter for OS exists in this class, so getOS returns "2" whenever nothing has written the
     * key.
     */
    public String getOS() {
        return SharedPrefUtil.getValue(OS, "2");
    }

    public void setUserId(String id) {
        SharedPrefUtil.putValue(USER_ID, id);
    }

    public String getUserId() {
        return SharedPrefUtil.getValue(USER_ID, "");
    }

    public void setProjectCode(String id) {
        SharedPrefUtil.putValue(PROJECT_CODE, id);
    }

    public String getProjectCode() {
        return SharedPrefUtil.getValue(PROJECT_CODE, "");
    }

    public String getUserAccount() {
        return SharedPrefUtil.getValue(USER_ACCOUNT, "");
    }

    public void setUserAccount(String userAccount) {
        SharedPrefUtil.putValue(USER_ACCOUNT, userAccount);
    }

    public String getTel() {
        return SharedPrefUtil.getValue(TEL, "");
    }

    public void setTel(String tel) {
        SharedPrefUtil.putValue(TEL, tel);
    }

    public String getTransNo() {
        return SharedPrefUtil.getValue(TRANS_NO, "");
    }

    public void setTransNo(String transNo) {
        SharedPrefUtil.putValue(TRANS_NO, transNo);
    }

    public void setCompanyCode(String companyCode) {
        SharedPrefUtil.putValue(COMPANY_CODE, companyCode);
    }

    public String getCompanyCode() {
        return SharedPrefUtil.getValue(COMPANY_CODE, "");
    }

    public String getTokenErrCode() {
        return SharedPrefUtil.getValue(TOKEN_ERR_CODE, "-2");//默认是失败
    }

    public void setTokenErrCode(String errCode) {
        SharedPrefUtil.putValue(TOKEN_ERR_CODE, errCode);
    }

    /**
     * Empty here; ClientInfo overrides it to refresh its cached fields from storage.
     */
    public void notifyClientInfoChanged() {
    }
}
