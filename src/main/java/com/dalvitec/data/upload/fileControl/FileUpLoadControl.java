/*
 * Uploads the items of a task on a fixed pool of five worker threads and reports each stage as a
 * local broadcast limited to the app's own package, with the action formed from the package name
 * plus a fixed suffix. startTask records the task in taskMap, then either broadcasts completion at
 * once for a task whose items are all over, or sums the pending file sizes, broadcasts a create
 * event and queues one upload thread per non-null item. The other send methods each build an
 * intent carrying the task id, a state key and item details as extras. The receiver reads taskMap
 * through getTaskMap and removes entries from it.
 */
package com.dalvitec.data.upload.fileControl;

import android.content.Intent;
import android.text.TextUtils;

import com.dalvitec.data.common.app.DataApplication;
import com.dalvitec.data.upload.db.UpLoadTaskItemModel;
import com.dalvitec.data.upload.db.UpLoadTaskModel;
import com.dalvitec.data.upload.fileThread.FileUpLoadApacheThread;

import java.io.File;
import java.util.HashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * <p/>
 * 类名称：文件上传控制器
 * <p/>
 */
public class FileUpLoadControl {
    /**
     * Created on the first getInstance call; the private constructor means every caller shares one
     * pool and one task map.
     */
    private static FileUpLoadControl instance;

    private ExecutorService exec;

    /**
     * At most five items upload at the same time; further items wait in the pool's queue until a
     * thread is free.
     */
    private static final int THREAD_POOL_SIZE = 5;// 开启5个线程同时上传

    private FileUpLoadControl() {
        exec = Executors.newFixedThreadPool(THREAD_POOL_SIZE);
        taskMap = new HashMap<>();
    }

    public static FileUpLoadControl getInstance () {
        if (instance == null) {
            // Later calls return this same object, so the pool is created only once.
            instance =  new FileUpLoadControl();
        }
        return instance;
    }

    /**
     *
     * 变量名称：任务列表
     */
    private  HashMap<String, UpLoadTaskModel> taskMap ;

    /**
     * 开启任务
     * 方法名称：startTask
     */
    public void startTask(UpLoadTaskModel taskModel) {

        // The task is registered first so the receiver can find it by id for every later
        // broadcast; the receiver removes it once all its items are over. A task with an id
        // already in the map replaces the earlier entry.
        taskMap.put(taskModel.getTaskId(), taskModel);

        // When allTaskOver already reports true, only the task-level finish broadcast is sent: no
        // create event and no threads. The receiver treats it as one item finish with no native
        // path.
        if (taskModel.allTaskOver()) {
            sendSuccessMessage(taskModel);
            return;
        }

        // taskCreate runs before any thread is queued, so the create broadcast carrying
        // taskTotalSize is sent before uploading starts.
        taskCreate(taskModel); // 任务创建

        for (UpLoadTaskItemModel model : taskModel.getList()) {
            // Null entries are skipped here just as in taskCreate, so they get no thread.
            if (model == null) {
                continue;
            }
            FileUpLoadApacheThread thread = new FileUpLoadApacheThread(model);
            exec.execute(thread);
        }
    }

    /**
     *
     * 方法描述：任务创建，计算文件的大小
     * 方法名称：taskCreate
     */
    private void taskCreate (UpLoadTaskModel taskModel) {
        // Only items that have a path, are not already over, and whose file exists are counted.
        // For example, pending files of 100 and 250 bytes plus one finished item give 350.
        long totalSize = 0;

        for (int i = 0; i < taskModel.getList().size(); i++) {
            if (taskModel.getList().get(i) == null) {
                continue;
            }

            if (TextUtils.isEmpty(taskModel.getList().get(i).getNativePath()) || taskModel.getList().get(i).isUpLoadOver()) {
                continue;
            }

            File file = new File(taskModel.getList().get(i).getNativePath());
            if (file.exists()) {
                totalSize  += file.length();
            }
        }

        // Stored on the task, where the receiver reads it for the create and progress callbacks.
        taskModel.taskTotalSize = totalSize;

        // 发送广播
        Intent intent = new Intent ( DataApplication.getContext().getPackageName() + DataApplication.ACTION_FILE_UP_STATE);
        // setPackage restricts delivery to this app's own components.
        intent.setPackage(DataApplication.getContext().getPackageName());
        intent.putExtra(HandelFileControl.KEY_TASK_ID, taskModel.getTaskId());
        intent.putExtra(HandelFileControl.KEY_STATE, HandelFileControl.KEY_CREATE);
        DataApplication.sendLocalBroadcast(intent);


    }

