/*
 * Drives the phone sign-up screen. The code button asks the server to text a verification code to
 * the entered number. The submit button checks five fields, hashes the password with Md5, and
 * posts nickname, phone, hash and code to register. Both requests run through Retrofit's enqueue,
 * and each plain-text reply is matched against fixed strings to pick a toast, start the 60-second
 * resend countdown, or, for a reply beginning "gpk", store it as the user id and open
 * PersonDataActivity. The send time is kept in GPKApplication, so reopening this screen within a
 * minute resumes the countdown.
 */
package com.evtetec.golf.module.Login.activity;

import android.content.Intent;
import android.graphics.drawable.Drawable;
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

import com.evtetec.golf.R;
import com.evtetec.golf.app.GPKApplication;
import com.evtetec.golf.config.ClientAppInfo;
import com.evtetec.golf.dataservice.Services;
import com.evtetec.golf.module.Login.model.request.CaptchaRequestModel;
import com.evtetec.golf.module.main.activity.GpkActivity;
import com.evtetec.golf.module.personalcenter.activity.PersonDataActivity;
import com.dalvitec.data.library.model.BaseRequest;
import com.dalvitec.data.utils.Md5;
import com.ui.uiframework.listener.OnTitleClickListener;
import com.ui.uiframework.ui.CustomTitle;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * @description:注册的 acitv
 */

public class RegisterActivity extends GpkActivity implements OnTitleClickListener, View.OnClickListener {
    /**
     * The inputs are read again on every click, so the values sent are whatever the fields hold at
     * that moment.
     */
    private EditText nickName, phoneNum, verCode, userPassword, confirmPwd;
    private Button codeBtn, prtBtn;
    private CustomTitle title;
    private Drawable backDrawable,frontDrawable;
    private LinearLayout traceroute_rootview;
    /**
     * Of these, only phone is assigned here: getCaptcha stores the trimmed number in it before
     * sending.
     */
    private String taskId, nick, pwd, phone;
    /**
     * Holds whichever countdown ran last, from onCreate or setTimer, so onDestroy can cancel it
     * and stop ticks touching codeBtn after the screen is gone.
     */
    private CountDownTimer timer;
    private long millis;


