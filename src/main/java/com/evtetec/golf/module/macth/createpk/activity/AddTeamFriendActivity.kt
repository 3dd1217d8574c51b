/*
 * Shows the current user's teams. onCreate sets the layout, then initView sets up a title bar with
 * a back image and a caption and calls render. render sends getMyTeam for the user and hands the
 * reply to MyTeamCallback, which fills the list or shows the empty view.
 */
package com.evtetec.golf.module.macth.createpk.activity

import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import com.evtetec.golf.R
import com.evtetec.golf.config.ClientAppInfo
import com.evtetec.golf.dataservice.Services
import com.evtetec.golf.module.main.activity.GpkActivity
import com.ui.uiframework.listener.OnTitleClickListener
import com.ui.uiframework.ui.CustomTitle

class AddTeamFriendActivity : GpkActivity(), OnTitleClickListener {

    private var title: CustomTitle? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_city)
        initView()
    }

    private fun initView() {
        title = findViewById(R.id.title) as CustomTitle
        // R.id.left is the id that TitleClickListener matches in order to finish the activity.
        title!!.addLeftImg(R.drawable.btn_back_normal, R.id.left)
        title!!.addMiddleStr("我的球队")
        title!!.setTitleListener(this)
        render()
    }

    override fun TitleClickListener(parent: ViewGroup, view: View) {
        when (view.id) {
            R.id.left -> finish()
            else -> {}
        }
    }

    private fun render() {
        val userId = ClientAppInfo.getInstance().userId
        // Asynchronous, so the list stays empty until MyTeamCallback runs.
        Services.golfpk.getMyTeam(userId, "true")
            .enqueue(MyTeamCallback(this))

    }

}
