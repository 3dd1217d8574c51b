/*
 * Shows a wrap-sized progress dialog while a list of files is uploaded through the
 * HandelFileControl singleton. onCreate looks up the views, then passes iName, the file list, the
 * given task id and this listener to sendFileUpLoadRequest, and keeps the id it returns. The task
 * callbacks move the bar, toast success or failure unless closeShowMessage was called, and dismiss
 * the dialog. On failure the task is also cancelled by its id. The back key is ignored, so within
 * this class only onTaskOver and onTaskFail close the dialog.
 */
package com.dalvitec.data.common.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dalvitec.data.R;
import com.dalvitec.data.upload.fileControl.HandelFileControl;
import com.dalvitec.data.upload.fileProtocol.IFileProtocol;
import com.dalvitec.data.upload.fileProtocol.IUpLoadListener;
import com.dalvitec.data.utils.Toast;

import java.util.List;

/**
 * Desc :文件上传对话框
 */

public class FileUploadDialog extends AlertDialog implements IUpLoadListener {
    private ProgressBar progressBar;
    private TextView titleView;
    private List<IFileProtocol> list;
    private String titleTxt;
    /**
     * Starts as the id passed in, and onCreate overwrites it with the id that
     * sendFileUpLoadRequest returns.
     */
    private String taskId;
    private boolean showMessage = true;
    private String iName;

    public FileUploadDialog(Context context, String iName, String taskId, List<? extends IFileProtocol> list, String titleTxt) {
        super(context);
        this.taskId = taskId;
        // Unchecked cast so that the wildcard list can be stored; in this class the list is only
        // passed on to sendFileUpLoadRequest.
        this.list = (List<IFileProtocol>) list;
        this.titleTxt = titleTxt;
        this.iName = iName;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setLayout(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        setContentView(R.layout.file_upload_dialog_layout);
        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        titleView = (TextView) findViewById(R.id.titleTxt);
        if (!TextUtils.isEmpty(titleTxt)) {
            titleView.setText(titleTxt);
        }
        // Views are looked up before the request is sent, because the progress callbacks write to
        // progressBar.
        taskId = HandelFileControl.getInstance().sendFileUpLoadRequest(iName, list, taskId, this);
    }

    @Override
    public void onTaskCreate(String id, long totalSize) {
        // totalSize is cast to int to match the int progress values set in onTaskProgress.
        progressBar.setMax((int) totalSize);
    }

    @Override
    public void onTaskProgress(String id, long currentSize, long totalSize) {
        Log.e("totalSize", totalSize + "");
        Log.e("currentSize", currentSize + "");
        progressBar.setProgress((int) currentSize);
    }

    @Override
    public void onTaskOver(String id) {
        // Success always shows the fixed fileUploadDialogDefaultSuccess text, whatever the task
        // reports.
        if (showMessage) {

            Toast.show(getContext().getString(R.string.fileUploadDialogDefaultSuccess));
        }
        if (isShowing()) {
            dismiss();
        }
    }

    @Override
    public void onTaskFail(String id, String message) {
        if (showMessage) {
            // A null or empty message falls back to fileUploadDialogDefaultFail.
            if (TextUtils.isEmpty(message)) {
                Toast.show(getContext().getString(R.string.fileUploadDialogDefaultFail));
            } else {
                Toast.show(message);
            }
        }
        // The task is cancelled with the id from the callback, not the stored taskId, and this
        // happens before the dialog closes.
        HandelFileControl.getInstance().cancelFileUploadTask(id);
        if (isShowing()) {
            dismiss();
        }
    }

    @Override
    public void onItemOver(String id, String tableId) {

    }

    /**
     * Silences both the success toast and the failure toast for the rest of this dialog's life.
     */
    public void closeShowMessage() {
        this.showMessage = false;
    }

    @Override
    public void onBackPressed() {
        // 上传过程中屏蔽返回键
    }
}
