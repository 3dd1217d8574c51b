/*
 * Opens the league stage sign-up form in a WebView with JavaScript enabled. The page address is
 * built from the service base URL, the "scheduleId" extra as match_id and the current user's id as
 * applicant_id, and the back button closes the screen.
 */
package com.evtetec.golf.module.pk.leaguematch.activity;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.evtetec.golf.R;
import com.evtetec.golf.config.ClientAppInfo;
import com.evtetec.golf.dataservice.Services;
import com.evtetec.golf.module.main.activity.GpkActivity;
import com.ui.uiframework.listener.OnTitleClickListener;
import com.ui.uiframework.ui.CustomTitle;

/**
 * 联赛分站报名网页，报名表由服务器页面league_sign_up.php提供（scheduleId）
 */
public class SignUpWebViewActivity extends GpkActivity implements OnTitleClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_signup_webview);
        CustomTitle title = (CustomTitle) findViewById(R.id.title);
        title.addLeftImg(R.drawable.btn_back_normal, R.id.left);
        title.addMiddleStr("报名");
        title.setTitleListener(this);
        WebView webView = (WebView) findViewById(R.id.webView);
        webView.getSettings().setJavaScriptEnabled(true);
        // A plain WebViewClient keeps link navigation inside this WebView instead of handing it to
        // a browser app.
        webView.setWebViewClient(new WebViewClient());
        // If the scheduleId extra is missing, Java string concatenation writes the text null into
        // match_id.
        webView.loadUrl(Services.INSTANCE.getUrl() + "league_sign_up.php?match_id="
                + getIntent().getStringExtra("scheduleId") + "&applicant_id=" + ClientAppInfo.getInstance().getUserId());
    }

    @Override
    public void TitleClickListener(ViewGroup parent, View v) {
        if (v.getId() == R.id.left) {
            finish();
        }
    }
}
