/*
 * Application subclass that, in the main process only, registers five app-local broadcast
 * receivers at startup, unregisters the same objects at termination, and then runs a subclass
 * hook. Each receiver listens on an action made by putting the package name before one of the
 * ACTION_ constants, so a sender must build the same string before it calls sendLocalBroadcast.
 * The static helpers wrap LocalBroadcastManager with the application context. The static instance
 * is set only by MainProcessInit.
 */
package com.dalvitec.data.common.app;

import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;

import com.dalvitec.data.download.fileControl.HandelFileDownloadControl;
import com.dalvitec.data.library.control.DataControl;
import com.dalvitec.data.library.control.HandleControl;
import com.dalvitec.data.library.control.ViewControl;
import com.dalvitec.data.upload.fileControl.HandelFileControl;
import com.dalvitec.data.utils.PhoneMessage;
import com.dalvitec.data.utils.Toast;

import org.litepal.LitePalApplication;

public class DataApplication extends LitePalApplication {

    /**
     * 广播 检查弹窗消息状态
     */
    public static final String ACTION_CHECK_DIALOG_STATE = "ACTION_CHECK_DIALOG_STATE";

    /**
     * 禁止修改
     * 广播 弹窗消息
     */
    public static final String ACTION_MESSAGE_TOAST = "ACTION_MESSAGE_TOAST";
    /**
     * 禁止修改
     * 广播 回调信息
     */
    public static final String ACTION_HANDLE_DATA_BACK = "ACTION_HANDLE_DATA_BACK";

    /**
     * 禁止修改
     * 广播 上传文件状态
     */
    public static final String ACTION_FILE_UP_STATE = "ACTION_FILE_UP_STATE";

    /**
     * 禁止修改
     * 广播 下载文件状态
     */
    public static final String ACTION_FILE_DOWN_STATE = "ACTION_FILE_DOWN_STATE";


    /**
     * Set only in MainProcessInit; until then, or in a process that skips it, getInstance returns
     * null.
     */
    private static DataApplication instance;

    // ViewControl.getInstance() makes a new receiver each call, so the registered one is kept to unregister it
    private final ViewControl viewControl = ViewControl.getInstance();

    /**
     * 发送一个App内的广播
     * @param intent Intent
     */
    public static void sendLocalBroadcast(Intent intent) {

        // getContext is the static context accessor inherited from LitePalApplication, so these
        // helpers work from static code; the broadcast stays inside this app's process.
        LocalBroadcastManager.getInstance(getContext()).sendBroadcast(intent);
    }

    /**
     * 注册一个App内的广播接收者
     * @param receiver BroadcastReceiver
     * @param filter IntentFilter
     */
    public static void registerLocalReceiver(BroadcastReceiver receiver, IntentFilter filter) {

        LocalBroadcastManager.getInstance(getContext()).registerReceiver(receiver, filter);
    }

    /**
     * 注销一个App内的广播接收者
     * @param receiver BroadcastReceiver
     */
    public static void unregisterLocalReceiver(BroadcastReceiver receiver) {
        LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(receiver);
    }

    /**
     * Token 失效时处理
     */
    public void tokenInvalid() {
    }

    @Override
    public void onCreate() {
        super.onCreate();

        // The app's default process is named after its package, so this check is true only there,
        // and any other process declared for the app skips the receivers and MainProcessInit.
        if (getContext().getPackageName().equals(PhoneMessage.getProcessName(getContext(), android.os.Process.myPid()))) {

            IntentFilter intentFilter;

            // 注册Toast 服务
            intentFilter = new IntentFilter();
            // The action has no separator: for a package named com.example.app it is
            // com.example.appACTION_MESSAGE_TOAST, and senders must use exactly that string.
            intentFilter.addAction(getContext().getPackageName() + ACTION_MESSAGE_TOAST);
            // onTerminate unregisters whatever Toast.getInstance returns then, so the registration
            // is removed only if that call yields this same object.
            registerLocalReceiver(Toast.getInstance(), intentFilter);

            // 注册网络回调服务
            intentFilter = new IntentFilter();
            intentFilter.addAction(getContext().getPackageName() + ACTION_HANDLE_DATA_BACK);
            registerLocalReceiver(HandleControl.getInstance(), intentFilter);

            // 注册文件上传服务
            intentFilter = new IntentFilter();
            intentFilter.addAction(getContext().getPackageName() + ACTION_FILE_UP_STATE);
            registerLocalReceiver(HandelFileControl.getInstance(), intentFilter);

            // 注册文件下载服务
            intentFilter = new IntentFilter();
            intentFilter.addAction(getContext().getPackageName() + ACTION_FILE_DOWN_STATE);
            registerLocalReceiver(HandelFileDownloadControl.getInstance(), intentFilter);

            // 注册弹窗检查服务
            intentFilter = new IntentFilter();
            intentFilter.addAction(getContext().getPackageName() + ACTION_CHECK_DIALOG_STATE);
            registerLocalReceiver(viewControl, intentFilter);


            // 自定义方法
            MainProcessInit();

        }
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        // This has no process check, so the cache clearing runs in every process of the app.
        DataControl.getInstance().clearDataForMemory();
    }

    @Override
    public void onTerminate() {
        super.onTerminate();

        // Android calls onTerminate only in emulated environments and never on production devices,
        // so this cleanup cannot be relied on to run. Receivers are removed before the thread pool
        // is closed.
        if (getContext().getPackageName().equals(PhoneMessage.getProcessName(getContext(), android.os.Process.myPid()))) {

            // 注销Toast 服务
            unregisterLocalReceiver(Toast.getInstance());

            // 注销网络回调服务
            unregisterLocalReceiver(HandleControl.getInstance());

            // 注销文件上传服务
            unregisterLocalReceiver(HandelFileControl.getInstance());

            // 注销文件下载服务
            unregisterLocalReceiver(HandelFileDownloadControl.getInstance());

            // 注销弹窗检查服务
            unregisterLocalReceiver(viewControl);

            // 关闭线程池
            DataControl.getInstance().closeThreadPool();

            // 自定义方法
            MainProcessExit();
        }
    }

    //主程序执行的方法
    protected void MainProcessInit() {
        // A subclass that overrides MainProcessInit without calling super leaves instance null, so
        // getInstance keeps returning null.
        instance = this;
    }

    // 获取主进程中的Application实例
    public static DataApplication getInstance() {
        // Returns null before onCreate reaches MainProcessInit and in any process other than the
        // main one.
        return instance;
    }

    //请在此处摘放程序调用的方法
    protected void MainProcessExit() {
    }
}
