/*
 * Shows a paged, pull-to-refresh list of circle messages from the server and lets the user start a
 * new post from the title bar. onCreateView inflates the layout once, wires the title and list,
 * and asks the server for the user's teams so that positionFlag records whether any of them has
 * the position captain or secretary. Each resume resets paging and loads page 0 through getCircle,
 * which builds the adapter over the shared msgList. Pull-down and pull-up then go through
 * renderDataByPage, which replaces or extends that same list and advances pageNum. The title's
 * right button opens either a chooser dialog or the plain post screen, depending on account level
 * and positionFlag.
 */
package com.evtetec.golf.module.main.fragment;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.evtetec.golf.R;
import com.evtetec.golf.config.ClientAppInfo;
import com.evtetec.golf.dataservice.Circle;
import com.evtetec.golf.dataservice.CircleMsg;
import com.evtetec.golf.dataservice.Services;
import com.evtetec.golf.dataservice.Team;
import com.evtetec.golf.module.main.activity.ReleaseActivity;
import com.evtetec.golf.module.main.activity.TeamReleaseActivity;
import com.evtetec.golf.module.main.adapter.DynamicAdapter;
import com.dalvitec.data.base.ui.fragment.BaseFragment;
import com.dalvitec.data.utils.Toast;
import com.ui.uiframework.listener.OnTitleClickListener;
import com.ui.uiframework.listview.PullToRefreshBase;
import com.ui.uiframework.listview.PullToRefreshListView;
import com.ui.uiframework.ui.CustomTitle;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class DynamicFragment extends BaseFragment implements OnTitleClickListener,PullToRefreshBase.OnRefreshListener<ListView>,View.OnClickListener  {

    private View rootView;
    private CustomTitle title;
    private PullToRefreshListView dynamicList;
    private AlertDialog dialog;
    private View iv_add;
    private DynamicAdapter dynamicAdapter;
    /**
     * Index of the next page to request. It is reset to 0 on resume and pull-down and incremented
     * after each successful load, so it names the page after the last one added to msgList.
     */
    private int pageNum = 0;
    private int pageTotalCnt = 3;
    /**
     * One list is shared by getCircle, renderDataByPage and the adapter, which reads it directly,
     * so every clear or add here must be followed by notifyDataSetChanged or a new adapter.
     */
    private List<CircleMsg> msgList = new ArrayList<>();
    /**
     * Stays false until getMyTeamInfo's reply finds a captain or secretary team, and nothing sets
     * it back. A title tap that comes before that reply sees false.
     */
    private boolean positionFlag = false;
    /**
     * Size of the page last loaded by getCircle. It is -1 until the first such load.
     */
    private int MsgNum = -1;
    private ImageView nullView;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Caching rootView means that a second onCreateView, for example when the fragment comes
        // back from the back stack, reuses the inflated layout and does not repeat the team
        // request.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_dynamic, container, false);
            initView();
            getMyTeamInfo();
        }
        return rootView;
    }

    private void initView() {
        nullView = rootView.findViewById(R.id.dongtaibg);
        title = rootView.findViewById(R.id.title);
        title.addRightStr(R.string.fabu,R.id.right);
        title.addMiddleStr("\u5708\u5b50");
        title.setTitleListener(this);
        dynamicList = rootView.findViewById(R.id.dynamic_List);

        dynamicList.setOnRefreshListener(this);
        // BOTH turns on pull-down, which goes to onPullDownToRefresh, and pull-up, which goes to
        // onPullUpToRefresh.
        dynamicList.setMode(PullToRefreshBase.Mode.BOTH);

    }

    private void getMyTeamInfo(){
        Services.INSTANCE.getGolfpk().getMyTeam(ClientAppInfo.getInstance().getUserId(),"true").enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                String body = response.body();
                // A body of "0" means there are no teams, so parsing is skipped. Gson returns null
                // for a null body, and the teams != null test in the loop covers that case.
                if (!"0".equals(body)) {
                    Gson gson = new Gson();
                    List<Team> teams = gson.fromJson(body, new TypeToken<List<Team>>() {
                    }.getType());
                    // The loop stops at the first team whose position is captain or secretary; a
                    // single match is enough to enable the chooser dialog.
                    for (int j = 0; teams != null && j < teams.size(); j++) {
                        if ("captain".equals(teams.get(j).getPosition()) || "secretary".equals(teams.get(j).getPosition())) {
                            positionFlag = true;
                            break;
                        }
                    }
                }
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {

            }
        });
    }

    /**
     * Loads page pageNum, which onResume has just set to 0, and appends it to msgList. It then
     * installs a new adapter over that list. A reply that parses to null returns without
     * completing the refresh indicator.
     */
    private void getCircle() {
        String userId = ClientAppInfo.getInstance().getUserId();
        Services.INSTANCE.getGolfpk().getCircle(userId, pageNum).enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                Gson gson = new Gson();
                Circle circle = gson.fromJson(response.body(), new TypeToken<Circle>() {
                }.getType());
                if (circle == null) {
                    return;
                }
                List<CircleMsg> circleMsg = circle.getMy_circle();
                MsgNum = circleMsg.size();
                msgList.addAll(circleMsg);
                // The adapter is created only here. renderDataByPage just notifies it once it
                // exists.
                dynamicAdapter = new DynamicAdapter(getContext(),msgList);
                dynamicList.setAdapter(dynamicAdapter);
                dynamicAdapter.notifyDataSetChanged();
                dynamicList.onRefreshComplete();
                // After a success pageNum becomes 1, so the next pull-up asks for page 1.
                pageNum++;
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {

            }
        });
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {
        // Pull-up asks for the current pageNum, which is one past the last page loaded.
        renderDataByPage(MsgNum, pageNum);
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {
        // The reset must come before the call: the callback reads the field, sees 0 and clears
        // msgList before adding page 0.
        pageNum = 0;
        renderDataByPage(MsgNum, pageNum);
    }

    /**
     * The final pageNum parameter shadows the field. The request uses the parameter, but the clear
     * test and the increment use the field through DynamicFragment.this. For example, after a
     * pull-down the field is 0, so the list is cleared, page 0 is added and the field becomes 1.
     */
    private void renderDataByPage(int msgNum, final int pageNum) {
        Services.INSTANCE.getGolfpk().getCircle(ClientAppInfo.getInstance().getUserId(), pageNum).enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                Gson gson = new Gson();
                Circle circle = gson.fromJson(response.body(), new TypeToken<Circle>() {
                }.getType());
                if (circle == null) {
                    // onRefreshComplete is called on every exit path, including onFailure, so the
                    // pull indicator never stays spinning.
                    dynamicList.onRefreshComplete();
                    return;
                }
                List<CircleMsg> circleMsg = circle.getMy_circle();
                if (DynamicFragment.this.pageNum == 0) {
                    msgList.clear();
                }
                msgList.addAll(circleMsg);
                // A later page with fewer than 15 items means there are no more pages: a toast is
                // shown and the footer is hidden.
                if (pageNum > 0 && circleMsg.size() < 15) {
                    Toast.show("\u6ca1\u6709\u66f4\u591a\u5708\u5b50");
                    dynamicList.setFooterShown(false);
                }
                // The adapter is null until getCircle has succeeded. msgList is still filled, and
                // those items show once getCircle installs the adapter.
                if (dynamicAdapter != null) {
                    dynamicAdapter.notifyDataSetChanged();
                }
                dynamicList.onRefreshComplete();
                DynamicFragment.this.pageNum++;
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                dynamicList.onRefreshComplete();
            }
        });

    }

    @Override
    public void onResume() {
        super.onResume();
        // Each resume loads the first page again, as the pull-down does.
        pageNum = 0;
        // Clearing is needed because getCircle only appends. Without it, each resume would add
        // page 0 again after the old items.
        msgList.clear();
        getCircle();
    }

    @Override
    public void onClick(View v) {
        // These views exist only inside the chooser dialog, so dialog is set when they are
        // clicked. ReleaseActivity gets type "user" or "superuser", and TeamReleaseActivity gets
        // flag "100".
        switch (v.getId()) {
            case R.id.personlayout:
                Intent intent = new Intent(getActivity(), ReleaseActivity.class);
                intent.putExtra("type","user");
                startActivity(intent);
                dialog.dismiss();
                break;
            case R.id.leaguesLayout:
                Intent intent1 = new Intent(getActivity(), ReleaseActivity.class);
                intent1.putExtra("type","superuser");
                startActivity(intent1);
                dialog.dismiss();
                break;
            case R.id.TeamLayout:
                Intent intent2 = new Intent(getActivity(), TeamReleaseActivity.class);
                intent2.putExtra("flag","100");
                startActivity(intent2);
                dialog.dismiss();
                break;
            case R.id.cancelLayout:
                if (dialog != null) {
                    dialog.dismiss();
                }
        }
    }

    @Override
    public void TitleClickListener(ViewGroup viewGroup, View view) {
        // A superuser account or a captain/secretary gets the chooser. Anyone else goes straight
        // to ReleaseActivity as a plain user.
        if (view.getId() == R.id.right) {
            if ("superuser".equals(ClientAppInfo.getInstance().getAccountLevel()) || positionFlag) {
                initDialog();
            } else {
                Intent intent = new Intent(getActivity(), ReleaseActivity.class);
                intent.putExtra("type","user");
                startActivity(intent);
            }
        }
    }

    /**
     * Builds the dialog on the first call and only shows it again on later calls. Listeners and
     * visibility are therefore fixed by the account level and positionFlag at that first call.
     * show() comes before setContentView so that the custom layout replaces the window's content
     * after it exists.
     */
    public void initDialog() {
        if (dialog == null) {
            dialog = new AlertDialog.Builder(getActivity()).create();
            dialog.show();
            dialog.getWindow().setContentView(R.layout.dialog_dynamic);
            // Superusers get listeners on all four options; otherwise the league option is hidden.
            if ("superuser".equals(ClientAppInfo.getInstance().getAccountLevel())) {
                dialog.getWindow().findViewById(R.id.leaguesLayout).setOnClickListener(this);
                dialog.getWindow().findViewById(R.id.TeamLayout).setOnClickListener(this);
                dialog.getWindow().findViewById(R.id.personlayout).setOnClickListener(this);
                dialog.getWindow().findViewById(R.id.cancelLayout).setOnClickListener(this);
            }else {
                dialog.getWindow().findViewById(R.id.leaguesLayout).setVisibility(View.GONE);
            }
            // A captain or secretary gets the team, personal and cancel options. A superuser who
            // is also a captain simply has the same listeners set again.
            if(positionFlag) {
                dialog.getWindow().findViewById(R.id.TeamLayout).setOnClickListener(this);
                dialog.getWindow().findViewById(R.id.personlayout).setOnClickListener(this);
                dialog.getWindow().findViewById(R.id.cancelLayout).setOnClickListener(this);
            }


            dialog.getWindow().findViewById(R.id.leaguesTxt);
            dialog.getWindow().findViewById(R.id.teamTxt);
            dialog.getWindow().findViewById(R.id.personTxt);

        } else {
            dialog.show();
        }
    }

}
