/*
 * Drives the home screen: a title bar with scan and message buttons, four entry buttons, and an
 * auto-scrolling banner pager. Every button first checks for a stored user id and sends users
 * without one to login. onCreateView builds all of this once: it reads the installed version name,
 * asks the server for the latest version, loads banners and the message count, and shows a help
 * dialog for logged-in users. Banners are reloaded on each resume into the shared mItems list and
 * a new pager adapter. A background thread posts a tick every VIEW_PAGER_DELAY milliseconds to
 * MyHandler, which moves the pager one page while auto-play is on and more than one banner exists;
 * touching the pager pauses auto-play until the finger lifts.
 */
package com.evtetec.golf.module.main.fragment;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.evtetec.golf.R;
import com.evtetec.golf.config.ClientAppInfo;
import com.evtetec.golf.dataservice.Banner;
import com.evtetec.golf.dataservice.BannerResult;
import com.evtetec.golf.dataservice.Services;
import com.evtetec.golf.dataservice.Version;
import com.evtetec.golf.glide.GlideApp;
import com.evtetec.golf.module.Login.activity.LoginActivity;
import com.evtetec.golf.module.broadcast.activity.LiveHallActivity;
import com.evtetec.golf.module.main.activity.MessageActivity;
import com.evtetec.golf.module.main.activity.WebViewActivity;
import com.evtetec.golf.module.main.adapter.MyPagerAdapter;
import com.evtetec.golf.module.match.createpk.activity.FastPkActivity;
import com.evtetec.golf.module.pk.leaguematch.activity.LeaguesDetailActivity;
import com.evtetec.golf.module.pk.leaguematch.activity.MyLeaguesDeatailActivity;
import com.evtetec.golf.module.pk.personalpk.activity.PkDetailsActivity;
import com.evtetec.golf.module.pk.teampk.activity.GameDetailsActivity;
import com.evtetec.golf.module.pk.teampk.activity.SelectPkActivity;
import com.evtetec.golf.module.team.activity.TeamActivity;
import com.evtetec.golf.utils.VersionCheckDialog;
import com.evtetec.golf.zxing.android.CaptureActivity;
import com.dalvitec.data.base.ui.fragment.BaseFragment;
import com.ui.uiframework.listener.OnTitleClickListener;
import com.ui.uiframework.ui.CustomTitle;
import com.umeng.socialize.utils.ContextUtil;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Response;

