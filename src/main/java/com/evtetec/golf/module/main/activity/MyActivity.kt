/*
 * Shows a bottom-tab screen with three fragments (main, person, dynamic) that share the
 * content_layout container. Fragments are switched by hiding the current one and adding or showing
 * the target. currentFragment is the shared state that every switch reads and updates. initTab
 * must run before any tab click, because addOrShowFragment hides currentFragment with a non-null
 * assertion. Each tab click first reads the userId from ClientAppInfo; an empty value goes to
 * LoginActivity and ends this activity instead of switching. On creation the screen also wires a
 * help button to MainHelpActivity and asks for storage and camera permissions.
 */
package com.evtetec.golf.module.main.activity

import android.app.Activity
import android.app.AlertDialog
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Bundle
import android.support.v4.app.ActivityCompat
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentTransaction
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout

import com.evtetec.golf.R
import com.evtetec.golf.config.ClientAppInfo
import com.evtetec.golf.module.Login.activity.LoginActivity
import com.evtetec.golf.module.main.fragment.DynamicFragment
import com.evtetec.golf.module.main.fragment.MainFragment
import com.evtetec.golf.module.main.fragment.PersonFragment
import com.ui.uiframework.listener.OnTitleClickListener
import com.ui.uiframework.ui.CustomTitle

import org.jetbrains.anko.startActivity

class MyActivity : GpkActivity(), OnTitleClickListener, View.OnClickListener {
    private var title: CustomTitle? = null
    private var rlhomepage: RelativeLayout? = null
    private var ivhomepage: ImageView? = null
    private var rlperson: RelativeLayout? = null
    private var ivperson: ImageView? = null
    private var rl_dynamic: RelativeLayout? = null
    private var iv_dynamic: ImageView? = null

    private var mainFragment: MainFragment? = null
    private var personFragment: PersonFragment? = null
    private var dynamicFragment: DynamicFragment? = null

    /**
     * The fragment currently visible in content_layout. initTab sets it, and addOrShowFragment
     * hides it before showing a different one.
     */
    private var currentFragment: Fragment? = null// 当前Fragment
    private var dialog: AlertDialog? = null

    /**
     * Order matters: initTab sets currentFragment before any click can arrive, and initListener
     * runs after initView because it dereferences the found views with !!.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.main)
        setIsShowHelp(true)
        setUserHelpListener(object :UserHelpListener{
            override fun onClick() {
                startActivity<MainHelpActivity>()
            }
        })
        initTab()
        initView()
        verifyStoragePermissions(this)
        initListener()
    }

    private fun initView() {
        rlhomepage = findViewById<View>(R.id.rl_homepage) as RelativeLayout
        ivhomepage = findViewById<View>(R.id.iv_homepage) as ImageView
        rlperson = findViewById<View>(R.id.rl_person) as RelativeLayout
        ivperson = findViewById<View>(R.id.iv_person) as ImageView
        rl_dynamic = findViewById<View>(R.id.rl_dynamic) as RelativeLayout
        iv_dynamic = findViewById<View>(R.id.iv_dynamic) as ImageView
    }

    private fun initListener() {
        rlhomepage!!.setOnClickListener(this)
        rl_dynamic!!.setOnClickListener(this)
        rlperson!!.setOnClickListener(this)

    }


    /**
     * Looks fragments up by their class-name tag, the same tag used when adding them here and in
     * addOrShowFragment. After the activity is recreated, this finds the restored instances
     * instead of creating duplicates in the container.
     */
    private fun initTab() {
        val fm = supportFragmentManager
        personFragment = fm.findFragmentByTag(PersonFragment::class.java.name) as PersonFragment?
        dynamicFragment = fm.findFragmentByTag(DynamicFragment::class.java.name) as DynamicFragment?
        if (mainFragment == null) {
            mainFragment = fm.findFragmentByTag(MainFragment::class.java.name) as MainFragment? ?: MainFragment()
        }
        // The isAdded check prevents a second add of the same fragment; fragments restored by the
        // FragmentManager are reused and currentFragment is set to the one that is visible.
        if (!mainFragment!!.isAdded) {
            fm.beginTransaction().add(R.id.content_layout, mainFragment!!, MainFragment::class.java.name).commit()
            currentFragment = mainFragment
        } else {
            // Example: if a restored PersonFragment is not hidden, it becomes current, so the next
            // tab switch hides it. If no candidate is visible, mainFragment is used.
            currentFragment = listOf<Fragment?>(mainFragment, personFragment, dynamicFragment)
                .firstOrNull { it != null && !it.isHidden } ?: mainFragment
        }

    }

    // 首页
    private fun clickTabOneLayout() {
        // Creates the fragment lazily the first time this tab is chosen.
        if (mainFragment == null) {
            mainFragment = MainFragment()
        }
        val fragmentManager = supportFragmentManager
        val transaction = fragmentManager.beginTransaction()
        addOrShowFragment(transaction, mainFragment!!)

        // All three icons are set on every switch, so the icon of the previously chosen tab is
        // reset whichever tab that was.
        ivhomepage!!.setImageDrawable(resources
            .getDrawable(R.drawable.shouye_s))
        ivperson!!
            .setImageDrawable(resources.getDrawable(R.drawable.shouye_gerenzhongxing))
        iv_dynamic!!.setImageDrawable(resources
            .getDrawable(R.drawable.shouye_quanzi_s))

    }

