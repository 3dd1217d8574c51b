/*
 * Loads the signed-in user's profile from the server, fills an editable form with it, and sends
 * the whole form back as JSON when the title's submit button is pressed. getUserInfo renders the
 * response into the fields and sets loadFailed, which save checks before it builds a UserInfo. A
 * successful save leads to done, which decides the next screen. Location, birthday and member
 * course are picked through a wheel pop-up, a date dialog and another activity. The avatar URL is
 * held in a field so that it goes back with the rest.
 */
package com.evtetec.golf.module.personalcenter.activity;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.google.gson.Gson;
import com.evtetec.golf.R;
import com.evtetec.golf.config.ClientAppInfo;
import com.evtetec.golf.dataservice.Services;
import com.evtetec.golf.dataservice.User;
import com.evtetec.golf.dataservice.UserInfo;
import com.evtetec.golf.glide.GlideApp;
import com.evtetec.golf.module.main.activity.GpkActivity;
import com.evtetec.golf.module.main.activity.MyActivity;
import com.evtetec.golf.module.personalcenter.ChangeAddressPopwindow;
import com.dalvitec.data.utils.Toast;
import com.ui.uiframework.listener.OnTitleClickListener;
import com.ui.uiframework.ui.CustomTitle;

import java.io.IOException;
import java.util.Locale;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Shows and edits my profile. taskId "per": from the personal centre, back there after saving.
 * taskId "reg" (after registering) or flag "flag" (after WeChat binding, with name and icon_url):
 * the new user goes on to the main screen after saving.
 */
