/*
 * Only inflates the friend-request layout; it reads no extras, binds no views and sets no
 * listeners, so the layout alone defines the screen.
 */
package com.evtetec.golf.module.message.SystemMsg.activity;

import android.os.Bundle;

import com.evtetec.golf.R;
import com.evtetec.golf.module.main.activity.GpkActivity;

/**
 * 好友申请
 */

public class FriendApplyActivity extends GpkActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_friendapply);
    }
}
