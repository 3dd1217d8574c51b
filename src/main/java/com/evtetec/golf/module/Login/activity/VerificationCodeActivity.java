/*
 * Binds a phone number to a WeChat sign-in. The previous screen passes name, icon_url and unionid
 * as extras; the user requests an SMS code, then submits it with the number. Submission turns a
 * map into JSON with Gson and sends it through otherLogin, and a reply beginning "gpk" is stored
 * as the user id before PersonDataActivity opens with the WeChat name and avatar. Code sending and
 * the 60-second countdown follow the same steps as RegisterActivity, including writing the send
 * time to GPKApplication, but this screen does not resume a countdown when it opens.
 */
package com.evtetec.golf.module.Login.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.google.gson.Gson;
import com.evtetec.golf.R;
import com.evtetec.golf.app.GPKApplication;
import com.evtetec.golf.config.ClientAppInfo;
import com.evtetec.golf.dataservice.Services;
import com.evtetec.golf.module.main.activity.GpkActivity;
import com.evtetec.golf.module.personalcenter.activity.PersonDataActivity;
import com.dalvitec.data.utils.Toast;
import com.ui.uiframework.listener.OnTitleClickListener;
import com.ui.uiframework.ui.CustomTitle;

import java.util.HashMap;
import java.util.Map;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * @description: 微信登录的绑定手机
 */

