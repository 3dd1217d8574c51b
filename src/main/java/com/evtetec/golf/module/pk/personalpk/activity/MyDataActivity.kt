/*
 * Shows a titled screen with two tabs (dataTxt and scoreTxt) that switch one container,
 * content_layout, between a MaterialFragment and a ScorePkFragment. onCreate wires the title and
 * the tab clicks, then initTab reuses any fragments the FragmentManager already holds before
 * adding the first one. Each tab click goes through addOrShowFragment, which hides the fragment in
 * currentFragment and adds or shows the target, so that field must always match what is on screen.
 */
package com.evtetec.golf.module.pk.personalpk.activity

import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentTransaction
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

import com.evtetec.golf.R
import com.evtetec.golf.module.macth.score.activity.BatActivity
import com.evtetec.golf.module.pk.personalpk.fragment.MaterialFragment
import com.evtetec.golf.module.pk.personalpk.fragment.ScorePkFragment
import com.ui.uiframework.listener.OnTitleClickListener
import com.ui.uiframework.ui.CustomTitle

class MyDataActivity : BatActivity(), View.OnClickListener, OnTitleClickListener {    // 我的个人数据页面

    private var Toptab: LinearLayout? = null
    private var materialFragment: MaterialFragment? = null
    private var scorePkFragment: ScorePkFragment? = null
    /**
     * This is the fragment now visible in content_layout. addOrShowFragment hides it with a
     * non-null assertion, so initTab must set it before any tab click.
     */
    private var currentFragment: Fragment? = null
    private var flag: String? = null
    private var title: CustomTitle? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_mydata)
        initView()
        initTab()
    }

    /**
     * 描述：初始化界面.
     */
    private fun initView() {
        flag = intent.getStringExtra("flag")
        findViewById<TextView>(R.id.dataTxt).setOnClickListener(this)
        findViewById<TextView>(R.id.scoreTxt).setOnClickListener(this)
        Toptab = findViewById<View>(R.id.top_tab) as LinearLayout
        title = findViewById<View>(R.id.title) as CustomTitle
        title!!.addLeftImg(R.drawable.btn_back_normal, R.id.left)
        title!!.addMiddleStr("个人信息")
        title!!.setTitleListener(this)
    }

    /**
     * 描述：初始化碎片.
     */
    private fun initTab() {
        // After the activity is recreated, the FragmentManager restores fragments that were added
        // before. They are taken back here instead of creating duplicates, and the one that is not
        // hidden becomes current.
        for (f in supportFragmentManager.fragments) {
            if (f is MaterialFragment) materialFragment = f
            if (f is ScorePkFragment) scorePkFragment = f
            if ((f is MaterialFragment || f is ScorePkFragment) && !f.isHidden) currentFragment = f
        }
        if (materialFragment == null) {
            materialFragment = MaterialFragment()
        }
        // Only when nothing was restored is MaterialFragment added and made current. After a
        // restore, currentFragment comes from the loop above.
        if (!materialFragment!!.isAdded) {
            supportFragmentManager.beginTransaction().add(R.id.content_layout, materialFragment!!).commit()
            currentFragment = materialFragment
        }
    }

    private fun clickTabOneLayout() {
        if (materialFragment == null) {
            materialFragment = MaterialFragment()
        }
        val transaction = supportFragmentManager.beginTransaction()
        addOrShowFragment(transaction, materialFragment!!)
        // The strip's background image marks which tab is selected. The other tab sets a different
        // image.
        Toptab!!.setBackgroundResource(R.drawable.grzl_zl_s)
    }

    private fun clickTabTwoLayout() {
        if (scorePkFragment == null) {
            scorePkFragment = ScorePkFragment()
        }
        val transaction = supportFragmentManager.beginTransaction()
        addOrShowFragment(transaction, scorePkFragment!!)
        Toptab!!.setBackgroundResource(R.drawable.grzl_cj_n)
    }

    private fun addOrShowFragment(transaction: FragmentTransaction, fragment: Fragment) {
        // If the same tab is clicked again, nothing happens. Without this return, the visible
        // fragment would be hidden and then shown or added again.
        if (currentFragment === fragment)
            return

        if (!fragment.isAdded) { // 如果当前fragment未被添加，则添加到Fragment管理器中
            // The current fragment is hidden and the new one is added in the same transaction, so
            // only one of them is ever visible.
            transaction.hide(currentFragment!!)
                    .add(R.id.content_layout, fragment)
                    .commit()
        } else {
            transaction.hide(currentFragment!!)
                    .show(fragment)
                    .commit()
        }

        // This is updated only after the commit, so the next switch hides this fragment.
        currentFragment = fragment
    }


    override fun TitleClickListener(parent: ViewGroup, view: View) {
        when (view.id) {
            // The left back image added in initView closes the screen.
            R.id.left -> finish()
        }
    }

    override fun onClick(view: View) {
        when (view.id) {
            R.id.dataTxt -> clickTabOneLayout()
            R.id.scoreTxt -> clickTabTwoLayout()
        }
    }

}