    /**
     * 发送失败信息
     * 方法名称：sendFailedMessage
     */
    public void sendFailedMessage(UpLoadTaskItemModel itemModel, String ... failMessage) {

        // 发送广播
        Intent intent = new Intent ( DataApplication.getContext().getPackageName() + DataApplication.ACTION_FILE_UP_STATE);
        intent.setPackage(DataApplication.getContext().getPackageName());

        intent.putExtra(HandelFileControl.KEY_STATE, HandelFileControl.KEY_FAIL);
        intent.putExtra(HandelFileControl.KEY_TASK_ID, itemModel.getUpLoadTaskModel().getTaskId());
        // Only the first varargs message is sent. With none, the intent lacks KEY_FAIL_MESSAGE and
        // the receiver passes null to onTaskFail.
        if (failMessage != null && failMessage.length != 0) {
            intent.putExtra(HandelFileControl.KEY_FAIL_MESSAGE, failMessage[0]);
        }

        DataApplication.sendLocalBroadcast(intent);

    }

    /**
     * 发送url信息
     * 方法名称：sendUrlMessage
     */
    public void sendUrlMessage(UpLoadTaskItemModel itemModel, String url) {

        // 发送广播
        Intent intent = new Intent ( DataApplication.getContext().getPackageName() + DataApplication.ACTION_FILE_UP_STATE);
        intent.setPackage(DataApplication.getContext().getPackageName());

        // KEY_ITEM_URL serves both as the state value and as the extra key for the url. The
        // receiver maps this state to its url case and relays the path and url as an image
        // broadcast.
        intent.putExtra(HandelFileControl.KEY_STATE, HandelFileControl.KEY_ITEM_URL);
        intent.putExtra(HandelFileControl.KEY_TASK_ID, itemModel.getUpLoadTaskModel().getTaskId());

        intent.putExtra(HandelFileControl.KEY_ITEM_NATIVE_PATH, itemModel.getNativePath());
        intent.putExtra(HandelFileControl.KEY_ITEM_URL, url);

        DataApplication.sendLocalBroadcast(intent);

    }

    /**
     * 发送单个文件完成信息
     * 方法名称：sendSuccessMessage
     */
    public void sendSuccessMessage(UpLoadTaskItemModel itemModel) {

        // 发送广播
        Intent intent = new Intent ( DataApplication.getContext().getPackageName() + DataApplication.ACTION_FILE_UP_STATE);
        intent.setPackage(DataApplication.getContext().getPackageName());

        // The receiver adds one to the task's over count for each item-finish broadcast, so each
        // item should produce exactly one finish or fail.
        intent.putExtra(HandelFileControl.KEY_STATE, HandelFileControl.KEY_ITEM_FINISH);
        intent.putExtra(HandelFileControl.KEY_TASK_ID, itemModel.getUpLoadTaskModel().getTaskId());

        intent.putExtra(HandelFileControl.KEY_ITEM_NATIVE_PATH, itemModel.getNativePath());

        DataApplication.sendLocalBroadcast(intent);

    }


    /**
     * 上传完成
     * 方法名称：sendSuccessMessage
     */
    public void sendSuccessMessage(UpLoadTaskModel taskModel) {

        // 发送广播
        Intent intent = new Intent ( DataApplication.getContext().getPackageName() + DataApplication.ACTION_FILE_UP_STATE);
        intent.setPackage(DataApplication.getContext().getPackageName());
        // Uses the same state as an item finish but carries no KEY_ITEM_NATIVE_PATH. The receiver
        // counts it as one finished item and passes null to onItemOver.
        intent.putExtra(HandelFileControl.KEY_STATE, HandelFileControl.KEY_ITEM_FINISH);
        intent.putExtra(HandelFileControl.KEY_TASK_ID, taskModel.getTaskId());
        DataApplication.sendLocalBroadcast(intent);

    }

    /**
     * The field itself is returned, so the receiver's lookups and removals act on this
     * controller's map.
     */
    public HashMap<String, UpLoadTaskModel> getTaskMap() {
        return taskMap;
    }


}
