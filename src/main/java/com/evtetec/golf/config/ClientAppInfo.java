/*
 * Lazily created singleton over SharedPrefUtil: each getter reads its key afresh and each setter
 * writes it, so nothing is cached in this object. Unset strings read as "" and unset booleans as
 * false. The user id comes from the base class, and LoginActivity fills it after a successful
 * login.
 */
package com.evtetec.golf.config;

import com.dalvitec.data.common.info.BaseClientInfo;
import com.dalvitec.data.utils.SharedPrefUtil;

/**
 * 当前用户的登录信息和设置，保存在SharedPreferences中
 */
public class ClientAppInfo extends BaseClientInfo {
    private static ClientAppInfo instance;
    private static final String RY_TOKEN = "RY_TOKEN";//融云token
    private static final String USER_ROLE = "USER_ROLE";//球队职位 captain/secretary/...
    private static final String VIEW_TYPE = "VIEW_TYPE";//赛程报名设置 1是 2否
    private static final String ACCOUNT_LEVEL = "ACCOUNT_LEVEL";//账号级别 superuser/...
    private static final String SHAKE = "SHAKE";//摇一摇帮助是否已提示
    private static final String SHOW_SHAKE = "SHOW_SHAKE";//是否关闭摇一摇

    public static ClientAppInfo getInstance() {
        if (instance == null) {
            instance = new ClientAppInfo();
        }
        return instance;
    }

    public String getRyToken() {
        return SharedPrefUtil.getValue(RY_TOKEN, "");
    }

    /**
     * The lower-case t in setRytoken differs from getRyToken, but both methods use the RY_TOKEN
     * key.
     */
    public void setRytoken(String token) {
        SharedPrefUtil.putValue(RY_TOKEN, token);
    }

    public String getUserRole() {
        return SharedPrefUtil.getValue(USER_ROLE, "");
    }

    public void setUserRole(String role) {
        SharedPrefUtil.putValue(USER_ROLE, role);
    }

    public String getViewType() {
        return SharedPrefUtil.getValue(VIEW_TYPE, "");
    }

    public void setViewType(String viewType) {
        SharedPrefUtil.putValue(VIEW_TYPE, viewType);
    }

    public String getAccountLevel() {
        return SharedPrefUtil.getValue(ACCOUNT_LEVEL, "");
    }

    public void setAccountLevel(String accountLevel) {
        SharedPrefUtil.putValue(ACCOUNT_LEVEL, accountLevel);
    }

    public boolean getShake() {
        return SharedPrefUtil.getValue(SHAKE, false);
    }

    /**
     * Takes no argument and only ever stores true, so once the flag is set it cannot be cleared
     * through this class.
     */
    public void setShake() {
        SharedPrefUtil.putValue(SHAKE, true);
    }

    public boolean getShowShake() {
        return SharedPrefUtil.getValue(SHOW_SHAKE, false);
    }

    public void setShowShake(boolean showShake) {
        SharedPrefUtil.putValue(SHOW_SHAKE, showShake);
    }
}
