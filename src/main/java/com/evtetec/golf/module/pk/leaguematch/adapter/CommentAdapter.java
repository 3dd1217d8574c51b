/*
 * Shows a list of comments, and under each comment its replies in a nested ListView. bindView
 * fills a row from the Comment at its position, builds a ReviewTextAdapter for that comment's
 * replies and stretches the nested list to its full height so the outer list can show every reply.
 * Tapping the like area calls DianZan or QuZan, depending on the comment's is_like string, and
 * those update the server, the row views and the Comment model. Tapping the comment area opens
 * ReplyActivity with the comment id. ViewHolder.comment records which Comment a recycled row
 * currently shows, so late network replies do not write into a row that has moved on.
 */
package com.evtetec.golf.module.pk.leaguematch.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.evtetec.golf.R;
import com.evtetec.golf.config.ClientAppInfo;
import com.evtetec.golf.dataservice.Comment;
import com.evtetec.golf.dataservice.Reply;
import com.evtetec.golf.dataservice.Services;
import com.evtetec.golf.glide.GlideApp;
import com.evtetec.golf.module.pk.leaguematch.activity.ReplyActivity;
import com.dalvitec.data.utils.Toast;
import com.ui.uiframework.adapter.BaseAdapter;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 评论列表适配器
 */

public class CommentAdapter extends BaseAdapter {


    private LayoutInflater layoutInflater;
    private List<Comment> list;
    /**
     * Overwritten on every bind, so after binding it holds only the replies of the most recently
     * bound row.
     */
    private List<Reply> replyList;
    private ReviewTextAdapter reviewTextAdapter;

    public CommentAdapter(Context context, List<Comment> list) {
        super(context, list);
        this.list = list;
        layoutInflater = LayoutInflater.from(context);
    }

    @Override
    protected View newView(View reuseView, int position, ViewGroup parent) {

        ViewHolder holder;
        if (reuseView == null) {
            reuseView = layoutInflater.inflate(R.layout.adapter_comment, parent, false);
            holder = new ViewHolder(reuseView);
            reuseView.setTag(holder);
        } else {
            holder = (ViewHolder) reuseView.getTag();
        }
        return reuseView;
    }

