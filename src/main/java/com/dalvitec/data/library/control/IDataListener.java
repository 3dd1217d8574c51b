package com.dalvitec.data.library.control;

/**
 * Implemented by DataControl; whereFrom is FROM_NET or FROM_DB, and any other value only triggers
 * the dialog check.
 */
public interface IDataListener {
    /**
     * 请求数据完毕
     *
     * @param registeredCode 注册码
     * @param whereFrom      数据来源
     */
    void finishData(int registeredCode, String whereFrom);

    String FROM_DB = "FROM_DB";
    String FROM_NET = "FROM_NET";
}
