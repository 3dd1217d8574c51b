/*
 * A static table, filled once when the class loads, maps upper-case extensions to a numeric type
 * and a MIME type. getFileType looks up the part of a name after its last dot. The isAudio,
 * isVideo and isImage checks test that number against fixed ranges: 1–6, 21–26 and 31–35. The gaps
 * between the ranges keep the three kinds apart. A lazily created instance adds a helper that
 * creates directories.
 */
package com.dalvitec.data.utils;

import java.io.File;
import java.util.HashMap;
import java.util.Locale;

/**
 * Description: 文件工具类，按扩展名判断媒体类型
 */
public class FileUtils {

    private static final int FIRST_AUDIO_FILE_TYPE = 1;
    private static final int LAST_AUDIO_FILE_TYPE = 6;
    private static final int FIRST_VIDEO_FILE_TYPE = 21;
    private static final int LAST_VIDEO_FILE_TYPE = 26;
    private static final int FIRST_IMAGE_FILE_TYPE = 31;
    private static final int LAST_IMAGE_FILE_TYPE = 35;

    private static final HashMap<String, MediaFileType> FILE_TYPE_MAP = new HashMap<>();

    static {
        addFileType("MP3", 1, "audio/mpeg");
        addFileType("M4A", 2, "audio/mp4");
        addFileType("WAV", 3, "audio/x-wav");
        addFileType("AMR", 4, "audio/amr");
        addFileType("AAC", 5, "audio/aac");
        addFileType("OGG", 6, "audio/ogg");
        addFileType("MP4", 21, "video/mp4");
        addFileType("3GP", 22, "video/3gpp");
        addFileType("MKV", 23, "video/x-matroska");
        addFileType("AVI", 24, "video/avi");
        addFileType("MOV", 25, "video/quicktime");
        addFileType("WMV", 26, "video/x-ms-wmv");
        addFileType("JPG", 31, "image/jpeg");
        // JPG and JPEG share code 31, so both report the same image type.
        addFileType("JPEG", 31, "image/jpeg");
        addFileType("GIF", 32, "image/gif");
        addFileType("PNG", 33, "image/png");
        addFileType("BMP", 34, "image/x-ms-bmp");
        addFileType("WEBP", 35, "image/webp");
    }

    private static FileUtils instance;

    public static FileUtils getInstance() {
        if (instance == null) {
            instance = new FileUtils();
        }
        return instance;
    }

    private static void addFileType(String extension, int fileType, String mimeType) {
        FILE_TYPE_MAP.put(extension, new MediaFileType(fileType, mimeType));
    }

    /**
     * 扩展名未知或没有扩展名时返回null
     */
    public static MediaFileType getFileType(String fileName) {
        if (fileName == null) {
            return null;
        }
        // Only the text after the last dot counts. For example, "clip.backup.mp4" yields "mp4",
        // which becomes "MP4" and then type 21, and isVideoFileType accepts 21.
        int lastDot = fileName.lastIndexOf('.');
        // A name with no dot, such as "README", has no extension and yields null.
        if (lastDot < 0) {
            return null;
        }
        // Locale.ROOT makes upper-casing the same under every device locale, so "photo.Jpeg"
        // always finds the "JPEG" entry.
        return FILE_TYPE_MAP.get(fileName.substring(lastDot + 1).toUpperCase(Locale.ROOT));
    }

    public static boolean isAudioFileType(int fileType) {
        return fileType >= FIRST_AUDIO_FILE_TYPE && fileType <= LAST_AUDIO_FILE_TYPE;
    }

    public static boolean isVideoFileType(int fileType) {
        return fileType >= FIRST_VIDEO_FILE_TYPE && fileType <= LAST_VIDEO_FILE_TYPE;
    }

    public static boolean isImageFileType(int fileType) {
        return fileType >= FIRST_IMAGE_FILE_TYPE && fileType <= LAST_IMAGE_FILE_TYPE;
    }

    /**
     * 创建目录（含上级目录）
     */
    public File newFileWithPath(String path) {
        File file = new File(path);
        if (!file.exists()) {
            // mkdirs also creates any missing parent directories; a path that already exists,
            // whether a file or a directory, is returned untouched.
            file.mkdirs();
        }
        return file;
    }

    public static class MediaFileType {
        private int fileType;
        private String mimeType;

        public MediaFileType(int fileType, String mimeType) {
            this.fileType = fileType;
            this.mimeType = mimeType;
        }

        public int getFileType() {
            return fileType;
        }
    }
}
