/*
 * Hosts the chat page. onCreateView inflates fragment_chat once and keeps it in rootView, so each
 * later request returns the same view and initView runs only on that first inflation.
 */
package com.evtetec.golf.module.macth.score.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.evtetec.golf.R;
import com.dalvitec.data.base.ui.fragment.BaseFragment;

/**********************
 *	页面：聊天
 **********************
 */
public class ChatFragment extends BaseFragment {
    private View rootView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_chat, container, false);
            initView();
        }
        return rootView;
    }

    private void initView() {

    }

}
