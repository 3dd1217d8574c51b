package com.evtetec.golf.module.macth.createpk.activity;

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
import com.evtetec.golf.module.macth.createpk.adapter.ViewPageFragmentAdapter;
import com.evtetec.golf.module.macth.createpk.fragment.CollectionFragment;
import com.evtetec.golf.module.macth.createpk.fragment.NearbyFragment;
import com.evtetec.golf.module.macth.createpk.fragment.RegionFragment;
import com.evtetec.golf.module.macth.createpk.view.FixedSpeedScroller;
import com.evtetec.golf.module.main.activity.GpkActivity;
import com.ui.uiframework.listener.OnTitleClickListener;
import com.ui.uiframework.ui.CustomTitle;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/**
 * Lets the user pick among three fragment pages in a ViewPager, with three header layouts above it
 * and an image cursor that slides under the selected header. Header clicks only set the pager's
 * page; onPageSelected then animates the cursor from the previous page's position to the new one
 * and recolors the header labels through isSelect. initCursor runs after initView so the cursor
 * view exists, and it fixes the offSet and bmWidth that every later animation uses. The pager's
 * private scroller is replaced by reflection with a FixedSpeedScroller so page changes take a
 * fixed duration.
 */
public class ChoiceCourtActivity extends GpkActivity implements OnTitleClickListener, View.OnClickListener, ViewPager.OnPageChangeListener {

    private CustomTitle title;
    private LinearLayout nearbyLayout,regionLayout,collectionLayout;
    private TextView nearbyText,regionText,collectionText;

