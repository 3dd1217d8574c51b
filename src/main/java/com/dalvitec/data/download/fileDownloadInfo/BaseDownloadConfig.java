/*
 * Stores the download root folder and the image, audio and video subfolder names in shared
 * preferences, and creates each folder when it is set. Getters read the stored values; the root
 * defaults to the external storage directory and each subfolder to an empty string.
 * FileDownloadThread joins root and subfolder by plain string concatenation to choose where a file
 * goes.
 */
package com.dalvitec.data.download.fileDownloadInfo;

import android.os.Environment;
import android.text.TextUtils;

import com.dalvitec.data.library.exception.UseException;
import com.dalvitec.data.utils.FileUtils;
import com.dalvitec.data.utils.SharedPrefUtil;

public class BaseDownloadConfig {

    private static BaseDownloadConfig instance;
    //文件根目录地址
    private static final String ROOT_FILE_PATH = "ROOT_FILE_PATH";
    //图片文件目录名称
    private static final String IMAGE_DIRECTORIES = "IMAGE_DIRECTORIES";
    //音频文件目录名称
    private static final String AUDIO_DIRECTORIES = "AUDIO_DIRECTORIES";
    //视频文件目录名称
    private static final String VIDEO_DIRECTORIES = "VIDEO_DIRECTORIES";

    //文件根目录地址
    private String rootFilePath;
    //图片文件目录名称
    private String imageDirectories;
    //音频文件目录名称
    private String audioDirectories;
    //视频文件目录名称
    private String videoDirectories;

    public static BaseDownloadConfig getInstance() {
        if (instance == null) {
            instance = new BaseDownloadConfig();
        }
        return instance;
    }

    public BaseDownloadConfig() {
    }

    public String getRootFilePath() {
        return SharedPrefUtil.getValue(ROOT_FILE_PATH, Environment.getExternalStorageDirectory().getAbsolutePath());
    }

    /**
     * Also keeps the root in a field, which the subfolder setters use to build the folder they
     * create.
     */
    public void setRootFilePath(String rootFilePath) {
        this.rootFilePath = rootFilePath;
        SharedPrefUtil.putValue(ROOT_FILE_PATH, rootFilePath);
        FileUtils.getInstance().newFileWithPath(rootFilePath);
    }

    public String getImageDirectories() {
        return SharedPrefUtil.getValue(IMAGE_DIRECTORIES,"");
    }

    public void setImageDirectories(String imageDirectories) {
        SharedPrefUtil.putValue(IMAGE_DIRECTORIES, imageDirectories);
        // Joined without a separator, so a root of /sdcard/app and a name of /img give
        // /sdcard/app/img; the name needs its own leading slash.
        FileUtils.getInstance().newFileWithPath(rootFilePath + imageDirectories);
    }

    public String getVideoDirectories() {
        return SharedPrefUtil.getValue(VIDEO_DIRECTORIES,"");
    }

    public void setVideoDirectories(String videoDirectories) {
        SharedPrefUtil.putValue(VIDEO_DIRECTORIES, videoDirectories);
        FileUtils.getInstance().newFileWithPath(rootFilePath + videoDirectories);
    }

    public String getAudioDirectories() {
        return SharedPrefUtil.getValue(AUDIO_DIRECTORIES, "");
    }

    public void setAudioDirectories(String audioDirectories) {
        SharedPrefUtil.putValue(AUDIO_DIRECTORIES, audioDirectories);
        FileUtils.getInstance().newFileWithPath(rootFilePath + audioDirectories);
    }

    /**
     * The root is set first because the subfolder setters build their paths from the field it
     * assigns; an empty root throws before anything is stored.
     */
    public void initDirectories(String rootFilePath, String imageDirectories, String audioDirectories, String videoDirectories) {
        if (TextUtils.isEmpty(rootFilePath)) {
            throw new UseException("no rootFilePath");
        }
        setRootFilePath(rootFilePath);
        setImageDirectories(imageDirectories);
        setAudioDirectories(audioDirectories);
        setVideoDirectories(videoDirectories);
    }
}
