/*
 * Shows two card fragments in one container, switched by two title labels, and shares a web page
 * for the match through a Umeng share board limited to WeChat targets. onCreate wires the views
 * and restores or adds the first card fragment in initTab. It then starts matchMsg, which fetches
 * the match for the current user and matchId asynchronously. The callback stores the court name
 * and start time, which share later puts in the link's description. currentFragment records the
 * visible card, and addOrShowFragment switches cards by hiding it and adding or showing the other.
 */
package com.evtetec.golf.module.macth.createpk.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.evtetec.golf.R;
import com.evtetec.golf.config.ClientAppInfo;
import com.evtetec.golf.dataservice.Match;
import com.evtetec.golf.dataservice.Services;
import com.evtetec.golf.module.macth.createpk.fragment.AchievementCardFragment;
import com.evtetec.golf.module.macth.createpk.fragment.StatisticsCardFragment;
import com.evtetec.golf.module.main.activity.GpkActivity;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class GenerateActivity extends GpkActivity  implements View.OnClickListener{

    private LinearLayout shareLayout,titleBar;
    private LinearLayout Toptab;
    private Fragment currentFragment;
    private AchievementCardFragment achievementCardFragment;
    private StatisticsCardFragment statisticsCardFragment;
    public String matchId;
    /**
     * Set only by the match callback; until it succeeds both stay null, and the share description
     * then contains the text "null".
     */
    private String courtName,time;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_generate);
        initView();
        initTab();
        matchMsg();
    }
    private void initView(){
        titleBar = (LinearLayout)findViewById(R.id.titleBar);
        shareLayout = (LinearLayout)findViewById(R.id.shareLayout);
        findViewById(R.id.backImg).setOnClickListener(this);
        findViewById(R.id.allTxt).setOnClickListener(this);
        findViewById(R.id.myTxt).setOnClickListener(this);
        shareLayout.setOnClickListener(this);
    }

    /**
     * 比赛信息
     */
    private void matchMsg(){
        Intent intent = getIntent();
        // matchId comes from the intent extra and is sent with the user id to fetch the match.
        matchId = intent.getStringExtra("matchId");

        Services.INSTANCE.getGolfpk().getPkInfo(ClientAppInfo.getInstance().getUserId(), matchId).enqueue(new Callback<Match>() {
            @Override
            public void onResponse(Call<Match> call, Response<Match> response) {
                Match match = response.body();
                // A null body, as for a non-success HTTP status, leaves courtName and time unset.
                if (match == null) {
                    return;
                }

                courtName = match.getCourt_name();
                time = match.getStart_time();
            }
            @Override
            public void onFailure(Call<Match> call, Throwable t) {

            }
        });
    }

    private void initTab(){
        // Fragments restored after recreation are found by their class-name tags, the same tags
        // used when adding, so no duplicates are stacked.
        if (achievementCardFragment == null) {
            achievementCardFragment = (AchievementCardFragment) getSupportFragmentManager().findFragmentByTag(AchievementCardFragment.class.getName());
        }
        if (statisticsCardFragment == null) {
            statisticsCardFragment = (StatisticsCardFragment) getSupportFragmentManager().findFragmentByTag(StatisticsCardFragment.class.getName());
        }
        if (achievementCardFragment == null) {
            achievementCardFragment = new AchievementCardFragment();
        }
        // On a fresh start the achievement card is added and made current; after recreation the
        // statistics card is current only if it is attached and not hidden.
        if (!achievementCardFragment.isAdded()) {
            getSupportFragmentManager().beginTransaction().add(R.id.content_layout, achievementCardFragment, AchievementCardFragment.class.getName()).commit();
            currentFragment = achievementCardFragment;
        } else {
            currentFragment = (statisticsCardFragment != null && statisticsCardFragment.isAdded() && !statisticsCardFragment.isHidden()) ? statisticsCardFragment : achievementCardFragment;
        }
    };

    private void clickTabOneLayout() {
        if (achievementCardFragment == null) {
            achievementCardFragment = new AchievementCardFragment();
        }
        addOrShowFragment(getSupportFragmentManager().beginTransaction(), achievementCardFragment);
        // The title bar background changes to show which card tab is active.
        titleBar.setBackgroundResource(R.drawable.ctcard);
    }

    private void clickTabTwoLayout(){
        if (statisticsCardFragment == null) {
            statisticsCardFragment = new StatisticsCardFragment();
        }
        addOrShowFragment(getSupportFragmentManager().beginTransaction(), statisticsCardFragment);
        titleBar.setBackgroundResource(R.drawable.tccard);
    }

    private void addOrShowFragment(FragmentTransaction transaction, Fragment fragment) {
        // Returning when the card is already shown avoids a hide and show on the same fragment;
        // the transaction stays uncommitted.
        if (currentFragment == fragment)
            return;
        if (!fragment.isAdded()) { // 如果当前fragment未被added，则添加到Fragment管理器中
            transaction.hide(currentFragment)
                    .add(R.id.content_layout, fragment, fragment.getClass().getName()).commit();

        } else {
            // Hidden cards stay attached, so returning to one shows it with its state kept.
            transaction.hide(currentFragment).show(fragment).commit();
        }
        currentFragment = fragment;
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.backImg:
                finish();
                break;
            case R.id.allTxt:
                clickTabOneLayout();
                break;
            case R.id.myTxt:
                clickTabTwoLayout();
                break;
            case R.id.shareLayout:
                share();
                break;
            default:
                break;
        }
    }

    public void share(){
        Intent intent = getIntent();
        // matchId is read again from the intent, so share does not depend on matchMsg having run.
        matchId = intent.getStringExtra("matchId");
        UMImage thumb =  new UMImage(this, R.drawable.tubiao);
        // The shared link is the base service URL plus get_grade_card.php with this match id and
        // card_type=score_card.
        UMWeb web = new UMWeb(Services.INSTANCE.getUrl()+"get_grade_card.php?match_id="+matchId+"&card_type=score_card");
        web.setTitle("高尔夫PK");//标题
        web.setThumb(thumb);  //缩略图
        web.setDescription("地点:"+courtName+"\n"+"时间:"+time);//描述
        new ShareAction(this)
                .withText("")
                .setDisplayList(SHARE_MEDIA.WEIXIN,SHARE_MEDIA.WEIXIN_CIRCLE)
                .withMedia(web)
                .setCallback(new UMShareListener() {
                    @Override
                    public void onStart(SHARE_MEDIA share_media) {

                    }

                    @Override
                    public void onResult(SHARE_MEDIA share_media) {

                        // Success, failure and cancel each show a long toast, while onStart does
                        // nothing.
                        Toast.makeText(GenerateActivity.this, "分享成功！", Toast.LENGTH_LONG).show();
                    }

                    @Override
                    public void onError(SHARE_MEDIA share_media, Throwable throwable) {

                        Toast.makeText(GenerateActivity.this, "分享失败！", Toast.LENGTH_LONG).show();
                    }

                    @Override
                    public void onCancel(SHARE_MEDIA share_media) {

                        Toast.makeText(GenerateActivity.this, "分享取消！", Toast.LENGTH_LONG).show();
                    }
                }).open();
    }
}
