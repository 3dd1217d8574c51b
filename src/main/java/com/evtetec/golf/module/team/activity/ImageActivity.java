/*
 * Shows one picture from the "Image" extra with Glide, using the zanwutupian drawable while it
 * loads and on error. The title gets a delete action only when flag is "100". Tapping it asks for
 * confirmation, and deletePhoto then sends the user id and ImageId as a JSON object. The screen
 * closes only when the server answers "1".
 */
package com.evtetec.golf.module.team.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.google.gson.Gson;
import com.evtetec.golf.R;
import com.evtetec.golf.config.ClientAppInfo;
import com.evtetec.golf.dataservice.Services;
import com.evtetec.golf.glide.GlideApp;
import com.evtetec.golf.module.main.activity.GpkActivity;
import com.dalvitec.data.utils.Toast;
import com.ui.uiframework.listener.OnTitleClickListener;
import com.ui.uiframework.ui.CustomTitle;

import java.util.HashMap;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 查看大图（Image）。flag "100" 是球队相册里的照片（ImageId），可以删除；"99" 只能查看
 */
public class ImageActivity extends GpkActivity implements OnTitleClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image);
        CustomTitle title = (CustomTitle) findViewById(R.id.title);
        title.addLeftImg(R.drawable.btn_back_normal, R.id.left);
        title.addMiddleStr("查看图片");
        if ("100".equals(getIntent().getStringExtra("flag"))) {
            title.addRightStr(R.string.photo_delete, R.id.right);
        }
        title.setTitleListener(this);
        // A null or broken Image address also ends in the error drawable.
        GlideApp.with(this).load(getIntent().getStringExtra("Image")).placeholder(R.drawable.zanwutupian)
                .error(R.drawable.zanwutupian).into((ImageView) findViewById(R.id.imageView));
    }

    private void deletePhoto() {
        // The map values are Object, so Gson writes both ids into one JSON object with the keys
        // user_id and img_id.
        Map<String, Object> deleteInfo = new HashMap<>();
        deleteInfo.put("user_id", ClientAppInfo.getInstance().getUserId());
        deleteInfo.put("img_id", getIntent().getStringExtra("ImageId"));
        Services.INSTANCE.getGolfpk().deletePhoto(new Gson().toJson(deleteInfo)).enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                // Putting the literal first also handles a null body, which leads to the failure
                // toast.
                if ("1".equals(response.body())) {
                    Toast.show("删除成功");
                    finish();
                } else {
                    Toast.show("删除失败");
                }
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                Toast.show("网络错误");
            }
        });
    }

    @Override
    public void TitleClickListener(ViewGroup parent, View v) {
        switch (v.getId()) {
            case R.id.left:
                finish();
                break;
            // Reached only when flag is "100", the one case in which the right button is added.
            case R.id.right:
                // Deletion runs only from the positive button; the negative button has no listener
                // and only closes the dialog.
                new AlertDialog.Builder(this).setMessage("确定删除这张照片？")
                        .setNegativeButton("取消", null)
                        .setPositiveButton("删除", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                deletePhoto();
                            }
                        }).show();
                break;
            default:
                break;
        }
    }
}
