/*
 * Lets the user set a remark name for a friend. The friend id comes from the launching intent's
 * "friendId" extra. Pressing the title bar's right button sends the entered text, the current user
 * id and that friend id through the golfpk remarkName call, as a JSON string built by Gson. The
 * screen closes only when the reply body is exactly "1"; any other reply keeps it open with a
 * failure toast. The left button closes without saving.
 */
package com.evtetec.golf.module.pk.personalpk.activity;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.google.gson.Gson;
import com.evtetec.golf.R;
import com.evtetec.golf.config.ClientAppInfo;
import com.evtetec.golf.dataservice.ReviseNotes;
import com.evtetec.golf.dataservice.Services;
import com.evtetec.golf.module.main.activity.GpkActivity;
import com.dalvitec.data.utils.Toast;
import com.ui.uiframework.listener.OnTitleClickListener;
import com.ui.uiframework.ui.CustomTitle;

import retrofit2.Call;
import retrofit2.Response;

/**
 * 功能：修改备注名称
 */
public class ModifyNotesActivity extends GpkActivity implements  OnTitleClickListener  {
    private EditText nameTxt;
    private String name,userId,friendId;
    private CustomTitle title;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_modify_notes);
        initView();
    }
    private void initView() {
       // getStringExtra returns null when the extra is absent, and that null is what goes into the
       // request object.
       friendId = getIntent().getStringExtra("friendId");
        nameTxt = findViewById(R.id.nameTxt);
        title = findViewById(R.id.title);
        title.addLeftImg(R.drawable.btn_back_normal, R.id.left);
        title.addRightStr(R.string.sure, R.id.right);
        title.addMiddleStr("修改备注");
        title.setTitleListener(this);
    }

    @Override
    public void TitleClickListener(ViewGroup layout, View v) {
        // The ids matched here are the ones registered with addLeftImg and addRightStr in
        // initView.
        switch (v.getId()) {
            case R.id.left: //返回
                finish();
                break;
            case R.id.right://保存
                RemarkName();
                break;
        }

    }

    /**
     * 修改备注名称
     */
    private void RemarkName() {
        // The text is taken as typed at the moment save is pressed; an empty field is sent as an
        // empty name.
        name =  nameTxt.getText().toString();
        userId = ClientAppInfo.getInstance().getUserId();
        ReviseNotes reviseNotes = new ReviseNotes(name,userId,friendId);
        // The request parameter is the ReviseNotes object serialized to a JSON string, not form
        // fields.
        String request = new Gson().toJson(reviseNotes);
        Services.INSTANCE.getGolfpk().remarkName(request).enqueue(new retrofit2.Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                // Comparing from the literal side means a null body does not throw and falls to
                // the failure branch.
                if("1".equals(response.body())){
                    Toast.show("备注修改成功");
                    finish();
                }else {
                    Toast.show("备注修改失败");
                }
            }

            // A network failure shows the failure toast and leaves the screen open, so save can be
            // pressed again.
            @Override
            public void onFailure(Call<String> call, Throwable t) {
                Toast.show("备注修改失败");
            }
        });
    }
}
