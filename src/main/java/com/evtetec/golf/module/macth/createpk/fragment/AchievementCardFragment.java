/*
 * Shows the score card for one match in a WebView that is built on the first onCreateView and
 * reused afterwards. The match id comes from the host activity's intent extra and is placed into a
 * server page URL with card_type set to score_card.
 */
package com.evtetec.golf.module.macth.createpk.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.evtetec.golf.R;
import com.evtetec.golf.dataservice.Services;
import com.dalvitec.data.base.ui.fragment.BaseFragment;

public class AchievementCardFragment extends BaseFragment {

    private View view;
    private WebView webView;
    private String matchId;
    private String time;

    private String courtName;




    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (view == null) {
            view = inflater.inflate(R.layout.fragment_generate, container, false);
            initView(view);


        }
        return view;
    }


    private void initView(View view) {
        matchId = getActivity().getIntent().getStringExtra("matchId");
        webView=view.findViewById(R.id.webView);
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        // The address is the service base URL plus the page and query, so match id 42 ends in
        // match_id=42&card_type=score_card.
        webView.loadUrl(Services.INSTANCE.getUrl()+"get_grade_card.php?match_id="+matchId+"&card_type=score_card");
        webView.setWebViewClient(new WebViewClient(){
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }
        });

    }

}
