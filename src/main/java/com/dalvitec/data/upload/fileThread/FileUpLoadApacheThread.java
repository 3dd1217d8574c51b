/*
 * Uploads one task item's local file as a multipart POST with Apache HttpClient, on its own
 * thread. A "data" part carries one JSON map merged from file info, the task's common data and the
 * item's data, encrypted before sending. A "fileData" part streams the file, adding each chunk's
 * size to the task's taskCurrentSize and broadcasting a progress intent per chunk. The response is
 * decrypted and parsed as UrlResponse. On the OK result code the item is marked over, saved and
 * reported as a success through FileUpLoadControl; any other outcome or exception is reported as a
 * failure.
 */
package com.dalvitec.data.upload.fileThread;

import android.content.Intent;

import com.dalvitec.data.common.app.DataApplication;
import com.dalvitec.data.library.net.ExceptionRule;
import com.dalvitec.data.library.security.Encryption;
import com.dalvitec.data.upload.db.UpLoadTaskItemModel;
import com.dalvitec.data.upload.fileControl.FileUpLoadControl;
import com.dalvitec.data.upload.fileControl.HandelFileControl;
import com.dalvitec.data.upload.fileInfo.BaseFileInfoModel;
import com.dalvitec.data.upload.model.UrlResponse;
import com.dalvitec.data.utils.DataLog;
import com.dalvitec.data.utils.ModelParser;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.nio.charset.Charset;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.CoreConnectionPNames;
import org.apache.http.util.EntityUtils;

/**
 * Description: 上传任务 apache
 */
public class FileUpLoadApacheThread extends Thread {
    /**
     * The item being uploaded; its task model supplies the URL, the common data and the byte
     * counter this thread adds to.
     */
    private UpLoadTaskItemModel model;

    /**
     * Both timeouts are 120 * 1000 = 120000 ms, as HttpClient parameters take milliseconds.
     */
    private static final int HTTP_CONNECTION_TIMEOUT = 120 * 1000;
    private static final int SOCKET_CONNECTION_TIMEOUT = 120 * 1000;
    /**
     * 100 * 1024 = 102400 bytes, used as the socket buffer size and as the read chunk for the file
     * part.
     */
    private static final int BUFF_SIZE = 100 * 1024;

    public FileUpLoadApacheThread(UpLoadTaskItemModel model) {
        this.model = model;
    }

    /**
     * Builds a new client for each upload; run shuts down its connection manager in finally.
     */
    private static HttpClient getHttpClient() {
        HttpClient client = new DefaultHttpClient();
        client.getParams().setIntParameter(CoreConnectionPNames.CONNECTION_TIMEOUT, HTTP_CONNECTION_TIMEOUT);
        client.getParams().setIntParameter(CoreConnectionPNames.SO_TIMEOUT, SOCKET_CONNECTION_TIMEOUT);
        client.getParams().setIntParameter(CoreConnectionPNames.SOCKET_BUFFER_SIZE, BUFF_SIZE);
        return client;
    }