    /**
     * Same pattern as the home tab, applied to personFragment with its own icon set.
     */
    private fun clickTabTwoLayout() {
        if (personFragment == null) {
            personFragment = PersonFragment()
        }
        val fragmentManager = supportFragmentManager
        val transaction = fragmentManager.beginTransaction()
        addOrShowFragment(transaction, personFragment!!)

        ivperson!!.setImageDrawable(resources.getDrawable(R.drawable.shouye_grzx_s))
        ivhomepage!!.setImageDrawable(resources
            .getDrawable(R.drawable.shouye_tab))
        iv_dynamic!!.setImageDrawable(resources
            .getDrawable(R.drawable.shouye_quanzi_s))

    }

    /**
     * Same pattern as the home tab, applied to dynamicFragment with its own icon set.
     */
    private fun clickTabThreeLayout() {
        if (dynamicFragment == null) {
            dynamicFragment = DynamicFragment()
        }
        val fragmentManager = supportFragmentManager
        val transaction = fragmentManager.beginTransaction()
        addOrShowFragment(transaction, dynamicFragment!!)

        iv_dynamic!!.setImageDrawable(resources
            .getDrawable(R.drawable.shouye_quanzi))
        ivperson!!
            .setImageDrawable(resources.getDrawable(R.drawable.shouye_gerenzhongxing))
        ivhomepage!!
            .setImageDrawable(resources.getDrawable(R.drawable.shouye_tab))

    }

    /**
     * Commits the given transaction and updates currentFragment. Example: on the first home→person
     * switch, Main is hidden and Person is added with its class-name tag. A later person→home
     * switch hides Person and shows the already added Main.
     */
    private fun addOrShowFragment(
        transaction: FragmentTransaction,
        fragment: Fragment
    ) {
        // Choosing the tab that is already shown does nothing: no transaction is committed and
        // currentFragment is unchanged.
        if (currentFragment === fragment)
            return

        if (!fragment.isAdded) { // 如果未添加fragment则加到Activity里面
            transaction.hide(currentFragment!!)
                .add(R.id.content_layout, fragment, fragment.javaClass.name).commit()
        } else {
            transaction.hide(currentFragment!!).show(fragment)
                .commit()
        }

        // Updated after the commit so that the next switch hides this fragment.
        currentFragment = fragment


    }

    override fun TitleClickListener(parent: ViewGroup, view: View) {
    }

    override fun onResume() {
        super.onResume()
        if (currentFragment is MainFragment) {

        }

        MessageNumCount()
    }

    /**
     * rl_person maps to clickTabTwoLayout and rl_dynamic to clickTabThreeLayout. All three tabs
     * apply the same empty-userId check before switching.
     */
    override fun onClick(view: View) {
        when (view.id) {
            R.id.rl_homepage -> {
                val user_id = ClientAppInfo.getInstance().userId
                if ("" == user_id) {
                    //跳转登录界面
                    toLoginActivity()
                } else {
                    clickTabOneLayout()
                }

            }

            R.id.rl_dynamic -> {
                val user_id = ClientAppInfo.getInstance().userId
                if ("" == user_id) {
                    //跳转登录界面
                    toLoginActivity()
                } else {
                    clickTabThreeLayout()
                }

            }

            R.id.rl_person -> {
                val user_id = ClientAppInfo.getInstance().userId
                if ("" == user_id) {
                    //跳转登录界面
                    toLoginActivity()
                } else {
                    clickTabTwoLayout()
                }
            }

            else -> {
            }
        }

    }

    /**
     * finish() removes this activity, so backing out of the login screen does not return here.
     */
    private fun toLoginActivity() {
        val intent = Intent(this,LoginActivity::class.java)
        startActivity(intent)
        finish()
    }

    private fun MessageNumCount() {
    }

    companion object {
        private var REQUEST_EXTERNAL_STORAGE = 1
        private val PERMISSIONS_STORAGE = arrayOf(
            "android.permission.READ_EXTERNAL_STORAGE",
            "android.permission.WRITE_EXTERNAL_STORAGE",
            "android.permission.CAMERA"
        )

        /**
         * Checks if the app has permission to write to device storage
         *
         *
         * If the app does not has permission then the user will be prompted to grant permissions
         */
        fun verifyStoragePermissions(activity: Activity) {

            // Check if we have write permission
            val permission = ActivityCompat.checkSelfPermission(
                activity,
                "android.permission.WRITE_EXTERNAL_STORAGE"
            )

            // Only the write permission's status decides. If it is not granted, all three entries
            // of PERMISSIONS_STORAGE are requested in one call with request code 1. If it is
            // granted, nothing is requested, including the camera permission.
            if (permission != PackageManager.PERMISSION_GRANTED) {
                // We don't have permission so prompt the user
                ActivityCompat.requestPermissions(
                    activity,
                    PERMISSIONS_STORAGE,
                    REQUEST_EXTERNAL_STORAGE
                )
            }
        }
    }
}