public class PersonDataActivity extends GpkActivity implements OnTitleClickListener, View.OnClickListener {
    /**
     * Only showAvatar assigns this, from the launch extras or from the server response. save sends
     * whatever it holds, and it stays empty if neither source supplied a URL.
     */
    private String avatar = "";
    /**
     * Set by the last fetch: true after a network failure, false after any response. save refuses
     * to submit while it is true, so a form that never received the stored profile is not sent.
     */
    private boolean loadFailed = false;
    private ImageView headImg;
    private EditText nickNameEdit, nameEdit, golfAgeEdit, handicapEdit, memberCourseEdit, jobEdit, signatureEdit, hobbyEdit, carBrandEdit;
    private TextView locationTxt, birthdayTxt;
    private RadioGroup sexGroup;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_person_data);
        initView();
        // These fields are prefilled before the fetch starts. When the server replies with a body,
        // render overwrites the nickname and avatar with the stored values.
        if ("flag".equals(getIntent().getStringExtra("flag"))) {
            nickNameEdit.setText(getIntent().getStringExtra("name"));
            showAvatar(getIntent().getStringExtra("icon_url"));
        }
        getUserInfo();
    }

    private void initView() {
        CustomTitle title = (CustomTitle) findViewById(R.id.title);
        title.addLeftImg(R.drawable.btn_back_normal, R.id.left);
        title.addMiddleStr("个人资料");
        title.addRightStr(R.string.submit, R.id.right);
        title.setTitleListener(this);
        headImg = (ImageView) findViewById(R.id.headImg);
        nickNameEdit = (EditText) findViewById(R.id.nickNameEdit);
        nameEdit = (EditText) findViewById(R.id.nameEdit);
        sexGroup = (RadioGroup) findViewById(R.id.sexGroup);
        golfAgeEdit = (EditText) findViewById(R.id.golfAgeEdit);
        handicapEdit = (EditText) findViewById(R.id.handicapEdit);
        memberCourseEdit = (EditText) findViewById(R.id.memberCourseEdit);
        locationTxt = (TextView) findViewById(R.id.locationTxt);
        birthdayTxt = (TextView) findViewById(R.id.birthdayTxt);
        jobEdit = (EditText) findViewById(R.id.jobEdit);
        signatureEdit = (EditText) findViewById(R.id.signatureEdit);
        hobbyEdit = (EditText) findViewById(R.id.hobbyEdit);
        carBrandEdit = (EditText) findViewById(R.id.carBrandEdit);
        locationTxt.setOnClickListener(this);
        birthdayTxt.setOnClickListener(this);
        findViewById(R.id.memberCourseTxt).setOnClickListener(this);
    }

    private void getUserInfo() {
        String userId = ClientAppInfo.getInstance().getUserId();
        Services.INSTANCE.getGolfpk().getUserInfo(userId, userId).enqueue(new Callback<User>() {
            @Override
            public void onResponse(Call<User> call, Response<User> response) {
                loadFailed = false;
                // A response without a body still clears loadFailed but leaves the fields
                // unchanged.
                if (response.body() != null) {
                    render(response.body());
                }
            }

            @Override
            public void onFailure(Call<User> call, Throwable t) {
                loadFailed = true;
                Toast.show("资料加载失败");
            }
        });
    }

    private void render(User user) {
        nickNameEdit.setText(user.getNickname());
        nameEdit.setText(user.getName());
        // Any value other than "female", including null, checks the male button. save maps the
        // buttons back the same way.
        sexGroup.check("female".equals(user.getSex()) ? R.id.femaleBtn : R.id.maleBtn);
        golfAgeEdit.setText(user.getGolf_age());
        handicapEdit.setText(user.getHandicap());
        memberCourseEdit.setText(user.getMember_course());
        locationTxt.setText(user.getLocation());
        birthdayTxt.setText(user.getBirthday());
        jobEdit.setText(user.getJob());
        signatureEdit.setText(user.getSignature());
        hobbyEdit.setText(user.getHobby());
        carBrandEdit.setText(user.getCar_brand());
        showAvatar(user.getAvatar());
    }

    private void showAvatar(String url) {
        avatar = url;
        // Crops the picture to a circle and shows the default head image until it loads.
        GlideApp.with(this).load(url).circleCrop().placeholder(R.drawable.grzx_touxiang).into(headImg);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.locationTxt:
                ChangeAddressPopwindow popwindow = new ChangeAddressPopwindow(this);
                // The wheels always open on this preset address, not on the text already shown.
                popwindow.setAddress("北京", "东城区", "东城区");
                popwindow.showAtLocation(locationTxt, Gravity.BOTTOM, 0, 0);
                popwindow.setAddresskListener(new ChangeAddressPopwindow.OnAddressCListener() {
                    @Override
                    public void onClick(String province, String city, String district) {
                        // Only province and city are joined, with no separator, and the district
                        // is dropped. For example, picking 北京 / 东城区 / 东城区 shows 北京东城区.
                        locationTxt.setText(province + city);
                    }
                });
                break;
            case R.id.birthdayTxt:
                new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int month, int day) {
                        // DatePicker months count from 0, so month + 1 is written. The dialog
                        // starts at year 1990, month 0, day 1, which confirms as 1990-01-01.
                        birthdayTxt.setText(String.format(Locale.CHINA, "%d-%02d-%02d", year, month + 1, day));
                    }
                }, 1990, 0, 1).show();
                break;
            case R.id.memberCourseTxt:
                startActivity(new Intent(this, MemStadiumActivity.class));
                break;
        }
    }

    private void save() {
        // After a failed load, pressing submit fetches again instead of saving, and the user must
        // press submit again once the data arrives.
        if (loadFailed) {
            Toast.show("资料加载失败，请重试");
            getUserInfo();
            return;
        }
        String nickname = nickNameEdit.getText().toString().trim();
        if (TextUtils.isEmpty(nickname)) {
            Toast.show("请输入昵称");
            return;
        }
        // The arguments are positional and must follow UserInfo's constructor order. Location and
        // birthday come from TextViews and are sent untrimmed, while the edit-text values are
        // trimmed.
        UserInfo info = new UserInfo(ClientAppInfo.getInstance().getUserId(), nickname, text(nameEdit),
                sexGroup.getCheckedRadioButtonId() == R.id.femaleBtn ? "female" : "male", avatar, text(handicapEdit),
                locationTxt.getText().toString(), text(golfAgeEdit), text(memberCourseEdit), birthdayTxt.getText().toString(),
                text(jobEdit), text(signatureEdit), text(hobbyEdit), text(carBrandEdit));
        Services.INSTANCE.getGolfpk().setUserInfo(new Gson().toJson(info)).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                try {
                    // The body is read as a string once. Only the exact text "1" counts as saved;
                    // any other body, or none, shows the failure message.
                    if (response.body() != null && "1".equals(response.body().string())) {
                        Toast.show("保存成功");
                        done();
                    } else {
                        Toast.show("保存失败");
                    }
                } catch (IOException e) {
                    // An error while reading the body shows no message and leaves the screen open.
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                Toast.show("保存失败");
            }
        });
    }

    private void done() {
        // A missing taskId also counts as not "per". The task flags clear the back stack, so
        // MyActivity becomes the root of a fresh task.
        if (!"per".equals(getIntent().getStringExtra("taskId"))) {
            Intent intent = new Intent(this, MyActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);
        }
        finish();
    }

    private static String text(EditText editText) {
        return editText.getText().toString().trim();
    }

    @Override
    public void TitleClickListener(ViewGroup parent, View view) {
        // Back leaves without saving; submit runs save.
        if (view.getId() == R.id.left) {
            finish();
        } else if (view.getId() == R.id.right) {
            save();
        }
    }
}
