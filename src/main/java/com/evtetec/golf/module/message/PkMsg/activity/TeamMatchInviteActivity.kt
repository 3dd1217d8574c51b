/*
 * Shows a team match invitation that arrived as a message and lets the user accept or decline it.
 * onCreate sets up the title and views, then render fetches the match on a background thread,
 * stores it in matchInfo and, back on the UI thread, fills the detail fields and both buttons. The
 * group-info row opens the grouping screen only after matchInfo is set. Each button sends the
 * message id with "approve" or "reject", and every server response closes the screen.
 */
package com.evtetec.golf.module.message.PkMsg.activity

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast

import com.evtetec.golf.R
import com.evtetec.golf.config.ClientAppInfo
import com.evtetec.golf.dataservice.Match
import com.evtetec.golf.dataservice.Services
import com.evtetec.golf.module.main.activity.GpkActivity
import com.evtetec.golf.module.pk.teampk.activity.RaceGroupingActivity
import com.ui.uiframework.listener.OnTitleClickListener
import com.ui.uiframework.ui.CustomTitle

import org.jetbrains.anko.doAsync

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class TeamMatchInviteActivity : GpkActivity(), OnTitleClickListener, View.OnClickListener {
    /**
     * Assigned only when the fetch returns a non-null body; reading it earlier throws, which is
     * why the group-info click checks isInitialized first.
     */
    lateinit var matchInfo: Match

    /**
     * Each of these intent extras is read on first use and is null if the sender did not supply
     * it.
     */
    internal val matchId by lazy { intent.getStringExtra("matchId") }
    private val messageId by lazy { intent.getStringExtra("messageId") }
    private val messageStatus by lazy { intent.getStringExtra("status") }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_game_details)
        initView()

    }

    private fun initView() {
        val ctitle = findViewById<CustomTitle>(R.id.ctitle)
        ctitle.addLeftImg(R.drawable.btn_back_normal, R.id.left)
        ctitle.addMiddleStr("比赛详情")
        ctitle.titleListener = this

        // The fetch is asynchronous, so the click listeners below are attached before any data
        // arrives.
        render()

        findViewById<LinearLayout>(R.id.groupInfoLL).setOnClickListener {
            if (!::matchInfo.isInitialized) return@setOnClickListener
            val intent = Intent(this, RaceGroupingActivity::class.java)
            intent.putExtra("matchId", matchId)
            intent.putExtra("matchStatus", matchInfo.match_status)
            intent.putExtra("matchCreator", matchInfo.creator_id)
            startActivity(intent)
        }

        findViewById<Button>(R.id.involveMatchTV).setOnClickListener(this)
        findViewById<Button>(R.id.cancelMatchTV).setOnClickListener(this)
    }

    override fun onClick(view: View) {
        when (view.id) {
            R.id.involveMatchTV -> handleRequest("approve")
            R.id.cancelMatchTV -> handleRequest("reject")
        }
    }

    override fun TitleClickListener(parent: ViewGroup, view: View) {
        if (view.id == R.id.left) {
            finish()
        }
    }

    private fun render() {
        // The first lambda is the exception handler: any throw inside the task, such as a network
        // error from execute, shows the load-failure toast. It runs off the UI thread, hence
        // runOnUiThread.
        doAsync({
            runOnUiThread {
                Toast.makeText(this@TeamMatchInviteActivity, "加载失败", Toast.LENGTH_SHORT).show()
            }
        }) {
            // execute blocks this worker thread. A null body skips both the assignment and the
            // rendering with no toast, leaving the views empty.
            Services.golfpk.getPkInfo(ClientAppInfo.getInstance().userId, matchId)
                    .execute()
                    .body()
                    ?.also { matchInfo = it }
                    ?.run {
                        runOnUiThread {
                            renderMatchInfo()
                            renderFirstButton()
                            renderSecondButton()
                        }
                    }
        }
    }

    internal fun renderMatchInfo() {
        findViewById<TextView>(R.id.FaQiTxt).text = matchInfo.team_name
        // A null team list leaves the text unchanged, an empty list shows the waiting text, and
        // two teams "A" and "B" show as "A\nB".
        matchInfo.available_team?.also {
            findViewById<TextView>(R.id.YingZhanNameTxt).text =
                    if (it.isEmpty()) "球队报名应战中..." else it.map { it.team_name }.joinToString("\n")
        }

        findViewById<TextView>(R.id.BiSaiNameTxt).text = matchInfo.event_name
        findViewById<TextView>(R.id.QiuChangTxt).text = matchInfo.court_name
        // Drops the last colon and what follows, so "08:30:00" becomes "08:30"; a value with no
        // colon is shown whole.
        findViewById<TextView>(R.id.KaiQiuTimeTxt).text =
                matchInfo.start_time.substringBeforeLast(':')
        findViewById<TextView>(R.id.JieZhiTimeTxt).text =
                matchInfo.regist_deadline.substringBeforeLast(':')
        findViewById<TextView>(R.id.MoRenTxt).text = "默认男蓝T,女红T(比赛时可修改)"
        // regist_limit is compared as the string "true", not as a boolean.
        findViewById<TextView>(R.id.GongKaiTxt).text =
                if (matchInfo.regist_limit == "true") "公开" else "不公开"
        findViewById<TextView>(R.id.DaQiuTxt).text = matchInfo.play_rules

        findViewById<TextView>(R.id.RenShuTxt).text = "共${matchInfo.regist_number}人"
        findViewById<TextView>(R.id.CanSaiTxt).text =
                if (matchInfo.team_player_num == null) "" else "${matchInfo.team_player_num}人"
        findViewById<TextView>(R.id.JiaGeTxt).text = matchInfo.cost_per

        findViewById<TextView>(R.id.TellTxt).text = matchInfo.contact_phone
        findViewById<TextView>(R.id.BiSaiTxt).text =
                if (matchInfo.match_rules == "" || matchInfo.match_rules == null) {
                    "--"
                } else {
                    matchInfo.match_rules
                }
    }

    internal fun renderFirstButton() {
        findViewById<Button>(R.id.involveMatchTV).text = "应战"
        // Only the status "wait" keeps the button clickable; any other value, including a missing
        // extra, disables it and swaps its background. This runs after setOnClickListener has made
        // the button clickable, so the false sticks. If the fetch fails, the buttons stay
        // clickable.
        if (messageStatus == "wait") {
            findViewById<Button>(R.id.involveMatchTV).isClickable = true
        } else {
            findViewById<Button>(R.id.involveMatchTV).isClickable = false
            findViewById<Button>(R.id.involveMatchTV).setBackgroundResource(R.drawable.login_button_bg)
        }
    }

    internal fun renderSecondButton() {
        findViewById<Button>(R.id.cancelMatchTV).text = "取消应战"
        if (messageStatus == "wait") {
            findViewById<Button>(R.id.cancelMatchTV).isClickable = true
        } else {
            findViewById<Button>(R.id.cancelMatchTV).isClickable = false
            findViewById<Button>(R.id.cancelMatchTV).setBackgroundResource(R.drawable.login_button_bg)
        }
    }

    private fun handleRequest(action: String) {
        // Retrofit on Android delivers these callbacks on the main thread, so the toasts and
        // finish run there directly. A transport failure only shows a toast and keeps the screen
        // open.
        Services.golfpk.handleRequest(messageId, action).enqueue(object : Callback<String> {
            override fun onFailure(call: Call<String>?, t: Throwable) {
                Toast.makeText(this@TeamMatchInviteActivity, "提交失败", Toast.LENGTH_SHORT).show()
            }

            override fun onResponse(call: Call<String>?, response: Response<String>) {
                // "already_handle" shows a toast and closes, "1" closes silently, and any other
                // body, null included, shows the failure toast and still closes.
                when (response.body()) {
                    "already_handle" -> {
                        Toast.makeText(this@TeamMatchInviteActivity, "已处理", Toast.LENGTH_SHORT)
                                .show()
                        finish()
                    }
                    "1" -> finish()
                    else -> {
                        Toast.makeText(this@TeamMatchInviteActivity, "提交失败", Toast.LENGTH_SHORT)
                                .show()
                        finish()
                    }
                }
            }
        })
    }
}
