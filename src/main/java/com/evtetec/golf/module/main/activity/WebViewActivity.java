/*
 * Generic page screen. onCreate sets up a WebView with JavaScript on, a WebViewClient, and a
 * WebChromeClient whose onReceivedTitle copies the page title into the title bar. It then loads
 * whatever getUrl returns. Subclasses change only getUrl, which by default returns the "url"
 * extra.
 */
package com.evtetec.golf.module.main.activity;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.evtetec.golf.R;
import com.ui.uiframework.listener.OnTitleClickListener;
import com.ui.uiframework.ui.CustomTitle;

/**
 * Shows the page at the "url" extra; the title bar takes the page's own title.
 */
public class WebViewActivity extends GpkActivity implements OnTitleClickListener {
    private TextView titleTxt;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_webview);
        CustomTitle title = (CustomTitle) findViewById(R.id.title);
        title.addLeftImg(R.drawable.btn_back_normal, R.id.left);
        // Starts empty and is filled once the page reports a title.
        titleTxt = title.addMiddleStr("");
        title.setTitleListener(this);

        WebView webView = (WebView) findViewById(R.id.webView);
        webView.getSettings().setJavaScriptEnabled(true);
        // 页面内的链接在本页打开
        webView.setWebViewClient(new WebViewClient());
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String pageTitle) {
                titleTxt.setText(pageTitle);
            }
        });
        webView.loadUrl(getUrl());
    }

    /**
     * Called once from onCreate after the WebView is set up; RecGradeCard overrides it to build
     * its URL from the "matchId" extra.
     */
    protected String getUrl() {
        return getIntent().getStringExtra("url");
    }

    @Override
    public void TitleClickListener(ViewGroup parent, View view) {
        if (view.getId() == R.id.left) {
            finish();
        }
    }
}
