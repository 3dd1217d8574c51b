/*
 * Adds account, organisation and contact fields to the stored login data; unlike the parent's
 * values, these are cached in instance fields. notifyClientInfoChanged reloads all nine cached
 * fields from SharedPrefUtil. The private constructor calls it once, and every setter writes its
 * key and then calls it again. Getters return the cached copies, so a value written to these keys
 * by any other path stays hidden until notifyClientInfoChanged runs. getInstance returns one
 * lazily created object, separate from the one BaseClientInfo.getInstance returns.
 */
package com.dalvitec.data.common.info;

import com.dalvitec.data.utils.SharedPrefUtil;

@Deprecated
public class ClientInfo extends BaseClientInfo {
    /**
     * Needs its own static field, because getInstance here hides the parent's static getInstance
     * rather than overriding it.
     */
    private static ClientInfo instance;
    private static final String LOGIN_SURVEY_USERCODE = "LOGIN_SURVEY_USERCODE";// 用户id
    private static final String LOGIN_PASSWORD = "LOGIN_PASSWORD";//用户登录密码
    private static final String LOGIN_ISFIRST = "LOGIN_ISFIRST";//用于判断是否首次登录
    private static final String GETTUI_CID = "GETTUI_CID";//个推cid
    private static final String LOGIN_SURVEYNAME = "LOGIN_SURVEYNAME";//用户名称
    private static final String LOGIN_SURVEYUSERTYPE = "LOGIN_SURVEYUSERTYPE";//用户所在的岗位
    private static final String LOGIN_ORGUUID = "LOGIN_ORGUUID";
    private static final String LOGIN_ORGCODE = "LOGIN_ORGCODE";
    private static final String LOGIN_MOBILE = "LOGIN_MOBILE";

    private ClientInfo() {
        // Fills the cache at creation. The fields have no initializers, so nothing overwrites
        // these values afterwards.
        notifyClientInfoChanged();
    }

    public static ClientInfo getInstance() {
        if (instance == null) {
            instance = new ClientInfo();
        }
        return instance;
    }

    @Override
    public void notifyClientInfoChanged() {
        // Keeps the parent hook in the chain, though the parent's version does nothing.
        super.notifyClientInfoChanged();
        // Every field is reloaded, not just the one that changed. Missing keys give empty strings,
        // and true for isFirstLogin.
        surveyUserCode = SharedPrefUtil.getValue(LOGIN_SURVEY_USERCODE, "");
        password = SharedPrefUtil.getValue(LOGIN_PASSWORD, "");
        isFirstLogin = SharedPrefUtil.getValue(LOGIN_ISFIRST, true);
        cid = SharedPrefUtil.getValue(GETTUI_CID, "");
        surveyName = SharedPrefUtil.getValue(LOGIN_SURVEYNAME, "");
        surveyUserType = SharedPrefUtil.getValue(LOGIN_SURVEYUSERTYPE, "");
        orgUuid = SharedPrefUtil.getValue(LOGIN_ORGUUID, "");
        orgCode = SharedPrefUtil.getValue(LOGIN_ORGCODE, "");
        mobile = SharedPrefUtil.getValue(LOGIN_MOBILE, "");
    }

    /**
     * Cached copies of stored values. Change them only through the setters so that storage and
     * cache stay in step.
     */
    private String surveyUserCode;
    private String password;
    private boolean isFirstLogin;
    private String cid;
    private String surveyName;
    private String surveyUserType;//岗位
    private String orgUuid;
    private String orgCode;
    private String mobile;

    public String getSurveyUserCode() {
        return surveyUserCode;
    }

    public void setSurveyUserCode(String surveyUserCode) {
        SharedPrefUtil.putValue(LOGIN_SURVEY_USERCODE, surveyUserCode);
        // Reloading after the write makes getSurveyUserCode return the new value at once. The
        // other setters follow the same write-then-reload order.
        notifyClientInfoChanged();
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        SharedPrefUtil.putValue(LOGIN_PASSWORD, password);
        notifyClientInfoChanged();
    }

    public boolean isFirstLogin() {
        return isFirstLogin;
    }

    public void setIsFirstLogin(boolean isFirstLogin) {
        SharedPrefUtil.putValue(LOGIN_ISFIRST, isFirstLogin);
        notifyClientInfoChanged();
    }

    public String getCid() {
        return cid;
    }

    public void setCid(String cid) {
        SharedPrefUtil.putValue(GETTUI_CID, cid);
        notifyClientInfoChanged();
    }

    public String getSurveyName() {
        return surveyName;
    }

    public void setSurveyName(String surveyName) {
        SharedPrefUtil.putValue(LOGIN_SURVEYNAME, surveyName);
        notifyClientInfoChanged();
    }

    public String getSurveyUserType() {
        return surveyUserType;
    }

    public void setSurveyUserType(String surveyUserType) {
        SharedPrefUtil.putValue(LOGIN_SURVEYUSERTYPE, surveyUserType);
        notifyClientInfoChanged();
    }

    public String getOrgUuid() {
        return orgUuid;
    }

    public void setOrgUuid(String orgUuid) {
        SharedPrefUtil.putValue(LOGIN_ORGUUID, orgUuid);
        notifyClientInfoChanged();
    }

    public String getOrgCode() {
        return orgCode;
    }

    public void setOrgCode(String orgCode) {
        SharedPrefUtil.putValue(LOGIN_ORGCODE, orgCode);
        notifyClientInfoChanged();
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        SharedPrefUtil.putValue(LOGIN_MOBILE, mobile);
        notifyClientInfoChanged();
    }
}
