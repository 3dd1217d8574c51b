/*
 * Fills each row of a list of message records, each a string-to-string map, with a friend-activity
 * message, and opens a matching detail screen when the row is tapped. newView inflates the row
 * layout once and keeps a ViewHolder in the view's tag. bindView reads that holder back, writes
 * the fields shared by match messages, then lets the record's "type" value relabel and refill the
 * same text views. The click listener reads the record and its JSON "content" again at tap time,
 * marks an unread message as read on the server through readStatusRequest, and starts an activity
 * chosen by type and match type. The id fields are shared by all rows and are overwritten on each
 * bind or tap.
 */
package com.evtetec.golf.module.message.SystemMsg.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.evtetec.golf.R;
import com.evtetec.golf.config.ClientAppInfo;
import com.evtetec.golf.dataservice.Services;
import com.evtetec.golf.module.macth.createpk.activity.PerPreviewActivity;
import com.evtetec.golf.module.pk.personalpk.activity.MyDataActivity;
import com.evtetec.golf.module.pk.personalpk.activity.PkDetailsActivity;
import com.evtetec.golf.module.pk.teampk.activity.GameDetailsActivity;
import com.evtetec.golf.module.team.activity.HotTeamDetailActivity;
import com.ui.uiframework.adapter.BaseAdapter;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class BuddyDynamicsAdapter extends BaseAdapter {

    /**
     * The same list handed to the superclass; bindView and the click listener both index it by
     * position, so the listener sees the list's contents at the moment of the tap.
     */
    private List<HashMap<String,String>> list;
    private LayoutInflater layoutInflater;
    private String GameType;
    private String Type;
    /**
     * These id fields are shared by every row and are rewritten right before each use, so no row
     * relies on a value left behind by another row.
     */
    private String matchId;
    private String matchIdJoin;
    private String matchIdPk;
    private String teamId;
    /**
     * Used to build and start the detail intents from the click listener.
     */
    private Context mContext;

    /**
     * Keeps the list and context locally as well as passing them to the superclass, and prepares
     * the inflater that newView uses.
     */
    public BuddyDynamicsAdapter(Context context, List<HashMap<String, String>> list) {
        super(context, list);
        this.list = list;
        this.mContext = context;
        layoutInflater = LayoutInflater.from(context);
    }

    @Override
    protected View newView(View view, int position, ViewGroup parent) {
        View inflate = view;
        ViewHolder viewHolder;
        if (view == null) {
            inflate = layoutInflater.inflate(R.layout.adapter_buddy, parent, false);
            viewHolder = new ViewHolder(inflate);
            inflate.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder)inflate.getTag();
        }
        return inflate;
    }

    @SuppressLint("ResourceAsColor")
    @Override
    protected void bindView(View view, final int position, ViewGroup parent) {
        // Relies on the tag set in newView; a view that never went through newView would give a
        // null holder here.
        ViewHolder viewHolder = (ViewHolder)view.getTag();
        String content = list.get(position).get("content");
        // Parses the row's content JSON into a string map. Only match_id is taken here, and it is
        // parsed again inside the click listener for the row that is actually tapped.
        Map<String, String> contentMap = new Gson().fromJson(content, new TypeToken<HashMap<String, String>>() {
        }.getType());
        matchId = contentMap.get("match_id");
        // Only the exact string "false" shows the red unread label. Any other value, or a missing
        // is_read, clears the label and sets it black, which also resets a recycled row.
        if ("false".equals(list.get(position).get("is_read"))){
            viewHolder.msgStatusTxt.setText("未读");
            viewHolder.msgStatusTxt.setTextColor(context.getResources().getColor(R.color.red));
        }else {
            viewHolder.msgStatusTxt.setText("");
            viewHolder.msgStatusTxt.setTextColor(context.getResources().getColor(R.color.black));
        }
        // create_time is expected as a date part, a space, then a colon-separated time. The
        // seconds are dropped, so a time part of 08:30:15 is shown as 08:30. A value with no
        // space, or with no colon after the space, throws an index error; a missing value throws a
        // null pointer error.
        String creat_time = list.get(position).get("create_time");
        String creat_time1 = creat_time.split(" ")[0];
        String creat_time2 = creat_time.split(" ")[1];
        String creat_time3 = creat_time2.split(":")[0];
        String creat_time4 = creat_time2.split(":")[1];
        viewHolder.bssjTxt.setText(creat_time1 + " " + creat_time3 + ":" + creat_time4);
        // These defaults suit match messages. The friend_create_team and friend_new_friend
        // branches below overwrite cjzTxt, bslxTxt and bsqcTxt with other data.
        viewHolder.bsqcTxt.setText(list.get(position).get("court_name"));
        // A non-empty remark name takes precedence over the nickname.
        if (TextUtils.isEmpty(list.get(position).get("creator_remark_name"))) {
            viewHolder.cjzTxt.setText(list.get(position).get("creator_nickname"));
        }else {
            viewHolder.cjzTxt.setText(list.get(position).get("creator_remark_name"));
        }
        // Maps match_type to a display label; any other value sets no text here.
        if ("indiv_match".equals(list.get(position).get("match_type"))) {
            viewHolder.bslxTxt.setText("个人赛");
        }else if ("team_internal".equals(list.get(position).get("match_type"))) {
            viewHolder.bslxTxt.setText("队内赛");
        }else if ("team_competition".equals(list.get(position).get("match_type"))) {
            viewHolder.bslxTxt.setText("队际赛");
        }else if ("league_schedule".equals(list.get(position).get("match_type"))) {
            viewHolder.bslxTxt.setText("联赛");
        }

            // Each branch sets again every label, visibility and icon it needs, because the same
            // views are reused for rows of other types and the team and friend branches rename the
            // label texts.
            if ("friend_submit_grade".equals(list.get(position).get("type"))) {
                viewHolder.msgTypeTxt.setText("提交成绩");
                viewHolder.timeLayout.setVisibility(View.VISIBLE);
                String creat_time_tg = list.get(position).get("create_time");
                String creat_tg1 = creat_time_tg.split(" ")[0];
                String creat_tg2 = creat_time.split(" ")[1];
                String creat_tg3 = creat_tg2.split(":")[0];
                String creat_tg4 = creat_tg2.split(":")[1];
                viewHolder.nameTxt.setText("创建者:");
                viewHolder.lxTxt.setText("比赛类型:");
                viewHolder.timeTxt.setText("创建时间:");
                viewHolder.qcTxt.setText("球场:");
                viewHolder.bssjTxt.setText(creat_tg1 + " " + creat_tg3 + ":" + creat_tg4);
                viewHolder.ztLayout.setVisibility(View.GONE);
                viewHolder.tuBiaoImg.setBackgroundResource(R.drawable.tijiaochengji);

            } else if ("friend_pk_join".equals(list.get(position).get("type"))) {
                viewHolder.msgTypeTxt.setText("比赛报名");
                viewHolder.timeLayout.setVisibility(View.VISIBLE);
                viewHolder.timeTxt.setText("创建时间:");
                String creat_time_bm = list.get(position).get("create_time");
                String creat_bm1 = creat_time_bm.split(" ")[0];
                String creat_bm2 = creat_time.split(" ")[1];
                viewHolder.nameTxt.setText("创建者:");
                viewHolder.lxTxt.setText("比赛类型:");
                viewHolder.qcTxt.setText("球场:");
                String creat_bm3 = creat_bm2.split(":")[0];
                String creat_bm4 = creat_bm2.split(":")[1];
                viewHolder.bssjTxt.setText(creat_bm1 + " " + creat_bm3 + ":" + creat_bm4);

                if (TextUtils.isEmpty(list.get(position).get("creator_remark_name"))) {
                    viewHolder.cjzTxt.setText(list.get(position).get("creator_nickname"));
                }else {
                    viewHolder.cjzTxt.setText(list.get(position).get("creator_remark_name"));
                }
                viewHolder.ztLayout.setVisibility(View.GONE);
                viewHolder.tuBiaoImg.setBackgroundResource(R.drawable.bisaibaoming);

            }else if ("friend_create_pk".equals(list.get(position).get("type"))) {
                viewHolder.msgTypeTxt.setText("创建比赛");
                viewHolder.timeLayout.setVisibility(View.VISIBLE);
                viewHolder.nameTxt.setText("创建者:");
                viewHolder.lxTxt.setText("比赛类型:");
                viewHolder.qcTxt.setText("球场:");
                viewHolder.timeTxt.setText("创建时间:");
                viewHolder.ztLayout.setVisibility(View.GONE);
                viewHolder.tuBiaoImg.setBackgroundResource(R.drawable.chuanjianbisai);

            }else if ("friend_create_team".equals(list.get(position).get("type"))) {
                viewHolder.msgTypeTxt.setText("创建球队");
                // Parses content again to take team_id; teamId is rewritten at tap time before it
                // is used.
                Map<String, String> contentMapTeam = new Gson().fromJson(content, new TypeToken<HashMap<String, String>>() {
                }.getType());
                teamId = contentMapTeam.get("team_id");

                // Team rows hide the time and status rows and reuse the remaining three lines for
                // name, location and creation time. The formatted time goes into bsqcTxt here
                // instead of bssjTxt.
                viewHolder.timeLayout.setVisibility(View.GONE);
                viewHolder.ztLayout.setVisibility(View.GONE);

                viewHolder.lxTxt.setText("位置:");
                viewHolder.qcTxt.setText("创建时间:");
                viewHolder.nameTxt.setText("名称:");

                String creat_time_team = list.get(position).get("create_time");
                String creat_team1 = creat_time_team.split(" ")[0];
                String creat_team2 = creat_time.split(" ")[1];
                String creat_team3 = creat_team2.split(":")[0];
                String creat_team4 = creat_team2.split(":")[1];
                viewHolder.cjzTxt.setText(list.get(position).get("team_name"));
                viewHolder.bslxTxt.setText(list.get(position).get("location"));
                viewHolder.bsqcTxt.setText(creat_team1 + " " + creat_team3 + ":" + creat_team4);
                viewHolder.tuBiaoImg.setBackgroundResource(R.drawable.chuanjianqiudui);

            }  else  if ("friend_new_friend".equals(list.get(position).get("type"))) { //添加好友消息
                // Friend rows show the friend's remark name, or else the nickname. The add time
                // goes into bsqcTxt and friend_handicap into bslxTxt, under the renamed labels.
                viewHolder.msgTypeTxt.setText("添加好友");
                viewHolder.nameTxt.setText("昵称:");
                viewHolder.qcTxt.setText("添加时间:");
                if (TextUtils.isEmpty(list.get(position).get("friend_remark_name"))) {
                    viewHolder.cjzTxt.setText(list.get(position).get("friend_nickname"));
                }else {
                    viewHolder.cjzTxt.setText(list.get(position).get("friend_remark_name"));
                }
                String creat_time_game = list.get(position).get("create_time");
                String creat_game1 = creat_time_game.split(" ")[0];
                String creat_game2 = creat_time_game.split(" ")[1];
                String creat_game3 = creat_game2.split(":")[0];
                String creat_game4 = creat_game2.split(":")[1];
                viewHolder.bsqcTxt.setText(creat_game1 + " " + creat_game3 + ":" + creat_game4);
                viewHolder.lxTxt.setText("PK差点:");
                viewHolder.bslxTxt.setText(list.get(position).get("friend_handicap"));
                viewHolder.timeLayout.setVisibility(View.GONE);
                viewHolder.ztLayout.setVisibility(View.GONE);
                viewHolder.tuBiaoImg.setBackgroundResource(R.drawable.tianjiahaoyou);
            }

        // position is final and the record is looked up when the click happens, so a tap acts on
        // the list's current contents rather than on what was bound.
        viewHolder.dynamicLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The read request is sent on every tap of a row still marked "false". Nothing
                // here changes is_read in the list, so the row keeps its unread label until the
                // list itself is updated.
                if ("false".equals(list.get(position).get("is_read"))){
                    readStatusRequest(list.get(position).get("message_id"));
                }
                // Each tap parses content again, so the id comes from this row and not from the
                // shared field last written by bindView.
                if ("friend_submit_grade".equals(list.get(position).get("type"))) {
                    String contents = list.get(position).get("content");
                    Map<String, String> contentMap = new Gson().fromJson(contents, new TypeToken<HashMap<String, String>>() {
                    }.getType());
                    matchId = contentMap.get("match_id");
                    Intent intent = new Intent(mContext, PerPreviewActivity.class);
                    intent.putExtra("matchId",matchId);
                    mContext.startActivity(intent);
                } else   if ("friend_pk_join".equals(list.get(position).get("type"))) {
                    String contents = list.get(position).get("content");
                    Map<String, String> contentMap = new Gson().fromJson(contents, new TypeToken<HashMap<String, String>>() {
                    }.getType());
                    matchIdJoin = contentMap.get("match_id");
                    // indiv_match and team_internal both open PkDetailsActivity, and
                    // team_competition opens GameDetailsActivity. Any other match_type,
                    // league_schedule included, starts no activity.
                    if ("indiv_match".equals(list.get(position).get("match_type"))) {
                        Intent intent = new Intent(mContext, PkDetailsActivity.class);
                        intent.putExtra("matchId",matchIdJoin);
                        intent.putExtra("flag","dynamics");
                        mContext.startActivity(intent);
                    } else if ("team_internal".equals(list.get(position).get("match_type"))) {
                        Intent intent = new Intent(mContext, PkDetailsActivity.class);
                        intent.putExtra("matchId",matchIdJoin);
                        intent.putExtra("flag","dynamics");
                        mContext.startActivity(intent);
                    } else if ("team_competition".equals(list.get(position).get("match_type"))) {
                        Intent intent = new Intent(mContext, GameDetailsActivity.class);
                        intent.putExtra("matchId",matchIdJoin);
                        intent.putExtra("flag","dynamics");
                        mContext.startActivity(intent);
                    }
                } else   if ("friend_create_pk".equals(list.get(position).get("type"))) {
                    // Same routing by match_type as in the friend_pk_join branch, with the id held
                    // in matchIdPk.
                    String contents = list.get(position).get("content");
                    Map<String, String> contentMap = new Gson().fromJson(contents, new TypeToken<HashMap<String, String>>() {
                    }.getType());
                    matchIdPk = contentMap.get("match_id");
                    if ("indiv_match".equals(list.get(position).get("match_type"))) {
                        Intent intent = new Intent(mContext, PkDetailsActivity.class);
                        intent.putExtra("matchId",matchIdPk);
                        intent.putExtra("flag","dynamics");
                        mContext.startActivity(intent);
                    } else if ("team_internal".equals(list.get(position).get("match_type"))) {
                        Intent intent = new Intent(mContext, PkDetailsActivity.class);
                        intent.putExtra("matchId",matchIdPk);
                        intent.putExtra("flag","dynamics");
                        mContext.startActivity(intent);
                    } else if ("team_competition".equals(list.get(position).get("match_type"))) {
                        Intent intent = new Intent(mContext, GameDetailsActivity.class);
                        intent.putExtra("matchId",matchIdPk);
                        intent.putExtra("flag","dynamics");
                        mContext.startActivity(intent);
                    }
                }else if ("friend_new_friend".equals(list.get(position).get("type"))) {
                    // Opens the friend's data screen by friend_id; unlike the other branches, this
                    // one needs nothing from content.
                    Intent intent = new Intent(mContext,MyDataActivity.class);
                    intent.putExtra("userId",list.get(position).get("friend_id"));
                    intent.putExtra("flag","dynamics");
                    mContext.startActivity(intent);

                }else if ("friend_create_team".equals(list.get(position).get("type"))) {
                    // take the team of the clicked item, not of the last bound one
                    String contents = list.get(position).get("content");
                    Map<String, String> contentMap = new Gson().fromJson(contents, new TypeToken<HashMap<String, String>>() {
                    }.getType());
                    teamId = contentMap.get("team_id");
                    // Passes the row's in_team, request_status and is_follow strings as extras,
                    // along with the team id and the dynamics flag.
                    Intent intent = new Intent(mContext, HotTeamDetailActivity.class);
                    intent.putExtra("teamId",teamId);
                    intent.putExtra("flag","dynamics");
                    intent.putExtra("InTeam",list.get(position).get("in_team"));
                    intent.putExtra("requestStatus",list.get(position).get("request_status"));
                    intent.putExtra("follow",list.get(position).get("is_follow"));
                    mContext.startActivity(intent);
                }
            }
        });
    }

    /**
     * Reports message msgId as read for the current user, sending "true" as the status string. The
     * call is queued asynchronously through Retrofit and both callbacks are empty, so neither the
     * result nor a failure reaches the caller or the list.
     */
    private void readStatusRequest(String msgId) {
        String userId = ClientAppInfo.getInstance().getUserId();
        Services.INSTANCE.getGolfpk().readStatus(userId, msgId, "true")
                .enqueue(new Callback<String>() {
                    @Override
                    public void onResponse(Call<String> call, Response<String> response) {

                    }

                    @Override
                    public void onFailure(Call<String> call, Throwable t) {

                    }
                });

    }

    /**
     * Holds the row's child views, looked up once per inflated layout. As bindView uses them, the
     * label and value pairs are nameTxt with cjzTxt, lxTxt with bslxTxt, qcTxt with bsqcTxt, and
     * timeTxt with bssjTxt.
     */
    class ViewHolder{
        LinearLayout timeLayout;
        LinearLayout dynamicLayout;
        LinearLayout ztLayout;
        ImageView tuBiaoImg;
        TextView msgTypeTxt;
        TextView nameTxt;
        TextView bslxTxt;
        TextView timeTxt;
        TextView bsztTxt;
        TextView bsqcTxt;
        TextView cjzTxt;
        TextView bssjTxt;
        TextView lxTxt;
        TextView qcTxt;
        TextView msgStatusTxt;

        /**
         * Each id must exist in adapter_buddy; for any id that is not found, findViewById returns
         * null and that field stays null.
         */
        ViewHolder(View view) {
            timeLayout = view.findViewById(R.id.timeLayout);
            dynamicLayout = view.findViewById(R.id.dynamicLayout);
            ztLayout = view.findViewById(R.id.ztLayout);
            tuBiaoImg = view.findViewById(R.id.tuBiaoImg);
            msgTypeTxt = view.findViewById(R.id.msgTypeTxt);
            nameTxt = view.findViewById(R.id.nameTxt);
            bslxTxt = view.findViewById(R.id.bslxTxt);
            timeTxt = view.findViewById(R.id.timeTxt);
            bsztTxt = view.findViewById(R.id.bsztTxt);
            bsqcTxt = view.findViewById(R.id.bsqcTxt);
            bssjTxt = view.findViewById(R.id.bssjTxt);
            cjzTxt = view.findViewById(R.id.cjzTxt);
            lxTxt = view.findViewById(R.id.lxTxt);
            qcTxt = view.findViewById(R.id.qcTxt);
            msgStatusTxt = view.findViewById(R.id.msgStatusTxt);
        }
    }
}
