/*
 * Changes the current user's password. Tapping the button validates the three fields.
 * modifyPassword then hashes the old and new passwords with Md5, wraps them with the user id in a
 * ModifyPasswordInfo, and sends it as a Gson JSON string. The plain-text reply code picks the
 * toast, and the screen stays open after every outcome.
 */
package com.evtetec.golf.module.personalcenter.activity;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import com.google.gson.Gson;
import com.evtetec.golf.R;
import com.evtetec.golf.config.ClientAppInfo;
import com.evtetec.golf.dataservice.ModifyPasswordInfo;
import com.evtetec.golf.dataservice.Services;
import com.evtetec.golf.module.main.activity.GpkActivity;
import com.dalvitec.data.utils.Md5;
import com.dalvitec.data.utils.Toast;
import com.ui.uiframework.listener.OnTitleClickListener;
import com.ui.uiframework.ui.CustomTitle;

import java.io.IOException;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ModifyPwdActivity extends GpkActivity implements OnTitleClickListener, View.OnClickListener {
    private CustomTitle title;
    private Drawable hou;
    private Drawable qian;

    private EditText usePassword;  //用户密码
    private EditText newPwd;       //新密码
    private EditText confirmPwd;    //确认密码

    private Button pwdBtn ;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_modifypwd);
        initView();

    }

    private void initView() {
        title = (CustomTitle) findViewById(R.id.title);
        title.addLeftImg(R.drawable.btn_back_normal, R.id.left);
        title.addMiddleStr("修改密码 ");
        title.setTitleListener(this);

        usePassword = (EditText) findViewById(R.id.usePassword);
        newPwd = (EditText) findViewById(R.id.newPwd);
        confirmPwd = (EditText) findViewById(R.id.confirmPwd);

        pwdBtn = (Button) findViewById(R.id.pwdBtn);
        pwdBtn.setOnClickListener(this);

    }


    @Override
    public void TitleClickListener(ViewGroup menu, View view) {
        if (view.getId() == R.id.left) {
            finish();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.pwdBtn:
                // Submission needs all three trimmed fields to be non-empty, and the trimmed new
                // and confirm values to be equal.
                if (newPwd.getText().toString().trim().equals(confirmPwd.getText().toString().trim()) && !"".equals(newPwd.getText().toString().trim()) && !"".equals(confirmPwd.getText().toString().trim()) && !"".equals(usePassword.getText().toString().trim())) {
                    // The untrimmed text is passed on, so leading or trailing spaces are part of
                    // what gets hashed, even though the match check above ignored them.
                    modifyPassword(ClientAppInfo.getInstance().getUserId(),usePassword.getText().toString(),newPwd.getText().toString());
                } else {
                    // Messages are checked in order. An empty old password is reported first. If
                    // both new fields are filled, reaching this branch means they differ, so a
                    // mismatch is reported. Otherwise one of the new fields is empty.
                    if ("".equals(usePassword.getText().toString().trim())) {
                        Toast.show("原密码不能为空");
                    } else if (!"".equals(newPwd.getText().toString().trim()) && !"".equals(confirmPwd.getText().toString().trim())) {
                        Toast.show("两次密码输入不一致");
                    } else {
                        Toast.show("新密码不能为空");
                    }
                }
                break;
        }
    }

    /**
     * 修改密码
     */
    private void modifyPassword(String userId, String oldPwd, String newPwd) {
        // Both passwords go through Md5.md5Encryption before being placed in the request object.
        String oldPwdMd5 = Md5.md5Encryption(oldPwd);
        String newPwdMd5 = Md5.md5Encryption(newPwd);
        ModifyPasswordInfo pwdInfo = new ModifyPasswordInfo(userId, oldPwdMd5, newPwdMd5);
        Gson gson = new Gson();
        // The whole object is sent as a single JSON string argument.
        String msg = gson.toJson(pwdInfo);
        Services.INSTANCE.getGolfpk().modifyPassword(msg).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                try {
                    ResponseBody body = response.body();
                    if (body == null) {
                        Toast.show("修改失败");
                        return;
                    }
                    // string() consumes the body; an IOException while reading is only logged,
                    // with no toast.
                    String result = body.string();
                    // Codes are "1" for success, "0" for failure and "wrong_password" for a wrong
                    // old password; any other reply shows nothing.
                    if ("1".equals(result)) {
                        Toast.show("修改成功");
                    } else if ("0".equals(result)) {
                        Toast.show("修改失败");
                    }else if("wrong_password".equals(result)){
                        Toast.show("原密码错误");
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                // A transport failure shows the same message as a "0" reply.
                Toast.show("修改失败");
            }
        });
    }

}
