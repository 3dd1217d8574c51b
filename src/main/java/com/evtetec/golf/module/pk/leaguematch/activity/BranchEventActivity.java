/*
 * Shows one league schedule stop: its venue, time, sign-up count, rules text, a collapsible grid
 * of signer names, a rotating banner pager and a comment list with an input box. onCreate reads
 * the schedule id, wires the views, then starts two Retrofit calls. One fills the details, names
 * and banners; the other fills the comments and runs again on every resume and after a successful
 * post. A background thread posts message 0 to MyHandler every VIEW_PAGER_DELAY ms, and the
 * handler advances the pager unless a touch has cleared isAutoPlay. onDestroy interrupts that
 * thread to stop the ticks.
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
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.evtetec.golf.R;
import com.evtetec.golf.config.ClientAppInfo;
import com.evtetec.golf.dataservice.Comment;
import com.evtetec.golf.dataservice.CommentTxt;
import com.evtetec.golf.dataservice.LeagueSchedule;
import com.evtetec.golf.dataservice.ReplyInfo;
import com.evtetec.golf.dataservice.ScheduleBanner;
import com.evtetec.golf.dataservice.Services;
import com.evtetec.golf.glide.GlideApp;
import com.evtetec.golf.module.main.activity.GpkActivity;
import com.evtetec.golf.module.main.activity.WebViewActivity;
import com.evtetec.golf.module.main.adapter.MyPagerAdapter;
import com.evtetec.golf.module.pk.leaguematch.adapter.CommentAdapter;
import com.evtetec.golf.module.pk.leaguematch.adapter.NumberAdapter;
import com.dalvitec.data.utils.Toast;
import com.ui.uiframework.listener.OnTitleClickListener;
import com.ui.uiframework.ui.CustomTitle;

import java.lang.ref.WeakReference;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class BranchEventActivity extends GpkActivity implements OnTitleClickListener, View.OnClickListener, View.OnTouchListener {
    private TextView addressTxt,menberTxt,timeTxt,ConstitutionText;
    private View view;
    private Button SignUpBtn,commentBtn;
    private EditText pingLunTxt;
    private CustomTitle title;
    private LinearLayout xiaLayout,shouQiLayout;
    private GridView gridView;
    private ListView clistView;
    private List<LeagueSchedule> mList = new ArrayList<LeagueSchedule>();
    private NumberAdapter numberAdapter;
    private CommentAdapter cAdapter;
    private RelativeLayout traceroute_rootview;
    private MyPagerAdapter mAdapter;
    private ViewPager mViewPager;
    private LinearLayout mBottomLiner;
    private Thread mThread;
    private MyHandler mHandler;
    /**
     * Cleared on ACTION_DOWN over the pager and set again on ACTION_UP or ACTION_CANCEL; MyHandler
     * skips its advance while it is false.
     */
    private boolean isAutoPlay;
    private List<ImageView> mItems;
    private ImageView[] mBottomImages;
    /**
     * Pager index the next auto tick advances from; it starts at 5000 and only MyHandler
     * increments it, so a manual swipe does not change it.
     */
    private int currentViewPagerItem;
    private String scheduleId;
    /**
     * Milliseconds the rotation thread sleeps between ticks.
     */
    public static final int VIEW_PAGER_DELAY = 3000;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.acticity_branch_event);
        // Read under "ScheduleId"; the same id is passed on to the sign-up page under
        // "scheduleId".
        scheduleId = getIntent().getStringExtra("ScheduleId");
        initView();
        // initData and initSignUp are both asynchronous, so the details and the comments may
        // arrive in either order.
        initData();
        initSignUp();
    }

    private void initView() {
        addressTxt = (TextView) findViewById(R.id.addressTxt);
        menberTxt = (TextView) findViewById(R.id.menberTxt);
        timeTxt = (TextView) findViewById(R.id.timeTxt);
        view = findViewById(R.id.view);
        xiaLayout = (LinearLayout) findViewById(R.id.xiaLayout);
        shouQiLayout = (LinearLayout) findViewById(R.id.shouQiLayout);
        pingLunTxt = (EditText) findViewById(R.id.pingLunTxt);
        SignUpBtn = (Button) findViewById(R.id.SignUpBtn);
        commentBtn = (Button) findViewById(R.id.commentBtn);
        ConstitutionText = (TextView) findViewById(R.id.ConstitutionText);
        title = (CustomTitle) findViewById(R.id.title);
        title.addLeftImg(R.drawable.btn_back_normal,R.id.left);
        title.addMiddleStr("分站赛事");
        title.setTitleListener(this);
        shouQiLayout.setOnClickListener(this);
        xiaLayout.setOnClickListener(this);
        SignUpBtn.setOnClickListener(this);
        commentBtn.setOnClickListener(this);
        gridView = (GridView) findViewById(R.id.gridview);
        clistView = (ListView) findViewById(R.id.commentList);
        clistView.setFocusable(false);
        // Created before setBottomIndicator, whose thread starts sending to it at once.
        mHandler = new MyHandler(this);
        mViewPager = (ViewPager) findViewById(R.id.live_view_pager);
        mItems = new ArrayList<>();
        // Touches on the pager go to onTouch below, which toggles isAutoPlay.
        mViewPager.setOnTouchListener(this);
        isAutoPlay = true;

        // mItems is still empty here, so no indicator dots are added; the call still jumps to item
        // 5000 and starts the rotation thread.
        setBottomIndicator();
        traceroute_rootview = (RelativeLayout) findViewById(R.id.traceroute_rootview);
        // Any touch on the root hides the soft keyboard for the focused view's window; whether it
        // was hidden becomes the return value, which tells the framework if the touch was
        // consumed.
        traceroute_rootview.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                return imm.hideSoftInputFromWindow(getCurrentFocus()
                        .getWindowToken(), 0);// 强制隐藏键盘
            }
        });
    }

    /**
     * Holds the activity through a WeakReference, so queued tick messages do not keep a finished
     * activity reachable; a cleared reference just drops the tick.
     */
    private static class MyHandler extends Handler {
        private WeakReference<BranchEventActivity> mWeakReference;
        public MyHandler(BranchEventActivity branchEventActivity) {
            mWeakReference = new WeakReference<>(branchEventActivity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    BranchEventActivity branchEventActivity = mWeakReference.get();
                    if (branchEventActivity != null && branchEventActivity.isAutoPlay) {
                        // Pre-increments, so the shared index and the shown page move together;
                        // the thread's first message is sent right away, so 5000 becomes 5001
                        // almost at once.
                        branchEventActivity.mViewPager.setCurrentItem(++branchEventActivity.currentViewPagerItem);
                    }
                    break;
            }
        }
    }

    private void initData() {
        Services.INSTANCE.getGolfpk().getScheduleInfo(scheduleId).enqueue(new Callback<LeagueSchedule>() {
            @Override
            public void onResponse(Call<LeagueSchedule> call, Response<LeagueSchedule> response) {
                final LeagueSchedule lSchedule = response.body();
                // isDestroyed stops the callback from touching views of an activity that went away
                // while the call was in flight.
                if (lSchedule == null || isDestroyed()) {
                    return;
                }
                addressTxt.setText(lSchedule.getCourt_name());
                timeTxt.setText(lSchedule.getStart_time());
                menberTxt.setText(lSchedule.getSignupers_cnt());
                ConstitutionText.setText(lSchedule.getMatch_intro());

                // Collects each signer's "name" entry, in server order, for the grid.
                List<Map<String,String>> lis = lSchedule.getSignupers();
                final List<String> listStr = new ArrayList<>();
                for (int i = 0; i < lis.size(); i++) {
                    listStr.add(lis.get(i).get("name"));
                }
                // With no names the expand control is hidden, leaving nothing to open.
                if (listStr.size() == 0){
                    xiaLayout.setVisibility(View.GONE);
                }
                numberAdapter = new NumberAdapter(BranchEventActivity.this,listStr);
                gridView.setAdapter(numberAdapter);
                // Must follow setAdapter, since the helper returns early when the grid has no
                // adapter.
                setGridViewHeightBasedOnChildren(gridView);

                final List<ScheduleBanner> banners = lSchedule.getSchedule_banner();
                // Each banner gets its own ImageView loaded by Glide, with sy_zw shown while
                // loading and on error.
                for (int i = 0; i < banners.size(); i++) {
                    String img = banners.get(i).getImg();
                    final ImageView iv = new ImageView(BranchEventActivity.this);
                    GlideApp.with(BranchEventActivity.this).load(img).error(R.drawable.sy_zw).placeholder(R.drawable.sy_zw).into(iv);
                    iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    mItems.add(iv);
                    // Copy of the loop index for the click listener, which opens WebViewActivity
                    // with that banner's URL and flag "99".
                    final int innerI = i;
                    iv.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            String url = banners.get(innerI).getUrl();
                            Intent intent = new Intent(BranchEventActivity.this, WebViewActivity.class);
                            intent.putExtra("flag", "99");
                            intent.putExtra("url", url);
                            startActivity(intent);
                        }
                    });
                    // A new adapter is set on every pass over the growing mItems, so after the
                    // last banner the pager holds all of them; setCurrentItem without animation
                    // keeps it on currentViewPagerItem.
                    mAdapter = new MyPagerAdapter(mItems,BranchEventActivity.this);
                    mViewPager.setAdapter(mAdapter);
                    mViewPager.setCurrentItem(currentViewPagerItem, false);
                }
            }

            @Override
            public void onFailure(Call<LeagueSchedule> call, Throwable t) {

            }
        });
    }

    private void initSignUp() {
        String sid = ClientAppInfo.getInstance().getUserId();
        Services.INSTANCE.getGolfpk().getScheduleComment(scheduleId,sid,"0").enqueue(new Callback<CommentTxt>() {
            @Override
            public void onResponse(Call<CommentTxt> call, Response<CommentTxt> response) {
                CommentTxt commentTxt = response.body();
                if (commentTxt == null) {
                    return;
                }
                List<Comment> clist = commentTxt.getComments();
                // Each load builds a new adapter from the returned list, so repeated loads replace
                // the shown comments rather than appending to them.
                cAdapter = new CommentAdapter(BranchEventActivity.this,clist);
                clistView.setAdapter(cAdapter);
                // Fixes the list's height to the sum of its rows so every comment is laid out at
                // full length.
                setListViewHeightBasedOnChildren(clistView);
            }

            @Override
            public void onFailure(Call<CommentTxt> call, Throwable t) {

            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Refetches comments whenever the activity returns to the foreground; on first start this
        // follows the fetch already made in onCreate.
        initSignUp();
    }

    @Override
    protected void onDestroy() {
        if (mThread != null) {
            // The interrupt breaks the rotation thread out of its sleep, and its catch returns, so
            // no more ticks are sent.
            mThread.interrupt();
        }
        super.onDestroy();
    }

    private void initCommentSchedule() {
        String contents = pingLunTxt.getText().toString();
        String parentId = "0";
        String uid = ClientAppInfo.getInstance().getUserId();
        // The text, a parent id of "0", the user id and this schedule id go into a ReplyInfo,
        // which Gson turns into the JSON body.
        ReplyInfo replyInfo = new ReplyInfo(contents,parentId,uid,scheduleId,"");
        Gson gson = new Gson();
        String replyJson = gson.toJson(replyInfo);

        Services.INSTANCE.getGolfpk().commentSchedule(uid, replyJson).enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                String json = response.body();
                // Only a body of exactly "1" counts as success; any other body or a failure leaves
                // the text in the box.
                if ("1".equals(json)) {
                    // initSignUp reloads asynchronously, so notifyDataSetChanged here acts on the
                    // current adapter; the fresh list arrives later with a new adapter.
                    initSignUp();
                    if (cAdapter != null) {
                        cAdapter.notifyDataSetChanged();
                    }
                    InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                    imm.toggleSoftInput(0,InputMethodManager.HIDE_NOT_ALWAYS);
                    pingLunTxt.setText("");
                    Toast.show("评论赛程成功");
                }
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {

            }
        });
    }

    @Override
    public void TitleClickListener(ViewGroup viewGroup, View view) {
        if (view.getId() == R.id.left){
            finish();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            // Collapse: hide the name grid and show view and the expand control.
            case R.id.shouQiLayout:
                gridView.setVisibility(View.GONE);
                view.setVisibility(View.VISIBLE);
                xiaLayout.setVisibility(View.VISIBLE);
                shouQiLayout.setVisibility(View.GONE);
                break;
            // Expand: the reverse of the collapse case.
            case R.id.xiaLayout:
                gridView.setVisibility(View.VISIBLE);
                view.setVisibility(View.GONE);
                shouQiLayout.setVisibility(View.VISIBLE);
                xiaLayout.setVisibility(View.GONE);
                break;
            case R.id.commentBtn:
                // Empty text gets a toast and no request; whitespace-only text is not empty to
                // TextUtils and is sent.
                if (TextUtils.isEmpty(pingLunTxt.getText().toString())){
                    Toast.show("评论不能为空");
                }else {
                    initCommentSchedule();
                }
                break;
            case R.id.SignUpBtn:
                Intent intent = new Intent(BranchEventActivity.this,SignUpWebViewActivity.class);
                intent.putExtra("scheduleId",scheduleId);
                startActivity(intent);
                break;
        }
    }

//    动态设置GridView高度
    public static void setGridViewHeightBasedOnChildren(GridView gridView) {
        // Sizes a GridView so all its rows fit; returns early when there is no adapter.
        ListAdapter listAdapter = gridView.getAdapter();
        if (listAdapter == null) {
            return;
        }

        int totalHeight = 0;
        int numColumns = 0, horizontalSpacing = 0;

        Class<?> clazz = gridView.getClass();
        try {
            // Reads the grid's private requested column count and horizontal spacing by
            // reflection; if that fails, numColumns stays 0.
            Field column = clazz.getDeclaredField("mRequestedNumColumns");
            column.setAccessible(true);
            numColumns = (Integer) column.get(gridView);

            Field horizontal = clazz.getDeclaredField("mRequestedHorizontalSpacing");
            horizontal.setAccessible(true);
            horizontalSpacing = (Integer) horizontal.get(gridView);
        } catch (Exception e) {
            e.printStackTrace();
        }

        int count = listAdapter.getCount();
        int rowCount = 0;
        // Rounds up: 7 names over 3 columns give 7 % 3 = 1, so 7 / 3 + 1 = 3 rows, while 6 names
        // give exactly 2; numColumns must be non-zero for this modulo.
        if (count % numColumns > 0) {
            rowCount = count / numColumns + 1;
        } else {
            rowCount = count / numColumns;
        }

        for (int i = 0; i < rowCount; i++) {
            // Measures items 0 to rowCount - 1 with no size limits and takes each one's height as
            // a row height.
            View listItem = listAdapter.getView(i, null, gridView);
            listItem.measure(0, 0);
            totalHeight += listItem.getMeasuredHeight();
        }

        ViewGroup.LayoutParams params = gridView.getLayoutParams();
        // Adds horizontalSpacing between rows: 3 rows of 60 px with spacing 10 give 180 + 20 =
        // 200.
        params.height = totalHeight + (horizontalSpacing * (rowCount - 1));
        gridView.setLayoutParams(params);
    }

//    动态设置ListView的高度
    public void setListViewHeightBasedOnChildren(ListView clistView) {
        ListAdapter listAdapter = clistView.getAdapter();
        if (listAdapter == null) {
            return;
        }
        int totalHeight = 0;
        // Measures every item with no size limits and sums their heights.
        for (int i = 0, len = listAdapter.getCount(); i < len; i++) {
            View listItem = listAdapter.getView(i, null, clistView);
            listItem.measure(0, 0);
            totalHeight += listItem.getMeasuredHeight();
        }
        ViewGroup.LayoutParams params = clistView.getLayoutParams();
        // Adds one divider between each pair of rows: 4 rows of 100 px with 2 px dividers give 400
        // + 6 = 406; Math.max keeps an empty list at 0.
        params.height = totalHeight + (clistView.getDividerHeight() * Math.max(0, listAdapter.getCount() - 1));
        clistView.setLayoutParams(params);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        int action = event.getAction();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                isAutoPlay = false;
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                isAutoPlay = true;
                break;
        }

        // Returns false so the pager still receives the touch and handles the swipe itself.
        return false;
    }

    private void setBottomIndicator() {
        mBottomLiner = (LinearLayout) findViewById(R.id.live_indicator);
        mBottomImages = new ImageView[mItems.size()];

        for (int i = 0; i < mBottomImages.length; i++) {
            ImageView imageView = new ImageView(BranchEventActivity.this);

            // Each dot is 20 by 20 with 5 px side margins; the first is red and the rest are blue.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(20, 20);
            params.setMargins(5, 0, 5, 0);
            imageView.setLayoutParams(params);

            if (i == 0) {
                imageView.setImageResource(R.drawable.red);
            } else {
                imageView.setImageResource(R.drawable.blue);
            }
            mBottomImages[i] = imageView;
            mBottomLiner.addView(imageView);
        }

        // Starts the pager at item 5000 and records it, so the index the handler increments begins
        // there.
        mViewPager.setCurrentItem(5000);
        currentViewPagerItem = 5000;

        mThread = new Thread() {
            @Override
            public void run() {
                super.run();
                // Loops until interrupted: it sends tick 0, then sleeps VIEW_PAGER_DELAY ms; the
                // interrupt from onDestroy lands in the catch, which returns.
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
