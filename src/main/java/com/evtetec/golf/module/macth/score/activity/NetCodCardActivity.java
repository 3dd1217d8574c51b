/*
 * Shows the net-score card for a match in landscape. A WebView loads the server's grade-card page
 * for matchId, while matchMsg fetches the match in the background to fill courtName and time. The
 * title bar's right button shares a link to the same page, with a description built from courtName
 * and time as they stand when share is called. The back button finishes the activity.
 */
package com.evtetec.golf.module.macth.score.activity;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.evtetec.golf.R;
import com.evtetec.golf.config.ClientAppInfo;
import com.evtetec.golf.dataservice.Match;
import com.evtetec.golf.dataservice.Services;
import com.evtetec.golf.module.main.activity.GpkActivity;
import com.ui.uiframework.listener.OnTitleClickListener;
import com.ui.uiframework.ui.CustomTitle;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**********************
 *	页面:净杆成绩预览
 **********************
 */
public class NetCodCardActivity extends GpkActivity implements OnTitleClickListener{

    private CustomTitle title;
    private WebView webView;
    private String matchId;
    private String courtName,time;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_netcod_card);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        // matchId is read before initView because initView builds the card URL from it.
        matchId = getIntent().getStringExtra("matchId");
        initView();
        matchMsg();
    }

    private void initView() {
        title = (CustomTitle) findViewById(R.id.title);
        title.addLeftImg(R.drawable.btn_back_normal, R.id.left);
        title.addRightStr(R.string.fenxiang,R.id.right);
        title.addMiddleStr("净杆成绩预览");
        title.setTitleListener(this);
        webView = (WebView) findViewById(R.id.webView);
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        // For example, matchId 12 loads the base from Services.INSTANCE.getUrl() followed by
        // "get_grade_card.php?match_id=12&card_type=net_score_card".
        String url = Services.INSTANCE.getUrl() + "get_grade_card.php?match_id="+matchId+"&card_type=net_score_card";
        webView.loadUrl(url);
        webView.setWebViewClient(new WebViewClient(){
            // Loading the URL in the same view and returning true keeps every link inside this
            // WebView instead of handing it to another app.
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }
        });
    }

    /**
     * 事件监听
     *
     * @param root    页面
     * @param clicked 按钮
     */
    @Override
    public void TitleClickListener(ViewGroup root, View clicked) {
        int id = clicked.getId();
        if (id == R.id.left) {
            finish();
        }else if(id == R.id.right){
            share();
        }
    }

    //比赛请求
    private void matchMsg() {
        String userId = ClientAppInfo.getInstance().getUserId();
        Services.INSTANCE.getGolfpk().getPkInfo(userId,matchId).enqueue(new Callback<Match>() {
            @Override
            public void onResponse(Call<Match> call, Response<Match> response) {
                Match match = response.body();
                // A null body leaves courtName and time unchanged, and onFailure does nothing, so
                // both cases keep the earlier values.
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

    //分享
    public void share(){
        UMImage uMImage = new UMImage(NetCodCardActivity.this, R.drawable.tubiao);
        // The shared link is the same URL that the WebView displays, so the recipient sees the
        // same card.
        UMWeb uMWeb = new UMWeb(Services.INSTANCE.getUrl() + "get_grade_card.php?match_id="+matchId+"&card_type=net_score_card");
        uMWeb.setTitle("高尔夫PK");//标题
        uMWeb.setThumb(uMImage);  //缩略图
        uMWeb.setDescription("地点:" + courtName + "\n" + "时间:" + time);//描述
        // The text is empty and the share panel offers only the two WEIXIN targets. The listener
        // shows a long toast on success, error and cancel, and does nothing on start.
        new ShareAction(NetCodCardActivity.this)
                .withText("")
                .setDisplayList(SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE)
                .withMedia(uMWeb)
                .setCallback(new UMShareListener() {
                    @Override
                    public void onStart(SHARE_MEDIA shareMedia) {}
                    public void onResult(SHARE_MEDIA shareMedia) {
                        Toast.makeText(NetCodCardActivity.this,"分享成功！",Toast.LENGTH_LONG).show();
                    }
                    public void onError(SHARE_MEDIA shareMedia, Throwable throwable) {
                        // 分享错误就会执行
                        Toast.makeText(NetCodCardActivity.this, "分享失败！", Toast.LENGTH_LONG).show();
                    }
                    public void onCancel(SHARE_MEDIA shareMedia) {
                        Toast.makeText(NetCodCardActivity.this,"分享取消！",Toast.LENGTH_LONG).show();
                    }
                }).open();
    }
}
