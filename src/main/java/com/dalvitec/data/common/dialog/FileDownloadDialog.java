/*
 * Shows a full-screen progress dialog while one file download runs, then reports the result to a
 * listener supplied by the caller. The constructor only stores the title, the request protocol and
 * the listener. onCreate builds the views and then passes the protocol to the
 * HandelFileDownloadControl singleton, with this dialog as the IDownloadListener. Progress
 * callbacks move the bar. The finish and fail callbacks notify the listener and dismiss the
 * dialog, and closeShowMessage turns off the failure toast.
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
import com.dalvitec.data.download.fileControl.HandelFileDownloadControl;
import com.dalvitec.data.download.fileProtocol.IDownloadListener;
import com.dalvitec.data.download.fileProtocol.IDownloadPresenterListener;
import com.dalvitec.data.download.fileProtocol.IFileDownloadProtocol;
import com.dalvitec.data.utils.Toast;

/**
 * Desc :文件下载对话框
 */

public class FileDownloadDialog extends AlertDialog implements IDownloadListener {
    private IFileDownloadProtocol iFileDownloadProtocol;
    private IDownloadPresenterListener listener;
    private String titleTxt;
    private boolean showMessage=true;
    private ProgressBar progressBar;
    private TextView titleView;

    public FileDownloadDialog(Context context, String titleTxt, IFileDownloadProtocol iFileDownloadProtocol, IDownloadPresenterListener listener) {
        super(context);
        this.titleTxt = titleTxt;
        this.iFileDownloadProtocol = iFileDownloadProtocol;
        this.listener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The window fills the screen in both directions, while FileUploadDialog wraps its
        // content.
        getWindow().setLayout(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        setContentView(R.layout.file_upload_dialog_layout);
        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        titleView = (TextView) findViewById(R.id.titleTxt);
        if (!TextUtils.isEmpty(titleTxt)) {
            titleView.setText(titleTxt);
        }
        // The request is sent only after progressBar has been looked up, because every progress
        // callback writes to it.
        HandelFileDownloadControl.getInstance().sendFileDownloadRequest(iFileDownloadProtocol, this);
    }

    @Override
    public void onTaskCreate(String id, long totalSize) {
        // The maximum is the total size cast to int, so setProgress in onTaskProgress uses the
        // same scale. With totalSize 2048 and currentSize 512, the bar shows a quarter.
        progressBar.setMax((int) totalSize);
    }

    @Override
    public void onTaskProgress(String id, long currentSize, long totalSize) {
        Log.e("totalSize",totalSize+"");
        Log.e("currentSize",currentSize+"");
        progressBar.setProgress((int) currentSize);
    }

    @Override
    public void onTaskOver(String id, String filePath) {
        if (showMessage) {
        }
        // The listener may be null; in that case the download still ends and only the dialog
        // closes.
        if (null != listener) {
            listener.onDownloadSuccess(id, filePath);
        }
        if (isShowing()) {
            dismiss();
        }
    }

    @Override
    public void onTaskFail(String id, String message) {
        if (showMessage) {
            // A null or empty message falls back to the fileDownloadDefaultFail string.
            if (TextUtils.isEmpty(message)) {
                Toast.show(getContext().getString(R.string.fileDownloadDefaultFail));
            } else {
                Toast.show(message);
            }
        }
        // The listener is told about the failure whether or not a toast was shown.
        if (null != listener) {
            listener.onDownloadFail(id);
        }
        if (isShowing()) {
            dismiss();
        }
    }
    /**
     * Only turns toasts off, and nothing here turns them back on. Call it before the task ends to
     * keep a failure silent.
     */
    public void closeShowMessage() {
        this.showMessage = false;
    }
}
