/*
 * Shows one team's profile and lets the user apply to join or enter the team, follow or unfollow
 * it, or open its member list. onCreate copies the string extras into fields, and initView sets
 * button labels, visibility and the status row from them before any network call. getDetails then
 * loads TeamInfo asynchronously and fills the views. Follow state lives only in which follow
 * button is visible, and follow and qxFollow swap the buttons when the server replies "1". Every
 * request uses teamId with !!, so the activity expects a "teamId" extra.
 */
package com.evtetec.golf.module.team.activity

import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup

import com.evtetec.golf.R
import com.evtetec.golf.config.ClientAppInfo
import com.evtetec.golf.dataservice.Services
import com.evtetec.golf.dataservice.TeamInfo
import com.evtetec.golf.glide.GlideApp
import com.evtetec.golf.module.main.activity.GpkActivity
import com.evtetec.golf.module.pk.teampk.activity.TeamPkActivity
import com.ui.uiframework.listener.OnTitleClickListener
import com.ui.uiframework.ui.CustomTitle

import kotlinx.android.synthetic.main.activity_hot_team.*

import org.jetbrains.anko.intentFor
import org.jetbrains.anko.startActivity

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class HotTeamDetailActivity : GpkActivity(), OnTitleClickListener, View.OnClickListener {
    /**
     * Assigned in initView and dereferenced with !! afterwards, so initView must run before any
     * title access.
     */
    private var title: CustomTitle? = null
    private var data: String? = null
    private var teamId: String? = null
    private var follow: String? = null
    private var InTeam: String? = null
    private var requestStatus: String? = null
    /**
     * Only "100" changes back navigation, as handled in TitleClickListener; null or any other
     * value just finishes.
     */
    private var flag: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_hot_team)
        // A missing extra yields null, which fails every literal comparison below and takes the
        // else branches.
        flag = intent.getStringExtra("flag")
        teamId = intent.getStringExtra("teamId")
        InTeam = intent.getStringExtra("InTeam")// true 显示 '进入球队'，否则显示 '申请入队'
        requestStatus = intent.getStringExtra("requestStatus")// wait=处理中   reject=已拒绝  其他值隐藏状态栏
        follow = intent.getStringExtra("follow")
        // The views are configured from the extras right away, and getDetails fills their text
        // later when the response arrives.
        initView()

        getDetails()

    }

    private fun initView() {
        // These fields are display-only, and getDetails sets their text.
        teamImg.isEnabled = false
        teamNameTxt.isEnabled = false
        teamCaptainTxt.isEnabled = false
        teamTimeTxt.isEnabled = false
        teamLocationTxt.isEnabled = false
        teamSloganTxt.isEnabled = false
        teamSummaryTxt.isEnabled = false
        applyTeamBtn.setOnClickListener(this)
        followTeamBtn.setOnClickListener(this)
        qxFollowTeamBtn.setOnClickListener(this)
        teamMemberLayout.setOnClickListener(this)


        title = findViewById(R.id.title) as CustomTitle
        // Only the exact string "true" counts, so null or "TRUE" shows the apply label.
        if ("true" == InTeam) {
            applyTeamBtn.text = "进入球队"
        } else {
            applyTeamBtn.text = "申请入队"
        }

        title!!.addLeftImg(R.drawable.btn_back_normal, R.id.left)

        title!!.addMiddleStr("球队资料")

        title!!.setTitleListener(this)
        // Exactly one of the two follow buttons is visible at a time. For example, follow = null
        // shows followTeamBtn and hides qxFollowTeamBtn.
        if ("true" == follow) {
            followTeamBtn.visibility = View.GONE
            qxFollowTeamBtn.visibility = View.VISIBLE
        } else {
            followTeamBtn.visibility = View.VISIBLE
            qxFollowTeamBtn.visibility = View.GONE
        }

        // "wait" hides the apply button so a pending request can't be re-sent from here, and
        // "reject" shows it so the user can apply again. Any other value, including null, hides
        // the whole status row and leaves the apply button at its layout default.
        if ("wait" == requestStatus) {
            statusTxt.text = "处理中"
            applyTeamBtn.visibility = View.GONE
        } else if ("reject" == requestStatus) {
            statusTxt.text = "已拒绝"
            applyTeamBtn.visibility = View.VISIBLE
        } else {
            statusLayout.visibility = View.GONE
        }

    }

    private fun getDetails() {
        // 请求球队信息
        Services.golfpk.getTeamInfo(ClientAppInfo.getInstance().userId, teamId!!).enqueue(object : Callback<TeamInfo> {
            override fun onResponse(call: Call<TeamInfo>, response: Response<TeamInfo>) {
                // An error status or an empty body returns here and leaves the fields blank.
                val data = response.body() ?: return

                GlideApp.with(applicationContext)
                        .load(data.logo)
                        .circleCrop()
                        .placeholder(R.drawable.grzx_touxiang)
                        .into(teamImg)

                teamNameTxt.setText(data.team_name)
                // The remark name wins whenever it is non-empty. For example, remark "" with
                // nickname "Ace" shows "Ace".
                if (TextUtils.isEmpty(data.captain_remark_name)) {
                    teamCaptainTxt.setText(data.captain_nickname)
                } else {
                    teamCaptainTxt.setText(data.captain_remark_name)
                }

                teamTimeTxt.text = data.team_create_time
                teamLocationTxt.text = data.location
                teamNumTxt.text = data.member_num
                teamSloganTxt.setText(data.slogan)
                teamSummaryTxt.setText(data.introduction)
            }

            // A network failure leaves the views at their layout defaults and shows no message.
            override fun onFailure(call: Call<TeamInfo>, t: Throwable) {

            }
        })

    }

    override fun TitleClickListener(parent: ViewGroup, view: View) {
        if (view.id == R.id.left) {
            // FLAG_ACTIVITY_CLEAR_TOP reuses an existing TeamPkActivity in the task and finishes
            // the activities above it, this one included.
            if ("100" == flag) {
                var intent = intentFor<TeamPkActivity>()
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                startActivity(intent)
            } else {
                finish()
            }
        }
    }

    override fun onClick(view: View) {
        when (view.id) {
            // 申请入队
            R.id.applyTeamBtn -> {
                // A member ("InTeam" true) opens TeamDetailActivity with the role as "teamPos";
                // anyone else sends a join request from here.
                if ("true" != InTeam) {
                    getJoin()
                } else {
                    val intent = Intent(this, TeamDetailActivity::class.java)
                    intent.putExtra("teamId", teamId)
                    // The role comes from the global ClientAppInfo, not from this team's data.
                    intent.putExtra("teamPos", ClientAppInfo.getInstance().userRole)
                    startActivity(intent)
                }
            }
            // 关注球队
            R.id.followTeamBtn -> {
                follow()
            }
            R.id.qxFollowTeamBtn -> {
                qxFollow()
            }

            // 球队成员
            R.id.teamMemberLayout -> startActivity<TeamMumberActivity>("teamId" to teamId)
        }
    }

    private fun follow() {
        // The server answers with a plain string, and only "1" is success. Any other body,
        // including null, shows the failure toast and leaves the buttons unchanged.
        Services.golfpk.followCourt(ClientAppInfo.getInstance().userId, teamId!!).enqueue(object : Callback<String>{
            override fun onResponse(call: Call<String>, response: Response<String>) {
                val flag = response.body()
                if ("1" == flag) {
                    followTeamBtn.visibility = View.GONE
                    qxFollowTeamBtn.visibility = View.VISIBLE
                    com.dalvitec.data.utils.Toast.show("关注成功")
                } else {
                    com.dalvitec.data.utils.Toast.show("关注失败")
                }
            }

            override fun onFailure(call: Call<String>, t: Throwable) {

            }
        })
    }

    private fun qxFollow() {
        // Mirrors follow(): on "1" the buttons swap back so followTeamBtn is visible again.
        Services.golfpk.cancelFollowCourt(ClientAppInfo.getInstance().userId, teamId!!).enqueue(object : Callback<String>{
            override fun onResponse(call: Call<String>, response: Response<String>) {
                val flag = response.body()
                if ("1" == flag) {
                    com.dalvitec.data.utils.Toast.show("取消关注成功")
                    followTeamBtn.visibility = View.VISIBLE
                    qxFollowTeamBtn.visibility = View.GONE
                } else {
                    com.dalvitec.data.utils.Toast.show("取消关注失败")
                }
            }

            override fun onFailure(call: Call<String>, t: Throwable) {

            }
        })

    }

    private fun getJoin() {
        // 请求加入球队
        Services.golfpk.sendRequest(ClientAppInfo.getInstance().userId,"join_team_apply","","","",teamId,"").enqueue(object : Callback<String>{
            override fun onResponse(call: Call<String>, response: Response<String>) {
                val flag = response.body()
                if ("1" == flag) {
                    com.dalvitec.data.utils.Toast.show("申请加入成功")
                    // On success the activity closes and returns the user to the previous screen.
                    // On failure it stays open so the user can retry.
                    finish()
                } else {
                    com.dalvitec.data.utils.Toast.show("申请加入失败")
                }
            }

            override fun onFailure(call: Call<String>, t: Throwable) {
            }
        })
    }
}
