/*
 * Turns upload state broadcasts into calls on the listener stored on each task, and also starts
 * new uploads. sendFileUpLoadRequest builds a task through UpLoadDbControl, attaches client data
 * as JSON and the listener, hands the task to FileUpLoadControl and returns the task key.
 * onReceive looks up the task by the broadcast's id in FileUpLoadControl's map and maps the state
 * string to a callback. It counts finished and failed items, and once all are over it removes the
 * task and calls onTaskOver. URL events are relayed as a separate broadcast. The request, cancel
 * and receive methods are synchronized on the object they are called on.
 */
package com.dalvitec.data.upload.fileControl;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.dalvitec.data.common.app.DataApplication;
import com.dalvitec.data.common.info.BaseClientInfo;
import com.dalvitec.data.library.model.BaseCommonData;
import com.dalvitec.data.upload.db.UpLoadDbControl;
import com.dalvitec.data.upload.db.UpLoadTaskModel;
import com.dalvitec.data.upload.fileInfo.FileUpLoadInfo;
import com.dalvitec.data.upload.fileProtocol.IFileProtocol;
import com.dalvitec.data.upload.fileProtocol.IUpLoadListener;
import com.dalvitec.data.utils.ModelParser;
import com.dalvitec.data.utils.PhoneMessage;

import java.util.List;

/**
 * <p/>
 * 类名称：文件处理管理器
 * <p/>
 */
public class HandelFileControl extends BroadcastReceiver {

    /**
     * Appended to the package name to form the action of the relayed image-url broadcast.
     */
    public static final String ACTION_UPLOAD_ITEM_IMAGE_URL = "ACTION_UPLOAD_ITEM_IMAGE_URL";

    // 文件类型
    public static final String FILE_TYPE_IMAGE = "1";
    public static final String FILE_TYPE_VIDEO = "2";
    public static final String FILE_TYPE_AUDIO = "3";

    public static final String KEY_CREATE = "KEY_CREATE"; //: 文件开始上传
    public static final String KEY_PROGRESS = "KEY_PROGRESS"; //: 任务进度
    public static final String KEY_FAIL = "KEY_FAIL"; // 单个任务失败
    public static final String KEY_FAIL_MESSAGE = "KEY_FAIL_MESSAGE"; // 单个任务失败信息
    public static final String KEY_ITEM_FINISH = "KEY_ITEM_FINISH"; //: 单个任务结束
    public static final String KEY_ITEM_URL = "KEY_ITEM_URL"; // 单个任务返回的url
    public static final String KEY_ITEM_NATIVE_PATH = "KEY_ITEM_NATIVE_PATH"; // 单个任务返回的本地路径
    public static final String KEY_STATE = "KEY_STATE"; // 状态
    public static final String KEY_TASK_ID = "KEY_TASK_ID"; // 任务id

    private static HandelFileControl instance;

    private HandelFileControl() {

    }

    public static HandelFileControl getInstance () {
        if (instance == null) {
            instance =  new HandelFileControl();
        }
        return instance;
    }

    @Override
    public synchronized void onReceive(Context context, Intent intent) {
        // 1. 获取任务id

        String taskId = intent.getStringExtra(KEY_TASK_ID);
        String state = intent.getStringExtra(KEY_STATE);
        // Broadcasts missing either the task id or the state are ignored.
        if (TextUtils.isEmpty(taskId) || TextUtils.isEmpty(state)) {
            return;
        }

        // Tasks that were never registered, or were removed after finishing, give null here, so
        // late broadcasts for them are dropped.
        UpLoadTaskModel taskModel = FileUpLoadControl.getInstance().getTaskMap().get(taskId);

        // A task without a listener gets no callbacks, and because removal happens only in the
        // branches below, its map entry also stays.
        if (taskModel == null || taskModel.listener == null) {
            return;
        }

        // The state string is first mapped to a number. An unknown state leaves -1, which matches
        // no case below, so the broadcast has no effect.
        int tag = -1;
        switch (state) {
            case KEY_CREATE: //: 文件开始上传
                tag = 0;
                break;
            case KEY_PROGRESS: //: 任务进度
                tag = 1;
                break;
            case KEY_ITEM_FINISH: //: 单个任务结束
                tag = 2;
                break;
            case KEY_FAIL: // 单个任务失败
                tag = 3;
                break;
            case KEY_ITEM_URL: // url返回
                tag = 4;
                break;
        }

        switch (tag) {
            case 0: //创建
                taskModel.listener.onTaskCreate(taskModel.getTaskId(), taskModel.taskTotalSize);
                break;
            case 1: //进度
                taskModel.listener.onTaskProgress(taskModel.getTaskId(), taskModel.taskCurrentSize, taskModel.taskTotalSize);
                break;
            case 2: // 完成
                // allTaskOver is checked after the increment, so whichever item broadcast arrives
                // last removes the task and triggers onTaskOver.
                taskModel.setOverItemCount(taskModel.getOverItemCount() + 1);

                taskModel.listener.onItemOver(taskModel.getTaskId(), intent.getStringExtra(KEY_ITEM_NATIVE_PATH));

                if (taskModel.allTaskOver() ) {
                    // Removing the task before onTaskOver means any later broadcast with this id
                    // fails the lookup above and is ignored.
                    FileUpLoadControl.getInstance().getTaskMap().remove(taskId);
                    taskModel.listener.onTaskOver(taskModel.getTaskId());
                }
                break;
            case 3: // 失败
                // Failures raise the same counter as finishes, so a task still ends when some
                // items fail; onTaskFail fires once for each failed item.
                taskModel.setOverItemCount(taskModel.getOverItemCount() + 1);
                taskModel.listener.onTaskFail(taskModel.getTaskId(), intent.getStringExtra(KEY_FAIL_MESSAGE));
                if (taskModel.allTaskOver() ) { //文件上传失败也计入完成数，全部结束时需要回调结束
                    FileUpLoadControl.getInstance().getTaskMap().remove(taskId);
                    taskModel.listener.onTaskOver(taskModel.getTaskId());
                }
                break;
            case 4: //记录图片的url
                // A url event leaves the over count unchanged and only relays the path and url.
                sendImageBroadcast(taskId, intent.getStringExtra(KEY_ITEM_NATIVE_PATH), intent.getStringExtra(KEY_ITEM_URL));
                break;
        }
    }

