/*
 * Runs one network request on its own thread. The task registered under the code is fetched from
 * the shared DataControl, and NetWork.doPost stores a response on it, whether it succeeds or
 * fails. The listener, if set, is then told the data came from the network.
 */
package com.dalvitec.data.library.net;

import com.dalvitec.data.library.control.DataControl;
import com.dalvitec.data.library.control.IDataListener;
import com.dalvitec.data.library.control.TaskModel;

/**
 * Interface：网络请求处理
 */
public class NetLibrary extends Thread {

    private int registeredCode;
    private IDataListener listener;

    /**
     * @param registeredCode 注册码,用于从DataControl中取出对应的任务
     */
    public NetLibrary(int registeredCode) {
        this.registeredCode = registeredCode;
    }

    @Override
    public void run() {
        super.run();
        //取出与之注册码对应的任务
        TaskModel taskModel = DataControl.getInstance().checkControl(registeredCode);
        // An unknown code ends the thread, and no listener call is made.
        if (taskModel == null) {
            return;
        }
        //post请求
        NetWork.doPost(taskModel);
        //返回给listener
        if (listener != null) {
            listener.finishData(taskModel.getRegisteredCode(), IDataListener.FROM_NET);
        }
    }

    public void setListener(IDataListener listener) {
        this.listener = listener;
    }
}