    private ViewPager viewPagerTask;
    private ViewPageFragmentAdapter myAdapter;		//适配器
    private ImageView cursors;
    private Animation animation;
    private Bitmap cursor;
    /**
     * One-based number of the highlighted tab passed to isSelect; pages 0, 1 and 2 map to 1, 2 and
     * 3.
     */
    private int count=1;
    private int offSet;//动画图片偏移量
    private Matrix matrix = new Matrix();
    private int bmWidth;
    /**
     * Page the cursor last moved to; onPageSelected uses it as the animation's start before
     * overwriting it with the new page.
     */
    private int currentItem;
    private FixedSpeedScroller mScroller = null;
    private List<Fragment> lists= new ArrayList<>();
    private String flag;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choice_court);

        initView();
        initCursor();
        initListener();
    }
    private void initView() {

        flag = getIntent().getStringExtra("flag");

        nearbyLayout = (LinearLayout) findViewById(R.id.nearbyLayout);
        regionLayout = (LinearLayout) findViewById(R.id.regionLayout);
        collectionLayout = (LinearLayout) findViewById(R.id.collectionLayout);
        viewPagerTask = (ViewPager) findViewById(R.id.viewPagerTask);
        nearbyText = (TextView) findViewById(R.id.nearbyText);
        regionText = (TextView) findViewById(R.id.regionText);
        collectionText = (TextView) findViewById(R.id.collectionText);
        cursors = (ImageView) findViewById(R.id.cursors);

        title = (CustomTitle) findViewById(R.id.title);
        title.addLeftImg(R.drawable.btn_back_normal, R.id.left);
        title.addMiddleStr("选择球场");
        title.setTitleListener(this);

        lists.add(new NearbyFragment());
        lists.add(new RegionFragment());
        lists.add(new CollectionFragment());
        myAdapter=new ViewPageFragmentAdapter(getSupportFragmentManager(), lists);
        // The scroller is swapped before the adapter is attached to the pager.
        controlViewPagerSpeed();
        viewPagerTask.setAdapter(myAdapter);
        // A limit of one keeps one page on each side of the current page loaded.
        viewPagerTask.setOffscreenPageLimit(1);
    }
    private void initCursor(){
        cursor = BitmapFactory.decodeResource(getResources(), R.drawable.xian);
        bmWidth = cursor.getWidth();
        DisplayMetrics dm = getResources().getDisplayMetrics();
        //计算图片偏移量
        offSet = ((dm.widthPixels )-bmWidth*3)/(3*2);
        // The matrix shifts the cursor by offSet so it starts centred under the first header;
        // later moves are done by animations, not by this matrix.
        matrix.setTranslate(offSet,0);
        //设置动画初始位置
        cursors.setImageMatrix(matrix);
    }
    private void initListener(){
        nearbyLayout.setOnClickListener(this);
        regionLayout.setOnClickListener(this);
        collectionLayout.setOnClickListener(this);
        viewPagerTask.setOnPageChangeListener(this);
    }
    private void controlViewPagerSpeed() {
        try {
            Field mField;
            // The private ViewPager field mScroller is replaced by reflection; if the lookup or
            // assignment throws, the trace is printed and the pager keeps its own scroller.
            mField = ViewPager.class.getDeclaredField("mScroller");
            mField.setAccessible(true);

            mScroller = new FixedSpeedScroller(viewPagerTask.getContext(), new AccelerateInterpolator());
            mScroller.setmDuration(500); // 500ms 数值越小切换越快
            mField.set(viewPagerTask, mScroller);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    @Override
    public void TitleClickListener(ViewGroup view, View v) {
        if(v.getId() == R.id.left){
            finish();
        }
    }

    @Override
    public void onClick(View v) {
        // Header clicks just change the page; the cursor move and label colours follow from
        // onPageSelected.
        switch (v.getId()){
            case R.id.nearbyLayout:
                count = 1;
                viewPagerTask.setCurrentItem(0);
                break;
            case R.id.regionLayout:
                count = 2;
                viewPagerTask.setCurrentItem(1);
                break;
            case R.id.collectionLayout:
                count = 3;
                viewPagerTask.setCurrentItem(2);;
                break;
            default:
                break;
        }

    }


    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // Cursor positions relative to the first slot are 0, step and 2*step, where step =
        // offSet*2+bmWidth, and each case animates from the old page's position to the new one.
        // With the numbers above step is 360, so moving from page 0 to page 2 animates x from 0 to
        // 720.
        switch (position) {
            case 0:
                count = 1;
                if (currentItem == 1) {
                    animation=new TranslateAnimation(offSet*2+bmWidth,0,0,0);
                }else if (currentItem == 2) {
                    animation=new TranslateAnimation(offSet*4+bmWidth*2,0,0,0);
                }
                break;
            case 1:
                count = 2;
                if (currentItem == 0) {
                    animation=new TranslateAnimation(0,offSet*2+bmWidth,0,0);
                }else if (currentItem == 2) {
                    animation=new TranslateAnimation(offSet*4+bmWidth*2,offSet*2+bmWidth,0,0);
                }
                break;
            case 2:
                count = 3;
                if (currentItem == 0) {
                    animation=new TranslateAnimation(0,offSet*4+bmWidth*2,0,0);
                }else if (currentItem == 1) {
                    animation=new TranslateAnimation(offSet*2+bmWidth,offSet*4+bmWidth*2,0,0);
                }
                break;
            default:
                break;
        }
        currentItem = position;
        animation.setDuration(500);
        // Fill-after keeps the cursor at the end position once the animation stops, which is why
        // each next animation starts from the old page's computed position.
        animation.setFillAfter(true);
        cursors.startAnimation(animation);
        isSelect(count);
    }
    @Override
    public void onPageScrollStateChanged(int position) {

    }
    /**
     * Paints the chosen label in background_btn and the other two black; any count other than 1 or
     * 2 highlights the third label.
     */
    private void isSelect(int count){
            switch (count){
                case 1:
                    nearbyText.setTextColor(getResources().getColor(R.color.background_btn));
                    regionText.setTextColor(getResources().getColor(R.color.black));
                    collectionText.setTextColor(getResources().getColor(R.color.black));
                    break;
                case 2:
                    nearbyText.setTextColor(getResources().getColor(R.color.black));
                    regionText.setTextColor(getResources().getColor(R.color.background_btn));
                    collectionText.setTextColor(getResources().getColor(R.color.black));
                    break;
                default:
                    nearbyText.setTextColor(getResources().getColor(R.color.black));
                    regionText.setTextColor(getResources().getColor(R.color.black));
                    collectionText.setTextColor(getResources().getColor(R.color.background_btn));
                    break;
            }
        }
    /**
     * Moves the pager to the second page; the change reaches onPageSelected like a swipe, so
     * cursor and labels follow.
     */
    public void intentFragment(){
        viewPagerTask.setCurrentItem(1);
    }
}
