/*
 * Sends one task's request to the server and stores the parsed reply on the task. The request
 * model is turned into JSON, passed through Encryption, and posted as a single form field. The
 * reply is decoded, parsed into the task's response class, and checked for the client's token
 * error code. Test data set on the task replaces the network round trip. Exceptions are mapped to
 * a BaseResponse that carries an ExceptionRule code and a localized message, so failures reach the
 * caller as data rather than as thrown errors.
 */
package com.dalvitec.data.library.net;

import android.text.TextUtils;

import com.dalvitec.data.R;
import com.dalvitec.data.common.app.DataApplication;
import com.dalvitec.data.common.info.BaseClientInfo;
import com.dalvitec.data.library.control.TaskModel;
import com.dalvitec.data.library.model.BaseResponse;
import com.dalvitec.data.library.security.Encryption;
import com.dalvitec.data.utils.DataLog;
import com.dalvitec.data.utils.ModelParser;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.ParseException;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.CoreConnectionPNames;
import org.apache.http.params.HttpParams;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;

/**
 * NetWork：网络请求
 * Step:
 * 1.在doPost中所有的异常情况
 */
public class NetWork {

    /**
     * Both limits are in milliseconds: 30000 is 30 seconds to connect and 30 seconds to wait on a
     * socket read.
     */
    private static final int HTTP_CONNECTION_TIMEOUT = 30000;// 访问超时时间
    private static final int SOCKET_CONNECTION_TIMEOUT = 30000;// 套接字访问超时时间

    /**
     * A new client with both timeouts is built for each request, and doPost shuts its connection
     * manager down after that single call.
     */
    private static HttpClient getHttpClient() {
        HttpClient httpClient = new DefaultHttpClient();
        HttpParams params = httpClient.getParams();
        params.setIntParameter(CoreConnectionPNames.CONNECTION_TIMEOUT, HTTP_CONNECTION_TIMEOUT);
        params.setIntParameter(CoreConnectionPNames.SO_TIMEOUT, SOCKET_CONNECTION_TIMEOUT);
        return httpClient;
    }

