package com.dalvitec.data.library.db;

/**
 * 数据库处理方式
 */
public enum DbStyle {
    //查询
    QUERY,
    //更新
    UP_DATA
}
