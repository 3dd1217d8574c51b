/*
 * Hosts two tab labels over one content container and switches between a friends fragment and a
 * whole fragment by hiding the current one and adding or showing the other. On creation initTab
 * reuses fragments the fragment manager restored under their class-name tags, and adds the friends
 * fragment if it is not yet attached. Later tab clicks create fragments lazily and go through
 * addOrShowFragment. currentFragment is the shared state that records which fragment is visible,
 * and the top tab background is swapped to match the chosen tab. The back image in the title bar
 * finishes the activity.
 */
package com.evtetec.golf.module.broadcast.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evtetec.golf.R;
import com.evtetec.golf.module.broadcast.fragment.FriendsFragment;
import com.evtetec.golf.module.broadcast.fragment.WholeFragment;
import com.evtetec.golf.module.main.activity.GpkActivity;
import com.ui.uiframework.listener.OnTitleClickListener;
import com.ui.uiframework.ui.CustomTitle;

public class LiveHallActivity extends GpkActivity implements OnTitleClickListener, View.OnClickListener {

    private CustomTitle title;

    private WholeFragment wholeFragment;
    private FriendsFragment friendsFragment;
    /**
     * Fragment now visible in content_layout; addOrShowFragment hides it before showing another,
     * so it must be set before the first tab switch.
     */
    private Fragment currentFragment;
    private TextView FriendsText, WholeText;
    private LinearLayout Toptab;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_livehall);
        initView();
        initTab();
    }

    private void initView() {
        FriendsText = (TextView) findViewById(R.id.FriendsText);
        FriendsText.setOnClickListener(this);
        WholeText = (TextView) findViewById(R.id.WholeText);
        WholeText.setOnClickListener(this);
        Toptab = (LinearLayout)findViewById(R.id.top_tab);
        title = (CustomTitle) findViewById(R.id.title);
        title.addLeftImg(R.drawable.btn_back_normal, R.id.left);
        title.addMiddleStr("直播大厅");
        title.setTitleListener(this);
    }

    private void initTab(){
        // Looking up by the same class-name tags used when adding lets a recreated activity reuse
        // the restored instances instead of stacking duplicates.
        friendsFragment = (FriendsFragment) getSupportFragmentManager().findFragmentByTag(FriendsFragment.class.getName());
        wholeFragment = (WholeFragment) getSupportFragmentManager().findFragmentByTag(WholeFragment.class.getName());
        // A restored, visible whole fragment becomes current; otherwise current is the friends
        // fragment, which is null on a fresh start.
        currentFragment = wholeFragment != null && !wholeFragment.isHidden() ? wholeFragment : friendsFragment;
        if (currentFragment != null && currentFragment == wholeFragment) {
            Toptab.setBackgroundResource(R.drawable.quanbu);
        }
        if (friendsFragment == null) {
            friendsFragment = new FriendsFragment();
        }
        // On a fresh start the friends fragment is added and made current, so the friends tab is
        // shown first.
        if (!friendsFragment.isAdded()) {
            getSupportFragmentManager().beginTransaction().add(R.id.content_layout, friendsFragment, FriendsFragment.class.getName()).commit();
            currentFragment = friendsFragment;
        }
    };

    private void clickTabOneLayout() {
        if (friendsFragment == null) {
            friendsFragment = new FriendsFragment();
        }
        addOrShowFragment(getSupportFragmentManager().beginTransaction(), friendsFragment);
        Toptab.setBackgroundResource(R.drawable.haoyou);
    }

    private void clickTabTwoLayout(){
        if (wholeFragment == null) {
            wholeFragment = new WholeFragment();
        }
        addOrShowFragment(getSupportFragmentManager().beginTransaction(), wholeFragment);
        Toptab.setBackgroundResource(R.drawable.quanbu);
    }

    private void addOrShowFragment(FragmentTransaction transaction, Fragment fragment) {
        // Choosing the tab already shown returns early and leaves the passed transaction
        // uncommitted.
        if (currentFragment == fragment)
            return;
        if (!fragment.isAdded()) { // 如果当前fragment未被added，则添加到Fragment管理器中
            transaction.hide(currentFragment)
                    .add(R.id.content_layout, fragment, fragment.getClass().getName()).commit();

        } else {
            // Hidden fragments stay attached, so switching back only shows them again and keeps
            // their views and state.
            transaction.hide(currentFragment).show(fragment).commit();
        }
        // Updated so that the next switch hides this fragment.
        currentFragment = fragment;
    }
    @Override
    public void TitleClickListener(ViewGroup view, View v) {
        if(v.getId() == R.id.left){
            finish();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.FriendsText:
                clickTabOneLayout();
                break;
            case R.id.WholeText:
                clickTabTwoLayout();
                break;
            default:
                break;
        }
    }
}
