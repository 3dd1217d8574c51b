/*
 * Shows the details of a match tied to a message and lets the user answer it with approve or
 * reject. onCreate sets the layout, then initView wires the title bar, the group-info row and the
 * two buttons, and calls render. render fetches the match on a background thread, stores it in
 * matchInfo and fills the screen on the UI thread. The group row opens the grouping screen only
 * once matchInfo is set, while each button sends the chosen answer for messageId and closes the
 * screen.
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

class MatchSpecifyActivity : GpkActivity(), OnTitleClickListener, View.OnClickListener {

	/**
	 * Set only by render after a fetch returns a non-null body; reading it earlier throws, so the
	 * group row click checks isInitialized first.
	 */
	lateinit var matchInfo: Match

	val matchId by lazy { intent.getStringExtra("matchId") }

	private val messageId by lazy { intent.getStringExtra("messageId") }

	/**
	 * Only "wait" leaves the two answer buttons clickable; any other value, including a missing
	 * extra, disables them.
	 */
	private val messageStatus by lazy { intent.getStringExtra("status") }


	override fun onCreate(savedInstanceState: Bundle?) {
		super.onCreate(savedInstanceState)
		setContentView(R.layout.activity_game_details)

		initView()
	}


	private fun initView() {
		val title = findViewById<CustomTitle>(R.id.ctitle)
		title.addLeftImg(R.drawable.btn_back_normal, R.id.left)
		title.addMiddleStr("比赛详情")
		title.setTitleListener(this)
		render()

		findViewById<LinearLayout>(R.id.groupInfoLL).setOnClickListener {
			// Taps before the fetch completes, or after a fetch that failed, are ignored.
			if (!::matchInfo.isInitialized) return@setOnClickListener
			val intent = Intent(this@MatchSpecifyActivity, RaceGroupingActivity::class.java)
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
			R.id.involveMatchTV -> {
				handleRequest("approve")
			}

			R.id.cancelMatchTV -> {
				handleRequest("reject")
			}
		}
	}

	override fun TitleClickListener(parent: ViewGroup, view: View) {
		if (view.id == R.id.left) {
			finish()
		}
	}

	private fun render() {
		// The first lambda handles exceptions: a thrown network or parsing error shows the
		// load-failure toast, posted to the UI thread. A null body raises nothing and leaves the
		// screen unfilled with no message.
		doAsync({
			runOnUiThread {
				Toast.makeText(this@MatchSpecifyActivity, "加载失败", Toast.LENGTH_SHORT).show()
			}
		}) {
			val result =
					Services.golfpk.getPkInfo(ClientAppInfo.getInstance().userId, matchId).execute().body()
				if (result != null) {
					matchInfo = result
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
		// A null list leaves the responding-team field as laid out; an empty list shows a waiting
		// placeholder, otherwise each team name goes on its own line.
		if (matchInfo.available_team != null){
			val names = if (matchInfo.available_team!!.isEmpty()) "球队报名应战中..."
						else matchInfo.available_team!!.map { it.team_name }.joinToString("\n")
			findViewById<TextView>(R.id.YingZhanNameTxt).text = names

		}
		findViewById<TextView>(R.id.BiSaiNameTxt).text = matchInfo.event_name
		findViewById<TextView>(R.id.QiuChangTxt).text = matchInfo.court_name
		// Drops everything from the last colon on, so "08:30:00" becomes "08:30"; text without a
		// colon is shown whole.
		findViewById<TextView>(R.id.KaiQiuTimeTxt).text = matchInfo.start_time.substringBeforeLast(':')
		findViewById<TextView>(R.id.JieZhiTimeTxt).text = matchInfo.regist_deadline.substringBeforeLast(':')
		findViewById<TextView>(R.id.MoRenTxt).text = "默认男蓝T,女红T(比赛时可修改)"
		// Only the exact string "true" counts as public.
		findViewById<TextView>(R.id.GongKaiTxt).text = if (matchInfo.regist_limit == "true") "公开" else "不公开"
		findViewById<TextView>(R.id.DaQiuTxt).text = matchInfo.play_rules
		findViewById<TextView>(R.id.RenShuTxt).text = "共" + "${matchInfo.regist_number}" + "人"
		findViewById<TextView>(R.id.CanSaiTxt).text = if (matchInfo.team_player_num == null) "" else "${matchInfo.team_player_num}" + "人"
		findViewById<TextView>(R.id.JiaGeTxt).text = matchInfo.cost_per
		findViewById<TextView>(R.id.TellTxt).text = matchInfo.contact_phone
		// Both an empty string and null show "--".
		findViewById<TextView>(R.id.BiSaiTxt).text = if (matchInfo.match_rules == "" || matchInfo.match_rules == null) "--" else matchInfo.match_rules

	}

	internal fun renderFirstButton(){
		findViewById<Button>(R.id.involveMatchTV).text = "同意"
		// Outside the "wait" status the button is made unclickable and switched to the login
		// button background.
		if (messageStatus == "wait"){
			findViewById<Button>(R.id.involveMatchTV).isClickable = true
		}else{
			findViewById<Button>(R.id.involveMatchTV).isClickable = false
			findViewById<Button>(R.id.involveMatchTV).setBackgroundResource(R.drawable.login_button_bg)
		}
	}

	internal fun renderSecondButton(){
		findViewById<Button>(R.id.cancelMatchTV).text = "拒绝"
		if (messageStatus == "wait"){
			findViewById<Button>(R.id.cancelMatchTV).isClickable = true
		}else{
			findViewById<Button>(R.id.cancelMatchTV).isClickable = false
			findViewById<Button>(R.id.cancelMatchTV).setBackgroundResource(R.drawable.login_button_bg)
		}
	}

	/**
	 * method is "approve" or "reject" as chosen in onClick; enqueue runs the call off the main
	 * thread, and Retrofit on Android delivers the callback on the main thread, so the toasts and
	 * finish can run directly.
	 */
	private fun handleRequest(method: String){
		Services.golfpk.handleRequest(messageId, method).enqueue(object : Callback<String> {
			override fun onResponse(call: Call<String>?, response: Response<String>) {
				val result = response.body()
				// "1" closes silently, "already_handle" toasts then closes, and any other body,
				// null included, toasts a failure and closes; only onFailure keeps the screen
				// open.
				when (result) {
					"1" -> {
						finish()
					}

					"already_handle" -> {
						Toast.makeText(this@MatchSpecifyActivity, "已处理", Toast.LENGTH_SHORT).show()
						finish()
					}
					else -> {
						Toast.makeText(this@MatchSpecifyActivity, "提交失败", Toast.LENGTH_SHORT).show()
						finish()
					}
				}
			}

			override fun onFailure(call: Call<String>?, throwable: Throwable) {
				Toast.makeText(this@MatchSpecifyActivity, "提交失败", Toast.LENGTH_SHORT).show()
			}

		})
	}

}
