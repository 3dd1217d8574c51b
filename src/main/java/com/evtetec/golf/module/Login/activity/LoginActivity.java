/*
 * Sign-in screen using a phone number and password. Login sends the phone and the MD5 of the
 * password as JSON. A reply body starting with "gpk" is taken as the user id and stored, and two
 * independent requests follow: getRytoken and getUserInfo. Only getUserInfo decides when the
 * screen moves on, so the token may arrive after navigation. Services posts callbacks to the main
 * thread, so the toasts and activity starts here run there directly.
 */
package com.evtetec.golf.module.Login.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.google.gson.Gson;
import com.evtetec.golf.R;
import com.evtetec.golf.config.ClientAppInfo;
import com.evtetec.golf.dataservice.LoginInfo;
import com.evtetec.golf.dataservice.Rytoken;
import com.evtetec.golf.dataservice.Services;
import com.evtetec.golf.dataservice.User;
import com.evtetec.golf.module.main.activity.GpkActivity;
import com.evtetec.golf.module.main.activity.MyActivity;
import com.dalvitec.data.utils.Md5;
import com.dalvitec.data.utils.Toast;
import com.ui.uiframework.listener.OnTitleClickListener;
import com.ui.uiframework.ui.CustomTitle;

import java.io.IOException;
import java.util.UUID;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * @description: 手机号+密码登录；注册、微信登录（绑定手机）从这里进入
 */
public class LoginActivity extends GpkActivity implements OnTitleClickListener, View.OnClickListener {
    private EditText phoneNum, userPassword;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        initView();
    }

    private void initView() {
        CustomTitle title = (CustomTitle) findViewById(R.id.title);
        title.addLeftImg(R.drawable.btn_back_normal, R.id.left);
        title.addMiddleStr("登录");
        title.setTitleListener(this);
        phoneNum = (EditText) findViewById(R.id.phoneNum);
        userPassword = (EditText) findViewById(R.id.userPassword);
        findViewById(R.id.loginBtn).setOnClickListener(this);
        findViewById(R.id.registerTxt).setOnClickListener(this);
        findViewById(R.id.wxLoginBtn).setOnClickListener(this);
    }

    @Override
    public void TitleClickListener(ViewGroup viewGroup, View view) {
        if (view.getId() == R.id.left) {
            finish();
        }
    }

    @Override
    public void onClick(View v) {
        // The trimmed phone is read before the switch because both the login branch and the
        // wxLoginBtn branch use it; the password is not trimmed.
        String phone = phoneNum.getText().toString().trim();
        switch (v.getId()) {
            case R.id.loginBtn:
                // Checks run in order, empty phone first and then empty password, and a request is
                // sent only when both are filled.
                if (TextUtils.isEmpty(phone)) {
                    Toast.show("请输入手机号");
                } else if (TextUtils.isEmpty(userPassword.getText().toString())) {
                    Toast.show("请输入密码");
                } else {
                    // Only the MD5 hex of the password is sent; because nothing is trimmed, "abc"
                    // and " abc" produce different hashes.
                    login(phone, Md5.md5Encryption(userPassword.getText().toString()));
                }
                break;
            case R.id.registerTxt:
                startActivity(new Intent(this, RegisterActivity.class));
                break;
            case R.id.wxLoginBtn:
                // 微信授权是外部服务，这里是替身：不经微信，直接去绑定手机；没填手机号时每次是一个新的微信用户
                Intent intent = new Intent(this, VerificationCodeActivity.class);
                intent.putExtra("name", "微信用户（替身）");
                intent.putExtra("icon_url", "");
                // With a phone typed, the unionid is fixed for that phone, so repeated taps reuse
                // it; with no phone, UUID.randomUUID gives a fresh id on every tap.
                intent.putExtra("unionid", "stand-in-" + (TextUtils.isEmpty(phone) ? UUID.randomUUID() : phone));
                startActivity(intent);
                break;
        }
    }

    private void login(String phone, String pwdMd5) {
        // LoginInfo is serialized to one JSON string and sent as a single parameter.
        String data = new Gson().toJson(new LoginInfo(phone, pwdMd5));
        Services.INSTANCE.getGolfpk().login(data).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                try {
                    // A missing body becomes an empty string, which fails the prefix check and
                    // shows the error toast; string() may throw IOException while reading.
                    String userId = response.body() == null ? "" : response.body().string();
                    // Success is judged only by the "gpk" prefix, and any other reply counts as
                    // wrong credentials.
                    if (userId.startsWith("gpk")) {
                        onLogin(userId);
                    } else {
                        Toast.show("手机号或密码错误");
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                    Toast.show("网络错误");
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                Toast.show("网络错误");
            }
        });
    }

    private void onLogin(String userId) {
        // The id is stored before the follow-up requests, so it is kept even if they fail.
        ClientAppInfo.getInstance().setUserId(userId);
        // Nothing waits on this request: a code other than "200", or a failure, leaves the stored
        // token unchanged and does not block login.
        Services.INSTANCE.getGolfpk().getRytoken(userId, "product").enqueue(new Callback<Rytoken>() {
            @Override
            public void onResponse(Call<Rytoken> call, Response<Rytoken> response) {
                if (response.body() != null && "200".equals(response.body().getCode())) {
                    ClientAppInfo.getInstance().setRytoken(response.body().getToken());
                }
            }

            @Override
            public void onFailure(Call<Rytoken> call, Throwable t) {
            }
        });
        Services.INSTANCE.getGolfpk().getUserInfo(userId, userId).enqueue(new Callback<User>() {
            @Override
            public void onResponse(Call<User> call, Response<User> response) {
                if (response.body() != null) {
                    ClientAppInfo.getInstance().setAccountLevel(response.body().getAccount_level());
                }
                // Both success and failure reach toMain, so a failed user-info call only leaves
                // the account level unchanged.
                toMain();
            }

            @Override
            public void onFailure(Call<User> call, Throwable t) {
                toMain();
            }
        });
    }

    private void toMain() {
        // finish removes the login screen, so pressing Back in MyActivity does not return here.
        startActivity(new Intent(this, MyActivity.class));
        finish();
    }
}
