/*
 * Lets the user pick teams to invite from three tabbed lists: my teams, followed teams and hot
 * teams. The lists are fragments in a ViewPager, with a cursor image sliding under the tabs. Tab
 * clicks only set the pager page. onPageSelected then moves the cursor with a TranslateAnimation
 * and recolors the labels through isSelect, so clicks and swipes update the header the same way.
 * On confirm, the strings in tList are appended to the invited-team list of the match held by the
 * application, if there is one, and the screen closes. The pager's scroller is replaced by
 * reflection to fix the slide duration.
 */
package com.evtetec.golf.module.pk.teampk.activity;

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

import com.evtetec.golf.R;
import com.evtetec.golf.app.GPKApplication;
import com.evtetec.golf.dataservice.Match;
import com.evtetec.golf.module.macth.createpk.adapter.ViewPageFragmentAdapter;
import com.evtetec.golf.module.macth.createpk.view.FixedSpeedScroller;
import com.evtetec.golf.module.main.activity.GpkActivity;
import com.evtetec.golf.module.pk.teampk.fragment.InFollowTeamFragment;
import com.evtetec.golf.module.pk.teampk.fragment.InHotTeamFragment;
import com.evtetec.golf.module.pk.teampk.fragment.InMyTeamFragment;
import com.ui.uiframework.listener.OnTitleClickListener;
import com.ui.uiframework.ui.CustomTitle;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/**
 * 功能：邀请球队
 */
