/*
 * Displays one message's time, title and body, taken from the "Time", "Title" and "Context" intent
 * extras. It makes no network call, and the back icon in the title bar closes it.
 */
package com.evtetec.golf.module.message.SystemMsg.activity;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evtetec.golf.R;
import com.evtetec.golf.module.main.activity.GpkActivity;
import com.ui.uiframework.listener.OnTitleClickListener;
import com.ui.uiframework.ui.CustomTitle;

public class MsgContextActivity extends GpkActivity implements OnTitleClickListener {
    private CustomTitle title;
    private TextView titleTxt, timeTxt, textTxt;
    private String Title, Time, Context;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_msg_context);
        initView();
    }

    private void initView() {
        // Each extra is copied into a field and then into its TextView. A missing extra gives
        // null, which a TextView shows as empty text.
        Time = getIntent().getStringExtra("Time");
        Title = getIntent().getStringExtra("Title");
        Context = getIntent().getStringExtra("Context");
        title = findViewById(R.id.title);
        title.addLeftImg(R.drawable.btn_back_normal, R.id.left);
        title.addMiddleStr("消息内容");
        title.setTitleListener(this);
        timeTxt = findViewById(R.id.timeTxt);
        textTxt = findViewById(R.id.textTxt);
        titleTxt = findViewById(R.id.titleTxt);
        timeTxt.setText(Time);
        titleTxt.setText(Title);
        textTxt.setText(Context);
    }

    @Override
    public void TitleClickListener(ViewGroup viewGroup, View view) {
        switch (view.getId()) {
            // R.id.left is the back image added in initView; tapping it closes the screen, and
            // other title views are ignored.
            case R.id.left:
                finish();
                break;
            default:
                break;
        }
    }

}
