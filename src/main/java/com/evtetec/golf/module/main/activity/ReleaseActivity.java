/*
 * Composes a circle post of text plus picked pictures and sends it. Each picked image is decoded
 * in two passes and downsampled. It is then re-encoded as JPEG, kept as a Base64 string in
 * pictures and shown as a thumbnail in photoLayout. The title's right button calls release, which
 * wraps the trimmed text, the pictures and the creator id in a SendMessage and posts its JSON. The
 * "type" extra chooses the title text and whether the creator is the "teamId" extra or the current
 * user.
 */
package com.evtetec.golf.module.main.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.util.Base64;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.google.gson.Gson;
import com.evtetec.golf.R;
import com.evtetec.golf.config.ClientAppInfo;
import com.evtetec.golf.dataservice.SendMessage;
import com.evtetec.golf.dataservice.Services;
import com.evtetec.golf.utils.ImgsUtils;
import com.dalvitec.data.utils.Toast;
import com.ui.uiframework.listener.OnTitleClickListener;
import com.ui.uiframework.ui.CustomTitle;

import java.io.ByteArrayOutputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Publishes text and pictures to the circle. "type": "user", "superuser" (league news) or "team"
 * (posted in the name of the team "teamId").
 */
public class ReleaseActivity extends GpkActivity implements OnTitleClickListener, View.OnClickListener {
    /**
     * Request code matched in onActivityResult to pick out the picker's result.
     */
    private static final int PICK_IMAGE = 1;
    /**
     * Base64 JPEG strings in the order they were picked; they are sent together with the text.
     */
    private final List<String> pictures = new ArrayList<>();
    private EditText contentTxt;
    private LinearLayout photoLayout;
    private String type;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_release);
        type = getIntent().getStringExtra("type");
        CustomTitle title = (CustomTitle) findViewById(R.id.title);
        title.addLeftImg(R.drawable.btn_back_normal, R.id.left);
        title.addMiddleStr("team".equals(type) ? "球队动态" : "superuser".equals(type) ? "联赛动态" : "发布动态");
        title.addRightStr(R.string.fabu, R.id.right);
        title.setTitleListener(this);
        contentTxt = (EditText) findViewById(R.id.contentTxt);
        photoLayout = (LinearLayout) findViewById(R.id.photoLayout);
        findViewById(R.id.AddImg).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");
        startActivityForResult(intent, PICK_IMAGE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == PICK_IMAGE && resultCode == RESULT_OK && data != null) {
            try {
                addPicture(data.getData());
            } catch (FileNotFoundException e) {
                Toast.show("图片读取失败");
            }
        }
    }

    /**
     * The first decode reads only the image bounds into options; ImgsUtils then chooses a sample
     * size for a 480 by 800 target, and the second decode uses it to produce the bitmap.
     */
    private void addPicture(Uri uri) throws FileNotFoundException {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        decode(uri, options);
        options.inSampleSize = ImgsUtils.calculateInSampleSize(options, 480, 800);
        options.inJustDecodeBounds = false;
        Bitmap bitmap = decode(uri, options);
        if (bitmap == null) {
            Toast.show("图片读取失败");
            return;
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Quality 80 JPEG, and NO_WRAP keeps the Base64 text on one line.
        bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
        pictures.add(Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP));

        ImageView imageView = new ImageView(this);
        // Thumbnails take the width of the AddImg view as both their width and height.
        int size = findViewById(R.id.AddImg).getLayoutParams().width;
        imageView.setLayoutParams(new LinearLayout.LayoutParams(size, size));
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        imageView.setImageBitmap(bitmap);
        // Inserting at childCount - 1 puts each thumbnail before the last child, which stays at
        // the end.
        photoLayout.addView(imageView, photoLayout.getChildCount() - 1);
    }

    private Bitmap decode(Uri uri, BitmapFactory.Options options) throws FileNotFoundException {
        // A fresh stream is opened per call because the bounds pass has already read the first
        // one; openInputStream throws FileNotFoundException when the uri cannot be opened.
        InputStream in = getContentResolver().openInputStream(uri);
        try {
            return BitmapFactory.decodeStream(in, null, options);
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException ignored) {
                }
            }
        }
    }

    private void release() {
        String text = contentTxt.getText().toString().trim();
        // Either text or at least one picture is enough; only a post with both empty is refused.
        if (text.isEmpty() && pictures.isEmpty()) {
            Toast.show("内容不能为空");
            return;
        }
        String creatorId = "team".equals(type) ? getIntent().getStringExtra("teamId") : ClientAppInfo.getInstance().getUserId();
        String circleInfo = new Gson().toJson(new SendMessage(creatorId, type, text, pictures));
        Services.INSTANCE.getGolfpk().sendCircleMsg(circleInfo).enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                // Only a body of exactly "1" counts as published and closes the screen.
                if ("1".equals(response.body())) {
                    Toast.show("发布成功");
                    finish();
                } else {
                    Toast.show("发布失败");
                }
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                Toast.show("发布失败");
            }
        });
    }

    @Override
    public void TitleClickListener(ViewGroup parent, View view) {
        if (view.getId() == R.id.left) {
            finish();
        } else if (view.getId() == R.id.right) {
            release();
        }
    }
}
