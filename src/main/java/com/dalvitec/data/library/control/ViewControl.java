/*
 * Decides whether a loading dialog should be up by scanning DataControl's registry for unfinished
 * tasks whose style asks for one. sendCheckDialogMessage broadcasts a check request, and onReceive
 * answers it by showing or dismissing the dialog. getInstance returns a new object on each call,
 * and each object holds its own dialog in currentDialog. It also toasts a task's server message on
 * failure.
 */
package com.dalvitec.data.library.control;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.SparseArray;

import com.dalvitec.data.base.ui.dialog.BaseDialog;
import com.dalvitec.data.common.app.DataApplication;
import com.dalvitec.data.common.dialog.LoadingDialog;
import com.dalvitec.data.common.dialog.LoadingStyle;
import com.dalvitec.data.utils.Toast;

/**
 * 用来管理接问请求，加载框，加载提示，
 * 主要用来控制加载框和提示的逻辑操作
 */
public class ViewControl extends BroadcastReceiver implements IViewControl {
    /**
     * Built the first time it is needed, then reused by later shows on the same instance.
     */
    private BaseDialog currentDialog;

    private ViewControl() {

    }

    public static ViewControl getInstance() {
        return new ViewControl();
    }

    /**
     * 当请求撤回来处理的方法，统一放到这个方法中，并且是线程安全的
     */
    @Override
    public synchronized void onReceive(Context context, Intent intent) {
        // Shows the dialog while any unfinished task wants one and dismisses it otherwise.
        if (needToLoading()) {
            checkBindView(-1);
        } else {
            checkRemoveView();
        }
    }

    /**
     * @return 检查是否需要加载
     */
    @Override
    public boolean needToLoading() {
        SparseArray<TaskModel> registeredArray = DataControl.getInstance().getRegisteredArray();
        if (registeredArray == null || registeredArray.size() == 0) {
            return false;
        }
        for (int i = 0; i < registeredArray.size(); i++) {
            TaskModel taskModel = registeredArray.get(i);
            // Null entries, finished tasks and NOTHING-style tasks are skipped, and the first
            // other task makes the answer true, so a null style counts as needing a dialog.
            if (taskModel == null || LoadingStyle.NOTHING == taskModel.getStyle() || taskModel.isFinish()) {
                continue;
            }
            return true;
        }
        return false;
    }

    /**
     * @return 查看加载框的样式
     */
    @Override
    public LoadingStyle checkCurrentDialogStyle() {
        LoadingStyle dialogStyle = LoadingStyle.NOTHING;
        SparseArray<TaskModel> registeredArray = DataControl.getInstance().getRegisteredArray();
        if (registeredArray == null || registeredArray.size() == 0) {
            return dialogStyle;
        }
        for (int i = 0; i < registeredArray.size(); i++) {
            TaskModel taskModel = registeredArray.get(i);
            if (taskModel == null || taskModel.isFinish()) {
                continue;
            }
            // ANIMATION wins over LOADING, and LOADING over NOTHING; a null style counts as
            // LOADING. As in needToLoading, finished tasks are skipped here.
            if (taskModel.getStyle() == null || taskModel.getStyle() == LoadingStyle.LOADING) {
                if (dialogStyle == LoadingStyle.NOTHING) {
                    dialogStyle = LoadingStyle.LOADING;
                }
            }
            if (taskModel.getStyle() != null && taskModel.getStyle() == LoadingStyle.ANIMATION) {
                dialogStyle = LoadingStyle.ANIMATION;
            }
        }
        return dialogStyle;
    }

    /**
     * 绑定需要的加载框视图
     */
    @Override
    public void checkBindView(int layoutId) {
        // Rechecks on its own, so calling it when no task is pending does nothing.
        if (!needToLoading()) {
            return;
        }
        if (currentDialog == null) {
            // The style is chosen only when the dialog is first built; later calls reuse that
            // dialog even if the pending styles change.
            switch (checkCurrentDialogStyle()) {
                case LOADING:
                    currentDialog = new LoadingDialog(DataApplication.getContext(), null);
                    break;
                case NOTHING://这里一般不会进入
                    return;
            }
        }
        // Showing only when not already shown keeps repeated checks from piling up show calls.
        if (currentDialog == null || currentDialog.isShowing()) {
            return;
        }
        currentDialog.show();
    }

    /**
     * 解绑已经绑定的加载框视图
     */
    @Override
    public void checkRemoveView() {
        // The dialog object is kept, so a later checkBindView shows the same one again.
        if (currentDialog != null && currentDialog.isShowing()) {
            currentDialog.dismiss();
        }
    }

    public void showMessage(TaskModel taskModel) {
        // Needs a non-null response; HandleControl checks for one before calling.
        Toast.show(taskModel.getBaseResponse().getExtMessage());
    }

    public void handelExceptionResponse(TaskModel taskModel) {
        switch (taskModel.getBaseResponse().getResultCode()) {
            case "":
                break;
            default:
                break;
        }
    }

    /**
     * 使用线程同步的发送这个广播
     */
    public synchronized void sendCheckDialogMessage() {
        // Sent through DataApplication.sendLocalBroadcast like the finish broadcast; the action is
        // the package name followed directly by ACTION_CHECK_DIALOG_STATE.
        DataApplication.sendLocalBroadcast(new Intent(DataApplication.getContext().getPackageName() + DataApplication.ACTION_CHECK_DIALOG_STATE));
    }

}
