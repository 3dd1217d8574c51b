/*
 * Keeps a registry of request tasks keyed by registered code and runs each one either over the
 * network or against a local database on a shared pool of five threads. HandleControl registers a
 * TaskModel and then calls startTask. NetLibrary and DBLibrary report back through finishData,
 * which may pass a network result on to a database update before it marks the task finished and
 * broadcasts its code. Duplicate unfinished requests are dropped before they start, and a
 * dialog-state check is broadcast when a network run starts and after a run finishes.
 */
package com.dalvitec.data.library.control;

import android.content.Intent;
import android.util.SparseArray;

import com.dalvitec.data.R;
import com.dalvitec.data.common.app.DataApplication;
import com.dalvitec.data.common.info.BaseClientInfo;
import com.dalvitec.data.library.db.DBLibrary;
import com.dalvitec.data.library.db.DbStyle;
import com.dalvitec.data.library.exception.UseException;
import com.dalvitec.data.library.net.NetLibrary;
import com.dalvitec.data.utils.DataLog;
import com.dalvitec.data.utils.PhoneMessage;
import com.dalvitec.data.utils.Toast;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 用来管理和控制网络请求的唯一工具类
 */

public class DataControl implements IDataListener {
    /**
     * Created on first use by getInstance; all registry state below lives on this one object.
     */
    private static DataControl dataControl;

    /**
     * A fixed pool of five workers runs the NetLibrary and DBLibrary runnables, so at most five
     * run at once and further ones wait in the pool's queue.
     */
    private ExecutorService exec;

    /**
     * Maps a registered code to its task; it stays null until the first registeredRequest.
     */
    private SparseArray<TaskModel> registeredArray;
    /**
     * The next code to hand out; it starts at 0 and rises by one per call.
     */
    private int registeredCode;

    /**
     * It starts at 0, so the first no-network toast is always shown.
     */
    private long lastRemindNoNetTime;//上次提醒没有网络的时间
    /**
     * 60,000 ms, so no-network toasts appear at most once per minute.
     */
    private static final long DIFF_TIME = 1000 * 60;

    private DataControl() {
        this.exec = Executors.newFixedThreadPool(5);
    }

    /**
     * 设置请求的基础地址
     *
     * @param url 基础地址
     */
    public void init(String url) {
        // HandleControl.checkUrl puts this base in front of any url that does not contain "http",
        // so set it before sending relative paths.
        BaseClientInfo.getInstance().setUrl(url);
    }

    /**
     * 单例，当遇到时，唯一接口
     *
     * @return 返回本类的唯一
     */
    public static DataControl getInstance() {
        if (dataControl == null) {
            dataControl = new DataControl();
        }
        return dataControl;
    }

    /**
     * 每当请求同步进入下，不会因为多个请求进入排队查过的标识
     */
    public synchronized int checkRegisteredCode() {
        // The post-increment runs under the instance lock, so two threads never get the same code:
        // the first call returns 0 and the next returns 1.
        return registeredCode++;
    }

    /**
     * @param taskModel 每一今任务进入数组管理保存
     */
    public void registeredRequest(TaskModel taskModel) {
        if (registeredArray == null) {
            registeredArray = new SparseArray<>();
        }
        // The key is the task's own code, so the code must be set before this call; registering
        // the same code again replaces the earlier task.
        registeredArray.put(taskModel.getRegisteredCode(), taskModel);
    }

    /**
     * @param registeredCode 启动发起请求开始前
     */
    public void startTask(int registeredCode) {
        if (registeredArray == null || registeredArray.indexOfKey(registeredCode) < 0) {
            // An unregistered code is a usage error, so it throws UseException rather than doing
            // nothing.
            throw new UseException("No the registered request ,please check your code !");
        }
        TaskModel taskModel = registeredArray.get(registeredCode);
        // A key can map to null because clearDataForMemory stores null for finished tasks; then
        // there is nothing to start.
        if (taskModel == null) {
            return;
        }
        if (checkFilterTask(taskModel)) {//过滤相同任务
            // Filtered tasks are marked finished so they stop holding up the loading dialog; no
            // finish broadcast is sent for them.
            taskModel.setIsFinish(true);
            DataLog.e(taskModel.getIName(), "任务被过滤");
            return;
        }
        // A task with testData skips the connectivity check and always takes the network path,
        // even offline.
        if (taskModel.getTestData() == null && (!PhoneMessage.getInstance().isNetworkAvailable())) {
            // For example, a toast at t=0 s is followed by none for a second offline request at
            // t=30 s, then a toast at t=61 s, which also resets the clock.
            if (System.currentTimeMillis() - lastRemindNoNetTime >= DIFF_TIME) {
                lastRemindNoNetTime = System.currentTimeMillis();
                if (taskModel.getBaseDb() == null) {
                    Toast.show(DataApplication.getContext().getString(R.string.dataNoNetNoDb));
                } else {
                    Toast.show(DataApplication.getContext().getString(R.string.dataNoNetHaveDb));
                }
            }
            // Offline with a local store, the query result comes back to finishData as FROM_DB;
            // without a store the task just ends.
            if (taskModel.getBaseDb() != null) {
                startDb(registeredCode, DbStyle.QUERY);
            } else {
                taskModel.setIsFinish(true);
            }
        } else {
            startNet(taskModel.getRegisteredCode());
        }
    }

