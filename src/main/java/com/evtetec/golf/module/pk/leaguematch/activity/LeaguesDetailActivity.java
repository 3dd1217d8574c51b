/*
 * Shows one league's details: a cover picture and name, two schedule lists split by a clickable
 * flag, an auto-scrolling banner carousel, and a share action. onCreate reads leaguesId and type
 * from the intent, and initView builds the views and starts the carousel timer. For three
 * recognised type values it then loads the league through getPersonLeague, whose callback fills
 * the lists and banner pages. A background thread posts a message every VIEW_PAGER_DELAY ms to
 * MyHandler, which advances the ViewPager while isAutoPlay is true; touches on the pager clear and
 * restore that flag, and onDestroy interrupts the thread. Tapping the cover or a banner opens
 * WebViewActivity with the matching URL.
 */
package com.evtetec.golf.module.pk.leaguematch.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.evtetec.golf.R;
import com.evtetec.golf.dataservice.PersonLeagueMsg;
import com.evtetec.golf.dataservice.Schedule;
import com.evtetec.golf.dataservice.Services;
import com.evtetec.golf.dataservice.leagueBannerResult;
import com.evtetec.golf.glide.GlideApp;
import com.evtetec.golf.module.main.activity.GpkActivity;
import com.evtetec.golf.module.main.activity.WebViewActivity;
import com.evtetec.golf.module.main.adapter.MyPagerAdapter;
import com.evtetec.golf.module.pk.leaguematch.adapter.RegionalAdapter;
import com.evtetec.golf.module.pk.leaguematch.adapter.RoutineAdapter;
import com.dalvitec.data.utils.Toast;
import com.ui.uiframework.listener.OnTitleClickListener;
import com.ui.uiframework.ui.CustomTitle;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class LeaguesDetailActivity extends GpkActivity implements OnTitleClickListener, View.OnClickListener, View.OnTouchListener {
    private ListView bzListView, cgListView;
    /**
     * url comes from getWebpage_url and is opened by a tap on the cover; shareUrl comes from
     * getMatch_share_url. Both stay null until the league reply arrives, so sharing shows a toast
     * until then.
     */
    private String url, shareUrl;
    private RegionalAdapter regionalAdapter;
    private TextView name, bannerTxt;
    private RoutineAdapter routineAdapter;
    private CustomTitle title;
    private ImageView displayImage;
    private LinearLayout routineXTxt, routineSTxt;
    /**
     * type decides whether any data is loaded; leaguesId is the key sent to the server.
     */
    private String type, leaguesId;

    private MyHandler mHandler;
    /**
     * Milliseconds the timer thread sleeps between carousel advances.
     */
    public static final int VIEW_PAGER_DELAY = 3000;
    private ViewPager mViewPager;
    /**
     * One ImageView per banner entry, appended in the reply callback; the pager adapter is built
     * over this list.
     */
    private List<ImageView> mItems;
    private MyPagerAdapter mAdapter;
    private LinearLayout mBottomLiner;
    /**
     * Indicator dots, one per entry in mItems at the moment setBottomIndicator runs.
     */
    private ImageView[] mBottomImages;
    private Thread mThread;
    /**
     * Written by onTouch and read by MyHandler. MyHandler is built with no looper argument in
     * initView, so both run on the main thread.
     */
    private boolean isAutoPlay;
    /**
     * Page index the handler advances; it starts at 5000 and only grows, by one per timer tick.
     */
    private int currentViewPagerItem;//当前item

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.acticity_leagues_detail);
        leaguesId = getIntent().getStringExtra("leaguesId");
        type = getIntent().getStringExtra("type");
        initView();
        // Only "indiv", "mainfragment" and "dynamicFragment" trigger a load; any other type, or
        // none, leaves just the static views.
        if ("indiv".equals(type)) {
            initPersonData();
        } else if ("mainfragment".equals(type) || "dynamicFragment".equals(type)) {
            initPersonData();
        }

    }

    private void initView() {
        routineXTxt = (LinearLayout) findViewById(R.id.routineXTxt);
        routineSTxt = (LinearLayout) findViewById(R.id.routineSTxt);
        displayImage = (ImageView) findViewById(R.id.displayImage);
        name = (TextView) findViewById(R.id.name);
        bannerTxt = (TextView) findViewById(R.id.bannerTxt);
        title = (CustomTitle) findViewById(R.id.title);
        title.addLeftImg(R.drawable.btn_back_normal, R.id.left);
        title.addRightStr(R.string.fenxiang, R.id.right);
        title.addMiddleStr("联赛详情");
        title.setTitleListener(this);

        routineXTxt.setOnClickListener(this);
        routineSTxt.setOnClickListener(this);
        displayImage.setOnClickListener(this);

        bzListView = (ListView) findViewById(R.id.standardList);
        bzListView.setVerticalScrollBarEnabled(false);
        bzListView.setFastScrollEnabled(false);
        cgListView = (ListView) findViewById(R.id.routineList);
        cgListView.setVerticalScrollBarEnabled(false);
        cgListView.setFastScrollEnabled(false);

        mHandler = new MyHandler(this);
        mViewPager = (ViewPager) findViewById(R.id.live_view_pager);
        mItems = new ArrayList<>();
        // This listener pauses and resumes auto-scroll around a touch.
        mViewPager.setOnTouchListener(this);
        //初始化完毕开启ViewPager的滚动
        isAutoPlay = true;
        // Builds the dots and starts the timer thread.
        setBottomIndicator();

    }

    /**
     * Sets a ListView's height to the sum of its rows' measured heights plus the dividers between
     * them. For example, 3 rows of 100 px with a 2 px divider give 300 + 2 × 2 = 304.
     */
    public void setListViewHeightBasedOnChildren(ListView listView) {
        ListAdapter adapter = listView.getAdapter();
        // With no adapter there is nothing to measure, and the height is left alone.
        if (adapter == null) {
            return;
        }
        int totalHeight = 0;
        for (int i = 0, len = adapter.getCount(); i < len; i++) {
            View listItem = adapter.getView(i, null, listView);
            // A spec of 0 is UNSPECIFIED with size 0, so each row reports its natural height.
            listItem.measure(0, 0);
            totalHeight += listItem.getMeasuredHeight();
        }

        ViewGroup.LayoutParams params = listView.getLayoutParams();
        // There are count − 1 dividers. With zero rows the term is negative; a 2 px divider gives
        // −2, which Android reads as WRAP_CONTENT.
        params.height = totalHeight + (listView.getDividerHeight() * (adapter.getCount() - 1));
        listView.setLayoutParams(params);
    }

    private void initPersonData() {
        // Retrofit on Android delivers this callback on the main thread, so the views can be
        // touched directly.
        Services.INSTANCE.getBackstage().getPersonLeague(leaguesId).enqueue(new Callback<PersonLeagueMsg>() {
            @Override
            public void onResponse(Call<PersonLeagueMsg> call, Response<PersonLeagueMsg> response) {
                PersonLeagueMsg personLeague = response.body();
                // A screen closed before the reply has nothing left to fill.
                if (personLeague == null || isDestroyed()) {
                    return;
                }
                List<Schedule> schedule = personLeague.getSchedule();
                GlideApp.with(getApplicationContext()).load(personLeague.getTopic_pic()).centerCrop().placeholder(R.drawable.meiyoushuju).into(displayImage);
                name.setText(personLeague.getLeague_name());

                url = personLeague.getWebpage_url();
                shareUrl = personLeague.getMatch_share_url();
                // The schedule is copied into a new list, and a null schedule counts as empty.
                List<Schedule> bzList = schedule == null ? new ArrayList<Schedule>() : new ArrayList<>(schedule);
                List<Schedule> cgList = new ArrayList<>();
                List<Schedule> sList = new ArrayList<>();
                for (int i = 0; i < bzList.size(); i++) {
                    // Entries whose clickable value is the string "true" go to cgList, shown in
                    // bzListView through RegionalAdapter; the rest go to sList, shown in
                    // cgListView through RoutineAdapter. For example, flags "true", "false" and
                    // null give cgList one entry and sList two.
                    if ("true".equals(bzList.get(i).getClickable())) {
                        cgList.add(bzList.get(i));
                    } else {
                        sList.add(bzList.get(i));
                    }
                }
                // With no routine entries, the toggle that would reveal cgListView is hidden.
                if (sList.size() == 0) {
                    routineXTxt.setVisibility(View.GONE);
                }
                regionalAdapter = new RegionalAdapter(LeaguesDetailActivity.this, cgList);
                bzListView.setAdapter(regionalAdapter);
                // Sizing comes after setAdapter, because setListViewHeightBasedOnChildren reads
                // the adapter it finds on the list.
                setListViewHeightBasedOnChildren(bzListView);
                routineAdapter = new RoutineAdapter(LeaguesDetailActivity.this, sList);
                cgListView.setAdapter(routineAdapter);
                setListViewHeightBasedOnChildren(cgListView);

                final List<leagueBannerResult> list = personLeague.getLeague_banner();
                // A null banner list adds no pages.
                for (int i = 0; list != null && i < list.size(); i++) {
                    final String image = list.get(i).getImg();
                    ImageView imageView = new ImageView(LeaguesDetailActivity.this);
                    GlideApp.with(LeaguesDetailActivity.this).load(image).error(R.drawable.sy_zw).placeholder(R.drawable.sy_zw).into(imageView);
                    imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    mItems.add(imageView);
                    // The index is copied into a final local, so each listener reads its own
                    // banner entry.
                    final int finalI = i;
                    imageView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The link is read from the banner list when the page is tapped.
                            String url = list.get(finalI).getUrl();
                            Intent webViews = new Intent(LeaguesDetailActivity.this, WebViewActivity.class);
                            webViews.putExtra("flag", "99");
                            webViews.putExtra("url", url);
                            startActivity(webViews);
                        }
                    });
                }

                // The adapter is built once all pages are appended. setCurrentItem jumps without
                // animation to whatever index the timer has reached by the time the reply arrives.
                mAdapter = new MyPagerAdapter(mItems, LeaguesDetailActivity.this);
                mViewPager.setAdapter(mAdapter);
                mViewPager.setCurrentItem(currentViewPagerItem, false);

            }

            @Override
            public void onFailure(Call<PersonLeagueMsg> call, Throwable t) {

            }
        });
    }

    /**
     * Loads the league through getLeague and fills the same views as initPersonData. It does not
     * set shareUrl.
     */
    private void initLeagueData() {
        Services.INSTANCE.getBackstage().getLeague(leaguesId).enqueue(new Callback<PersonLeagueMsg>() {
            @Override
            public void onResponse(Call<PersonLeagueMsg> call, Response<PersonLeagueMsg> response) {
                PersonLeagueMsg personLeague = response.body();
                // A screen closed before the reply has nothing left to fill.
                if (personLeague == null || isDestroyed()) {
                    return;
                }
                GlideApp.with(getApplicationContext()).load(personLeague.getTopic_pic()).centerCrop().placeholder(R.drawable.meiyoushuju).into(displayImage);
                name.setText(personLeague.getLeague_name());
                url = personLeague.getWebpage_url();
                // This list starts empty, so the split loop below runs zero times, both lists get
                // no entries, and routineXTxt is hidden.
                List<Schedule> schedule = new ArrayList<>();
                List<Schedule> bzList = new ArrayList<>(schedule);
                List<Schedule> cgList = new ArrayList<>();
                List<Schedule> sList = new ArrayList<>();
                for (int i = 0; i < bzList.size(); i++) {
                    if ("true".equals(bzList.get(i).getClickable())) {
                        cgList.add(bzList.get(i));
                    } else {
                        sList.add(bzList.get(i));
                    }
                }
                if (sList.size() == 0) {
                    routineXTxt.setVisibility(View.GONE);
                }
                regionalAdapter = new RegionalAdapter(LeaguesDetailActivity.this, cgList);
                bzListView.setAdapter(regionalAdapter);
                setListViewHeightBasedOnChildren(bzListView);

                routineAdapter = new RoutineAdapter(LeaguesDetailActivity.this, sList);
                cgListView.setAdapter(routineAdapter);
                setListViewHeightBasedOnChildren(cgListView);

                final List<leagueBannerResult> list = personLeague.getLeague_banner();
                for (int i = 0; list != null && i < list.size(); i++) {
                    final String image = list.get(i).getImg();
                    ImageView imageView = new ImageView(LeaguesDetailActivity.this);
                    GlideApp.with(LeaguesDetailActivity.this).load(image).error(R.drawable.sy_zw).placeholder(R.drawable.sy_zw).into(imageView);

                    imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    mItems.add(imageView);

                    final int finalI = i;
                    imageView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            String url = list.get(finalI).getUrl();
                            Intent webViews = new Intent(LeaguesDetailActivity.this, WebViewActivity.class);
                            webViews.putExtra("flag", "99");
                            webViews.putExtra("url", url);
                            startActivity(webViews);
                        }
                    });
                }
                mAdapter = new MyPagerAdapter(mItems, LeaguesDetailActivity.this);
                mViewPager.setAdapter(mAdapter);
                mViewPager.setCurrentItem(currentViewPagerItem, false);
            }

            @Override
            public void onFailure(Call<PersonLeagueMsg> call, Throwable t) {

            }
        });
    }

    @Override
    protected void onDestroy() {
        // Interrupting wakes the thread from its sleep; its catch block returns, so no further
        // messages are posted.
        if (mThread != null) {
            mThread.interrupt();
        }
        super.onDestroy();
    }

    @Override
    public void TitleClickListener(ViewGroup rl, View v) {
        int viewId = v.getId();
        switch (viewId) {
            case R.id.left:
                finish();
                break;
            case R.id.right:
                // shareUrl is empty until the reply arrives, or when the server sent none.
                if (TextUtils.isEmpty(shareUrl)) {
                    Toast.show("暂无法分享");
                } else {
                    share();
                }
                break;
        }
    }

    public void share() {
        // Builds a web-link card with a fixed title, description and app-icon thumbnail, limits
        // the share panel to the WEIXIN and WEIXIN_CIRCLE targets, and toasts the result.
        UMImage image = new UMImage(this, R.drawable.tubiao);
        UMWeb web = new UMWeb(shareUrl);
        web.setTitle("[快来报名]");//标题
        web.setThumb(image);  //缩略图
        web.setDescription("中国顶级业余赛要开始啦！");//描述
        new ShareAction(this).withText("").setDisplayList(SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE)
                .withMedia(web)
                .setCallback(new UMShareListener() {
                    @Override
                    public void onStart(SHARE_MEDIA share_media) {
                    }

                    @Override
                    public void onResult(SHARE_MEDIA share_media) {
                        android.widget.Toast.makeText(LeaguesDetailActivity.this, "分享成功！", android.widget.Toast.LENGTH_LONG).show();
                    }

                    @Override
                    public void onError(SHARE_MEDIA share_media, Throwable throwable) {
                        android.widget.Toast.makeText(LeaguesDetailActivity.this, "分享失败！", android.widget.Toast.LENGTH_LONG).show();
                    }

                    @Override
                    public void onCancel(SHARE_MEDIA share_media) {
                        android.widget.Toast.makeText(LeaguesDetailActivity.this, "分享取消！", android.widget.Toast.LENGTH_LONG).show();
                    }
                }).open();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.routineXTxt:
                // Expand shows cgListView and swaps which toggle is visible; the next case
                // reverses both changes.
                cgListView.setVisibility(View.VISIBLE);
                routineXTxt.setVisibility(View.GONE);
                routineSTxt.setVisibility(View.VISIBLE);
                break;
            case R.id.routineSTxt:
                cgListView.setVisibility(View.GONE);
                routineXTxt.setVisibility(View.VISIBLE);
                routineSTxt.setVisibility(View.GONE);

                break;
            case R.id.displayImage:
                Intent banner = new Intent(LeaguesDetailActivity.this, WebViewActivity.class);
                banner.putExtra("flag", "99");
                // url is null if the cover is tapped before the reply arrives.
                banner.putExtra("url", url);
                startActivity(banner);
                break;
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                //手触碰则停止
                isAutoPlay = false;
                break;
            // CANCEL also resumes auto-play, so a gesture taken over by a parent view does not
            // leave the carousel paused.
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                //收起则重新开始
                isAutoPlay = true;
                break;
        }
        // Returning false lets the ViewPager still handle the swipe itself.
        return false;
    }

    /**
     * Static, and holding the activity only weakly, so queued messages do not keep a destroyed
     * activity reachable.
     */
    private static class MyHandler extends Handler {
        private WeakReference<LeaguesDetailActivity> mWeakReference;

        public MyHandler(LeaguesDetailActivity liveListActivity) {
            mWeakReference = new WeakReference<>(liveListActivity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    LeaguesDetailActivity liveListActivity = mWeakReference.get();
                    // Each message advances one page. With a 3000 ms delay, the pager moves from
                    // 5000 to 5001 after about 3 s and to 5002 after 6 s, but only while
                    // isAutoPlay is true.
                    if (liveListActivity != null && liveListActivity.isAutoPlay) {
                        //持续循环播放
                        liveListActivity.mViewPager.setCurrentItem(++liveListActivity.currentViewPagerItem);
                    }
                    break;
            }
        }
    }

    private void setBottomIndicator() {
        mBottomLiner = (LinearLayout) findViewById(R.id.live_indicator);
        // Sized from mItems as it stands at this call.
        mBottomImages = new ImageView[mItems.size()];
        //循环添加指示点视图
        for (int i = 0; i < mBottomImages.length; i++) {
            ImageView imageView = new ImageView(this);

            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(20, 20);
            layoutParams.setMargins(5, 0, 5, 0);
            imageView.setLayoutParams(layoutParams);
            // The first dot starts selected (red); the others start unselected (blue).
            if (i == 0) {//默认第一个选中
                imageView.setImageResource(R.drawable.red);
            } else {
                //否则都设置为未选中
                imageView.setImageResource(R.drawable.blue);
            }
            mBottomImages[i] = imageView;
            mBottomLiner.addView(imageView);
        }
        // The pager and the handler's counter both start at 5000; the handler only increments from
        // there.
        mViewPager.setCurrentItem(5000);
        currentViewPagerItem = 5000;
        //开启线程，自动播放
        mThread = new Thread() {
            @Override
            public void run() {
                super.run();
                // The first message is sent before the first sleep, and the loop runs until an
                // interrupt ends the sleep.
                while (true) {
                    mHandler.sendEmptyMessage(0);
                    try {
                        Thread.sleep(VIEW_PAGER_DELAY);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                        return;
                    }
                }
            }
        };
        mThread.start();

    }
}