    @Override
    public void run() {
        super.run();
        HttpClient client = null;
        try {
            final File uploadFile = new File(model.getNativePath());
            // A missing file still marks the item over, but it is not saved. The throw lands in
            // the FileNotFoundException catch, which reports "file not found".
            if(!uploadFile.exists()) {
                model.setUpLoadOver(true);
                throw new FileNotFoundException("no file:" + model.getNativePath());
            }
            HttpPost post = new HttpPost(model.getUpLoadTaskModel().getUpLoadUrl());
            DataLog.e("sendUrl", model.getUpLoadTaskModel().getUpLoadUrl());
            MultipartEntity entity = new MultipartEntity();

            String fileInfoJson = ModelParser.instance().toJson(new BaseFileInfoModel(model.getFileName(),
                    model.getNativePath(), model.getFileType()));

            Map<String, Object> fileInfoMap = ModelParser.instance().fromJson(fileInfoJson);

            Map<String, Object> commonDataMap = ModelParser.instance().fromJson(model.getUpLoadTaskModel().getBaseCommonData());

            Map<String, Object> itemDataMap = ModelParser.instance().fromJson(model.getModelData());

            // Later putAll calls overwrite earlier keys, so item data beats common data, which
            // beats file info. For example, if both the common and the item map hold "fileName",
            // the item's value is sent.
            fileInfoMap.putAll(commonDataMap);
            fileInfoMap.putAll(itemDataMap);

            String product = ModelParser.instance().toJson(fileInfoMap);

            DataLog.e("sendPro", product);
            // The whole merged JSON is encrypted and sent as the UTF-8 string part "data".
            String encode = Encryption.encryptionData(product);

            entity.addPart("data", new StringBody(encode, Charset.forName("UTF-8")));

            // Overrides FileBody.writeTo so that progress can be counted while HttpClient writes
            // the body.
            entity.addPart("fileData", new FileBody(uploadFile) {
                @Override
                public void writeTo(OutputStream out) throws IOException {
                    if(out == null) {
                        throw new IllegalArgumentException("Output stream may not be null");
                    }
                    FileInputStream in = new FileInputStream(uploadFile);
                    try {
                        byte[] buff = new byte[BUFF_SIZE];
                        int nread;
                        // Each read returns up to BUFF_SIZE bytes. A 250 KiB file could arrive as
                        // 100, 100 and 50 KiB reads, giving three increments and three broadcasts.
                        while((nread = in.read(buff)) != -1) {
                            out.write(buff, 0, nread);
                            model.getUpLoadTaskModel().taskCurrentSize += nread;
                            // The broadcast carries only the state and the task id, not byte
                            // counts.
                            Intent intent = new Intent(DataApplication.getContext().getPackageName() + DataApplication.ACTION_FILE_UP_STATE);
                            intent.putExtra(HandelFileControl.KEY_STATE, HandelFileControl.KEY_PROGRESS);
                            intent.putExtra(HandelFileControl.KEY_TASK_ID, model.getUpLoadTaskModel().getTaskId());
                            DataApplication.sendLocalBroadcast(intent);
                        }
                        out.flush();
                    } finally {
                        // Closing in finally releases the file even when the write to the network
                        // throws.
                        in.close();
                    }
                }
            });
            post.setEntity(entity);

            // The client is created only after the request is fully built, so a failure before
            // this point leaves client null and finally skips the shutdown.
            client = getHttpClient();
            HttpResponse response = client.execute(post);

            // The body is read as UTF-8 and then decrypted before parsing.
            String result = EntityUtils.toString(response.getEntity(), "UTF-8");

            DataLog.e("up_response_64", result);
            String dec = Encryption.decryptionData(result);

            DataLog.e("up_response", dec);

            UrlResponse urlResponse = ModelParser.instance().toModel(dec, UrlResponse.class);

            // Success needs a parsed response with a non-null resultCode equal to ACCESS_OK.
            if(urlResponse != null && urlResponse.resultCode != null &&
                    ExceptionRule.ACCESS_OK.equals(urlResponse.resultCode)) {
                // The returned image URL, if any, is sent before the item is saved and success is
                // reported.
                if(urlResponse.getImageUrl() != null) {

                    FileUpLoadControl.getInstance().sendUrlMessage(model, urlResponse.getImageUrl());
                }

                // The item is marked over and persisted before the success message, so listeners
                // see the saved state.
                model.setUpLoadOver(true);
                model.save();

                FileUpLoadControl.getInstance().sendSuccessMessage(model);
            } else {
                FileUpLoadControl.getInstance().sendFailedMessage(model);
            }

        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();

            DataLog.e("up_exception", e.getMessage());

            FileUpLoadControl.getInstance().sendFailedMessage(model, "转码异常");
        } catch (MalformedURLException e) {
            e.printStackTrace();
            DataLog.e("up_exception", e.getMessage());
            FileUpLoadControl.getInstance().sendFailedMessage(model, "URL异常");
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            DataLog.e("up_exception", e.getMessage());
            FileUpLoadControl.getInstance().sendFailedMessage(model, "文件未找到");
        } catch (ProtocolException e) {
            e.printStackTrace();
            DataLog.e("up_exception", e.getMessage());
            FileUpLoadControl.getInstance().sendFailedMessage(model, "协议异常");
        } catch (IOException e) {
            e.printStackTrace();
            DataLog.e("up_exception", e.getMessage());
            FileUpLoadControl.getInstance().sendFailedMessage(model, "网络异常");
        } catch (Exception e) {
            e.printStackTrace();
            DataLog.e("up_exception", e.getMessage());
            FileUpLoadControl.getInstance().sendFailedMessage(model);
        } finally {
            if(client != null) {
                client.getConnectionManager().shutdown();
            }
        }
    }
}
