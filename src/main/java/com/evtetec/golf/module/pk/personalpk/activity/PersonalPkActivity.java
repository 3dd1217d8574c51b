/*
 * Hosts two tabs, want-PK and my-PK, as fragments in content_layout. It switches them by hide and
 * show, so a tab keeps its state once it has been added. currentFragment tracks the visible tab,
 * and after initTab every switch goes through addOrShowFragment. The title's back button opens a
 * confirm dialog; confirming clears the application's creating match and finishes. The system back
 * key also clears it.
 */
package com.evtetec.golf.module.pk.personalpk.activity;

import android.app.AlertDialog;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.evtetec.golf.R;
import com.evtetec.golf.app.GPKApplication;
import com.evtetec.golf.module.main.activity.GpkActivity;
import com.evtetec.golf.module.pk.personalpk.fragment.MyPkFragment;
import com.evtetec.golf.module.pk.personalpk.fragment.WantPkFragment;
import com.ui.uiframework.listener.OnTitleClickListener;
import com.ui.uiframework.ui.CustomTitle;

/**
 * 功能：个人pk
 */
public class PersonalPkActivity extends GpkActivity implements OnTitleClickListener,View.OnClickListener {
      /**
       * The tab now shown; addOrShowFragment hides it before showing another, so initTab must set
       * it before any tab click.
       */
      private Fragment currentFragment;
      private WantPkFragment wantPkFragment;
      private MyPkFragment myPkFragment;
      /**
       * Its background image is swapped to mark which tab is selected.
       */
      private LinearLayout Toptab;
      private CustomTitle title;
      /**
       * Built on the first back press in the title bar and reused afterwards.
       */
      private AlertDialog dialog;

    @Override
      public void onCreate(Bundle savedInstanceState) {
          super.onCreate(savedInstanceState);
          setContentView(R.layout.activity_personal_pk);
           initView();
          initTab();
      }
    private void initView() {
        findViewById(R.id.wantTxt).setOnClickListener(this);
        findViewById(R.id.myTxt).setOnClickListener(this);//我的pk
        Toptab = (LinearLayout) findViewById(R.id.top_tab); //tab
        title = findViewById(R.id.title);
        title.addLeftImg(R.drawable.btn_back_normal, R.id.left);//返回
        title.addMiddleStr("个人PK");
        title.setTitleListener(this);
    }
    @Override
    public void onBackPressed() {
        // The in-progress match held by the application is cleared after the activity starts
        // finishing, so the system back key discards it just as confirming the dialog does.
        super.onBackPressed();
        ((GPKApplication) getApplication()).setCreatingMatch(null);
    }
    /**
     * 初始化默认
     */
    private void initTab() {
        // Starts on the want-PK tab. The isAdded check keeps it from being added twice.
        // Fragments restored by the fragment manager after recreation are looked up by tag.
        wantPkFragment = (WantPkFragment) getSupportFragmentManager().findFragmentByTag(WantPkFragment.class.getName());
        // Null when only the first tab was shown before recreation; it is then created on the
        // first click of the second tab.
        myPkFragment = (MyPkFragment) getSupportFragmentManager().findFragmentByTag(MyPkFragment.class.getName());
        if (wantPkFragment == null) {
            wantPkFragment = new WantPkFragment();
        }
        if (!wantPkFragment.isAdded()) {
            getSupportFragmentManager().beginTransaction().add(R.id.content_layout,wantPkFragment,WantPkFragment.class.getName()).commit();
        } else {
            // Both fragments can already exist after recreation, so the restored my-PK fragment is
            // hidden to match the default tab.
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            if (myPkFragment != null) {
                transaction.hide(myPkFragment);
            }
            transaction.show(wantPkFragment).commit();
        }
        currentFragment = wantPkFragment;
    }
      /**
   * 点击发起
   */
          private void clickTabOneLayout() {
              if (wantPkFragment == null) {
                  wantPkFragment = new WantPkFragment();
              }
              addOrShowFragment(getSupportFragmentManager().beginTransaction(), wantPkFragment);
              Toptab.setBackgroundResource(R.drawable.grpk_wypk_s);

          }

      /**
       * 点击我的
       */
          private void clickTabTwoLayout() {

              if (myPkFragment == null) {
                  myPkFragment = new MyPkFragment();
              }
              addOrShowFragment(getSupportFragmentManager().beginTransaction(), myPkFragment);
              Toptab.setBackgroundResource(R.drawable.grpk_wdpk_n);

          }

      /**
   *  添加或者显示 fragment
   */
      private void addOrShowFragment(FragmentTransaction transaction,
                                     Fragment fragment) {
          // Selecting the tab already shown does nothing; the transaction passed in is dropped
          // without a commit and currentFragment stays as it is.
          if (currentFragment == fragment)
              return;

          if (!fragment.isAdded()) { // 如果当前fragment未被添加，则添加到Fragment管理器中
              // The class name is used as the tag so initTab can find the fragment again with
              // findFragmentByTag.
              transaction.hide(currentFragment).add(R.id.content_layout, fragment, fragment.getClass().getName()).commit();
          }else {
              transaction.hide(currentFragment).show(fragment).commit();
          }

          currentFragment = fragment;
      }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.wantTxt://我想pk
                clickTabOneLayout();
                break;
            case R.id.myTxt://我的pk
                clickTabTwoLayout();
                break;
            // These ids belong to buttons in the dialog layout; initDialog registers this activity
            // as their listener, so dialog clicks arrive in this same switch.
            case R.id.taskitemcancel://取消
                if(dialog!=null){
                    dialog.dismiss();
                }
                break;
            case R.id.taskitemConfirm://确认退出
                if(dialog!=null){
                    dialog.dismiss();
                }
                ((GPKApplication) getApplication()).setCreatingMatch(null);
                // Leaving through the confirm button finishes directly, without passing through
                // onBackPressed.
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    public void TitleClickListener(ViewGroup viewGroup, View view) {
        switch (view.getId()) {

            case R.id.left: //返回
                // Back in the title bar asks for confirmation instead of finishing at once.
                initDialog();
                break;

    }
    }
    public void initDialog() {
        if (dialog == null) {
            dialog = new AlertDialog.Builder(PersonalPkActivity.this).create();
            // show() runs before setContentView so the custom layout replaces the dialog's own
            // content instead of being overwritten when the dialog is first shown; the buttons are
            // then looked up in that window.
            dialog.show();
            dialog.getWindow().setContentView(R.layout.dialog_clear_data);
            dialog.getWindow().findViewById(R.id.taskitemcancel).setOnClickListener(this);
            dialog.getWindow().findViewById(R.id.taskitemConfirm).setOnClickListener(this);
        } else {
            dialog.show();
        }
    }
}
