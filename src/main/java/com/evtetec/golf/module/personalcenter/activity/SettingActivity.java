/*
 * Offers entries that open the password, feedback and about screens, clear the app's cache
 * folders, and log out. The cache entry shows the combined size of the folders in cacheDirs and
 * refreshes it after each clear attempt. Logging out empties the stored user id, account level and
 * token, then restarts at the login screen in a new task.
 */
package com.evtetec.golf.module.personalcenter.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evtetec.golf.R;
import com.evtetec.golf.config.ClientAppInfo;
import com.evtetec.golf.module.Login.activity.LoginActivity;
import com.evtetec.golf.module.main.activity.GpkActivity;
import com.evtetec.golf.widget.DataCleanManager;
import com.dalvitec.data.utils.Toast;
import com.ui.uiframework.listener.OnTitleClickListener;
import com.ui.uiframework.ui.CustomTitle;

import java.util.Arrays;
import java.util.List;

public class SettingActivity extends GpkActivity implements OnTitleClickListener, View.OnClickListener {
    /**
     * The same list is used for measuring and for clearing, so the size shown covers exactly the
     * folders that get deleted.
     */
    private final List<String> cacheDirs = Arrays.asList(DataCleanManager.DATA_CACHE, DataCleanManager.EXTERNAL_CACHE);
    private TextView cacheTxt;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        CustomTitle title = (CustomTitle) findViewById(R.id.title);
        title.addLeftImg(R.drawable.btn_back_normal, R.id.left);
        title.addMiddleStr("设置");
        title.setTitleListener(this);
        cacheTxt = (TextView) findViewById(R.id.cacheTxt);
        cacheTxt.setOnClickListener(this);
        findViewById(R.id.modifyPwdTxt).setOnClickListener(this);
        findViewById(R.id.feedbackTxt).setOnClickListener(this);
        findViewById(R.id.aboutTxt).setOnClickListener(this);
        findViewById(R.id.LoginOutBtn).setOnClickListener(this);
        showCacheSize();
    }

    private void showCacheSize() {
        cacheTxt.setText("清除缓存  " + DataCleanManager.getAllSizeByList(cacheDirs));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.modifyPwdTxt:
                startActivity(new Intent(this, ModifyPwdActivity.class));
                break;
            case R.id.feedbackTxt:
                startActivity(new Intent(this, FeedbackActivity.class));
                break;
            case R.id.aboutTxt:
                startActivity(new Intent(this, AboutActivity.class));
                break;
            case R.id.cacheTxt:
                // Cleans first, then reads the size again, so the label shows what remains even
                // when cleaning reports failure.
                Toast.show(DataCleanManager.cleanByList(cacheDirs) ? "清除成功" : "清除失败");
                showCacheSize();
                break;
            case R.id.LoginOutBtn:
                ClientAppInfo info = ClientAppInfo.getInstance();
                info.setUserId("");
                info.setAccountLevel("");
                info.setRytoken("");
                Intent intent = new Intent(this, LoginActivity.class);
                // Clearing the task removes every earlier screen, so pressing back on the login
                // screen does not return into the app. finish ends this screen as well.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
                finish();
                break;
        }
    }

    @Override
    public void TitleClickListener(ViewGroup parent, View view) {
        if (view.getId() == R.id.left) {
            finish();
        }
    }
}
