package com.dalvitec.data.library.net;

/**
 * Interface：异常规则
 */

public interface ExceptionRule {
    String ACCESS_OK = "0";
    String ACCESS_FAILED = "1";// 全局异常 - 数据未知异常
    String ACCESS_FAIL_BUT_NEED_TO_SHOW = "-20";
    String ACCESS_FAIL_APP_UP_DATA = "-12";
    String ACCESS_FAIL_SINGLE_LOGIN = "-11";

    String ACCESS_FAIL_UNSUPPORTED_ENCODING_EXCEPTION = "-10";// 全局异常 - 编码异常
    String ACCESS_FAIL_CLIENT_PROTOCOL_EXCEPTION = "-11";// 全局异常 - 底层协议异常
    String ACCESS_FAIL_CONNECT_TIMEOUT_EXCEPTION = "-12";// 全局异常 - 连接超时
    String ACCESS_FAIL_IO_EXCEPTION = "-13";// 全局异常 - 底层数据流异常
    String ACCESS_FAIL_PARSE_EXCEPTION = "-14";// 全局异常 - 数据转换异常
}
