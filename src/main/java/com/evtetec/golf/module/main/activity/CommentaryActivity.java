/*
 * Shows one circle post, passed in as JSON in the "circle" intent extra, with its comments below
 * it and a box for writing a new one. onCreate runs initView, initData and getComments in that
 * order, because initView parses the extra into msg and the other two read it. getComments fetches
 * the post's comments and installs a fresh list adapter on each successful load. The comment
 * button posts the typed text through commentModel, which on success reloads the list, clears the
 * box and raises the shown comment count. Touching the root layout hides the soft keyboard.
 */
package com.evtetec.golf.module.main.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.evtetec.golf.R;
import com.evtetec.golf.config.ClientAppInfo;
import com.evtetec.golf.dataservice.CircleMsg;
import com.evtetec.golf.dataservice.CommentInfo;
import com.evtetec.golf.dataservice.Commentary;
import com.evtetec.golf.dataservice.Services;
import com.evtetec.golf.module.main.adapter.CommentaryAdapter;
import com.dalvitec.data.utils.Toast;
import com.ui.uiframework.listener.OnTitleClickListener;
import com.ui.uiframework.ui.CustomTitle;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class CommentaryActivity extends GpkActivity implements OnTitleClickListener,
        View.OnClickListener {
    private CustomTitle title;
    /**
     * Parsed from the intent in initView; the header, the comment query and each new comment all
     * take their ids and fields from it.
     */
    private CircleMsg msg;  //动态的信息
    private ImageView personImg;  //被评论人的头像
    private TextView personName;  //被评论人的名称
    private TextView personTime;  //动态哦发布时间
    private LinearLayout teamImgLayout;  //队伍图标的父容器
    private LinearLayout teamLayout;  //队伍的父容器
    private LinearLayout commentLayout;  //评论的父控件
    private LinearLayout versionLayout;  //版本文字
    private LinearLayout likeLayout;  //点赞按钮
    private ImageView teamImg;  //队伍的图标
    private TextView teamName;  //队别名称
    private ImageView fabulousImg;  //点赞的图标
    private TextView fabulousTxt;  //赞  的字数
    private ImageView commentImg;  //评论的图标
    private TextView commentTxt;  //评论的字数
    private TextView tuiJianTxt;  //推荐两个字
    private TextView teamTxt;  //标记的文字  队内赛
    private TextView versionTxt;  //版本
    private Button commentBtn;  //发表评论按钮
    private EditText pingLunTxt;  //评论内容
    private ListView listView;
    private RelativeLayout traceroute_rootview;  // 最外层根view;
    /**
     * Null until the first comment load succeeds; each later successful load replaces it.
     */
    private CommentaryAdapter adapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_commentary);
        initView();
        initData();
        getComments();
    }

    private void initView() {
        Intent intent = getIntent();
        // The extra is a CircleMsg written as JSON; Gson rebuilds it here, and the rest of the
        // activity reads only this object.
        String circle = intent.getStringExtra("circle");  //获取跳转过来的动态的信息
        Gson gson = new Gson();
        msg = gson.fromJson(circle, CircleMsg.class);  //获取到动态信息的实体bean
        personImg = (ImageView) findViewById(R.id.personImg);
        teamImg = (ImageView) findViewById(R.id.teamImg);
        fabulousImg = (ImageView) findViewById(R.id.fabulousImg);
        commentImg = (ImageView) findViewById(R.id.commentImg);
        personName = (TextView) findViewById(R.id.personName);
        personTime = (TextView) findViewById(R.id.personTime);
        teamTxt = (TextView) findViewById(R.id.teamTxt);
        teamName = (TextView) findViewById(R.id.teamName);
        fabulousTxt = (TextView) findViewById(R.id.fabulousTxt);
        commentTxt = (TextView) findViewById(R.id.commentTxt);
        tuiJianTxt = (TextView) findViewById(R.id.tuiJianTxt);
        versionTxt = (TextView) findViewById(R.id.versionTxt);
        commentBtn = (Button) findViewById(R.id.commentBtn);
        pingLunTxt = (EditText) findViewById(R.id.pingLunTxt);
        teamLayout = (LinearLayout) findViewById(R.id.teamLayout);
        teamImgLayout = (LinearLayout) findViewById(R.id.teamImgLayout);
        commentLayout = (LinearLayout) findViewById(R.id.commentLayout);
        versionLayout = (LinearLayout) findViewById(R.id.versionLayout);
        likeLayout = (LinearLayout) findViewById(R.id.likeLayout);
        title = (CustomTitle) findViewById(R.id.title);
        // R.id.left is the id given to the back image; TitleClickListener matches on it to finish
        // the activity.
        title.addLeftImg(R.drawable.btn_back_normal, R.id.left);  //添加左按钮
        title.addMiddleStr("评论");  //标题的名字
        title.setTitleListener(this);
        commentBtn.setOnClickListener(this);
        likeLayout.setOnClickListener(this);
        personName = (TextView) findViewById(R.id.personName);
        listView = (ListView) findViewById(R.id.commentaryList);
        traceroute_rootview = (RelativeLayout) findViewById(R.id.traceroute_rootview);
        traceroute_rootview.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Hides the keyboard for the focused view on any touch that reaches the root; the
                // boolean from hideSoftInputFromWindow becomes the touch result, so the touch
                // counts as handled only when that call returns true.
                return  ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE ))
                        .hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);

            }
        });
    }


    //获取所有的评论加载出来
    private void getComments() {
        String userId = ClientAppInfo.getInstance().getUserId();
        String circle_id = msg.getCircle_id();
        // Sends the current user id together with the post id; the reply body arrives as a raw
        // string and is parsed below.
        Call<String> call = Services.INSTANCE.getGolfpk().getConmmentary(userId, circle_id);
        call.enqueue(new Callback<String>() {

            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                // A body of exactly "0" is read as no comments and leaves the list as it was; any
                // other body is parsed as a JSON array of Commentary.
                if (!"0".equals(response.body())) {
                    Gson gson = new Gson();
                    List<Commentary> commentaryList = gson.fromJson(response.body(), new TypeToken<List<Commentary>>() {
                    }.getType());

                    // A new adapter is built on every load, so the list shows the latest result in
                    // full instead of merging it with earlier rows.
                    adapter = new CommentaryAdapter(CommentaryActivity.this, commentaryList);
                    listView.setAdapter(adapter);
                    adapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                Toast.show("加载评论失败");
            }
        });
    }

    //展示动态的内容
    private void initData() {
        // Fills the header from msg alone and makes no request, so it only needs initView to have
        // run first.
        personName.setText(msg.getCreator_name());  //设置被评论人的姓名
        personTime.setText(msg.getCreate_time());  //设置被评论人的时间
        commentTxt.setText(msg.getComment_cnt());  //评论的字数
        fabulousTxt.setText(msg.getLike_cnt());    //赞的字数
        // Only the exact string "false" picks the quanzi_xin image; any other value, null
        // included, picks quanzi_xin_n.
        if ("false".equals(msg.is_like())) {
            fabulousImg.setBackgroundResource(R.drawable.quanzi_xin);
        } else {
            fabulousImg.setBackgroundResource(R.drawable.quanzi_xin_n);
        }
        // The circle type picks the header variant; a type that matches no branch leaves the
        // layout's default views and text as they are.
        if ("recommend".equals(msg.getCircle_type())) { //推荐队伍或者比赛
            tuiJianTxt.setVisibility(View.VISIBLE);  //推荐两个字可以显示
            tuiJianTxt.setText("荐");
            if ("team".equals(msg.getRecomand_type())) { //如果是推荐队伍 就显示队的名字
                // Names are read from the extra map by key; String.valueOf turns a missing entry
                // into the text "null".
                String team_name = String.valueOf(msg.getExtra().get("team_name"));
                teamName.setText(team_name);
                teamImg.setBackgroundResource(R.drawable.qiudui);
            } else if ("match".equals(msg.getRecomand_type())) { //如果是比赛 显示比赛名字
                String match_name = String.valueOf(msg.getExtra().get("info_text"));
                teamName.setText(match_name);
                teamImg.setBackgroundResource(R.drawable.qiudui);
            } else if ("court".equals(msg.getRecomand_type())) {  //如果是球场 展示球场的名字
                String court_name = String.valueOf(msg.getExtra().get("court_name"));
                teamName.setText(court_name);
                teamImg.setBackgroundResource(R.drawable.qiudui);
            }
        } else if ("match".equals(msg.getCircle_type())) { //比赛
            // For match posts the sub-type picks the label and icon, while all four variants show
            // extra["match_info"] as the name; for example "league" gives the label 联赛 with the
            // liansai icon.
            String match_type = String.valueOf(msg.getExtra().get("match_type"));
            if ("indiv_match".equals(match_type)) {  //个人赛
                String match_name = String.valueOf(msg.getExtra().get("match_info"));
                teamName.setText(match_name);
                teamTxt.setText("个人赛");
                teamImg.setBackgroundResource(R.drawable.qiudui_gerenpk);
            } else if ("league".equals(match_type)) {  //联赛
                String match_name = String.valueOf(msg.getExtra().get("match_info"));
                teamName.setText(match_name);
                teamTxt.setText("联赛");
                teamImg.setBackgroundResource(R.drawable.liansai);
            } else if ("team_internal".equals(match_type)) {  //队内赛
                String match_name = String.valueOf(msg.getExtra().get("match_info"));
                teamName.setText(match_name);
                teamTxt.setText("队内赛");
                teamImg.setBackgroundResource(R.drawable.duineisai);  //队内赛图标
            } else if ("team_competition".equals(match_type)) {  //队际赛
                String match_name = String.valueOf(msg.getExtra().get("match_info"));
                teamName.setText(match_name);
                teamTxt.setText("队际赛");
                teamImg.setBackgroundResource(R.drawable.duijisai);  //队际赛图标
            }
        } else if ("grade_card".equals(msg.getCircle_type())) { //成绩卡
            teamTxt.setText("成绩卡");
            // Any text except the empty string, null included, goes to the version line; only an
            // empty text falls back to url_title as the name.
            if (!"".equals(msg.getText())) {
                versionLayout.setVisibility(View.VISIBLE);  //版本可以显示
                versionTxt.setText(msg.getText());  //版本的文字消息
            } else {
                teamName.setText(msg.getUrl_title());  //图片标题
            }
        } else if ("text_pic".equals(msg.getCircle_type())) {  //文字
            // Text posts show only the text line and hide the team row completely.
            versionLayout.setVisibility(View.VISIBLE);  //版本可以显示
            teamLayout.setVisibility(View.GONE);  //队别布局隐藏
            versionTxt.setText(msg.getText());  //版本的文字消息
        } else if ("url".equals(msg.getCircle_type())) { // 分享链接
            teamImg.setBackgroundResource(R.drawable.lianjie); //设置链接的图标
            teamName.setText(msg.getUrl_title());  //图片标题
        }

    }

    //评论的model
    private void commentModel() {
        // Builds a CommentInfo from the post id, the signed-in user id, the post creator's id and
        // the typed text, then sends it as a single JSON string; onClick has already rejected
        // empty text.
        String circle_id = msg.getCircle_id();  //动态id
        String userId = ClientAppInfo.getInstance().getUserId();  //评论人id
        String creator_id = msg.getCreator_id();  //被评论人id
        String comment_content = pingLunTxt.getText().toString();  //评论的数据
        CommentInfo commentInfo = new CommentInfo(circle_id, userId, creator_id, comment_content);
        Gson gson = new Gson();
        String json = gson.toJson(commentInfo);
        Call<String> call = Services.INSTANCE.getGolfpk().comment(json);
        call.enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                // A body of "0" means the comment was refused; any other body counts as success.
                if ("0".equals(response.body())) {
                    Toast.show("评论失败");
                } else {
                    // The list is reloaded from the server instead of having the new comment added
                    // locally.
                    getComments();
                    //从服务器重新请求评论数据
                    if (adapter != null) {
                        adapter.notifyDataSetChanged();
                    }
                    //评论完成之后删除之前的内容
                    pingLunTxt.setText("");
                    //动态的评论数量加一
                    int commentOld = Integer.valueOf(commentTxt.getText().toString());
                    // The count is read back from the header text and raised by one, so "3"
                    // becomes 4 and is shown as "4"; msg itself is not updated.
                    int comment = commentOld + 1;
                    commentTxt.setText("" + comment);
                    //隐藏键盘
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
                    Toast.show("评论成功");
                }

            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                Toast.show("评论失败");
            }
        });
    }


    @Override
    public void onClick(View v) {
        // Only the comment button is handled here, and empty text is stopped before any request is
        // built.
        if (v.getId() == R.id.commentBtn) {  //提交评论信息
            if (TextUtils.isEmpty(pingLunTxt.getText().toString())) {  //评论为空判断
                Toast.show("评论不能为空");
            } else {
                commentModel();  //评论的model
            }

        }

    }

    @Override
    public void TitleClickListener(ViewGroup parent, View v) {
        // R.id.left is the back image added in initView.
        if (v.getId() == R.id.left) {
            finish();
        }

    }

}
