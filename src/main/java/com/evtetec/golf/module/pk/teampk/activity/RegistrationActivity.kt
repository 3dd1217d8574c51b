/*
 * Loads the teams for the current user and match and shows them in a list, from which the user can
 * open member selection for a team or sign a team up. The match id is read lazily from the
 * launching intent. Loading runs a blocking request on a background thread, then switches to the
 * UI thread to show either an empty-state image or an adapter whose two callbacks receive a row
 * index. Sign-up runs asynchronously and closes the screen on success.
 */
package com.evtetec.golf.module.pk.teampk.activity

import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.ListView
import com.evtetec.golf.R
import com.evtetec.golf.config.ClientAppInfo
import com.evtetec.golf.dataservice.Services
import com.evtetec.golf.module.main.activity.GpkActivity
import com.evtetec.golf.module.pk.teampk.adapter.RegistrationAdapter
import com.ui.uiframework.listener.OnTitleClickListener
import com.ui.uiframework.ui.CustomTitle
import org.jetbrains.anko.doAsync
import org.jetbrains.anko.startActivity
import org.jetbrains.anko.toast
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class RegistrationActivity : GpkActivity(), OnTitleClickListener {

    /**
     * The launching intent must carry a "matchId" extra, because this property is declared
     * non-null.
     */
    val matchId: String by lazy {
        intent.getStringExtra("matchId")
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_other_results)

        initView()
    }

    private fun initView() {
        val title = findViewById<CustomTitle>(R.id.ctitle)
        title.addLeftImg(R.drawable.btn_back_normal, R.id.left)
        title.addMiddleStr("报名")
        title.setTitleListener(this)

        doAsync {
            val userId = ClientAppInfo.getInstance().userId
            // execute() blocks, so this call has to stay inside doAsync rather than on the UI
            // thread.
            val matchTeamJson = Services.golfpk.getMatchTeam(userId, matchId).execute().body()
            // A null body, such as from an error response, ends the task without updating the
            // screen.
            val matchTeamList = matchTeamJson ?: return@doAsync
            runOnUiThread {
                if (matchTeamList.size == 0) {
                    val imageView = findViewById<ImageView>(R.id.nullView)
                    imageView.visibility = View.VISIBLE
                } else {
                    val adapter = RegistrationAdapter(this@RegistrationActivity, matchTeamList)
                    // Both callbacks receive a row position that indexes into matchTeamList.
                    adapter.onChooseMember = {
                        startActivity<SelectPersonnActivity>("teamId" to matchTeamList[it].team_id, "matchId" to matchId)
                    }

                    adapter.onSignup = {
                        doSignup(matchTeamList[it].team_id)
                    }
                    val listView = findViewById<ListView>(R.id.DataList)
                    listView.adapter = adapter
                }
            }
        }
    }

    /**
     * Only the back image added in initView is handled, and it closes the screen.
     */
    override fun TitleClickListener(parent: ViewGroup, view: View) {
        when (view.id) {
            R.id.left -> finish()
        }
    }

    private fun doSignup(teamId: String) {
        Services.golfpk.signUp(matchId, teamId).enqueue(object : Callback<String> {
            // A null body shows nothing, and only a body exactly equal to "1" counts as success.
            override fun onResponse(call: Call<String>?, response: Response<String>) {
                val json = response.body()
                if (json != null) {
                    if (json == "1") {
                        toast("报名成功")
                        finish()
                    } else {
                        toast("报名失败")
                    }
                }

            }

            // Network or conversion failures show the same message as a rejected sign-up.
            override fun onFailure(call: Call<String>?, throwable: Throwable) {
                toast("报名失败")
            }

        })
    }
}