public class VerificationCodeActivity extends GpkActivity implements OnTitleClickListener, View.OnClickListener {
    private EditText phoneNum, verCode;
    private Button codeBtn, PrtBtn;
    private CustomTitle title;
    private LinearLayout traceroute_rootview;
    /**
     * name and icon_url come from the launching intent, phone is set by getCaptcha, and userId
     * holds the otherLogin reply.
     */
    private String name, icon_url, phone,userId;
    private CountDownTimer timer;
    /**
     * unionid is sent to the server as wx_id.
     */
    private String unionid;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vercode);
        initView();
    }


    private void initView() {
        // The extras are read once here; a missing extra leaves the field null.
        name =getIntent().getStringExtra("name");
        icon_url =getIntent().getStringExtra("icon_url");
        unionid =getIntent().getStringExtra("unionid");
        phoneNum = (EditText) findViewById(R.id.phoneNum);
        verCode = (EditText) findViewById(R.id.verCode);
        codeBtn = (Button) findViewById(R.id.codeBtn);
        PrtBtn = (Button) findViewById(R.id.PrtBtn);
        title = (CustomTitle) findViewById(R.id.title);
        title.addLeftImg(R.drawable.btn_back_normal, R.id.left);
        title.addMiddleStr("手机绑定");
        title.setTitleListener(this);
        codeBtn.setOnClickListener(this);
        PrtBtn.setOnClickListener(this);
        traceroute_rootview = (LinearLayout) findViewById(R.id.anime_content);
        // A touch on the root hides the keyboard. The touch counts as consumed only when the
        // keyboard state actually changed.
        traceroute_rootview.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                //隐藏键盘
                return ((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE)).
                        hideSoftInputFromWindow(getCurrentFocus().
                                getWindowToken(), 0);
            }
        });

    }


    @Override
    public void TitleClickListener(ViewGroup viewGroup, View view) {
        switch (view.getId()) {
            case R.id.left:
                finish();
                break;
            default:
                break;
        }

    }


    @Override
    public void onClick(View v) {
        // Submit checks only that the code is non-empty, untrimmed, so a space passes. The phone
        // number is not rechecked here.
        switch (v.getId()) {
            case R.id.PrtBtn:
                if (TextUtils.isEmpty(verCode.getText().toString())) {
                    Toast.show("请输入验证码");
                } else {
                    otherLoginQuquest();
                }
                break;
            case R.id.codeBtn:
                // This check is untrimmed, but getCaptcha trims and checks again, so
                // whitespace-only input still gets the prompt there.
                if (TextUtils.isEmpty( phoneNum.getText().toString() )){
                    Toast.show("请输入手机号" );
                }else {
                    getCaptcha();
                }
                break;
        }
    }


    private void otherLoginQuquest() {
        // The payload looks like
        // {"login_method":"wechat","veri_code":"...","user_info":{"wx_id":...,"nickname":...,"avatar":...,"phone":...}}.
        // HashMap gives no key order, so the order of the JSON keys is not fixed.
        Map<String, Object> params = new HashMap<>();
        params.put("login_method","wechat");
        Map<String, Object> user_info = new HashMap<>();
        user_info.put("wx_id",unionid);
        user_info.put("nickname",name);
        user_info.put("avatar",icon_url);
        // The number is read from the field again at submit time, untrimmed, so it can differ from
        // the trimmed number the code was sent to.
        user_info.put("phone",phoneNum.getText().toString());
        params.put("veri_code",verCode.getText().toString());
        params.put("user_info",user_info);

        Gson gson = new Gson();
        String json = gson.toJson(params);

        // The reply is typed as String. A response with no body gives null here, which the check
        // below treats as a failure.
        Services.INSTANCE.getGolfpk().otherLogin(json).enqueue(new Callback<String>() {

            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                userId = response.body();
                // Anything that is not a "gpk"-prefixed id, null included, is shown as a failed
                // binding and the screen stays open.
                if (userId != null && userId.startsWith("gpk")) {
                    ClientAppInfo.getInstance().setUserId(userId);
                    toPersonDataActivity();
                } else {
                    Toast.show("绑定失败");
                }
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                Toast.show("网络错误");
            }

        });
    }


    private void toPersonDataActivity() {
        Intent intent = new Intent(this, PersonDataActivity.class);
        // The WeChat profile data and the new id go to the profile screen. The "flag" extra marks
        // this path, whereas registration sends taskId "reg".
        intent.putExtra("name", name);
        intent.putExtra("icon_url", icon_url);
        intent.putExtra("userId", userId);
        intent.putExtra("flag","flag");
        startActivity(intent);
        // Finishing keeps this binding screen off the back stack.
        finish();
    }

    private void getCaptcha() {
        phone = phoneNum.getText().toString().trim();
        if (TextUtils.isEmpty(phone)) {
            android.widget.Toast.makeText(this, "请输入手机号", android.widget.Toast.LENGTH_SHORT).show();
        } else {
            sendVerifyCode(phone);
        }
    }

    private void sendVerifyCode(final String phone) {

        Services.INSTANCE.getGolfpk().sendCode(phone,null).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                try {
                    // Same reply protocol as registration: "0" means failure, "1" means sent,
                    // "registed" means already registered, and anything else is only logged.
                    String ret_val = response.body().string();
                    switch (ret_val) {
                        case "0":
                            android.widget.Toast.makeText(VerificationCodeActivity.this, "发送失败", android.widget.Toast.LENGTH_SHORT).show();
                            break;
                        case "1":
                            // Only a "1" reply disables the button and records the send time.
                            setTimer();
                            android.widget.Toast.makeText(VerificationCodeActivity.this, "已发送", android.widget.Toast.LENGTH_SHORT).show();
                            break;
                        case "registed":
                            android.widget.Toast.makeText(VerificationCodeActivity.this, "已注册", android.widget.Toast.LENGTH_SHORT).show();
                            break;
                        default:
                            Log.d("send code:", "unkonow response->" + ret_val);
                            break;
                    }
                } catch (Exception ex) {
                    // A missing body or read error lands here and is shown as a send failure.
                    Log.d("", "Exception");
                    android.widget.Toast.makeText(VerificationCodeActivity.this, "发送失败", android.widget.Toast.LENGTH_SHORT).show();
                }

            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                android.widget.Toast.makeText(VerificationCodeActivity.this, "网络错误", android.widget.Toast.LENGTH_SHORT).show();
            }
        });



    }

    private void setTimer() {
        // The shared timestamp lets RegisterActivity resume its countdown. This screen's own
        // onCreate never reads it.
        GPKApplication.Companion.setTime(System.currentTimeMillis());//存起来当前毫秒值
        // 60000 ms total with 1000 ms ticks; each tick shows the remaining whole seconds.
        timer = new CountDownTimer(60000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                codeBtn.setClickable(false);
                codeBtn.setText(millisUntilFinished / 1000 + "秒后重发");
                codeBtn.setBackgroundResource(R.drawable.anniu_btn);
            }

            @Override
            public void onFinish() {
                cancleTimer();

            }
        }.start();
    }
    /**
     * Returns the button to a clickable retry state when the countdown ends.
     */
    private void cancleTimer() {
        codeBtn.setText("重新获取");
        codeBtn.setClickable(true);
        codeBtn.setBackground(getResources().getDrawable(R.drawable.anniu_btn));
    }

    @Override
    protected void onDestroy() {
        // Stops ticks from changing codeBtn once the screen is destroyed; timer is null if no code
        // was sent.
        if (timer != null) {
            timer.cancel();
        }
        super.onDestroy();
    }
}