public class MainFragment extends BaseFragment implements View.OnClickListener, OnTitleClickListener ,View.OnTouchListener {
    /**
     * Reply from the latest-version request, or null until that reply arrives.
     */
    public Version ver;
    /**
     * Milliseconds the ticking thread sleeps between messages to MyHandler.
     */
    public static final int VIEW_PAGER_DELAY = 3000;
    private View rootView;
    private CustomTitle title;
    private Button pkBtn;
    private Button TeamBtn;
    private Button scoreBtn;
    private Button liveBroBtn;
    private MyPagerAdapter mAdapter;
    private ViewPager mViewPager;
    private List<ImageView> mItems;
    private LinearLayout mBottomLiner;
    private ImageView[] mBottomImages;
    /**
     * Posts tick messages forever until onDestroy interrupts it.
     */
    private Thread mThread;
    private MyHandler mHandler;
    /**
     * Position the handler moves the pager to. It starts at 5000 and only grows, by one on each
     * tick that scrolls.
     */
    private int currentViewPagerItem;
    /**
     * Written by onTouch and read by MyHandler; both run on the main thread.
     */
    private boolean isAutoPlay;
    private VersionCheckDialog versionCheckDialog;
    private String version;
    /**
     * Raw message-count body from the server; "0" means no messages.
     */
    private String count;
    private AlertDialog dialog;
    private ImageView banner;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Caching rootView keeps a second onCreateView from rebuilding the views, restarting the
        // ticking thread or repeating the requests.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_main, container, false);
            initView();
            // This must run before getLastestVersion, which sends and compares the version field
            // it fills. If it throws, version stays null.
            try {
                getVersionName();
            } catch (Exception e) {
                e.printStackTrace();
            }
            getLastestVersion();
            getBanner();
            getMsgCount();
            showlawout();
        }
        return rootView;
    }

    private void showlawout() {
        // The dialog appears only for a logged-in user whose shake flag is not yet set. setShake
        // is called right after, and getShake reads that state on the next check.
        if (!ClientAppInfo.getInstance().getShake()&&!TextUtils.isEmpty(ClientAppInfo.getInstance().getUserId())){
            initDialog();
            ClientAppInfo.getInstance().setShake();
        }
    }

    public void initDialog() {
        // The dialog is built once and only re-shown afterwards; the OK listener is attached at
        // build time.
        if (dialog == null) {
            dialog = new AlertDialog.Builder(getContext()).create();
            dialog.show();
            dialog.getWindow().setContentView(R.layout.dialog_shake_help);
            dialog.getWindow().findViewById(R.id.OkLayout).setOnClickListener(this);

        } else {
            dialog.show();
        }
    }
    /**
     * Reads versionName for the package named by ContextUtil and stores it in the version field as
     * well as returning it.
     */
    private String getVersionName() throws Exception
    {
        PackageManager packageManager = getActivity().getPackageManager();
        PackageInfo packInfo = packageManager.getPackageInfo(ContextUtil.getPackageName(),0);
        version = packInfo.versionName;
        return version;
    }

    private void getLastestVersion() {
        Services.INSTANCE.getGolfpk().getLastestVersion(ClientAppInfo.getInstance().getUserId(),"Android",version).enqueue(new retrofit2.Callback<Version>() {
            @Override
            public void onResponse(Call<Version> call, Response<Version> response) {
                ver = response.body();
                // Any difference between the server's latest version string and the installed one
                // shows the update dialog, whichever is newer. Equal strings show nothing.
                if (ver != null && !ver.getLastest_version().equals(version)) {
                    ver.getVersion_content();
                    versionCheckDialog = new VersionCheckDialog(getActivity(), ver);
                    versionCheckDialog.show();
                }
            }

            @Override
            public void onFailure(Call<Version> call, Throwable t) {

            }
        });
    }


    private void getMsgCount() {
        String userId = ClientAppInfo.getInstance().getUserId();
        Services.INSTANCE.getGolfpk().getMessagesCnt(userId,"total").enqueue(new retrofit2.Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                count = response.body();
                // Any body other than "0", including a null body, shows the new-messages icon.
                if (!"0".equals(count)) {
                    title.addRightImg(R.drawable.shouye_xiaoxilaile, R.id.right);
                } else {
                    title.addRightImg(R.drawable.shouye_xiaoxi_n, R.id.right);
                }
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {

            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Banners reload on every resume. Because onCreateView also calls getBanner, the first
        // display sends two banner requests.
        getBanner();

    }
    private void initView() {
        title = rootView.findViewById(R.id.title);
        title.addLeftImg(R.drawable.shouye_saoyisao, R.id.left);
        title.addMiddleStr("\u9ad8\u5c14\u592bPK");
        title.setTitleListener(this);
        TeamBtn = rootView.findViewById(R.id.TeamBtn);
        pkBtn = rootView.findViewById(R.id.pkBtn);
        scoreBtn = rootView.findViewById(R.id.scoreBtn);
        liveBroBtn = rootView.findViewById(R.id.liveBroBtn);
        scoreBtn.setOnClickListener(this);
        liveBroBtn.setOnClickListener(this);
        TeamBtn.setOnClickListener(this);
        pkBtn.setOnClickListener(this);
        // The handler is created here, on the main thread, so its ticks run there. It must exist
        // before setBottomIndicator starts the thread that posts to it.
        mHandler = new MyHandler(this);
        mViewPager = rootView.findViewById(R.id.live_view_pager);
        mItems = new ArrayList<>();
        // The pager starts with an empty list; getBanner later installs a new adapter with the
        // loaded images.
        mAdapter =  new MyPagerAdapter(mItems,getContext());
        mViewPager.setAdapter(mAdapter);
        mViewPager.setOnTouchListener(this);
        isAutoPlay = true;

        mAdapter.notifyDataSetChanged();
        setBottomIndicator();

    }

    /**
     * Called from initView while mItems is still empty, so the dot loop adds no views. The method
     * still sets the start position and starts the ticking thread.
     */
    private void setBottomIndicator() {
        //底部小圆点指示器
        mBottomLiner = rootView.findViewById(R.id.live_indicator);
        mBottomImages = new ImageView[mItems.size()];
        for (int i = 0; i < mBottomImages.length; i++) {
            ImageView imageView = new ImageView(getContext());
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(20, 20);
            params.setMargins(5,0,5,0);
            imageView.setLayoutParams(params);
            if (i == 0) {
                imageView.setImageResource(R.drawable.red);
            } else {
                imageView.setImageResource(R.drawable.blue);
            }
            mBottomImages[i] = imageView;
            mBottomLiner.addView(imageView);
        }

        //设置ViewPager初始图片
        mViewPager.setCurrentItem(5000);
        // The counter mirrors the start position, so the first scrolling tick moves to 5001.
        currentViewPagerItem = 5000;

        //设置Thread延时滑动ViewPager
        mThread = new Thread() {
            @Override
            public void run() {
                super.run();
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

    @Override
    public void onDestroy() {
        // Without the interrupt, the thread would keep posting ticks after the fragment is
        // destroyed.
        if (mThread != null) {
            mThread.interrupt();
        }
        super.onDestroy();
    }

    @Override
    public void TitleClickListener(ViewGroup viewGroup, View view) {
        switch (view.getId()) {
            case R.id.left:
                // An empty user id means no one is logged in, and both title buttons then go to
                // login instead of their screen.
                if ("".equals(ClientAppInfo.getInstance().getUserId())) {
                    toLoginActivity();
                } else {
                    Intent intent = new Intent(getActivity(), CaptureActivity.class);
                    startActivity(intent);
                }
                break;
            case R.id.right:
                if ("".equals(ClientAppInfo.getInstance().getUserId())) {
                    toLoginActivity();
                } else {
                    Intent intent = new Intent(getActivity(), MessageActivity.class);
                    startActivity(intent);
                }
                break;
        }
    }
    /**
     * Starts login and finishes the hosting activity, so that activity leaves the back stack.
     */
    private void toLoginActivity() {
        Intent intent = new Intent(getActivity(), LoginActivity.class);
        startActivity(intent);
        getActivity().finish();
    }

    @Override
    public void onClick(View v) {
        // Each entry button uses the same empty-user-id test as the title buttons before opening
        // its screen.
        switch (v.getId()) {
            case R.id.liveBroBtn:
                if ("".equals(ClientAppInfo.getInstance().getUserId())) {
                    toLoginActivity();
                } else {
                    Intent intent1 = new Intent(getActivity(), LiveHallActivity.class);
                    startActivity(intent1);
                }
                break;
            case R.id.scoreBtn:
                if ("".equals(ClientAppInfo.getInstance().getUserId())) {
                    toLoginActivity();
                } else {
                    Intent intent2 = new Intent(getActivity(), FastPkActivity.class);
                    startActivity(intent2);
                }
                break;
            case R.id.TeamBtn:
                if ("".equals(ClientAppInfo.getInstance().getUserId())) {
                    toLoginActivity();
                } else {
                    Intent intent3 = new Intent(getActivity(), TeamActivity.class);
                    startActivity(intent3);
                }
                break;
            case R.id.pkBtn:
                if ("".equals(ClientAppInfo.getInstance().getUserId())) {
                    toLoginActivity();
                } else {
                    Intent intent4 = new Intent(getActivity(), SelectPkActivity.class);
                    startActivity(intent4);
                }
                break;
            // OK button of the help dialog shown by showlawout.
            case R.id.OkLayout:
                if (dialog != null) {
                    dialog.dismiss();
                }
                break;
        }
    }
    /**
     * Count of banners in the last successful load. MyHandler scrolls only when it is above 1.
     */
    private int imageBannerSize = 0;

    private void getBanner() {
        Services.INSTANCE.getGolfpk().getBanner().enqueue(new retrofit2.Callback<BannerResult>() {
            @Override
            public void onResponse(Call<BannerResult> call, Response<BannerResult> response) {
                // Any exception in this block, such as a null body, is logged, and the pager keeps
                // its previous banners.
                try {
                    List<Banner> list = response.body().getBanner();
                    imageBannerSize = list.size();
                    // Each resume reloads the whole list, so the banners of the last load go first.
                    mItems.clear();
                    for (int i = 0; i < list.size(); i++) {
                        String url = list.get(i).getImg();
                        ImageView ivBanner = new ImageView(getContext());
                        // The sy_zw drawable is shown while an image loads and when loading fails.
                        GlideApp.with(MainFragment.this).load(url).error(R.drawable.sy_zw).placeholder(R.drawable.sy_zw).into(ivBanner);
                        ivBanner.setScaleType(ImageView.ScaleType.CENTER_CROP);
                        // Each listener captures its own index, so a click reads the link of its
                        // own banner from list.
                        final int index = i;
                        ivBanner.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                String mUrl = list.get(index).getUrl();
                                if(mUrl.startsWith("http")) {
                                    Intent intent = new Intent(getContext(), WebViewActivity.class);
                                    intent.putExtra("url", mUrl);
                                    intent.putExtra("flag", "99");
                                    startActivity(intent);
                                }else if(mUrl.startsWith("golfpk")){
                                    Gson gson = new Gson();
                                    // The split limit of 2 keeps any later "://" inside the JSON
                                    // part.
                                    String json = mUrl.split("://",2)[1];
                                    Map<String, Object> bannerJson = gson.fromJson(json, new TypeToken<Map<String, Object>>() {
                                    }.getType());
                                    // Both ids are read up front, and each page uses only one of
                                    // them; a missing key puts a null extra.
                                    Map<String,String> options = (Map<String, String>) bannerJson.get("params");
                                    String league_id= options.get("league_id");
                                    String match_id = options.get("match_id");
                                    // Page names map as follows: league_info_indiv goes to
                                    // LeaguesDetailActivity with type "mainfragment",
                                    // league_info_team to MyLeaguesDeatailActivity, and
                                    // team_competition_info to GameDetailsActivity. Both
                                    // team_internal_info and indiv_match_info go to
                                    // PkDetailsActivity, each with flag "banner". Unknown names do
                                    // nothing.
                                    if("league_info_indiv".equals(bannerJson.get("page_name"))){
                                        Intent intent = new Intent(getContext(), LeaguesDetailActivity.class);
                                        intent.putExtra("type","mainfragment");
                                        intent.putExtra("leaguesId",league_id);
                                        startActivity(intent);
                                    }else if("league_info_team".equals(bannerJson.get("page_name"))){
                                        Intent intent = new Intent(getContext(), MyLeaguesDeatailActivity.class);
                                        intent.putExtra("leaguesId",league_id);
                                        startActivity(intent);
                                    }else if("team_competition_info".equals(bannerJson.get("page_name"))){
                                        Intent intent = new Intent(getContext(), GameDetailsActivity.class);
                                        intent.putExtra("flag","banner");
                                        intent.putExtra("matchId",match_id);
                                        startActivity(intent);
                                    }else if("team_internal_info".equals(bannerJson.get("page_name"))){
                                        Intent intent = new Intent(getContext(), PkDetailsActivity.class);
                                        intent.putExtra("flag","banner");
                                        intent.putExtra("matchId",match_id);
                                        startActivity(intent);
                                    }else if("indiv_match_info".equals(bannerJson.get("page_name"))){
                                        Intent intent = new Intent(getContext(), PkDetailsActivity.class);
                                        intent.putExtra("flag","banner");
                                        intent.putExtra("matchId",match_id);
                                        startActivity(intent);
                                    }
                                }
                            }
                        });
                        mItems.add(ivBanner);
                    }
                    // A new adapter is built over the refilled mItems so the pager creates its
                    // pages again from the new images.
                    mAdapter = new MyPagerAdapter(mItems, getContext());
                    mViewPager.setAdapter(mAdapter);
                }catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<BannerResult> call, Throwable t) {

            }
        });
    }
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // ACTION_DOWN pauses auto-play and ACTION_UP resumes it. Returning false lets the pager
        // still handle the swipe.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:   //按下动作
                isAutoPlay = false;
                break;
            case MotionEvent.ACTION_UP:     //抬起动作
                isAutoPlay = true;
                break;
        }
        return false;
    }

    /**
     * The handler is static and holds the fragment only through a WeakReference, so queued ticks
     * do not keep a destroyed fragment alive.
     */
    private static class MyHandler extends Handler {

        private WeakReference<MainFragment> mWeakReference;

        public MyHandler(MainFragment fragment) {
            mWeakReference = new WeakReference<MainFragment>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // 0 is the only message the ticking thread sends.
            if (msg.what == 0) {

                MainFragment fragment = mWeakReference.get();
                if (fragment == null) {
                    return;
                } else {
                    if (fragment.isAutoPlay) {
                        // With zero or one banner the pager stays put and the counter does not
                        // grow. With three banners, a position of 5000 becomes 5001 after one
                        // tick.
                        if(fragment.imageBannerSize>1)
                            fragment.mViewPager.setCurrentItem(++fragment.currentViewPagerItem);
                    }
                }
            }
        }
    }
}