    /**
     * 启动网络请求
     *
     * @param registeredCode 注册码
     */
    private void startNet(int registeredCode) {
        NetLibrary netController = new NetLibrary(registeredCode);
        netController.setListener(this);
        // This is sent before the run is queued, so the check sees this unfinished task and can
        // show a loading dialog.
        ViewControl.getInstance().sendCheckDialogMessage();
        exec.execute(netController);
    }

    /**
     * Returns null if nothing has been registered yet or the code is unknown; HandleControl reads
     * task results through this.
     */
    public TaskModel checkControl(int registeredCode) {
        if (registeredArray == null) {
            return null;
        }
        return registeredArray.get(registeredCode);
    }
    /**
     * 启动数据库操作
     *
     * @param registeredCode 注册码
     * @param dbStyle        判断数据库是查
     *                       {@link DbStyle#QUERY},
     *                       还是增
     *                       {@link DbStyle#UP_DATA}
     */
    private void startDb(int registeredCode, DbStyle dbStyle) {
        DBLibrary dbLibrary = new DBLibrary(registeredCode, dbStyle);
        dbLibrary.setListener(this);
        exec.execute(dbLibrary);
    }

    @Override
    public void finishData(int registeredCode, String whereFrom) {
        // The array is read without a null check, so the code must come from a task that startTask
        // launched.
        TaskModel taskModel = registeredArray.get(registeredCode);
        switch (whereFrom) {
            case IDataListener.FROM_NET:
                // With a local store, the network result is first written by a DBLibrary UP_DATA
                // run, and the task finishes only when that run reports FROM_DB; returning here
                // skips the dialog check until then.
                if (taskModel.getBaseDb() != null) {
                    startDb(registeredCode, DbStyle.UP_DATA);
                    return;
                } else {
                    taskModel.setIsFinish(true);
                    sendFinishBroadcastAction(registeredCode);
                }
                break;
            case IDataListener.FROM_DB:
                taskModel.setIsFinish(true);
                sendFinishBroadcastAction(registeredCode);
                break;
        }
        // The dialog is rechecked after the task is marked finished, so it can be removed once no
        // unfinished task needs it.
        ViewControl.getInstance().sendCheckDialogMessage();
    }

    /**
     * 当请求结束时，发送结束广播，携带注册吗
     *
     * @param registeredCode 注册码
     */
    private void sendFinishBroadcastAction(int registeredCode) {
        // The code is stored under the R.string.dataOne key, which HandleControl.onReceive reads
        // with -1 as the default.
        Intent intent = new Intent(DataApplication.getContext().getPackageName() + DataApplication.ACTION_HANDLE_DATA_BACK);
        intent.putExtra(DataApplication.getContext().getString(R.string.dataOne), registeredCode);
        DataApplication.sendLocalBroadcast(intent);
    }

    /**
     * 这个方法主要是用来处理哪些没有完成数据，但是被点击两次，然后相同的被发过来，等完成一个，为什么还有，这里进行过滤操作
     *
     * @param taskModel 任务
     * @return 是否被过滤
     */
    private boolean checkFilterTask(TaskModel taskModel) {
        // A task with no listener or no interface name counts as filtered, so it never runs.
        if (taskModel == null || registeredArray == null || taskModel.getiDataBackListener() == null || taskModel.getIName() == null) {
            return true;
        }
        for (int i = 0; i < registeredArray.size(); i++) {
            TaskModel otherTask = registeredArray.get(i);
            // A duplicate is another unfinished task with an equal IName, the very same listener
            // object and a different code. The task is already registered, so the code test leaves
            // it out of its own search; two taps from one screen give codes 3 and 4, and 4 is
            // dropped while 3 runs.
            if (otherTask != null && otherTask.getIName() != null && otherTask.getiDataBackListener() != null
                    && taskModel.getRegisteredCode() != otherTask.getRegisteredCode()
                    && taskModel.getIName().equals(otherTask.getIName())
                    && taskModel.getiDataBackListener() == otherTask.getiDataBackListener()
                    && !otherTask.isFinish()
                    ) {
                return true;
            }
        }
        return false;
    }

    public SparseArray<TaskModel> getRegisteredArray() {
        // Returns the live array itself, which ViewControl scans to decide on the dialog.
        return registeredArray;
    }

    /**
     * 这里主要是用来清楚已经结束的数据，避免不紧造成资源浪费
     */
    public void clearDataForMemory() {
        if (registeredArray == null) {
            return;
        }
        for (int i = 0; i < registeredArray.size(); i++) {
            TaskModel taskModel = registeredArray.get(i);
            if (taskModel == null) {
                continue;
            }
            if (taskModel.isFinish()) {
                // Finished entries are overwritten with null rather than removed; startTask and
                // ViewControl skip null entries.
                registeredArray.put(i, null);
            }
        }
    }

    public void closeThreadPool() {
        if (exec != null && !exec.isShutdown()) {
            // shutdown lets queued runs finish, but any later execute call throws
            // RejectedExecutionException, so no request can start after this.
            exec.shutdown();
        }
    }

}