    /**
     * 发送文件上传请求
     *
     * @param url 接口地址
     * @param taskKey 描述任务
     * @param list 需要处理的数据
     * @param listener 处理的回掉
     */
    public synchronized String sendFileUpLoadRequest(String url, List<IFileProtocol> list, String taskKey, IUpLoadListener listener) {
        // Without a key, a new one is drawn from FileUpLoadInfo, which also advances its stored
        // counter. The key used here is the one this method returns.
        if (TextUtils.isEmpty(taskKey)) {
            taskKey = FileUpLoadInfo.getInstance().getFileUpLoadTaskKey();
        }


        // 1.生成任务实体

        UpLoadTaskModel model = UpLoadDbControl.getUpLoadTaskModel(checkUrl(url), taskKey, list);

        // 2.生成请求数据
        handleRequestData(model);

        // Set before startTask registers the task and sends its first broadcast, because the
        // receiver drops broadcasts for tasks that have no listener.
        model.listener = listener;

        //3.交给上传管理器
        FileUpLoadControl.getInstance().startTask(model);

        return taskKey;

    }

    /**
     *
     * 方法描述：准备请求数据
     * 方法名称：handleRequestData
     */
    private void handleRequestData(UpLoadTaskModel model) {
        // 1.生成请求数据
        BaseCommonData commonData = new BaseCommonData();
        // Device fields come from PhoneMessage and client fields from BaseClientInfo.
        commonData.setVersionCode(PhoneMessage.getInstance().getVersionCode());
        commonData.setVersionName(PhoneMessage.getInstance().getVersionName());
        commonData.setToken(BaseClientInfo.getInstance().getToken());
        commonData.setImei(PhoneMessage.getInstance().getImei());
        commonData.setTel(BaseClientInfo.getInstance().getTel());
        commonData.setPhoneModel(PhoneMessage.getInstance().getPhoneModel());
        commonData.setSystemInfo(PhoneMessage.getInstance().getSystemInfo());
        commonData.setMaker(PhoneMessage.getInstance().getMaker());
        commonData.setOs(BaseClientInfo.getInstance().getOS());
        commonData.setProjectCode(BaseClientInfo.getInstance().getProjectCode());
        commonData.setLocalTel(PhoneMessage.getInstance().getTel());
        commonData.setTransNo(BaseClientInfo.getInstance().getTransNo());


        // Serialized to a JSON string by ModelParser and stored on the task.
        model.setBaseCommonData(ModelParser.instance().toJson(commonData));
    }

    /**
     * 取消上传请求
     *
     * @param taskId 任务id
     */
    public synchronized void cancelFileUploadTask(String taskId) {

        // Ids not found in FileUpLoadControl's map, including finished tasks already removed,
        // return at once.
        UpLoadTaskModel taskModel = FileUpLoadControl.getInstance().getTaskMap().get(taskId);
        if (taskModel == null) {
            return;
        }

        // TODO 上传中的任务会继续下去
    }

    /**
     * 发送读取到的imageUrl广播
     */
    public void sendImageBroadcast(String taskId, String nativePath, String  ImageUrl) {
        // 发送广播
        Intent intent = new Intent ( DataApplication.getContext().getPackageName() + ACTION_UPLOAD_ITEM_IMAGE_URL);
        intent.setPackage(DataApplication.getContext().getPackageName());

        // Plain string keys, which listeners for this action must match exactly.
        intent.putExtra("taskId", taskId);
        intent.putExtra("nativePath", nativePath);
        intent.putExtra("url", ImageUrl);

        // Unlike the state events, this goes through Context.sendBroadcast rather than
        // DataApplication's local broadcast; setPackage keeps it within this app.
        DataApplication.getContext().sendBroadcast(intent);
    }

    /**
     * 校验是否是需要添加baseUrl
     */
    private String checkUrl (String url) {
        if (url == null) {
            // A null url is passed through unchanged.
            return url;
        }
        // Any url containing "http" anywhere is treated as complete. Others get the client base
        // url prefixed, e.g. "upload/file" becomes base plus "upload/file"; with no base url set,
        // the relative url is returned as is.
        if (url.contains("http")) {
            return  url;
        } else {

            return (BaseClientInfo.getInstance().getUrl() == null ? "" : BaseClientInfo.getInstance().getUrl()) + url;
        }
    }
}