public class InvitedTeamActivity extends GpkActivity implements OnTitleClickListener , View.OnClickListener,ViewPager.OnPageChangeListener {
    private LinearLayout MyTeamLayout, FollowTeamLayout,HotTeamLayout; //标签容器
    private TextView MyTeamTxt, FollowTeamTxt,HotTeamTxt; //标签文字
    private ImageView cursors; //游标
    private ViewPager viewPagerTask;//viewpager
    private Bitmap cursor; //位图对象
    private List<Fragment> lists; //fragment的list集合
    private Animation animation; //动画
    /**
     * offSet is the margin on each side of the cursor within one tab slot; one tab step is offSet
     * * 2 + bmWidth pixels.
     */
    private int offSet, bmWidth, currentItem; //移动的偏移量,游标图片的宽度,当前索引值
    /**
     * A 1-based tab number passed to isSelect, while pager indexes are 0-based.
     */
    private int count = 1;//标签位置
    private CustomTitle title;//标题栏
    /**
     * Stays null if the reflective swap in controlViewPagerSpeed fails.
     */
    private FixedSpeedScroller mScroller = null;  // ViewPager滑动速度
    private ViewPageFragmentAdapter myAdapter;
    private Matrix matrix = new Matrix(); //创建Matrix矩阵对象，图片根据这个算出滑动位置
    /**
     * Public, and nothing in this class adds to it; its entries are copied into the match's
     * invited teams on confirm.
     */
    public List<String> tList = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_team);
        initView();
        // The order matters: initCursor and initListener use views that initView looks up.
        initCursor();
        initListener();

    }

    private void initView() {
        MyTeamLayout = (LinearLayout) findViewById(R.id.MyTeamLayout);//我的
        FollowTeamLayout = (LinearLayout) findViewById(R.id.FollowTeamLayout);//关注
        HotTeamLayout = (LinearLayout) findViewById(R.id.HotTeamLayout);//热门
        viewPagerTask = (ViewPager) findViewById(R.id.viewPagerTask);
        MyTeamTxt = (TextView) findViewById(R.id.MyTeamTxt);
        FollowTeamTxt = (TextView) findViewById(R.id.FollowTeamTxt);
        HotTeamTxt = (TextView) findViewById(R.id.HotTeamTxt);
        cursors = (ImageView) findViewById(R.id.cursors);
        title = (CustomTitle) findViewById(R.id.title);
        title.addLeftImg(R.drawable.btn_back_normal, R.id.left);//返回
        title.addRightStr(R.string.sure, R.id.right);
        title.addMiddleStr("球队");
        title.setTitleListener(this);
        lists = new ArrayList<Fragment>();
        lists.add(new InMyTeamFragment()); //我的球队
        lists.add(new InFollowTeamFragment());//关注的球队
        lists.add(new InHotTeamFragment());//热门的球队

        myAdapter = new ViewPageFragmentAdapter(getSupportFragmentManager(), lists);
        // Must run after viewPagerTask is assigned, because the reflection writes into that
        // instance.
        controlViewPagerSpeed();
        viewPagerTask.setAdapter(myAdapter);

        viewPagerTask.setOffscreenPageLimit(1); //ViewPager预加载，保证每次滑动的界面都是已经初始化了的。

    }
    /**
     * 游标移动设置
     */
    private void initCursor() {

        cursor = BitmapFactory.decodeResource(getResources(), R.drawable.xian); //设置图片
        bmWidth = cursor.getWidth(); //获取图片宽度
        DisplayMetrics displayMetrics = getResources().getDisplayMetrics(); //获取分辨率
        int screenW = displayMetrics.widthPixels; //获取屏幕分辨率宽度
        // Three cursors fill the width with two margins each, hence the division by 6; for a 1080
        // px screen and a 100 px bitmap, (1080 - 300) / 6 = 130, so each tab slot is 360 px.
        // Integer division drops any remainder.
        offSet = (screenW - bmWidth * 3) / 6; //计算偏移量 针对游标尺寸及容器尺寸
        matrix.setTranslate(offSet, 0); //设置Matrix初始位置
        cursors.setImageMatrix(matrix); //设置图片初始位置
    }
    /**
     * 设置监听
     */
    private void initListener() {
        MyTeamLayout.setOnClickListener(this); //对应点击事件
        FollowTeamLayout.setOnClickListener(this);//对应点击事件
        HotTeamLayout.setOnClickListener(this);//对应点击事件
        // Swipes and setCurrentItem calls both reach onPageSelected through this listener.
        viewPagerTask.setOnPageChangeListener(this); //viewPage监听
    }

    /*
       * control ViewPager Slide speed
       *
       */
    private void controlViewPagerSpeed() {
        try {
            Field mField;
            // Reads ViewPager's private field by name; if the lookup or set fails, the exception
            // is caught, only a stack trace is printed and the default scroller stays.
            mField = ViewPager.class.getDeclaredField("mScroller");
            mField.setAccessible(true);
            mScroller = new FixedSpeedScroller(viewPagerTask.getContext(), new AccelerateInterpolator());
            // 500 ms matches the cursor animation duration set in onPageSelected, so page and
            // cursor move together.
            mScroller.setmDuration(500);
            mField.set(viewPagerTask, mScroller);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void TitleClickListener(ViewGroup layout, View v) {
        switch (v.getId()) {
            case R.id.left: //返回
                finish();
                break;
            case R.id.right: //确定
                // The match being created lives on the application object; when there is none, the
                // picks are dropped and the screen still closes.
                GPKApplication instance = (GPKApplication)this.getApplication();
                Match match = instance.getCreatingMatch();
                if (match != null) {
                    //为受邀球队赋值
                    match.getInvited_team().addAll(tList);
                }
                 finish();
                break;
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.MyTeamLayout: //我的球队
                // Only the page changes here; the cursor and label colors follow in
                // onPageSelected, which also sets count again.
                count = 1; //我的球队tab下标
                viewPagerTask.setCurrentItem(0); //选择标签
                break;
            case R.id.FollowTeamLayout: //关注的球队
                count = 2;
                viewPagerTask.setCurrentItem(1);
                break;
            case R.id.HotTeamLayout: //热门的球队
                count = 3;
                viewPagerTask.setCurrentItem(2);
                break;
        }
    }

    @Override
    public void onPageScrolled(int i, float v, int i1) {

    }

    @Override
    public void onPageSelected(int i) {
        // Cursor X positions are 0 for page 0, offSet * 2 + bmWidth for page 1 and offSet * 4 +
        // bmWidth * 2 for page 2, all relative to the matrix start; with offSet 130 and bmWidth
        // 100 they are 0, 360 and 720.
        switch (i) {
            case 0:  //我的球队
                count = 1;
                //游标移动
                if (currentItem == 1) { //currentItem表示当前索引值
                    // The start of each animation is chosen from currentItem, the page shown
                    // before this selection, and the end is the new page's position.
                    animation = new TranslateAnimation(offSet * 2 + bmWidth, 0, 0, 0);
                } else if (currentItem == 2) {
                    animation = new TranslateAnimation(offSet * 4 + bmWidth * 2, 0, 0, 0);
                }
                break;
            case 1: //关注的球队
                count = 2;
                if (currentItem == 0) {
                    animation = new TranslateAnimation(0, offSet * 2 + bmWidth, 0, 0);
                } else if (currentItem == 2) {
                    animation = new TranslateAnimation(offSet * 4 + bmWidth * 2, offSet * 2 + bmWidth, 0, 0);
                }
                break;
            case 2: //热门的球队
                count = 3;
                if (currentItem == 0) {
                    animation = new TranslateAnimation(0, offSet * 4 + bmWidth * 2, 0, 0);
                } else if (currentItem == 1) {
                    animation = new TranslateAnimation(offSet * 2 + bmWidth, offSet * 4 + bmWidth * 2, 0, 0);
                }

                break;
        }
        // Updated only after the animation has been chosen, since that choice depends on the
        // previous page.
        currentItem = i; //更新索引
        animation.setDuration(500); //动画时长
        animation.setFillAfter(true);   //true表示图片停在动画结束位置
        cursors.startAnimation(animation); //设置动画
        // Label colors follow the selected tab number set in the switch above.
        isSelect(count);

    }

    /**
     * 设置按钮背景
     */
    private void isSelect(int num) {
        // 1 highlights my teams, 2 the followed teams and any other value the hot teams; the
        // chosen label gets background_btn and the others black.
        if (num == 1) {
            //我的
            MyTeamTxt.setTextColor(getResources().getColor(R.color.background_btn));
            FollowTeamTxt.setTextColor(getResources().getColor(R.color.black));
            HotTeamTxt.setTextColor(getResources().getColor(R.color.black));
        } else if (num != 2) {
            //热门
            MyTeamTxt.setTextColor(getResources().getColor(R.color.black));
            FollowTeamTxt.setTextColor(getResources().getColor(R.color.black));
            HotTeamTxt.setTextColor(getResources().getColor(R.color.background_btn));
        }else {
            //关注
            MyTeamTxt.setTextColor(getResources().getColor(R.color.black));
            FollowTeamTxt.setTextColor(getResources().getColor(R.color.background_btn));
            HotTeamTxt.setTextColor(getResources().getColor(R.color.black));
        }
    }
    /**
     * 跳转到关注的球队
     */
    public void intentFragment(){
        // Moves to the followed-teams page; the usual onPageSelected path then moves the cursor
        // and recolors the labels.
        viewPagerTask.setCurrentItem(1);
    }

    @Override
    public void onPageScrollStateChanged(int i) {

    }
}
