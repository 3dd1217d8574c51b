/*
 * Full-screen update prompt built from a Version object whose update_mode, "optional" or
 * "enforce", sets the button labels and what each button does. onCreate starts VersionService, and
 * the dialog then talks to it through package-scoped broadcasts. The left button fetches the
 * Android download link, opens VersionLoadingDialog and broadcasts the link to start loading. The
 * right button broadcasts a close request carrying the mode. In enforce mode, closing by button or
 * back key ends the process with System.exit.
 */
package com.evtetec.golf.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evtetec.golf.R;
import com.evtetec.golf.dataservice.Services;
import com.evtetec.golf.dataservice.Version;
import com.evtetec.golf.utils.service.VersionService;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class VersionCheckDialog extends AlertDialog implements View.OnClickListener {
    private static final String TAG = "VersionCheckDialog";

    private TextView  titleTxt;
    private TextView  contentTxt;
    private TextView  dialogVersionLeft;
    private TextView  dialogVersionRight;

    private Version version;
    private String verisonConten ;
    private String status;
    private String url;
    public Intent server_intent;

    public VersionCheckDialog(Context context, Version version) {
        super(context);
        this.version = version;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_download_new_version);
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        titleTxt = findViewById(R.id.titleTxt);
        contentTxt = findViewById(R.id.contentTxt);
        dialogVersionLeft = findViewById(R.id.dialogVersionLeft);
        dialogVersionRight = findViewById(R.id.dialogVersionRight);
        // Every string switch on this mode throws NullPointerException if it is null; any value
        // other than the two handled ones leaves the default labels, and clicks then only dismiss.
        status = version.getUpdate_mode();

        switch (status) {
            /**选择*/
            case "optional":
                dialogVersionLeft.setText("更新");
                dialogVersionRight.setText("取消");
                break;
            case "enforce":
                dialogVersionLeft.setText("下载");
                dialogVersionRight.setText("关闭");
                break;
        }
        verisonConten = version.getVersion_content();
        // replaceAll treats the single space as a regex, so every space becomes a line break: "a b
        // c" shows as three lines.
        verisonConten = verisonConten.replaceAll(" ","\n");
        Log.i(TAG, "verisonConten=======" + verisonConten);
        contentTxt.setText(verisonConten);

        dialogVersionLeft.setOnClickListener(this);
        dialogVersionRight.setOnClickListener(this);

        // The service is started every time the dialog is created, before any button is pressed.
        server_intent = new Intent(getContext(), VersionService.class);
        getContext().startService(server_intent);

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.dialogVersionLeft:

                //下载
                switch (status) {
                    // Both modes request the download link in the same way.
                    case "optional":
                        getDownloadRequest();

                        break;
                    case "enforce":
                        getDownloadRequest();
                        break;
                }

                break;
            case R.id.dialogVersionRight:
                //关闭
                switch (status) {
                    case "optional":
                        Intent intent = new Intent(VersionService.ACTION_CLOSE_VERSION_SERVICE);
                        intent.setPackage(getContext().getPackageName());
                        intent.putExtra("dataOne",""+status);
                        getContext().sendBroadcast(intent);
                        break;
                    case "enforce":
                        Intent intent1 = new Intent(VersionService.ACTION_CLOSE_VERSION_SERVICE);
                        intent1.setPackage(getContext().getPackageName());
                        intent1.putExtra("dataOne",""+status);
                        getContext().sendBroadcast(intent1);
                        // In enforce mode, closing the prompt ends the process once the close
                        // broadcast is sent.
                        System.exit(-1);

                        break;
                }

                break;
        }
        // Every click dismisses the dialog, including one that starts a download; onFailure in
        // getDownloadRequest shows it again.
        dismiss();
    }

    private void getDownloadRequest(){
        Services.INSTANCE.getGolfpk().getDownloadLink("Android").enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                // The body is the download URL as a plain string, forwarded to VersionService as
                // the "dataOne" extra.
                url = response.body();
                //通知版本服务开始下载
                VersionLoadingDialog versionLoadingDialog = new VersionLoadingDialog(getContext());
                versionLoadingDialog.setStatus(status);
                versionLoadingDialog.show();

                Intent intent = new Intent(VersionService.ACTION_START_LOADING_VERSION);
                intent.setPackage(getContext().getPackageName());
                intent.putExtra("dataOne",url);
                getContext().sendBroadcast(intent);
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                Log.e(TAG, "getDownloadLink failed", t);
                // Re-shows this dialog, which onClick dismissed, so the user can retry.
                show();
            }
        });

    }
    @Override
    public void onBackPressed(){
        // In optional mode, back acts like the right button, sending the close broadcast and
        // dismissing. In enforce mode it exits at once without broadcasting, and any other mode
        // ignores the key.
        switch (status){

            case "optional": //可选
                onClick(dialogVersionRight);
                break;
            case "enforce": //强制
                //关闭
                System.exit(-1);
                break;
        }
    }

    public String getStatus() {
        return status;
    }

    /**
     * Changing the mode after onCreate affects later clicks and back presses, but not the button
     * labels already set.
     */
    public void setStatus(String status) {
        this.status = status;
    }

}
