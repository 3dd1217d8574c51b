/*
 * Downloads one task's URL in a single GET from byte zero and writes it into a file placed by
 * media type under the configured folders, reporting through FileDownloadControl. It first records
 * the total size and file path on the shared task and saves it, then sends a create broadcast. It
 * sends one progress broadcast before the first read and one after each read, then an over
 * broadcast at the end. Any exception sends a fail broadcast instead. FileDownloadControl hands it
 * to its pool through execute, so run executes on a pool thread.
 */
package com.dalvitec.data.download.fileThread;

import com.dalvitec.data.download.db.DownloadTaskModel;
import com.dalvitec.data.download.fileControl.FileDownloadControl;
import com.dalvitec.data.download.fileDownloadInfo.BaseDownloadConfig;
import com.dalvitec.data.utils.FileUtils;

import java.io.Closeable;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.URL;
import java.util.Locale;

public class FileDownloadThread extends Thread {

    private DownloadTaskModel model;

    public FileDownloadThread(DownloadTaskModel model) {
        this.model = model;
    }

    /**
     * Keeps only the text after the last slash or backslash, e.g. a/b\c.mp3 gives c.mp3, so the
     * name carries no folder part.
     */
    private static String baseName(String name) {
        if (name == null) {
            return null;
        }
        int index = Math.max(name.lastIndexOf('/'), name.lastIndexOf('\\'));
        return index >= 0 ? name.substring(index + 1) : name;
    }

    private static void closeQuietly(Closeable closeable) {
        if (closeable == null) {
            return;
        }
        try {
            closeable.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void run() {
        super.run();
        HttpURLConnection conn = null;
        String fileName = null;
        InputStream is = null;
        RandomAccessFile raf = null;
        try {
            // 利用URL获取请求链接句柄
            conn = (HttpURLConnection) new URL(model.getUrl()).openConnection();
            //设置链接方法和要求的参数
            conn.setRequestMethod("GET");
            conn.setRequestProperty("User-Agent", "Mozilla/4.0 (compatible; MSIE 8.0; Windows NT 5.2; Trident/4.0; .NET CLR 1.1.4322; .NET CLR 2.0.50727; .NET CLR 3.0.04506.30; .NET CLR 3.0.4506.2152; .NET CLR 3.5.30729)");
            conn.setRequestProperty("Connection", "Keep-Alive");
            // Always requests from byte zero, matching the seek(0) and the zeroed currentSize
            // below, so each run rewrites the file from its start.
            conn.setRequestProperty("Range", "bytes=" + 0 + "-");
            conn.setDoInput(true);
            //得到文件的总长度
            model.totalSize = conn.getContentLength();
            //得到文件的名字
            String contentDisposition = conn.getHeaderField("Content-Disposition");
            // With no Content-Disposition header the name is the URL text after its last slash.
            // Otherwise it is the header text after its last equals sign, e.g. attachment;
            // filename=a.mp3 gives a.mp3. A header without filename leaves the name null.
            if (contentDisposition == null) {
                fileName = model.getUrl().substring(model.getUrl().lastIndexOf("/") + 1);
            } else if (contentDisposition.toLowerCase(Locale.ROOT).contains("filename")) {
                fileName = contentDisposition.substring(contentDisposition.lastIndexOf("=") + 1);
            }
            fileName = baseName(fileName);
            File file = null;
            FileUtils.MediaFileType mediaFileType = FileUtils.getFileType(fileName);
            // A fallback type object keeps the type checks below from reading a null.
            if (mediaFileType==null){
                mediaFileType= new FileUtils.MediaFileType(100,"");
            }
            // Audio, video and image files go under the root plus the matching subfolder name;
            // anything else goes straight under the root.
            if (FileUtils.isAudioFileType(mediaFileType.getFileType())) {
                file = new File(BaseDownloadConfig.getInstance().getRootFilePath() + BaseDownloadConfig.getInstance().getAudioDirectories(), fileName);
            } else if (FileUtils.isVideoFileType(mediaFileType.getFileType())) {
                file = new File(BaseDownloadConfig.getInstance().getRootFilePath() + BaseDownloadConfig.getInstance().getVideoDirectories(), fileName);
            } else if (FileUtils.isImageFileType(mediaFileType.getFileType())) {
                file = new File(BaseDownloadConfig.getInstance().getRootFilePath() + BaseDownloadConfig.getInstance().getImageDirectories(), fileName);
            } else {
                file = new File(BaseDownloadConfig.getInstance().getRootFilePath(), fileName);
            }
            // Saved before the create broadcast, so the stored record and the listener have the
            // path even if the transfer then fails.
            model.setFilePath(file.getPath());
            model.save();
            FileDownloadControl.getInstance().sendCreateMessage(model);
            is = conn.getInputStream();
            // Each read takes up to 51200 bytes and is followed by a progress broadcast. A
            // 1,000,000-byte body read with full buffers takes 19 reads of 51200 bytes and one of
            // 27,200, giving 20 progress broadcasts after the initial one.
            byte[] buffer = new byte[51200];
            //根据文件保存目录来创建相同文件
            raf = new RandomAccessFile(file, "rwd");
            int len = 0;
            raf.seek(0);
            // 对该段进行文件的读写
            model.currentSize = 0;
            FileDownloadControl.getInstance().sendProgressMessage(model);
            while ((len = is.read(buffer, 0, buffer.length)) != -1) {
                raf.write(buffer, 0, len);
                model.currentSize += len;
                FileDownloadControl.getInstance().sendProgressMessage(model);
            }
            // Closed before the over broadcast so the file is complete and released when listeners
            // learn of it; the closes in finally then have no effect.
            raf.close();
            is.close();
            FileDownloadControl.getInstance().sendOverMessage(model);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            FileDownloadControl.getInstance().sendFailMessage(model, "转码异常");
        } catch (MalformedURLException e) {
            e.printStackTrace();
            FileDownloadControl.getInstance().sendFailMessage(model, "URL异常");
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            FileDownloadControl.getInstance().sendFailMessage(model, "文件未找到");
        } catch (ProtocolException e) {
            e.printStackTrace();
            FileDownloadControl.getInstance().sendFailMessage(model, "协议异常");
        } catch (IOException e) {
            e.printStackTrace();
            FileDownloadControl.getInstance().sendFailMessage(model, "网络异常");
        } catch (Exception e) {
            e.printStackTrace();
            FileDownloadControl.getInstance().sendFailMessage(model);
        } finally {
            closeQuietly(raf);
            closeQuietly(is);
            if (conn != null) {
                conn.disconnect();
            }
        }
    }
}
