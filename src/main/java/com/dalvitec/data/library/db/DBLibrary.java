/*
 * Runs one database job on its own thread. It looks the job up by its registration code in the
 * shared DataControl and passes it to the job's own database handler for a query or an update. The
 * result is stored back on the job, and the listener, if one is set, is then told the data came
 * from the database. The listener should be set before start() so that run() can see it.
 */
package com.dalvitec.data.library.db;

import com.dalvitec.data.library.control.DataControl;
import com.dalvitec.data.library.control.IDataListener;
import com.dalvitec.data.library.control.TaskModel;
import com.dalvitec.data.library.model.BaseResponse;

/**
 * Interface：数据库处理
 */
public class DBLibrary extends Thread {

    private int registeredCode;
    private DbStyle style;
    private IDataListener listener;

    /**
     * 数据库处理
     *
     * @param registeredCode 注册码,用于从DataControl中取出对应的任务
     * @param dbStyle 数据库处理方式
     */
    public DBLibrary(int registeredCode, DbStyle dbStyle) {
        this.registeredCode = registeredCode;
        style = dbStyle;
    }

    @Override
    public void run() {
        super.run();
        //取出与之注册码对应的任务
        TaskModel taskModel = DataControl.getInstance().checkControl(registeredCode);
        // A code with no registered task ends the thread quietly, and the listener is never
        // called.
        if (taskModel == null) {
            return;
        }
        //根据数据库处理方式，设置任务的baseResponse
        BaseResponse response = null;
        // UP_DATA also passes the task's current response to the handler. A style that matches
        // neither case leaves response null, and that null is still stored on the task.
        switch (style) {

            case QUERY:
                response = taskModel.getBaseDb().query(taskModel.getBaseRequest());
                break;
            case UP_DATA:
                response = taskModel.getBaseDb().upData(taskModel.getBaseRequest(), taskModel.getBaseResponse());
                break;
        }
        //设置任务的baseResponse
        taskModel.setBaseResponse(response);
        //返回给listener
        //若处理方式为QUERY，则baseResponse为从数据库查询到的结果，若处理方式为UP_DATA，为更新后的结果
        if (listener != null) {
            listener.finishData(taskModel.getRegisteredCode(), IDataListener.FROM_DB);
        }
    }

    public void setListener(IDataListener listener) {
        this.listener = listener;
    }
}
