/*
 * Hosts three team tabs in a ViewPager and keeps a header row of three labels, plus a sliding
 * underline image, in step with the pager. Header taps and pager swipes both end in
 * onPageSelected. That method animates the underline from the previous tab to the new one, records
 * the new page in currentItem and recolors the labels through isSelect. initCursor must run after
 * initView, because it positions the cursors view found there. Its offsets assume three
 * equal-width tabs. The pager's scroller is replaced by reflection so page changes take 500 ms,
 * the same length as the underline animation.
 */
package com.evtetec.golf.module.team.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evtetec.golf.R;
import com.evtetec.golf.module.macth.createpk.adapter.ViewPageFragmentAdapter;
import com.evtetec.golf.module.macth.createpk.view.FixedSpeedScroller;
import com.evtetec.golf.module.main.activity.GpkActivity;
import com.evtetec.golf.module.team.fragment.FollowFragment;
import com.evtetec.golf.module.team.fragment.HotFragment;
import com.evtetec.golf.module.team.fragment.MyTeamFragment;
import com.ui.uiframework.listener.OnTitleClickListener;
import com.ui.uiframework.ui.CustomTitle;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/**
 * 球队首页
 */
public class TeamActivity extends GpkActivity implements OnTitleClickListener ,View.OnClickListener ,ViewPager.OnPageChangeListener {
    private CustomTitle title;
    private LinearLayout MyTeamLayout;
    private LinearLayout FollowTeamLayout;
    private LinearLayout HotTeamLayout;
    private TextView MyTeamTxt;
    private TextView FollowTeamTxt;
    private TextView HotTeamTxt;
    private ViewPager viewPagerTask;
    // 动画图片
    private ImageView cursors;
    private Animation animation;
    /**
     * Width in pixels of the underline bitmap. Together with offSet it sets the distance between
     * tab positions.
     */
    private int bmWidth;
    /**
     * Gap between a tab's left edge and the underline. One tab step is 2 * offSet + bmWidth.
     */
    private int offSet;
    /**
     * One-based index of the selected tab, 1 to 3, passed to isSelect. It tracks the pager page
     * plus one.
     */
    private int count = 1;
    /**
     * Zero-based page the underline currently sits under. onPageSelected reads it as the
     * animation's start before overwriting it.
     */
    private int currentItem;
    // 动画图片
    private Bitmap cursor;
    private Matrix matrix = new Matrix();
    private ViewPageFragmentAdapter myAdapter;
    private FixedSpeedScroller mScroller = null;
    private List<Fragment> lists = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_team);
        initView();
        initCursor();
        initListener();
    }

    private void initView(){
        MyTeamLayout= (LinearLayout) findViewById(R.id.MyTeamLayout);
        FollowTeamLayout= (LinearLayout) findViewById(R.id.FollowTeamLayout);
        HotTeamLayout= (LinearLayout) findViewById(R.id.HotTeamLayout);
        viewPagerTask= (ViewPager) findViewById(R.id.viewPagerTask);
        MyTeamTxt= (TextView) findViewById(R.id.MyTeamTxt);
        FollowTeamTxt= (TextView) findViewById(R.id.FollowTeamTxt);
        HotTeamTxt= (TextView) findViewById(R.id.HotTeamTxt);
        cursors = (ImageView) findViewById(R.id.cursors);

        title= (CustomTitle) findViewById(R.id.title);
        title.addLeftImg(R.drawable.btn_back_normal, R.id.left);
        title.addRightStr(R.string.cjqd, R.id.right);
        title.addMiddleStr("球队");
        this.title.setTitleListener(this);

        lists.add(new MyTeamFragment());
        lists.add(new FollowFragment());
        lists.add(new HotFragment());
        myAdapter = new ViewPageFragmentAdapter(getSupportFragmentManager(),
                lists);
        // The custom scroller is installed before the adapter is set. It only changes how long
        // page transitions take.
        controlViewPagerSpeed();
        viewPagerTask.setAdapter(myAdapter);
        // Keeps one page on each side of the current page attached. From an end page, the far page
        // is outside that range.
        viewPagerTask.setOffscreenPageLimit(1);

    }

    private void initCursor() {
        cursor = BitmapFactory.decodeResource(getResources(),
                R.drawable.xian);
        bmWidth = cursor.getWidth();
        // Each tab is a third of the screen width W, and centering the bar in a tab leaves (W/3 -
        // bmWidth)/2 on each side, which equals (W - 3 * bmWidth) / 6. For a 1080 px screen and a
        // 200 px bar, offSet is 80 and one step is 2*80+200 = 360, exactly a third of the width.
        // Integer division truncates, so the bar can sit a pixel left of center.
        offSet = (getResources().getDisplayMetrics().widthPixels - 3 * bmWidth) / 6;
        // This shift places the bar under the first tab. The TranslateAnimation values in
        // onPageSelected are measured from this spot.
        matrix.setTranslate(offSet, 0);
        cursors.setImageMatrix(matrix);
    }
    private void initListener() {
        MyTeamLayout.setOnClickListener(this);
        FollowTeamLayout.setOnClickListener(this);
        HotTeamLayout.setOnClickListener(this);
        viewPagerTask.setOnPageChangeListener(this);
    }

    private void controlViewPagerSpeed() {
        try {
            // "mScroller" is ViewPager's private scroller field. If it cannot be found or set, the
            // exception is only printed and the pager keeps its default speed.
            Field interpolatorField = ViewPager.class
                    .getDeclaredField("mScroller");
            interpolatorField.setAccessible(true);
            mScroller = new FixedSpeedScroller(viewPagerTask.getContext(),
                    new AccelerateInterpolator());
            // 设置切换时长,数字越小速度越快，数字越大速度越慢
            mScroller.setmDuration(500);
            interpolatorField.set(viewPagerTask, mScroller);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    @Override
    public void TitleClickListener(ViewGroup parent, View v) {
        switch (v.getId()) {
            case R.id.left:
                this.finish();
                break;
            case R.id.right:
                Intent intent=new Intent(this,CreateTeamActivity.class);
                startActivity(intent);
                break;
            default:
                break;
        }
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.MyTeamLayout:
                // count is set here and again in onPageSelected. Tapping the tab already shown
                // changes no page, so onPageSelected does not run and nothing animates.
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
            default:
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
        switch (arg0) {
            case 0:
                count = 1;
                if (currentItem == 1) {
                    // From and to X values are distances from the first tab: page 1 is one step (2
                    // * offSet + bmWidth) away and page 2 is two steps away. With offSet 80 and
                    // bmWidth 200, moving from page 2 to page 0 animates from 720 to 0.
                    animation = new TranslateAnimation(offSet * 2 + bmWidth, 0, 0,
                            0);
                } else if (currentItem == 2) {
                    animation = new TranslateAnimation(offSet * 4 + bmWidth * 2, 0, 0,
                            0);
                }
                break;
            case 1:
                count=2;
                if (currentItem==0){
                    animation = new TranslateAnimation(0, offSet * 2 + bmWidth,0,0);
                }else if (currentItem==2){
                    animation = new TranslateAnimation(offSet * 4 + bmWidth * 2 , offSet * 2 + bmWidth,0,0);
                }
                break;
            case 2:
                count = 3;
                if (currentItem == 0) {
                    animation = new TranslateAnimation(0, offSet * 4 + bmWidth
                            * 2, 0, 0);
                } else if (currentItem == 1) {
                    animation = new TranslateAnimation(offSet * 2 + bmWidth,
                            offSet * 4 + bmWidth * 2, 0, 0);
                }
                break;
        }
        currentItem = arg0;
        // 500 ms matches the scroller's duration, so the underline and the page land together.
        // setFillAfter keeps the bar at its end position instead of snapping back to the first
        // tab.
        animation.setDuration(500);
        animation.setFillAfter(true);
        cursors.startAnimation(animation);
        isSelect(count);
    }
    // 设置字体的颜色
    private void isSelect(int select) {
        // A value of 1 highlights the first label, 2 the second, and any other value the third.
        // The remaining labels are set to black.
        if (select == 1) {
            MyTeamTxt.setTextColor(getResources().getColor(
                    R.color.background_btn));
            FollowTeamTxt.setTextColor(getResources().getColor(
                    R.color.black));
            HotTeamTxt.setTextColor(getResources().getColor(
                    R.color.black));
        } else if (select == 2) {
            MyTeamTxt.setTextColor(getResources().getColor(
                    R.color.black));
            FollowTeamTxt.setTextColor(getResources().getColor(
                    R.color.background_btn));
            HotTeamTxt.setTextColor(getResources().getColor(
                    R.color.black));
        } else{
            MyTeamTxt.setTextColor(getResources().getColor(
                    R.color.black));
            FollowTeamTxt.setTextColor(getResources().getColor(
                    R.color.black));
            HotTeamTxt.setTextColor(getResources().getColor(
                    R.color.background_btn));
        }
    }
    // 切换到第二个页签
    public void intentFragment() {
        // Switches to the second tab, FollowFragment. This triggers onPageSelected just as a swipe
        // would, so the underline and label colors follow.
        viewPagerTask.setCurrentItem(1);
    }

}
