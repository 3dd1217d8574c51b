/*
 * Launch screen that checks a stored first-run flag. On the first launch it opens WelcomeActivity
 * at once; otherwise it shows its layout for two seconds and then opens MyActivity. Either way it
 * finishes itself, and onDestroy drops the pending delayed task so leaving during the wait does
 * not launch MyActivity later.
 */
package com.evtetec.golf.module.Login.activity;

import android.content.BroadcastReceiver;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import com.evtetec.golf.R;
import com.evtetec.golf.module.main.activity.GpkActivity;
import com.evtetec.golf.module.main.activity.MyActivity;
import com.dalvitec.data.utils.SharedPrefUtil;

/**
 * @description: 供用户启动的activity，首次启动进入引导页，否则延迟后进入主界面。
 */

public class StartActivity extends GpkActivity {

    private BroadcastReceiver receiver;

    private Handler handler;

    /**
     * 2 × 1000 = 2000 ms wait before the main screen.
     */
    private static final long SPLASH_DELAY_MILLIS = 2*1000;//延迟两秒。
    private static final String URL_VERSION = "ver/getVersion";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_start);
        showlawout();

    }


    @Override
    protected void onDestroy() {
        if (handler != null) {
            // Passing null removes every pending callback and message, including the delayed
            // launch.
            handler.removeCallbacksAndMessages(null);
        }
        super.onDestroy();
    }

    public void showlawout() {
        // The default is true when the key was never written, so a fresh install goes to the
        // guide. WelcomeActivity later stores false.
        if (SharedPrefUtil.getValue("isFirst",true)) {//isFirst为true标示第一次启动
            startActivity(new Intent(getApplicationContext(),WelcomeActivity.class));
            finish();
        } else {
            // The handler is created only on this branch, which is why onDestroy checks it for
            // null.
            handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // 进入主界面的activity
                    Intent intent = new Intent(getApplicationContext(), MyActivity.class);
                    startActivity(intent);
                    finish();
                }
            }, SPLASH_DELAY_MILLIS);
        }

    }



}
