/*
 * Lazily created singleton that builds a JPEG file name from the day, the current user id, an
 * environment tag and a seconds timestamp.
 */
package com.evtetec.golf.utils;

import com.evtetec.golf.config.ClientAppInfo;
import com.evtetec.golf.config.UrlManage;

import java.text.SimpleDateFormat;
import java.util.Date;

public class GetPhotoName {
    private static GetPhotoName instance;
    private String environmentTag = "apro";

    public static GetPhotoName getInstance() {
        if (instance == null) {
            synchronized (GetPhotoName.class) {
                if (instance == null) {
                    instance = new GetPhotoName();
                }
            }
        }
        return instance;
    }

    /*
     * 生成图片名称
     */
    public String getPhotoFileName() {
        Date date = new Date(System.currentTimeMillis());
        // The tag becomes "asit" when the configured base URL equals one fixed test address, and
        // "apro" otherwise; it is recomputed on each call.
        if (UrlManage.getInstance().getUrl().equals("http://sit.example:90/api/v1/")) {
            environmentTag = "asit";
        } else {
            environmentTag = "apro";
        }
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd");
        // Takes the first ten digits of the millisecond clock, which for a 13-digit value is whole
        // seconds.
        String photoTime = String.valueOf(System.currentTimeMillis()).substring(0, 10);
        String userID = ClientAppInfo.getInstance().getUserId();
        return dateFormat.format(date) + "__040" + userID + environmentTag + photoTime + ".jpg";
    }
}