    @Override
    protected void bindView(View view, final int position, ViewGroup parent) {
        final ViewHolder viewHolder = (ViewHolder) view.getTag();
        // Records which Comment this row now shows; the like callbacks compare against it before
        // touching the row's views.
        viewHolder.comment = list.get(position);
        replyList = list.get(position).getReplys();
        // A fresh reply adapter is created on each bind, because a recycled row may have shown a
        // different comment's replies.
        reviewTextAdapter = new ReviewTextAdapter(context, replyList);
        viewHolder.dataList.setAdapter(reviewTextAdapter);
        // Must run after setAdapter, since the height is computed by measuring the rows that the
        // new adapter produces.
        setListViewHeightBasedOnChildren(viewHolder.dataList);
        // An empty remark name falls back to the nickname, so a non-empty remark name takes
        // priority.
        if (list.get(position).getRemark_name().isEmpty()) {
            viewHolder.personName.setText(list.get(position).getNickname());
        } else {
            viewHolder.personName.setText(list.get(position).getRemark_name());
        }

        GlideApp.with(context).load(list.get(position).getAvatar()).circleCrop().placeholder(R.drawable.grzx_touxiang).into(viewHolder.personImg);
        viewHolder.personTime.setText(list.get(position).getTimestamp());
        viewHolder.ReviewTxt.setText(list.get(position).getContent());

        // The count is set as text, and the like handlers later parse that same text back into a
        // number.
        viewHolder.fabulousTxt.setText(list.get(position).getLike_num());
        viewHolder.commentTxt.setText(list.get(position).getReply_num());
        // Only the string "false" means not liked; any other value shows the liked icon, and a tap
        // on it sends an unlike request.
        if ("false".equals(list.get(position).is_like())) {
            viewHolder.fabulousImg.setBackgroundResource(R.drawable.quanzi_xin);
        } else {
            viewHolder.fabulousImg.setBackgroundResource(R.drawable.quanzi_xin_n);
        }

        viewHolder.likeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The liked state is read again at tap time rather than at bind time, so a change
                // made by an earlier callback is respected.
                if ("false".equals(list.get(position).is_like())) {
                    DianZan(list.get(position), viewHolder);
                } else {
                    QuZan(list.get(position), viewHolder);
                }

            }
        });

        viewHolder.commentLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context, ReplyActivity.class);
                intent.putExtra("Cid", list.get(position).getCid());
                context.startActivity(intent);
            }
        });


    }

    private void DianZan(final Comment comment, final ViewHolder viewHolder) {
        // The row views are only updated while the holder still shows this comment.
        String Cid = comment.getCid();
        String uid = ClientAppInfo.getInstance().getUserId();
        // The count and icon change only after the server replies "1", so nothing changes on
        // screen while the request is in flight.
        Services.INSTANCE.getGolfpk().likeComment(Cid, uid).enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                if ("1".equals(response.body())) {
                    if (viewHolder.comment == comment) {
                    viewHolder.fabulousImg.setBackgroundResource(R.drawable.quanzi_xin_n);
                    // Increments the number currently displayed, for example "7" becomes 8; text
                    // that is not a number would throw NumberFormatException here.
                    int num = Integer.valueOf(viewHolder.fabulousTxt.getText().toString()) + 1;
                    viewHolder.fabulousTxt.setText(num+"");
                    }
                    // The model is updated even if the row was recycled, so the next bind of this
                    // comment shows it as liked.
                    comment.set_like("true");
                } else {
                    Toast.show("点赞失败");
                }
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {

            }
        });


    }

    /**
     * Mirrors DianZan: calls cancelComment and, on "1", switches back to the unliked icon and
     * decrements the shown count.
     */
    private void QuZan(final Comment comment, final ViewHolder viewHolder) {
        String Cid = comment.getCid();
        String uid = ClientAppInfo.getInstance().getUserId();
        Services.INSTANCE.getGolfpk().cancelComment(Cid, uid).enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                if ("1".equals(response.body())) {
                    if (viewHolder.comment == comment) {
                    viewHolder.fabulousImg.setBackgroundResource(R.drawable.quanzi_xin);
                    // Decrements the displayed count, for example "8" becomes 7.
                    int num = Integer.valueOf(viewHolder.fabulousTxt.getText().toString()) - 1;
                    viewHolder.fabulousTxt.setText(num+"");
                    }
                    // Keeps the model in step with the server so that the next tap sends a like
                    // request again.
                    comment.set_like("false");
                } else {
                    Toast.show("点取消赞失败");
                }
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {

            }
        });
    }

    /**
     * Sets a ListView's height to the sum of all its rows' heights plus the dividers between them,
     * so the list never has to scroll inside its parent. Each row is built with a null reuse view
     * and measured with an unspecified measure spec, meaning its natural size. For example, 3 rows
     * of 40 px each with a 2 px divider give 120 + 2 × 2 = 124 px. An empty adapter gives a height
     * of 0, and a list with no adapter is left untouched.
     */
    public void setListViewHeightBasedOnChildren(ListView listView)  {
        // 获取ListView对应的Adapter
        ListAdapter listAdapter = listView.getAdapter();
        if (listAdapter == null) {
            return;
        }
        int totalHeight = 0;
        for (int i = 0, len = listAdapter.getCount(); i < len; i++) {
            // listAdapter.getCount()返回数据项的数目
            View listItem = listAdapter.getView(i, null, listView);
            // 计算子项View 的宽高
            listItem.measure(0, 0);
            // 统计所有子项的总高度
            totalHeight += listItem.getMeasuredHeight();
        }

        ViewGroup.LayoutParams params = listView.getLayoutParams();
        params.height = totalHeight
                + (listView.getDividerHeight() * Math.max(0, listAdapter.getCount() - 1));
        // listView.getDividerHeight()获取子项间分隔符占用的高度
        // params.height最后得到整个ListView完整显示需要的高度
        listView.setLayoutParams(params);
    }


    /**
     * Holds the row's views together with the Comment currently bound to them; a like callback
     * uses that reference to check the row still shows its own comment.
     */
    class ViewHolder {
        Comment comment;
        ImageView personImg;
        ImageView fabulousImg;
        TextView personName;
        TextView personTime;
        TextView ReviewTxt;
        TextView fabulousTxt;
        TextView commentTxt;
        ListView dataList;
        LinearLayout likeLayout;
        LinearLayout commentLayout;

        ViewHolder(View view) {
            likeLayout = view.findViewById(R.id.likeLayout);
            commentLayout = view.findViewById(R.id.commentLayout);
            personImg = view.findViewById(R.id.personImg);
            fabulousImg = view.findViewById(R.id.fabulousImg);
            personName = view.findViewById(R.id.personName);
            personTime = view.findViewById(R.id.personTime);
            ReviewTxt = view.findViewById(R.id.ReviewTxt);
            fabulousTxt = view.findViewById(R.id.fabulousTxt);
            commentTxt = view.findViewById(R.id.commentTxt);
            dataList = view.findViewById(R.id.dataList);
        }
    }
}
