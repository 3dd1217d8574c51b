/*
 * Deletes and measures the app's storage folders. Six path constants are read from the application
 * context once, when the class loads, so DataApplication must be ready before anything touches
 * this class. The clean methods delete through the recursive deleteDir. The size getters add up
 * bytes through the recursive getFolderSize and turn the total into text with getFormatSize. clean
 * and getAll cover the cache, files and both external folders; cleanAll and getAllSize add
 * databases and shared_prefs.
 */
package com.evtetec.golf.widget;

import android.os.Environment;

import com.dalvitec.data.common.app.DataApplication;

import java.io.File;
import java.math.BigDecimal;
import java.util.List;

public class DataCleanManager {
    /**
     * Each constant is computed once, during static initialization; the two data/data paths are
     * built from the package name rather than asked from the context.
     */
    public static final String DATA_CACHE = DataApplication.getContext().getCacheDir().getAbsolutePath();
    public static final String DATA_FILE = DataApplication.getContext().getFilesDir().getAbsolutePath();
    public static final String DATA_DB = "/data/data/" + DataApplication.getContext().getPackageName() + "/databases";
    public static final String DATA_SHARE_PREFS = "/data/data/" + DataApplication.getContext().getPackageName() + "/shared_prefs";
    public static final String EXTERNAL_CACHE = DataApplication.getContext().getExternalCacheDir().getAbsolutePath();
    /**
     * Takes the parent of the external Music folder, so this is the app's whole external files
     * folder, not only its Music subfolder.
     */
    public static final String EXTERNAL_FILE_DIR = DataApplication.getContext().getExternalFilesDir(Environment.DIRECTORY_MUSIC).getParentFile().getAbsolutePath();

    //清除
    public static boolean clean() {
        // The && chain short-circuits, so the first folder that fails to delete leaves the ones
        // after it untouched and the result false.
        return cleanDataCache() && cleanDataFiles() && cleanExternalCache() && cleanExternalFiles();
    }

    //清除全部数据
    public static boolean cleanAll() {
        return cleanDataCache() && cleanDataFiles() && cleanDataDb() && cleanDataSharePrefs() && cleanExternalCache() && cleanExternalFiles();
    }

    //按照给定集合清理，遇到第一次失败后不再删除
    public static boolean cleanByList(List<String> paths) {
        boolean flag = true;
        for (String path : paths) {
            // Once flag is false, the || short-circuits and deleteDir is no longer called, so the
            // remaining paths are kept while the loop runs on; an empty list returns true.
            if (!flag || !deleteDir(new File(path))) {
                flag = false;
            }
        }
        return flag;
    }

    public static boolean cleanDataCache() {
        return deleteDir(new File(DATA_CACHE));
    }

    public static boolean cleanDataFiles() {
        return deleteDir(new File(DATA_FILE));
    }

    public static boolean cleanDataDb() {
        return deleteDir(new File(DATA_DB));
    }

    public static boolean cleanDataSharePrefs() {
        return deleteDir(new File(DATA_SHARE_PREFS));
    }

    public static boolean cleanExternalCache() {
        return deleteDir(new File(EXTERNAL_CACHE));
    }

    public static boolean cleanExternalFiles(){
        return deleteDir(new File(EXTERNAL_FILE_DIR));
    }

    //根据文件递归删除目录下的文件
    public static boolean deleteDir(File dir) {
        // A null or missing path counts as success, so cleaning a location that is already gone
        // returns true.
        if (null == dir || !dir.exists()) {
            return true;
        }
        // Children go first because File.delete fails on a non-empty folder; the folder itself is
        // deleted last, so the root goes too, not just its contents.
        if (dir.isDirectory()) {
            String[] children = dir.list();//递归删除目录中的子目录下（递归）
            for (int i = 0; i < children.length; i++) {
                boolean success = deleteDir(new File(dir, children[i]));
                if (!success) {
                    return false;
                }
            }
            return dir.delete();
        } else {
            return dir.delete();
        }
    }

