/*
 * Uploads one task item's file with HttpURLConnection, writing a hand-built multipart body on its
 * own thread. The single part carries the file-info JSON in its name attribute and the item's
 * model data in its filename attribute, followed by the raw file bytes. While streaming, it adds
 * to the task's taskCurrentSize and broadcasts progress for each chunk. The response is read,
 * decrypted and parsed as BaseResponse. An OK code marks the item over, saves it and reports
 * success; anything else reports failure.
 */
package com.dalvitec.data.upload.fileThread;

import android.content.Intent;

import com.dalvitec.data.common.app.DataApplication;
import com.dalvitec.data.library.model.BaseResponse;
import com.dalvitec.data.library.net.ExceptionRule;
import com.dalvitec.data.library.security.Encryption;
import com.dalvitec.data.upload.db.UpLoadTaskItemModel;
import com.dalvitec.data.upload.fileControl.FileUpLoadControl;
import com.dalvitec.data.upload.fileControl.HandelFileControl;
import com.dalvitec.data.upload.fileInfo.BaseFileInfoModel;
import com.dalvitec.data.utils.ModelParser;

import java.io.Closeable;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.URL;

/**
 * Description: 上传文件的线程
 */
public class FileUpLoadThread extends Thread {
    
    /**
     * Together these form the delimiters: the part opens with "--*****\r\n" and the body closes
     * with "--*****--\r\n".
     */
    private static final String twoHyphens = "--";
    private static final String boundary = "*****";
    private static final String end = "\r\n";

    private UpLoadTaskItemModel model;

    public FileUpLoadThread(UpLoadTaskItemModel model) {
        this.model = model;
    }

    @Override
    public void run() {
        super.run();

        File file = new File(model.getNativePath());
        // A missing file is marked over and the thread returns without sending any success or
        // failure message.
        if(!file.exists()) {
            model.setUpLoadOver(true);
            return;
        }

        HttpURLConnection con = null;
        DataOutputStream ds = null;
        FileInputStream fis = null;
        InputStream is = null;
        try {
            URL url = new URL(model.getUpLoadTaskModel().getUpLoadUrl());
            con = (HttpURLConnection) url.openConnection();
            con.setDoInput(true);
            con.setDoOutput(true);
            con.setUseCaches(false);
            con.setRequestMethod("POST");

            // Chunked mode with 100 KiB chunks lets HttpURLConnection send the body without
            // buffering all of it to learn its length.
            con.setChunkedStreamingMode(100 * 1024);
            con.setRequestProperty("Connection", "Keep-Alive");
            con.setRequestProperty("Charset", "UTF-8");
            // This boundary must match the one written into the body below.
            con.setRequestProperty("Content-Type", "multipart/form-data;boundary=" + boundary);

            ds = new DataOutputStream(con.getOutputStream());
            ds.writeBytes(twoHyphens + boundary + end);
            // DataOutputStream.writeBytes keeps only the low eight bits of each char, so only
            // ASCII in the JSON and model data passes unchanged.
            ds.writeBytes("Content-Disposition: form-data;name=\"" + ModelParser.instance().toJson(new BaseFileInfoModel(model.getFileName(),
                    model.getNativePath(), model.getFileType())) + "\";filename=\"" + model.getModelData() + "\"" + end);
            // The empty line ends the part headers; the file bytes follow directly.
            ds.writeBytes(end);

            fis = new FileInputStream(file);
            byte[] buff = new byte[100 * 1024];
            int length;
            // Each chunk of up to 100 KiB is written, added to the task counter and announced with
            // a broadcast carrying the state and the task id.
            while((length = fis.read(buff)) != -1) {
                ds.write(buff, 0, length);
                model.getUpLoadTaskModel().taskCurrentSize += length;
                Intent intent = new Intent(DataApplication.getContext().getPackageName() + DataApplication.ACTION_FILE_UP_STATE);
                intent.putExtra(HandelFileControl.KEY_STATE, HandelFileControl.KEY_PROGRESS);
                intent.putExtra(HandelFileControl.KEY_TASK_ID, model.getUpLoadTaskModel().getTaskId());
                DataApplication.sendLocalBroadcast(intent);
            }
            // The CRLF ends the file data, and the closing delimiter with its trailing "--" ends
            // the multipart body.
            ds.writeBytes(end);
            ds.writeBytes(twoHyphens + boundary + twoHyphens + end);

            fis.close();
            ds.flush();

            is = con.getInputStream();
            int ch;
            StringBuffer b = new StringBuffer();
            // Each byte becomes one char, so multi-byte UTF-8 characters in the response are not
            // reassembled.
            while((ch = is.read()) != -1) {
                b.append((char) ch);
            }
            String src = b.toString();
            // The connection and stream are released here on the normal path; finally repeats the
            // same steps for both paths.
            con.disconnect();
            ds.close();
            String dec = Encryption.decryptionData(src);
            BaseResponse response = ModelParser.instance().toModel(dec, BaseResponse.class);
            // Success needs a parsed response with a non-null resultCode equal to ACCESS_OK.
            if(response != null && response.resultCode != null &&
                    ExceptionRule.ACCESS_OK.equals(response.resultCode)) {
                model.setUpLoadOver(true);
                model.save();

                FileUpLoadControl.getInstance().sendSuccessMessage(model);
            } else {
                FileUpLoadControl.getInstance().sendFailedMessage(model);
            }

        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            FileUpLoadControl.getInstance().sendFailedMessage(model, "转码异常");
        } catch (MalformedURLException e) {
            e.printStackTrace();
            FileUpLoadControl.getInstance().sendFailedMessage(model, "URL异常");
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            FileUpLoadControl.getInstance().sendFailedMessage(model, "文件未找到");
        } catch (ProtocolException e) {
            e.printStackTrace();
            FileUpLoadControl.getInstance().sendFailedMessage(model, "协议异常");
        } catch (IOException e) {
            e.printStackTrace();
            FileUpLoadControl.getInstance().sendFailedMessage(model, "网络异常");
        } catch (Exception e) {
            e.printStackTrace();
            FileUpLoadControl.getInstance().sendFailedMessage(model);
        } finally {
            // Any of these may still be null if the failure came early; closeQuietly skips null
            // and only prints close errors.
            closeQuietly(is);
            closeQuietly(ds);
            closeQuietly(fis);
            if(con != null) {
                con.disconnect();
            }
        }
    }

    /**
     * Closes a possibly null resource without letting a close IOException escape from finally.
     */
    private static void closeQuietly(Closeable c) {
        if(c == null) {
            return;
        }
        try {
            c.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
