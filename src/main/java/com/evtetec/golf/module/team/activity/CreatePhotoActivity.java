/*
 * Handles two album forms on one screen, chosen by the "flag" extra: "99" renames the album given
 * by AlbumId, and any other value creates an album for teamId. onCreate puts AlbumName into the
 * name box and sets the matching title. The confirm button runs submit, which checks the name and
 * builds the matching request. On success it returns result code 2 with the new name and closes
 * the screen.
 */
package com.evtetec.golf.module.team.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.google.gson.Gson;
import com.evtetec.golf.R;
import com.evtetec.golf.config.ClientAppInfo;
import com.evtetec.golf.dataservice.CteateData;
import com.evtetec.golf.dataservice.Services;
import com.evtetec.golf.module.main.activity.GpkActivity;
import com.dalvitec.data.utils.Toast;
import com.ui.uiframework.listener.OnTitleClickListener;
import com.ui.uiframework.ui.CustomTitle;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 创建相册（flag "100"，teamId）或修改相册名称（flag "99"，AlbumId、AlbumName），
 * 修改成功返回结果码2并带回新名称"name"
 */
public class CreatePhotoActivity extends GpkActivity implements OnTitleClickListener {
    /**
     * Kept as a field so the callback can pick its success message after submit has returned.
     */
    private String flag;
    private EditText albumNameTxt;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_create_photo);
        flag = getIntent().getStringExtra("flag");
        albumNameTxt = (EditText) findViewById(R.id.albumNameTxt);
        albumNameTxt.setText(getIntent().getStringExtra("AlbumName"));
        CustomTitle title = (CustomTitle) findViewById(R.id.title);
        title.addLeftImg(R.drawable.btn_back_normal, R.id.left);
        // A null or unknown flag gets the create title.
        title.addMiddleStr("99".equals(flag) ? "修改相册名称" : "创建相册");
        title.addRightStr(R.string.sure, R.id.right);
        title.setTitleListener(this);
    }

    private void submit() {
        // The name is trimmed, so a name made only of spaces counts as empty.
        final String name = albumNameTxt.getText().toString().trim();
        if (TextUtils.isEmpty(name)) {
            Toast.show("相册名称不能为空");
            return;
        }
        String userId = ClientAppInfo.getInstance().getUserId();
        Call<String> call;
        if ("99".equals(flag)) {
            call = Services.INSTANCE.getGolfpk().albumName(userId, getIntent().getStringExtra("AlbumId"), name);
        } else {
            // Creating sends a single JSON string built from CteateData with the name, the user id
            // and the team id.
            String albumInfo = new Gson().toJson(new CteateData(name, userId, getIntent().getStringExtra("teamId")));
            call = Services.INSTANCE.getGolfpk().createAlbum(albumInfo);
        }
        call.enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                String res = response.body();
                // A null body or "0" counts as failure; any other answer is taken as success.
                if (res == null || "0".equals(res)) {
                    Toast.show("提交失败");
                    return;
                }
                Toast.show("99".equals(flag) ? "修改成功" : "创建成功");
                // Result code 2 and the "name" extra are returned in both modes, not only after a
                // rename.
                setResult(2, new Intent().putExtra("name", name));
                finish();
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                // The screen stays open, so the user can submit again.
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
            case R.id.right:
                submit();
                break;
            default:
                break;
        }
    }
}
