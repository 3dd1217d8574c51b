/*
 * Feedback form that shows and submits a screenshot read from a file. onCreate loads the whole
 * file named by the "bmp" extra into the bmp byte array and decodes it for preview. sendFeedBack
 * requires non-empty opinion text. It posts that text with the platform "Android", the app version
 * name, the Base64 of those same bytes and the optional contact text.
 */
package com.evtetec.golf.module.main.activity;

import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Base64;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;

import com.evtetec.golf.R;
import com.evtetec.golf.config.ClientAppInfo;
import com.evtetec.golf.dataservice.Services;
import com.dalvitec.data.utils.PhoneMessage;
import com.dalvitec.data.utils.Toast;
import com.ui.uiframework.listener.OnTitleClickListener;
import com.ui.uiframework.ui.CustomTitle;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Feedback with the screenshot taken when the phone was shaken ("bmp" extra, the path of its PNG file).
 */
public class ScreenshotImgActivity extends GpkActivity implements OnTitleClickListener {
    /**
     * Raw file bytes, kept for both the preview and the upload so the file is read once.
     */
    private byte[] bmp;
    private EditText opinionText, contactTxt;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_screenshot_img);
        CustomTitle title = (CustomTitle) findViewById(R.id.title);
        title.addLeftImg(R.drawable.btn_back_normal, R.id.left);
        title.addMiddleStr("意见反馈");
        title.addRightStr(R.string.submit, R.id.right);
        title.setTitleListener(this);
        opinionText = (EditText) findViewById(R.id.opinionText);
        contactTxt = (EditText) findViewById(R.id.contactTxt);
        // The "bmp" extra must be present, since new File(null) throws.
        File shot = new File(getIntent().getStringExtra("bmp"));
        // The array is sized from the file length cast to int; a missing file has length 0, which
        // gives an empty array.
        bmp = new byte[(int) shot.length()];
        // On a read error the exception is only printed, and bmp keeps whatever was read, possibly
        // nothing.
        try (DataInputStream in = new DataInputStream(new FileInputStream(shot))) {
            in.readFully(bmp);
        } catch (IOException e) {
            e.printStackTrace();
        }
        ((ImageView) findViewById(R.id.screenshotImg)).setImageBitmap(BitmapFactory.decodeByteArray(bmp, 0, bmp.length));
    }

    @Override
    public void TitleClickListener(ViewGroup parent, View view) {
        if (view.getId() == R.id.left) {
            finish();
        } else if (view.getId() == R.id.right) {
            sendFeedBack();
        }
    }

    private void sendFeedBack() {
        String feedback = opinionText.getText().toString().trim();
        // Text that is only whitespace counts as empty after trim.
        if (TextUtils.isEmpty(feedback)) {
            Toast.show("不能为空");
            return;
        }
        Services.INSTANCE.getGolfpk().sendFeedBack(ClientAppInfo.getInstance().getUserId(), feedback, "Android",
                PhoneMessage.getInstance().getVersionName(), Base64.encodeToString(bmp, Base64.NO_WRAP),
                contactTxt.getText().toString().trim()).enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                // Only a body of exactly "1" counts as submitted and closes the screen.
                if ("1".equals(response.body())) {
                    Toast.show("提交成功");
                    finish();
                } else {
                    Toast.show("提交失败");
                }
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                Toast.show("提交失败");
            }
        });
    }
}