    /**
     * 封装好的前后台数据传输
     *
     * @param taskModel 任务详情类
     */
    public static void doPost(TaskModel taskModel) {
        // The catch order matters: ConnectTimeoutException, UnsupportedEncodingException and
        // ClientProtocolException are all IOExceptions, so they must come before the IOException
        // catch to keep their own codes. ParseException is unchecked, and anything else ends in
        // the generic ACCESS_FAILED branch.
        try {
            DataLog.e("requestUrl", taskModel.getIName());
            //将请求转换成Json数据
            String stringEntity = ModelParser.instance().toJson(taskModel.getBaseRequest());
            //打印加密前Json
            DataLog.e("requestData", stringEntity);
            //获得返回的原始字符串
            String responseData;
            // Non-null test data skips the network: it is parsed directly after a one-second
            // pause. An interrupt during that pause lands in the generic catch as ACCESS_FAILED.
            if (taskModel.getTestData() == null) {//正式请求
                // The task's interface name is used directly as the request URL.
                HttpPost post = new HttpPost(taskModel.getIName());
                List<NameValuePair> parameters = new ArrayList<NameValuePair>();
                //发送加密数据
                //加密
                stringEntity = Encryption.encryptionData(stringEntity);
                //打印加密后Json
                DataLog.e("requestData", stringEntity);
                //编写加密后Json
                parameters.add(new BasicNameValuePair("data", stringEntity));
                // The encoded JSON is sent as one UTF-8 url-encoded form field named data.
                post.setEntity(new UrlEncodedFormEntity(parameters, HTTP.UTF_8));
                HttpClient httpClient = getHttpClient();
                String entity;
                // The finally block shuts the connection manager down even when execute or reading
                // the body throws, and the exception still reaches the outer catches.
                try {
                    HttpResponse httpResponse = httpClient.execute(post);
                    entity = EntityUtils.toString(httpResponse.getEntity(), HTTP.UTF_8);
                } finally {
                    httpClient.getConnectionManager().shutdown();
                }
                DataLog.e("responseData", "entity" + entity);
                //解密
                responseData = Encryption.decryptionData(entity);
                // 打印简化后的Json
                if (TextUtils.isEmpty(responseData)) {
                    DataLog.e("responseData", "Response data is null!");
                } else {
                    DataLog.e("responseData", responseData);
                }
                //将返回的数据转换会Model
                taskModel.setBaseResponse(ModelParser.instance().toModel(responseData, taskModel.getResponseClazz()));
                //判断任务的返回不为空，在调用JSON方式时出错
                if (taskModel.getBaseResponse() == null) {
                    // When parsing gives no model, a generic ACCESS_FAILED response with the JSON
                    // error message is stored, so the live branch never leaves the task without a
                    // response.
                    taskModel.setBaseResponse(new BaseResponse(ExceptionRule.ACCESS_FAILED, DataApplication.getContext().getString(R.string.dataJsonException)));
                }
            } else {//模拟数据
                // 本地api测试数据
                responseData = taskModel.getTestData();
                // 转模型
                taskModel.setBaseResponse(ModelParser.instance().toModel(responseData, taskModel.getResponseClazz()));
                // log
                Thread.sleep(1000);
                DataLog.e("responseData", responseData);
            }

            //根据不同的异常情况返回不同的数据
            checkResponseStyle(responseData, taskModel);

        } catch (UnsupportedEncodingException e) {
            // 编码异常
            taskModel.setBaseResponse(new BaseResponse(ExceptionRule.ACCESS_FAIL_UNSUPPORTED_ENCODING_EXCEPTION, DataApplication.getContext().getString(R.string.dataUnsupportedEncodingException)));
        } catch (ClientProtocolException e) {
            // 底层协议异常
            taskModel.setBaseResponse(new BaseResponse(ExceptionRule.ACCESS_FAIL_CLIENT_PROTOCOL_EXCEPTION, DataApplication.getContext().getString(R.string.dataClientProtocolException)));
        } catch (ConnectTimeoutException e) {
            // 连接超时
            taskModel.setBaseResponse(new BaseResponse(ExceptionRule.ACCESS_FAIL_CONNECT_TIMEOUT_EXCEPTION, DataApplication.getContext().getString(R.string.dataConnectTimeoutException)));
        } catch (IOException e) {
            // 底层数据流异常
            taskModel.setBaseResponse(new BaseResponse(ExceptionRule.ACCESS_FAIL_IO_EXCEPTION, DataApplication.getContext().getString(R.string.dataIoException)));
        } catch (ParseException e) {
            // 数据转换异常
            taskModel.setBaseResponse(new BaseResponse(ExceptionRule.ACCESS_FAIL_PARSE_EXCEPTION, DataApplication.getContext().getString(R.string.dataParseException)));
        } catch (Exception e) {
            //未知异常
            taskModel.setBaseResponse(new BaseResponse(ExceptionRule.ACCESS_FAILED, DataApplication.getContext().getString(R.string.dataUnKnowException)));
        }
    }

    /**
     * 根据不同的异常情况返回不同的数据
     *
     * @param responseJson 接口返回的JSON数据
     * @param taskModel    任务详情类
     */
    private static void checkResponseStyle(String responseJson, TaskModel taskModel) {
        // Runs after a successful parse. If the stored model's result code equals the client's
        // token error code, the model is replaced by the same raw JSON parsed as a plain
        // BaseResponse.
        if (taskModel == null) {
            return;
        }
        //根据服务器返回的数据判断是否为自己的注销，
        //重新封装Response
        if (taskModel.getBaseResponse() != null) {
            // A null result code skips the token check entirely, so equals is never called on
            // null.
            if (taskModel.getBaseResponse().getResultCode() != null) {
                switch (taskModel.getBaseResponse().getResultCode()) {

                    case ExceptionRule.ACCESS_FAIL_CLIENT_PROTOCOL_EXCEPTION://底层协议异常
                        break;
                    case ExceptionRule.ACCESS_FAIL_CONNECT_TIMEOUT_EXCEPTION://连接超时
                        break;
                }
                //根据token异常码，判断是否为自己的注销
                if (taskModel.getBaseResponse().getResultCode().equals(BaseClientInfo.getInstance().getTokenErrCode())) {
                    // Parsing as the base class keeps only the code and message, whatever the
                    // task's response class is.
                    taskModel.setBaseResponse(ModelParser.instance().toModel(responseJson, BaseResponse.class));
                }
            }
        }
    }
}
