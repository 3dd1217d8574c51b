/*
 * Lets the user withdraw a team from a match. On creation it fetches the match's teams in the
 * background, keeps only those marked "in", and lists them; each row's cancel action sends a
 * cancellation request for that team. A response body of "1" closes the screen, while any other
 * body or a network failure shows a toast.
 */
package com.evtetec.golf.module.pk.teampk.activity

import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.ListView
import android.widget.Toast
import com.evtetec.golf.R
import com.evtetec.golf.config.ClientAppInfo
import com.evtetec.golf.dataservice.Services
import com.evtetec.golf.module.main.activity.GpkActivity
import com.evtetec.golf.module.pk.teampk.adapter.CancelRegAdapter
import com.ui.uiframework.listener.OnTitleClickListener
import com.ui.uiframework.ui.CustomTitle
import org.jetbrains.anko.doAsync
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class CancelRegActivity : GpkActivity(), OnTitleClickListener {

    /**
     * Read lazily from the launching intent, so it is first resolved inside the background block
     * and reused by cancelSignup; it is null if the extra is missing.
     */
    val matchId by lazy { intent.getStringExtra("matchId") }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_other_results)
        initView()
    }

    private fun initView() {
        val title = findViewById(R.id.ctitle) as CustomTitle
        title.addLeftImg(R.drawable.btn_back_normal, R.id.left)
        title.addMiddleStr("取消报名")
        title.setTitleListener(this)

        // The blocking execute() runs off the main thread; a null body ends the block early and
        // the list stays unset.
        doAsync {
            val services = Services.golfpk.getMatchTeam(ClientAppInfo.getInstance().getUserId(), matchId)
            val members = services.execute().body() ?: return@doAsync
            // only teams this user has signed up with can be cancelled
            val memberList = members.filter { it.involve == "in" }
            // Views may only be touched on the main thread, so the adapter is built and attached
            // here.
            runOnUiThread {
                val adapter = CancelRegAdapter(this@CancelRegActivity, memberList)
                // The callback gets the tapped row's position, which indexes memberList, the same
                // filtered list the adapter shows.
                adapter.onCancelClick = {
                    cancelSignup(memberList[it].team_id)
                }
                (findViewById(R.id.DataList) as ListView).adapter = adapter
            }
        }
    }


    override fun TitleClickListener(parent: ViewGroup, view: View) {
        when (view.id) {
            R.id.left -> finish()
        }
    }

    fun cancelSignup(team_id: String) {
        val services = Services.golfpk.cancelSignUp(matchId, team_id)
        services.enqueue(object : Callback<String> {
            override fun onFailure(call: Call<String>?, t: Throwable) {
                Toast.makeText(this@CancelRegActivity, "取消失败", Toast.LENGTH_SHORT).show()
            }

            override fun onResponse(call: Call<String>?, response: Response<String>) {
                // Only a body of exactly "1" counts as success; a null or any other body falls to
                // the toast.
                when (response.body()) {
                    "1" -> {
                        finish()
                    }
                    else -> {
                        Toast.makeText(this@CancelRegActivity, "取消失败", Toast.LENGTH_SHORT).show()
                    }
                }
            }
        })
    }


}