    private static final String URL_REGISTER = "register.php";
    private static final String URL_CAPTCHA = "send_code.php";
    private String TAG = "RegisterActivity";


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);
        initView();
        // Elapsed time since the last successful send recorded by setTimer. For example, a send
        // 15000 ms ago gives 15000, so the countdown below runs for the remaining 45000 ms and the
        // button counts down from about 45.
        long millis = System.currentTimeMillis() - GPKApplication.Companion.getTime();

        // Outside the 60-second window no timer is made and the button keeps its layout state.
        if (millis < 60000) {
            timer = new CountDownTimer(60000-millis, 1000) {
                @Override
                public void onTick(long millisUntilFinished) {
                    // Each tick keeps the button disabled and shows whole seconds left, using
                    // integer division of the remaining milliseconds.
                    codeBtn.setClickable(false);
                    codeBtn.setText(millisUntilFinished / 1000 + "秒后可点击");
                    codeBtn.setBackgroundResource(R.drawable.zc_queren_n);
                }

                @Override
                public void onFinish() {
                    // When the window closes, cancleTimer makes the button usable again.
                    cancleTimer();
                }
            }.start();
        }
    }


    @Override
    public void onFail(BaseRequest request) {
        // Base handling runs first. A toast is added only when the failed request is a
        // CaptchaRequestModel; every other request type gets just the base handling.
        super.onFail(request);
        if (request instanceof CaptchaRequestModel) {
            android.widget.Toast.makeText(this, "验证码发送失败", android.widget.Toast.LENGTH_SHORT).show();
        }
    }


    /**
     * Shared end state for both countdowns: the button becomes clickable with a retry label and
     * its normal background. The timer field is not cleared, so onDestroy may cancel a finished
     * timer, which has no effect.
     */
    private void cancleTimer() {
        codeBtn.setText("重新获取");
        codeBtn.setClickable(true);
        codeBtn.setBackground(getResources().getDrawable(R.drawable.anniu_btn));
    }


    private void initView() {
        nickName = (EditText) findViewById(R.id.nickName);
        phoneNum = (EditText) findViewById(R.id.phoneNum);
        verCode = (EditText) findViewById(R.id.verCode);
        codeBtn = (Button) findViewById(R.id.codeBtn);
        userPassword = (EditText) findViewById(R.id.userPassword);
        confirmPwd = (EditText) findViewById(R.id.confirmPwd);
        prtBtn = (Button) findViewById(R.id.PrtBtn);
        title = (CustomTitle) findViewById(R.id.title);
        // R.id.left is the id that TitleClickListener matches to close the screen.
        title.addLeftImg(R.drawable.btn_back_normal, R.id.left);
        title.addMiddleStr("注册");
        title.setTitleListener(this);
        codeBtn.setOnClickListener(this);
        prtBtn.setOnClickListener(this);
        traceroute_rootview = (LinearLayout) findViewById(R.id.anime_content);
        // Any touch on the root hides the keyboard. The touch counts as consumed only when
        // hideSoftInputFromWindow reports that it changed the keyboard's state.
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


    /**
     * 发送验证码
     */
    private void getCaptcha() {
        // Trimming means whitespace-only input counts as empty and gets the prompt instead of a
        // request.
        phone = phoneNum.getText().toString().trim();
        if (TextUtils.isEmpty(phone)) {
            android.widget.Toast.makeText(this, "请输入手机号", android.widget.Toast.LENGTH_SHORT).show();
        } else {
            sendVerifyCode(phone);
        }
    }


    @Override
    public void TitleClickListener(ViewGroup titleview, View viewInTitle) {
        // Only the back image closes the screen; other title views are ignored.
        switch (viewInTitle.getId()) {
            case R.id.left:
                finish();
                break;
            default:
                break;
        }
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.codeBtn://获取验证码的btn
                getCaptcha();
                break;

            case R.id.PrtBtn:
                // The fields are checked in screen order and each failure returns at once, so only
                // the first empty field is reported. Emptiness is judged on trimmed text.
                if (TextUtils.isEmpty(nickName.getText().toString().trim())) {
                    android.widget.Toast.makeText(this, "请输入昵称", android.widget.Toast.LENGTH_SHORT).show();
                    return;
                }

                if (TextUtils.isEmpty(phoneNum.getText().toString().trim())) {
                    android.widget.Toast.makeText(this, "请输入手机号", android.widget.Toast.LENGTH_SHORT).show();
                    return;
                }
                if (TextUtils.isEmpty(verCode.getText().toString().trim())) {
                    android.widget.Toast.makeText(this, "请输入验证码", android.widget.Toast.LENGTH_SHORT).show();
                    return;
                }
                if (TextUtils.isEmpty(userPassword.getText().toString().trim())) {
                    android.widget.Toast.makeText(this, "请输入密码", android.widget.Toast.LENGTH_SHORT).show();
                    return;
                }
                if (TextUtils.isEmpty(confirmPwd.getText().toString().trim())) {
                    android.widget.Toast.makeText(this, "请再次输入密码", android.widget.Toast.LENGTH_SHORT).show();
                    return;
                }
                // The two passwords are compared exactly, without trimming, so "abc " and "abc"
                // count as different.
                if (!userPassword.getText().toString().equals(confirmPwd.getText().toString())) {
                    android.widget.Toast.makeText(this, "请保证两次密码输入一致", android.widget.Toast.LENGTH_SHORT).show();
                } else {
                    // The password leaves the device only as its Md5 hash. Nickname, phone and
                    // code are sent as typed, untrimmed, even though they were checked trimmed.
                    doRegister(nickName.getText().toString(), phoneNum.getText().toString(),
                            Md5.md5Encryption(userPassword.getText().toString()), verCode.getText().toString());
                }
                break;
            default:
                break;
        }
    }


    private void sendVerifyCode(final String phone) {

        // sendCode gets null as its second argument. Retrofit runs the call in the background and
        // on Android delivers the callbacks on the main thread, which lets them show toasts and
        // change codeBtn.
        Services.INSTANCE.getGolfpk().sendCode(phone,null).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                try {
                    // The whole body is read as text. A response without a body makes this throw,
                    // which the catch below reports as a send failure.
                    String ret_val = response.body().string();
                    switch (ret_val) {
                        case "0":
                            android.widget.Toast.makeText(RegisterActivity.this, "发送失败", android.widget.Toast.LENGTH_SHORT).show();
                            break;
                        // Only the "1" reply starts the countdown and records the send time. The
                        // other replies leave the button usable.
                        case "1":
                            setTimer();
                            android.widget.Toast.makeText(RegisterActivity.this, "已发送", android.widget.Toast.LENGTH_SHORT).show();
                            break;
                        case "registed":
                            android.widget.Toast.makeText(RegisterActivity.this, "已注册", android.widget.Toast.LENGTH_SHORT).show();
                            break;
                        // An unrecognised reply is only logged, so the user sees nothing.
                        default:
                            Log.d("send code:", "unkonow response->" + ret_val);
                            break;
                    }
                } catch (Exception ex) {
                    Log.d("", "Exception");
                    // Any exception while reading or matching the reply gives the same toast as a
                    // "0" reply.
                    android.widget.Toast.makeText(RegisterActivity.this, "发送失败", android.widget.Toast.LENGTH_SHORT).show();
                }

            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                android.widget.Toast.makeText(RegisterActivity.this, "网络错误", android.widget.Toast.LENGTH_SHORT).show();
            }
        });
    }


    private void doRegister(String nick, String phone, String pwd, String code) {

        Services.INSTANCE.getGolfpk().register(nick,phone,pwd,code).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {

                try {
                    // As with sending, a missing body throws and is reported by the catch as a
                    // creation failure.
                    String ret_val = response.body().string();
                    switch (ret_val) {
                        case "0":
                            android.widget.Toast.makeText(RegisterActivity.this, "创建失败", android.widget.Toast.LENGTH_SHORT).show();
                            break;
                        case "registed":
                            android.widget.Toast.makeText(RegisterActivity.this, "已注册", android.widget.Toast.LENGTH_SHORT).show();
                            break;
                        case "invalid":
                            android.widget.Toast.makeText(RegisterActivity.this, "验证码错误或失效", android.widget.Toast.LENGTH_SHORT).show();
                            break;
                        case "invalid_invite_code":
                            android.widget.Toast.makeText(RegisterActivity.this, "无效的邀请码", android.widget.Toast.LENGTH_SHORT).show();
                            break;
                        default:
                            // A successful registration returns the new user id itself, recognised
                            // by its "gpk" prefix. The id is stored in ClientAppInfo before
                            // navigating so the next screen can use it.
                            if (ret_val.startsWith("gpk")){
                                ClientAppInfo.getInstance().setUserId(ret_val);
                                toPersonDataActivity();
                            }
                            else {
                                // Any other reply is only logged and the form stays open.
                                Log.d("register", "unknow result" + ret_val);
                            }
                            break;
                    }
                }catch (Exception e){
                    android.widget.Toast.makeText(RegisterActivity.this, "创建失败", android.widget.Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                android.widget.Toast.makeText(RegisterActivity.this, "网络错误", android.widget.Toast.LENGTH_SHORT).show();
            }
        });
    }


    private void toPersonDataActivity() {
        Intent intent = new Intent(this, PersonDataActivity.class);
        // The "reg" value marks this launch as coming from registration.
        intent.putExtra("taskId", "reg");//执行的是注册方法
        startActivity(intent);
        // Finishing removes the form from the back stack, so Back from the profile screen does not
        // return here.
        finish();
    }

    private void setTimer() {
        // onCreate reads this timestamp to resume the countdown if the screen is reopened within
        // 60 seconds.
        GPKApplication.Companion.setTime(System.currentTimeMillis());//存起来当前毫秒值
        // A full 60000 ms window ticking every 1000 ms. Unlike the resumed timer, its ticks use
        // the anniu_btn background.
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

    @Override
    protected void onDestroy() {
        // The timer is null when no countdown was ever started on this screen.
        if (timer != null) {
            timer.cancel();
        }
        super.onDestroy();
    }

}
