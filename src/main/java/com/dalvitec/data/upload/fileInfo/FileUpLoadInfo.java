/*
 * Generates upload task keys from a counter kept in shared preferences, joined to the package name
 * with a dot.
 */
package com.dalvitec.data.upload.fileInfo;

import com.dalvitec.data.common.app.DataApplication;
import com.dalvitec.data.utils.SharedPrefUtil;

/**
 * <p/>
 * 类名称：任务数据
 * <p/>
 */
public class FileUpLoadInfo {


    private static final String FILE_UP_LOAD_TASK_KEY = "FILE_UP_LOAD_TASK_KEY";

    private static FileUpLoadInfo instance;

    private FileUpLoadInfo () {

    }

    public static FileUpLoadInfo getInstance () {
        if (instance == null) {
            instance =  new FileUpLoadInfo();
        }
        return instance;
    }


    /**
     * The read and write of the counter happen together under this object's lock. The first call
     * returns the package name plus ".0" and stores 1.
     */
    public synchronized String getFileUpLoadTaskKey() {
       int key = SharedPrefUtil.getValue(FILE_UP_LOAD_TASK_KEY, 0);
        SharedPrefUtil.putValue(FILE_UP_LOAD_TASK_KEY, key + 1);
        return DataApplication.getContext().getPackageName() +"." + key;
    }
}