    //文件大小
    public static String getAllSize() {
        return getFormatSize(getFolderSize(new File(DATA_CACHE)) +
                getFolderSize(new File(DATA_FILE)) +
                getFolderSize(new File(DATA_DB)) +
                getFolderSize(new File(DATA_SHARE_PREFS)) +
                getFolderSize(new File(EXTERNAL_CACHE)) +
                getFolderSize(new File(EXTERNAL_FILE_DIR)));
    }

    //文件大小
    public static String getAll() {
        return getFormatSize(getFolderSize(new File(DATA_CACHE)) +
                getFolderSize(new File(DATA_FILE)) +
                getFolderSize(new File(EXTERNAL_CACHE)) +
                getFolderSize(new File(EXTERNAL_FILE_DIR)));
    }

    public static String getAllSizeByList(List<String> paths) {
        long sum = 0;
        for (String path : paths) {
            sum += getFolderSize(new File(path));
        }
        return getFormatSize(sum);
    }

    public static String getDataCacheSize() {
        return getFormatSize(getFolderSize(new File(DATA_CACHE)));
    }

    public static String getDataFilesSize() {
        return getFormatSize(getFolderSize(new File(DATA_FILE)));
    }

    public static String getDataDbSize() {
        return getFormatSize(getFolderSize(new File(DATA_DB)));
    }

    public static String getDataSharePrefsSize() {
        return getFormatSize(getFolderSize(new File(DATA_SHARE_PREFS)));
    }

    public static String getExternalCacheSize() {
        return getFormatSize(getFolderSize(new File(EXTERNAL_CACHE)));
    }

    public static String getExternalFilesSize() {
        return getFormatSize(getFolderSize(new File(EXTERNAL_FILE_DIR)));
    }

    //获取文件大小
    public static long getFolderSize(File file) {
        long size = 0;
        try {
            // listFiles gives null for a missing path or a plain file; the exception that follows
            // is caught and printed, so such a path adds 0 bytes.
            File[] fileList = file.listFiles();
            for (int i = 0; i < fileList.length; i++) {//如果下面还有文件
                size = fileList[i].isDirectory() ? size + getFolderSize(fileList[i]) : size + fileList[i].length();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return size;
    }

    //格式化单位
    public static String getFormatSize(double size) {
        // Each step divides by 1024 and returns in the first unit whose value stays at least 1:
        // 1536 gives 1.5, printed as "1.50KB", and 5,242,880 gives "5.00MB"; values under 1024
        // keep the raw double, so 512 prints "512.0Byte".
        double kiloByte = size / 1024;
        if (kiloByte < 1) {
            return size + "Byte";
        }

        double megaByte = kiloByte / 1024;
        if (megaByte < 1) {
            // Going through Double.toString rounds the printed decimal digits with HALF_UP instead
            // of the exact binary value of the double.
            BigDecimal result = new BigDecimal(Double.toString(kiloByte));
            return result.setScale(2, BigDecimal.ROUND_HALF_UP)
                    .toPlainString() + "KB";
        }

        double gigaByte = megaByte / 1024;
        if (gigaByte < 1) {
            BigDecimal result = new BigDecimal(Double.toString(megaByte));
            return result.setScale(2, BigDecimal.ROUND_HALF_UP)
                    .toPlainString() + "MB";
        }

        double teraBytes = gigaByte / 1024;
        if (teraBytes < 1) {
            BigDecimal result = new BigDecimal(Double.toString(gigaByte));
            return result.setScale(2, BigDecimal.ROUND_HALF_UP)
                    .toPlainString() + "GB";
        }
        BigDecimal result4 = new BigDecimal(teraBytes);
        return result4.setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString()
                + "TB";
    }

    //清空某目录下面所有文件，不递归
    public static void deleteFilesByDirectory(File directory) {
        // Only direct children are deleted and each result is ignored; a subfolder that still
        // holds files stays, since File.delete leaves non-empty folders.
        if (directory != null && directory.exists() && directory.isDirectory()) {
            for (File item : directory.listFiles()) {
                item.delete();
            }
        }
    }
}
