/*
 * Shows the signed-in user's personal center screen. The layout is inflated once and the same view
 * is kept for later view creations, and title icons and menu rows open other screens. On every
 * start the fragment fetches the user's profile through Retrofit. The response callback then calls
 * render, which fills in the name, phone number and round avatar. The user id is read from
 * ClientAppInfo in initView, and onStart depends on it being set there.
 */
package com.evtetec.golf.module.main.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evtetec.golf.R;
import com.evtetec.golf.config.ClientAppInfo;
import com.evtetec.golf.dataservice.Services;
import com.evtetec.golf.dataservice.User;
import com.evtetec.golf.glide.GlideApp;
import com.evtetec.golf.module.main.activity.BallFriendsActivity;
import com.evtetec.golf.module.main.activity.MyScheduleActivity;
import com.evtetec.golf.module.main.activity.TeamReleaseActivity;
import com.evtetec.golf.module.personalcenter.activity.CodeActivity;
import com.evtetec.golf.module.personalcenter.activity.MyGradesActivity;
import com.evtetec.golf.module.personalcenter.activity.PersonDataActivity;
import com.evtetec.golf.module.personalcenter.activity.SettingActivity;
import com.dalvitec.data.base.ui.fragment.BaseFragment;
import com.ui.uiframework.listener.OnTitleClickListener;
import com.ui.uiframework.ui.CustomTitle;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class PersonFragment extends BaseFragment implements OnTitleClickListener, View.OnClickListener {
    private View rootView;
    private ImageView personImg;
    private TextView personName;
    private TextView personNum;
    private LinearLayout myBallMate;
    private LinearLayout myTeam;
    private LinearLayout myResult;
    private LinearLayout mySchedule;
    private LinearLayout personDataLayout;
    private CustomTitle title;
    private boolean taskId;
    /**
     * Set once in initView. Because initView runs only once per fragment instance, this value is
     * not refreshed if the stored user id changes later.
     */
    private String userId;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Caching rootView means initView and initListener run only on the first call, so
        // listeners and the title icons are never added twice.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_person, container, false);
            initView();
            initListener();
        }
        return rootView;
    }

    private void initView() {
        personImg = (ImageView) rootView.findViewById(R.id.personImg);
        myBallMate = (LinearLayout) rootView.findViewById(R.id.myBallMate);
        myTeam = (LinearLayout) rootView.findViewById(R.id.myTeam);
        myResult = (LinearLayout) rootView.findViewById(R.id.myResult);
        mySchedule = (LinearLayout) rootView.findViewById(R.id.mySchedule);
        personDataLayout = (LinearLayout) rootView.findViewById(R.id.personDataLayout);
        // This row's listener is set here rather than in initListener, but every clickable row
        // still goes through the same onClick switch.
        personDataLayout.setOnClickListener(this);
        personName = (TextView) rootView.findViewById(R.id.personName);
        personNum = (TextView) rootView.findViewById(R.id.personNum);
        title = (CustomTitle) rootView.findViewById(R.id.title);
        // The ids passed to addRightImg and addLeftImg are the ones TitleClickListener switches
        // on, so changing one means changing the other to match.
        title.addRightImg(R.drawable.grzx_shezhi, R.id.right);
        title.addLeftImg(R.drawable.grzx_sm, R.id.left);
        title.addMiddleStr("个人中心");
        title.setTitleListener(this);
        // onCreateView runs before onStart, so userId is set before the first profile request.
        userId = ClientAppInfo.getInstance().getUserId();
    }

    private void initListener() {
        myBallMate.setOnClickListener(this);
        myTeam.setOnClickListener(this);
        myResult.setOnClickListener(this);
        personImg.setOnClickListener(this);
        mySchedule.setOnClickListener(this);
    }
    @Override
    public void TitleClickListener(ViewGroup titleView, View view) {
        // Any title view whose id is not left or right is ignored.
        switch (view.getId()){
            case R.id.right:
                startActivity(new Intent(getActivity(),SettingActivity.class));
                break;
            case R.id.left:
                startActivity(new Intent(getActivity(),CodeActivity.class));
                break;
        }
    }


    @Override
    public void onClick(View view) {
    switch (view.getId()) {
        case R.id.myBallMate:
            startActivity(new Intent(getActivity(), BallFriendsActivity.class));
            break;
        case R.id.myTeam:
            Intent intent = new Intent(getActivity(), TeamReleaseActivity.class);
            // The literal "99" is passed under the key "flag", and TeamReleaseActivity decides
            // what it means.
            intent.putExtra("flag","99");
            startActivity(intent);
            break;
        case R.id.myResult:
            startActivity(new Intent(getActivity(), MyGradesActivity.class));
            break;
        case R.id.personDataLayout:
            Intent intent1 = new Intent(getActivity(), PersonDataActivity.class);
            // Sends "per" under the key "taskId" to the profile screen.
            intent1.putExtra("taskId","per");
            startActivity(intent1);
            break;
        case R.id.mySchedule:
            startActivity(new Intent(getActivity(),MyScheduleActivity.class));
            break;
    }
    }

    @Override
    public void onStart() {
        super.onStart();
        // The request runs on every start whenever the stored id is not the empty string. As a
        // result, the header refreshes after returning from screens such as PersonDataActivity.
        if(!"".equals(userId)){
          getUserInfo(userId);
        }
    }

    private void getUserInfo(String userId) {
        // The call is asynchronous, and the first argument is the id passed in. The second
        // argument is read again from ClientAppInfo, so when called from onStart both arguments
        // hold the same id.
        Services.INSTANCE.getGolfpk().getUserInfo(userId, ClientAppInfo.getInstance().getUserId()).enqueue(new Callback<User>() {
            @Override
            public void onResponse(Call<User> call, Response<User> response) {
                // A response with no body, for example an error status, leaves the previously
                // rendered values on screen.
                if (response.body() != null) {
                    render(response.body());
                }
            }

            @Override
            public void onFailure(Call<User> call, Throwable t) {
                // Failures are only logged, and the header keeps whatever it showed before.
                t.printStackTrace();
            }
        });
    }

    private void render(User user) {
        // The remark name is preferred. A null or empty remark name falls back to the account
        // name.
        if(user.getRemark_name() == null || user.getRemark_name().isEmpty()){
            personName.setText(user.getName());
        }else {
            personName.setText(user.getRemark_name());
        }
        personNum.setText(user.getPhone());
        // Binding Glide to the fragment ties the load to the fragment's lifecycle. The placeholder
        // shows until the avatar arrives and is cropped to a circle.
        GlideApp.with(this)
                .load(user.getAvatar())
                .circleCrop()
                .placeholder(R.drawable.grzx_touxiang)
                .into(personImg);

    }
}
