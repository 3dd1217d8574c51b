/*
 * Hosts a two-tab league screen: one fragment lists every league, the other the user's own, and
 * both sit in the content_layout container under a custom title bar. onCreate first restores or
 * adds the all-leagues fragment in initTab, then wires the tabs and title in initView, then asks
 * the server for the user's account level. Tab clicks go through addOrShowFragment, which hides
 * the visible fragment and adds or shows the chosen one, keeping currentFragment equal to what is
 * on screen. The title's right-hand label, which opens CreateLeagueActivity, is added only for
 * "superuser" accounts, checked against both cached client info and the server reply.
 */
package com.evtetec.golf.module.pk.leaguematch.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.evtetec.golf.R;
import com.evtetec.golf.config.ClientAppInfo;
import com.evtetec.golf.dataservice.Services;
import com.evtetec.golf.dataservice.User;
import com.evtetec.golf.module.main.activity.GpkActivity;
import com.evtetec.golf.module.pk.leaguematch.fragment.AllLeagueFragment;
import com.evtetec.golf.module.pk.leaguematch.fragment.MyLeagueFragment;
import com.ui.uiframework.listener.OnTitleClickListener;
import com.ui.uiframework.ui.CustomTitle;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class LeagueMatchActivity extends GpkActivity implements View.OnClickListener, OnTitleClickListener {
    /**
     * Tab strip whose background image is swapped to mark which tab is selected.
     */
    private LinearLayout Toptab;
    private AllLeagueFragment allLeagueFragment;
    private MyLeagueFragment myLeagueFragment;
    /**
     * Fragment now visible in content_layout; addOrShowFragment hides it before showing another,
     * so it must always match what is on screen.
     */
    private Fragment currentFragment;
    private CustomTitle title;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_league_match);
        initTab();
        initView();
        // Must run after initView, because the reply handler reads title, which initView assigns.
        getUserInfo();
    }
    private void getUserInfo() {
        // The signed-in user's id fills both arguments of the query.
        String id = ClientAppInfo.getInstance().getUserId();
        //查询用户信息
        Services.INSTANCE.getGolfpk().getUserInfo(id, ClientAppInfo.getInstance().getUserId())
                .enqueue(new Callback<User>() {
                    @Override
                    public void onResponse(Call<User> call, Response<User> response) {
                        // A missing body, as Retrofit gives for an error status, leaves the title
                        // as initView built it.
                        if (response.body() == null) {
                            return;
                        }
                        String usertype = response.body().getAccount_level();
                        // The findViewById check stops a second right label being added when
                        // initView already added one from the cached account level.
                        if ("superuser".equals(usertype) && title.findViewById(R.id.right) == null) {
                            title.addRightStr(R.string.cjls, R.id.right);
                        }
                    }

                    @Override
                    public void onFailure(Call<User> call, Throwable t) {
                    }
                });
    }
    private void initView() {
        findViewById(R.id.allTxt).setOnClickListener(this);
        findViewById(R.id.myTxt).setOnClickListener(this);
        Toptab=findViewById(R.id.top_tab);
        title = findViewById(R.id.title);
        title.addLeftImg(R.drawable.btn_back_normal, R.id.left);
        // The cached level shows the create button at once; getUserInfo can still add it later if
        // the server reports "superuser".
        if("superuser".equals(ClientAppInfo.getInstance().getAccountLevel())){
            title.addRightStr(R.string.cjls, R.id.right);
        }
        title.addMiddleStr("联赛");
        title.setTitleListener(this);
    }

    private void initTab() {
        // After the activity is recreated, the fragment manager still holds both fragments under
        // their class-name tags; looking them up avoids adding duplicates.
        if (allLeagueFragment == null) {
            allLeagueFragment = (AllLeagueFragment) getSupportFragmentManager().findFragmentByTag(AllLeagueFragment.class.getName());
            myLeagueFragment = (MyLeagueFragment) getSupportFragmentManager().findFragmentByTag(MyLeagueFragment.class.getName());
        }
        if (allLeagueFragment == null) {
            allLeagueFragment = new AllLeagueFragment();
        }
        // On a fresh start the all tab is added and becomes current. On a restore, whichever
        // fragment is not hidden becomes current; for example, if the my-league tab was showing
        // before a rotation, currentFragment is myLeagueFragment.
        if (!allLeagueFragment.isAdded()) {
            getSupportFragmentManager().beginTransaction().add(R.id.content_layout, allLeagueFragment, AllLeagueFragment.class.getName()).commit();
            currentFragment = allLeagueFragment;
        } else {
            currentFragment = myLeagueFragment != null && !myLeagueFragment.isHidden() ? myLeagueFragment : allLeagueFragment;
        }

    }


    private void clickTabOneLayout(){
        if (allLeagueFragment == null) {
            allLeagueFragment = new AllLeagueFragment();
        }
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        addOrShowFragment(transaction,allLeagueFragment);
        Toptab.setBackgroundResource(R.drawable.liansai_quanbu);
    }


    private void clickTabTwoLayout(){
        if (myLeagueFragment == null) {
            myLeagueFragment = new MyLeagueFragment();
        }
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        addOrShowFragment(transaction,myLeagueFragment);
        Toptab.setBackgroundResource(R.drawable.liansai_wode);

    }
    private void addOrShowFragment(FragmentTransaction transaction, Fragment fragment) {
        // Tapping the tab already shown commits nothing and leaves currentFragment unchanged.
        if (currentFragment == fragment)
            return;

        if (!fragment.isAdded()) { // 如果当前fragment未被添加，则添加到Fragment管理器中
            // The class-name tag is what initTab looks up after recreation.
            transaction.hide(currentFragment).add(R.id.content_layout, fragment, fragment.getClass().getName()).commit();
        } else {
            transaction.hide(currentFragment).show(fragment).commit();
        }

        // Recorded so the next switch knows which fragment to hide.
        currentFragment = fragment;
    }

    @Override
    public void TitleClickListener(ViewGroup rl, View v) {
        int viewId = v.getId();
        switch (viewId) {
            case R.id.left:
                finish();
                break;
            case R.id.right:
                // This id exists only when the right label was added for a superuser.
                startActivity(new Intent(LeagueMatchActivity.this,CreateLeagueActivity.class));
                break;
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.allTxt:
                clickTabOneLayout();
                break;
            case R.id.myTxt:
                clickTabTwoLayout();
                break;
        }
    }
}
