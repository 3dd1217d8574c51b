/*
 * Presents a landscape score preview for one match as three swipeable card fragments under three
 * tab headers, with a sliding underline cursor and a share action in the title bar. The match id
 * comes from the launching intent; matchMsg fetches the course name and start time in the
 * background, and share later puts them into the shared link's description. Tab taps and swipes
 * both end in onPageSelected, which animates the cursor from the previous page's slot to the new
 * one and recolors the tab labels through count. initView must run before initCursor and
 * initListener, because both use the views it looks up.
 */
package com.evtetec.golf.module.macth.createpk.activity;

import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.evtetec.golf.R;
import com.evtetec.golf.config.ClientAppInfo;
import com.evtetec.golf.dataservice.Match;
import com.evtetec.golf.dataservice.Services;
import com.evtetec.golf.module.macth.createpk.adapter.ViewPageFragmentAdapter;
import com.evtetec.golf.module.macth.createpk.fragment.AchievementCardFragment;
import com.evtetec.golf.module.macth.createpk.fragment.NetCodCardFragment;
import com.evtetec.golf.module.macth.createpk.fragment.StatisticsCardFragment;
import com.evtetec.golf.module.macth.createpk.view.FixedSpeedScroller;
import com.evtetec.golf.module.main.activity.GpkActivity;
import com.ui.uiframework.listener.OnTitleClickListener;
import com.ui.uiframework.ui.CustomTitle;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class PerPreviewActivity extends GpkActivity implements OnTitleClickListener, View.OnClickListener, ViewPager.OnPageChangeListener {
    private CustomTitle title;
    private String matchId;
    //上部三个选择的布局文件
    private LinearLayout MyTeamLayout, FollowTeamLayout, HotTeamLayout;
    private ViewPager viewPagerTask;
    //上部的三个的服务项显示的提示
    private TextView MyTeamTxt, FollowTeamTxt, HotTeamTxt;
    //默认选择
    private int count = 1;
    private ImageView cursors;
    private Matrix matrix = new Matrix();
    private Bitmap cursor;
    private int bmWidth;
    /**
     * Gap in pixels on each side of the cursor bitmap inside one third of the screen width,
     * computed in initCursor.
     */
    private int offSet;
    /**
     * Page index the cursor was last moved to, so onPageSelected can choose where the slide
     * starts; it starts at 0, matching the first page shown.
     */
    private int currentItem;
    private Animation animation;
    private ViewPageFragmentAdapter myAdapter;
    private FixedSpeedScroller mScroller = null;
    private List<Fragment> lists = new ArrayList<Fragment>();
    private String courtName;
    private String time;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_preview);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        // If the extra is absent, matchId is null, and that null is passed to the info request and
        // to the share URL.
        matchId = getIntent().getStringExtra("matchId");
        initView();
        initCursor();
        initListener();
        matchMsg();
    }

    private void matchMsg() {
        // The request is asynchronous, so courtName and time are only set once a response with a
        // body arrives. On failure or an empty body they keep their previous value, which is null
        // at start.
        Services.INSTANCE.getGolfpk().getPkInfo(ClientAppInfo.getInstance().getUserId(), matchId).enqueue(new Callback<Match>() {
            @Override
            public void onResponse(Call<Match> call, Response<Match> response) {
                Match match=response.body();
                if (match == null) {
                    return;
                }
                courtName=match.getCourt_name();
                time=match.getStart_time();
            }

            @Override
            public void onFailure(Call<Match> call, Throwable t) {

            }
        });
    }

    /**
     * view初始化
     */
    private void initView() {
        MyTeamLayout = (LinearLayout) findViewById(R.id.MyTeamLayout);
        FollowTeamLayout = (LinearLayout) findViewById(R.id.FollowTeamLayout);
        HotTeamLayout = (LinearLayout) findViewById(R.id.HotTeamLayout);
        viewPagerTask = (ViewPager) findViewById(R.id.viewPagerTask);

        MyTeamTxt = (TextView) findViewById(R.id.MyTeamTxt);
        FollowTeamTxt = (TextView) findViewById(R.id.FollowTeamTxt);
        HotTeamTxt = (TextView) findViewById(R.id.HotTeamTxt);
        cursors = (ImageView) findViewById(R.id.cursors);
        title = (CustomTitle) findViewById(R.id.title);
        title.addLeftImg(R.drawable.btn_back_normal, R.id.left);

        title.addRightStr(R.string.fenxiang, R.id.right);
        title.addMiddleStr("成绩预览");
        title.setTitleListener(this);


        // The order of the fragments sets the page indexes 0, 1 and 2, which the MyTeam,
        // FollowTeam and HotTeam headers select in onClick.
        lists.add(new AchievementCardFragment());
        lists.add(new StatisticsCardFragment());
        lists.add(new NetCodCardFragment());

        myAdapter = new ViewPageFragmentAdapter(getSupportFragmentManager(), lists);


        // The scroller replacement is done on the pager before the adapter is attached.
        controlViewPagerSpeed();
        viewPagerTask.setAdapter(myAdapter);
        // This keeps one page on each side of the current page alive; with three pages, showing
        // the middle page keeps all three in memory.
        viewPagerTask.setOffscreenPageLimit(1);

    }


    private void initCursor() {
        cursor = BitmapFactory.decodeResource(getResources(), R.drawable.xian);
        bmWidth = cursor.getWidth();

        DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
        int screemWidth = displayMetrics.widthPixels;
        // For example, with a 1080 px wide screen and a 200 px bitmap: (1080 - 600) / 6 = 80. This
        // centres the cursor in each 360 px third, because 80 + 200 + 80 = 360.
        offSet = (screemWidth - bmWidth * 3) / 6; // 计算偏移量

        // The cursor starts at the first slot. The slide animations in onPageSelected are measured
        // relative to this starting shift.
        matrix.setTranslate(offSet, 0);
        cursors.setImageMatrix(matrix);
    }


    private void initListener() {
        MyTeamLayout.setOnClickListener(this);
        FollowTeamLayout.setOnClickListener(this);
        HotTeamLayout.setOnClickListener(this);
        // Swipes reach onPageSelected through this listener, which keeps the cursor and labels in
        // step with the page shown.
        viewPagerTask.setOnPageChangeListener(this);

    }

    //控制ViewPager的切换速度
    private void controlViewPagerSpeed() {
        Field mField;

        try {
            // ViewPager keeps its scroller in a private field, so reflection swaps in a
            // FixedSpeedScroller, making page changes run for 500 ms with an accelerating curve.
            mField = ViewPager.class.getDeclaredField("mScroller");
            mField.setAccessible(true);

            mScroller = new FixedSpeedScroller(viewPagerTask.getContext(), new AccelerateInterpolator());
            mScroller.setmDuration(500);
            mField.set(viewPagerTask, mScroller);

        } catch (Exception e) {
            // If the field cannot be found or set, the error is only printed and the pager keeps
            // its default scroll speed.
            e.printStackTrace();
        }
    }

    /**
     * 标题栏监听
     */
    @Override
    public void TitleClickListener(ViewGroup view, View v) {
        int id = v.getId();
        switch (id) {
            case R.id.left://返回键
                finish();
                break;
            case R.id.right://分享
                share();
                break;
            default:
                break;
        }
    }

    public void share() {
        UMImage image = new UMImage(this, R.drawable.tubiao);
        // The shared link points to the server's grade card page for this match, built from the
        // service base URL, so it is opened in a browser rather than in the app.
        UMWeb web = new UMWeb(Services.INSTANCE.getUrl() + "get_grade_card.php?match_id=" + matchId + "&card_type=score_card");
        web.setTitle("高尔夫PK");//标题
        web.setThumb(image);  //缩略图
        // The description uses whatever matchMsg has stored by the time the user taps share.
        web.setDescription("地点:" + courtName + "\n时间:" + time);//描述
        new ShareAction(PerPreviewActivity.this)
                .withText("")
                .setDisplayList(SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE)
                .withMedia(web)
                .setCallback(new UMShareListener() {
                    //分享开始的回调
                    @Override
                    public void onStart(SHARE_MEDIA platform) {

                    }

                    //分享成功的回调
                    @Override
                    public void onResult(SHARE_MEDIA platform) {
                        Toast.makeText(PerPreviewActivity.this, "分享成功！", Toast.LENGTH_LONG).show();

                    }

                    //分享失败的回调
                    @Override
                    public void onError(SHARE_MEDIA platform, Throwable t) {
                        Toast.makeText(PerPreviewActivity.this, "分享失败！", Toast.LENGTH_LONG).show();
                    }

                    //分享取消的回调
                    @Override
                    public void onCancel(SHARE_MEDIA platform) {
                        Toast.makeText(PerPreviewActivity.this, "分享取消！", Toast.LENGTH_LONG).show();
                    }
                }).open();
    }


    @Override
    public void onClick(View v) {
        // Each header sets count and jumps the pager to its page; the cursor and the label colors
        // are then updated by onPageSelected.
        int id = v.getId();
        switch (id) {
            case R.id.MyTeamLayout:
                count = 1;
                viewPagerTask.setCurrentItem(0);
                break;
            case R.id.FollowTeamLayout:
                count = 2;
                viewPagerTask.setCurrentItem(1);
                break;
            case R.id.HotTeamLayout:
                count = 3;
                viewPagerTask.setCurrentItem(2);
                break;
        }
    }

    @Override
    public void onPageScrollStateChanged(int arg0) {

    }

    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2) {

    }

    @Override
    public void onPageSelected(int arg0) {
        //移动动画
        switch (arg0) {
            // The cursor's x positions relative to its start are 0, 2*offSet+bmWidth and
            // 4*offSet+2*bmWidth for pages 0, 1 and 2. With the 80 px / 200 px example these are
            // 0, 360 and 720. Each case slides from the slot of currentItem to the slot of the new
            // page.
            case 0:
                count = 1;
                if (currentItem == 1) {
                    animation = new TranslateAnimation(offSet * 2 + bmWidth, 0, 0, 0);
                } else if (currentItem == 2) {
                    animation = new TranslateAnimation(offSet * 4 + bmWidth * 2,
                            0, 0, 0);
                }
                break;
            case 1:
                count = 2;
                if (currentItem == 0) {
                    animation = new TranslateAnimation(0, offSet * 2 + bmWidth, 0, 0);
                } else if (currentItem == 2) {
                    animation = new TranslateAnimation(offSet * 4 + bmWidth * 2,
                            offSet * 2 + bmWidth, 0, 0);
                }
                break;
            case 2:
                count = 3;
                if (currentItem == 0) {
                    animation = new TranslateAnimation(0, offSet * 4 + bmWidth * 2, 0, 0);
                } else if (currentItem == 1) {
                    animation = new TranslateAnimation(offSet * 2 + bmWidth,
                            offSet * 4 + bmWidth * 2, 0, 0);
                }
                break;
            default:
                break;
        }
        // The page is recorded only after the animation has been chosen, because the animation
        // needs the old index as its starting point.
        currentItem = arg0;
        animation.setDuration(500);
        // A TranslateAnimation moves only the drawing and not the view itself, so fillAfter keeps
        // the cursor at the new slot after the animation ends.
        animation.setFillAfter(true);
        cursors.startAnimation(animation);
        isSelect(count);

    }

    /**
     * Positions 1 and 2 highlight the first and second labels. Any other value, including 3,
     * highlights the third label, and the other labels are set to black.
     */
    private void isSelect(int position) {
        switch (position) {
            case 1:
                MyTeamTxt.setTextColor(getResources().getColor(R.color.background_btn));
                FollowTeamTxt.setTextColor(getResources().getColor(R.color.black));
                HotTeamTxt.setTextColor(getResources().getColor(R.color.black));

                break;
            case 2:
                MyTeamTxt.setTextColor(getResources().getColor(R.color.black));
                FollowTeamTxt.setTextColor(getResources().getColor(R.color.background_btn));
                HotTeamTxt.setTextColor(getResources().getColor(R.color.black));

                break;
            default:
                MyTeamTxt.setTextColor(getResources().getColor(R.color.black));
                FollowTeamTxt.setTextColor(getResources().getColor(R.color.black));
                HotTeamTxt.setTextColor(getResources().getColor(R.color.background_btn));

                break;
        }
    }



    /**
     * This is a public way to move the pager to its second card, StatisticsCardFragment. The
     * cursor and labels then follow through onPageSelected.
     */
    public void intentFragment() {
        viewPagerTask.setCurrentItem(1);
    }
}
