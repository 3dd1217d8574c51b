/*
 * Persists multi-file upload tasks with LitePal so that an upload can resume. A task row is found
 * or created by its task id, and each file gets an item row keyed by that task row's id and the
 * file's local path. Files already marked finished are left out of the returned list. It can also
 * delete the local files recorded for a task. getUpLoadTaskModel is static and does not need the
 * lazily created singleton, but deleteFileByTaskId does.
 */
package com.dalvitec.data.upload.db;

import android.text.TextUtils;

import com.dalvitec.data.upload.fileProtocol.IFileProtocol;
import com.dalvitec.data.utils.ModelParser;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.litepal.crud.DataSupport;

/**
 * Class：多文件上传数据库控制
 */
public class UpLoadDbControl {
    private static UpLoadDbControl instance;

    private UpLoadDbControl() {
    }

    public static UpLoadDbControl getInstance() {
        if (instance == null) {
            instance = new UpLoadDbControl();
        }
        return instance;
    }

    /**
     * 将上传任务保存到数据库
     *
     * @param upLoadUrl      上传服务地址
     * @param taskId         任务ID
     * @param iFileProtocols 文件集合
     * @return 上传任务
     */
    public static UpLoadTaskModel getUpLoadTaskModel(String upLoadUrl, String taskId, List<IFileProtocol> iFileProtocols) {
        //判断是否上传过该任务
        UpLoadTaskModel taskModel = DataSupport.where("taskId=?", taskId).findLast(UpLoadTaskModel.class);
        //若是第一次上传，需要新建任务并存入数据库
        if (taskModel == null) {
            // On the first upload of this id the row is saved at once, so it gets the database id
            // that the item query below relies on.
            taskModel = new UpLoadTaskModel();
            taskModel.setUpLoadUrl(upLoadUrl);
            taskModel.setTaskId(taskId);
            taskModel.save();
        }
        // A null list is replaced by an empty one, which then receives only the unfinished items
        // from this call.
        if (taskModel.getList() == null) {
            taskModel.setList(new ArrayList<UpLoadTaskItemModel>());
        }
        //将每个文件对应的上传记录存入数据库
        if (iFileProtocols != null) {
            for (IFileProtocol iFileProtocol : iFileProtocols) {
                //从数据库中取出该文件的上传记录
                UpLoadTaskItemModel taskItemModel = DataSupport.where("upLoadTaskModel_id=? and nativePath=?", taskModel.getId() + "", iFileProtocol.getFileNativePath()).findLast(UpLoadTaskItemModel.class);
                if (taskItemModel == null) {
                    taskItemModel = new UpLoadTaskItemModel();
                }
                //跳过已经上传完成的文件
                if (taskItemModel.isUpLoadOver()) {
                    continue;
                }
                taskItemModel.setUpLoadTaskModel(taskModel);
                taskItemModel.setFileName(iFileProtocol.getFileName());
                taskItemModel.setFileType(iFileProtocol.getFileType());
                taskItemModel.setNativePath(iFileProtocol.getFileNativePath());
                // The full file description is kept as JSON beside the separate name, type and
                // path columns.
                taskItemModel.setModelData(ModelParser.instance().toJson(iFileProtocol));
                taskItemModel.save();
                taskModel.getList().add(taskItemModel);
            }
        }
        return taskModel;
    }

    /**
     * 根据TaskId删除上传任务对应的本地文件
     *
     * @param taskId 上传任务TaskId
     */
    public void deleteFileByTaskId(String taskId) {
        //去掉空的TaskId
        if (TextUtils.isEmpty(taskId)) {
            // A null or empty id returns before any query is made.
            return;
        }
        //取出上传任务并删除其本地文件
        UpLoadTaskModel upLoadTaskModel = DataSupport.where("taskId=?", taskId).findLast(UpLoadTaskModel.class);
        if (upLoadTaskModel == null) {
            return;
        }
        // Items are found by the task row's id. Items without a path and files that no longer
        // exist are skipped, and the database rows themselves are not deleted.
        List<UpLoadTaskItemModel> upLoadTaskItemModels = DataSupport.where("upLoadTaskModel_id=?", upLoadTaskModel.getId() + "").find(UpLoadTaskItemModel.class);
        if (upLoadTaskItemModels == null || upLoadTaskItemModels.size() == 0) {
            return;
        }
        for (UpLoadTaskItemModel taskItemModel : upLoadTaskItemModels) {
            if (taskItemModel == null || TextUtils.isEmpty(taskItemModel.getNativePath())) {
                continue;
            }
            File file = new File(taskItemModel.getNativePath());
            if (file.exists()) {
                file.delete();
            }
        }
    }
}
