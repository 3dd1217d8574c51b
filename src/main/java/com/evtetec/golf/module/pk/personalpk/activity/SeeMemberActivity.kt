/*
 * Shows the members of one PK match in two lists: invited participants and applicants who signed
 * up. The match id comes from the launching intent. initView sets up the title and then starts two
 * independent Retrofit requests, each sending the current user id and that match id. Each callback
 * reads the string body, parses it as JSON with Gson into a typed list, and attaches it to its own
 * ListView. A network failure shows a toast.
 */
package com.evtetec.golf.module.pk.personalpk.activity

import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.ListView
import android.widget.Toast

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.evtetec.golf.R
import com.evtetec.golf.config.ClientAppInfo
import com.evtetec.golf.dataservice.Applicant
import com.evtetec.golf.dataservice.Participant
import com.evtetec.golf.dataservice.Services
import com.evtetec.golf.module.main.activity.GpkActivity
import com.evtetec.golf.module.pk.personalpk.adapter.InvitedAdapter
import com.evtetec.golf.module.pk.personalpk.adapter.SignUpAdapter
import com.ui.uiframework.listener.OnTitleClickListener
import com.ui.uiframework.ui.CustomTitle

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class SeeMemberActivity : GpkActivity(), OnTitleClickListener {

    /**
     * The id is read lazily, so the intent is looked up only when the first request is built,
     * during onCreate. If the extra is missing, the value is null.
     */
    private val matchId by lazy { intent.getStringExtra("matchId") }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_see_member)
        initView()

    }

    private fun initView() {
        val title = findViewById<CustomTitle>(R.id.ctitle)
        title.addLeftImg(R.drawable.btn_back_normal, R.id.left)
        title.addMiddleStr("PK成员")
        title.setTitleListener(this)
        renderList()
    }

    override fun TitleClickListener(parent: ViewGroup, view: View) {
        when (view.id) {
            R.id.left -> finish()
        }
    }

    private fun renderInvitePlayer() {
        Services.golfpk.getParticipant(
                ClientAppInfo.getInstance().userId,
                matchId, "none"
        ).enqueue(object : Callback<String> {
            override fun onFailure(call: Call<String>?, throwable: Throwable) {
                Toast.makeText(this@SeeMemberActivity, "网络请求失败", Toast.LENGTH_SHORT).show()
            }

            override fun onResponse(call: Call<String>?, response: Response<String>) {
                val body = response.body()
                // A body of "0" means there is no data. A null body, which Retrofit gives for an
                // unsuccessful response, is skipped as well. In both cases the list is left
                // without an adapter.
                if (body != "0") {
                    val g = Gson()
                    if (body != null) {
                        // The anonymous TypeToken keeps the generic List<Participant> type at
                        // runtime, so Gson builds Participant objects rather than generic maps.
                        val inviteList = g.fromJson<List<Participant>>(body, object : TypeToken<List<Participant>>() {}.type)
                        // Retrofit on Android runs callbacks on the main thread, so the view can
                        // be changed directly here.
                        findViewById<ListView>(R.id.invitedList).adapter = (InvitedAdapter(this@SeeMemberActivity, inviteList))
                    }
                }
            }

        })
    }

    private fun renderSignupPlayer(){
        Services.golfpk.getApplicant(ClientAppInfo.getInstance().userId,matchId).enqueue(object :Callback<String>{
            override fun onFailure(call: Call<String>?, throwable: Throwable) {
                Toast.makeText(this@SeeMemberActivity, "网络请求失败", Toast.LENGTH_SHORT).show()
            }

            override fun onResponse(call: Call<String>?, response: Response<String>) {
                val body = response.body()
                // This follows the same rule as the invited list: "0" or a null body leaves
                // signUpList empty.
                if(body!="0") {
                    val g = Gson()
                    if (body != null) {
                        val applicantList = g.fromJson<List<Applicant>>(body, object : TypeToken<List<Applicant>>() {}.type)
                        findViewById<ListView>(R.id.signUpList).adapter = SignUpAdapter(this@SeeMemberActivity,applicantList)
                    }
                }
            }

        })
    }

    /**
     * Both requests run at the same time and fill separate lists, so either list may appear first,
     * and one can fail while the other succeeds.
     */
    private fun renderList() {
        renderInvitePlayer()
        renderSignupPlayer()
    }
}
