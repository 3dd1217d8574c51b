/*
 * Lazily created singleton whose getUrl returns Services.url, the server root followed by
 * "golfpk/".
 */
package com.evtetec.golf.config;

import com.evtetec.golf.dataservice.Services;

/**
 * 当前使用的接口地址
 */
public class UrlManage {
    private static UrlManage instance;

    public static UrlManage getInstance() {
        if (instance == null) {
            instance = new UrlManage();
        }
        return instance;
    }

    public String getUrl() {
        return Services.url;
    }
}
