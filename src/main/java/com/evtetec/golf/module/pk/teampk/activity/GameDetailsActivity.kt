/*
 * Shows one team PK match and decides what the current user may do with it. The match id and a
 * `flag` come from the launching intent. `render()` fetches the match on a background thread and
 * stores it in `matchInfo`. It then fills the text views and sets the labels and clickability of
 * two action buttons, based on whether the user created the match and on `match_status`. `onClick`
 * dispatches on those button labels. Separately, `matchMsg()` fetches the same match only to keep
 * the court name and start time for the share text. The close-sign-up and cancel calls re-run
 * `render()` when the server answers "1".
 */
package com.evtetec.golf.module.pk.teampk.activity

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.Toast

import com.evtetec.golf.R
import com.evtetec.golf.config.ClientAppInfo
import com.evtetec.golf.dataservice.Match
import com.evtetec.golf.dataservice.Services
import com.evtetec.golf.module.macth.createpk.activity.GroupingActivity
import com.evtetec.golf.module.main.activity.GpkActivity
import com.evtetec.golf.utils.startChatRoomAcitivty
import com.ui.uiframework.listener.OnTitleClickListener
import com.umeng.socialize.ShareAction
import com.umeng.socialize.UMShareAPI
import com.umeng.socialize.UMShareListener
import com.umeng.socialize.bean.SHARE_MEDIA
import com.umeng.socialize.media.UMImage
import com.umeng.socialize.media.UMWeb

import kotlinx.android.synthetic.main.activity_game_details.*

import org.jetbrains.anko.clearTop
import org.jetbrains.anko.doAsync
import org.jetbrains.anko.intentFor
import org.jetbrains.anko.startActivity

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class GameDetailsActivity : GpkActivity(), OnTitleClickListener, View.OnClickListener {
    /**
     * Assigned only inside `render()`, and only when the response body is non-null. The
     * `groupInfoLL` listener checks `isInitialized` before reading it.
     */
    lateinit var matchInfo: Match
    private val matchId by lazy { intent.getStringExtra("matchId") }
    private val flag by lazy { intent.getStringExtra("flag") }
    /**
     * `time` and `courtName` are filled only by `matchMsg()`'s response and stay null until it
     * arrives; `share()` reads them for its description.
     */
    private var time:String? = null
    private var courtName:String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_game_details)

        initView()
        matchMsg()
    }

    override fun onRestart() {
        super.onRestart()
        // `onRestart` runs when this screen returns from being stopped. Re-rendering there
        // re-fetches the match so labels reflect changes made on screens opened from here.
        render()
    }

    private fun initView() {
        ctitle.run {
            addLeftImg(R.drawable.btn_back_normal, R.id.left)
            addMiddleStr("比赛详情")
            setTitleListener(this@GameDetailsActivity)
        }
        render()
        groupInfoLL.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                // A tap that arrives before the first fetch has stored `matchInfo` is ignored.
                if (!::matchInfo.isInitialized) return
                val intent = Intent(this@GameDetailsActivity, RaceGroupingActivity::class.java)
                intent.putExtra("matchId", matchId)
                intent.putExtra("matchStatus", matchInfo.match_status)
                intent.putExtra("matchCreator", matchInfo.creator_id)
                startActivity(intent)
            }
        })
        involveMatchTV.setOnClickListener(this)
        shareBtn.setOnClickListener(this)
        cancelMatchTV.setOnClickListener(this)
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.shareBtn ->
                share()
            // The branch is chosen by the button's current text. These strings must stay identical
            // to those set in `renderFirstButton`, or the tap silently matches nothing.
            R.id.involveMatchTV ->
                if ((v as Button).text == "进入比赛") {
                    //进入比赛
                    accessPK()
                } else if (v.text == "关闭报名") {
                    //关闭报名
                    closeSignUp()
                } else if (v.text == "报名") {
                    startActivity<RegistrationActivity>("matchId" to matchId)
                }
            // Matched against the labels written by `renderSecondButton`; "退出比赛" is only set
            // together with `isClickable = false`.
            R.id.cancelMatchTV ->
                if ((v as Button).text == "取消比赛") {
                    //取消比赛
                    cancelPK()
                } else if (v.text == "取消报名") {
                    //取消报名
                    startActivity<CancelRegActivity>("matchId" to matchId)
                } else if (v.text == "退出比赛") {
                    //退出比赛
                }
        }
    }

   /**
    * Uses the same endpoint as `render()`, but keeps only `court_name` and `start_time`. A failure
    * or a null body leaves both fields unchanged.
    */
   private fun matchMsg() {
        Services.golfpk
                .getPkInfo(ClientAppInfo.getInstance().userId, matchId)
                .enqueue(object : Callback<Match> {
                    override fun onFailure(call: Call<Match>, t: Throwable) {
                    }

                    override fun onResponse(call: Call<Match>, response: Response<Match>) {
                        response.body()?.run {
                            courtName = court_name
                            time = start_time
                        }
                    }
                })
    }

    fun share(){
        val umImage = UMImage(this, R.drawable.tubiao)
        // Builds the share link from `Services.shareUrl` plus the team-share page, with the
        // `matchId` extra appended as a query parameter.
        val web = UMWeb(Services.shareUrl+"html/match_share/vsteamShare.html?"+"matchId="+intent.extras.get("matchId") as String)
        web.setTitle("高尔夫PK邀请")//标题
        web.setThumb(umImage) //缩略图
        web.setDescription("地点:"+courtName+"\n"+"时间:"+ time)//描述
        // Offers WeChat and WeChat Moments in the share panel, and `open()` shows it. The listener
        // only toasts the outcome; `onStart` does nothing.
        ShareAction(this).withText("")
                .setDisplayList(SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE)
                .withMedia(web)
                .setCallback(object : UMShareListener {
                    override fun onResult(shareMedia: SHARE_MEDIA) {
                        Toast.makeText(this@GameDetailsActivity, "分享成功", Toast.LENGTH_LONG).show()
                    }

                    override fun onCancel(shareMedia: SHARE_MEDIA) {
                        Toast.makeText(this@GameDetailsActivity, "分享取消！", Toast.LENGTH_LONG).show()
                    }

                    override fun onError(shareMedia: SHARE_MEDIA, throwable: Throwable) {
                        Toast.makeText(this@GameDetailsActivity, "分享失败！", Toast.LENGTH_LONG).show()
                    }

                    override fun onStart(shareMedia: SHARE_MEDIA) {

                    }

                })
                .open()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Every activity result is forwarded to `UMShareAPI` so the sharing SDK receives the
        // results of screens it launched.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data)
    }

    /**
     * Only the left title image, with id `R.id.left`, is handled. With `flag` "CreatePk" it
     * returns to `TeamPkActivity` using `FLAG_ACTIVITY_CLEAR_TOP`, which removes the activities
     * above an existing `TeamPkActivity` in the task.
     */
    override fun TitleClickListener(parent: ViewGroup, view: View) {
        when (view.id) {
            R.id.left -> {
                if (flag == "CreatePk") {
                    val intent = Intent(this, TeamPkActivity::class.java)
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                    startActivity(intent)
                } else {
                    finish()
                }
            }
        }
    }

    /**
     * `super.onBackPressed()` already finishes this screen. For "CreatePk" it then brings
     * `TeamPkActivity` forward with clear-top.
     */
    override fun onBackPressed() {
        super.onBackPressed()
        if (flag == "CreatePk") {
            startActivity(intentFor<TeamPkActivity>().clearTop())
        } else {
            finish()
        }
    }

    private fun render() {

        // `execute()` is synchronous, so it must run off the main thread inside `doAsync`. A null
        // body, such as a non-2xx reply, leaves the screen as it was.
        doAsync {
            Services.golfpk
                    .getPkInfo(ClientAppInfo.getInstance().userId, matchId)
                    .execute()
                    .body()
                    ?.let {
                        matchInfo = it
                        // View updates are posted back to the UI thread. All three renderers read
                        // `matchInfo`, which was just assigned.
                        runOnUiThread {
                            renderMatchInfo()
                            renderFirstButton()
                            renderSecondButton()
                        }
                    }
        }

    }

    fun renderMatchInfo() {

        FaQiTxt.text = matchInfo.team_name
        matchInfo.available_team?.run {
            // Drops the initiating team from the list of challengers. For example, available teams
            // with ids 1 and 2 and an initiator id of 1 show only team 2's name. If only the
            // initiator remains, the waiting text is shown instead.
            val canJoinTeams = filter { it.team_id != matchInfo.team_id }
            YingZhanNameTxt.text = if (canJoinTeams.isEmpty()) "球队报名应战中..."
                                   else canJoinTeams.joinToString("\n") { it.team_name }
        }
        BiSaiNameTxt.text = matchInfo.event_name
        QiuChangTxt.text = matchInfo.court_name
        // `substringBeforeLast(':')` cuts off the last field, so "10:30:00" becomes "10:30". A
        // value with no colon is shown whole.
        KaiQiuTimeTxt.text = matchInfo.start_time.substringBeforeLast(':')//开球时间
        JieZhiTimeTxt.text = matchInfo.regist_deadline.substringBeforeLast(':')//报名截止时间
        MoRenTxt.text = "默认男蓝T,女红T(比赛时可修改)"//默认
        // The public flag arrives as a string and only the exact text "true" counts as public.
        GongKaiTxt.text = if (matchInfo.is_send_qz == "true") "公开" else "不公开"
        DaQiuTxt.text = matchInfo.play_rules
        RenShuTxt.text = "共${matchInfo.regist_number}人"
        // A null player count shows empty text; otherwise the count is followed by the unit "人".
        CanSaiTxt.text = if (matchInfo.team_player_num == null) ""
                         else matchInfo.team_player_num + "人"
        JiaGeTxt.text = matchInfo.cost_per
        TellTxt.text = matchInfo.contact_phone
        //比赛制度
        BiSaiTxt.text = if (matchInfo.match_rules == "" || matchInfo.match_rules == null) "--"
        else matchInfo.match_rules
    }

    /**
     * For the creator: "waiting" or "registing" offers closing sign-up, "cancel" shows a disabled
     * enter button, and any other status enables entering. For other users: "cancel" or
     * "not_start" disables the enter button, "waiting" or "registing" offers sign-up, and any
     * other status enables entering.
     */
    fun renderFirstButton() {
        if (ClientAppInfo.getInstance().userId == matchInfo.creator_id) {
            when (matchInfo.match_status) {
                "waiting", "registing" -> involveMatchTV.text = "关闭报名"
                "cancel" -> {
                    involveMatchTV.run {
                        text = "进入比赛"
                        isClickable = false
                        setBackgroundResource(R.drawable.login_button_bg)
                    }
                }
                else -> involveMatchTV.text = "进入比赛"

            }
        } else {
            when (matchInfo.match_status) {
                "cancel","not_start" -> {
                    involveMatchTV.run {
                        text = "进入比赛"
                        isClickable = false
                        setBackgroundResource(R.drawable.login_button_bg)
                    }
                }
                "waiting", "registing" -> involveMatchTV.text = "报名"
                else -> involveMatchTV.text = "进入比赛"
            }
        }
    }

    /**
     * For non-creators: only "waiting" offers cancelling registration, and every other status
     * shows the disabled quit label. For the creator the label is always "cancel match", clickable
     * only for "waiting", "registing" or "not_start".
     */
    fun renderSecondButton() {
        if (ClientAppInfo.getInstance().userId != matchInfo.creator_id) {
            if (matchInfo.match_status == "waiting")
                cancelMatchTV.text = "取消报名"
            else {
                cancelMatchTV.run {
                    text = "退出比赛"
                    isClickable = false
                    setBackgroundResource(R.drawable.login_button_bg)
                }
            }
        } else {
            cancelMatchTV.run {
                text = "取消比赛"
                when (matchInfo.match_status) {
                    "waiting", "registing", "not_start" -> {
                        isClickable = true
                        setBackgroundResource(R.drawable.login_button_input_bg)
                    }
                    else -> {
                        isClickable = false
                        setBackgroundResource(R.drawable.login_button_bg)
                    }
                }
            }
        }
    }

    //进入比赛逻辑
    private fun accessPK() {
        // A match in "not_start" opens grouping under the key "match_id". Any other status opens
        // the chat room, passing `matchId` and a `referPage` marker.
        when (matchInfo.match_status) {
            "not_start" -> startActivity<GroupingActivity>("match_id" to matchId)
            else -> {
                startChatRoomAcitivty(matchId, mapOf(
                        "matchId" to matchId,
                        "referPage" to "pkDetail"//pk详细页面
                ))
            }
        }
    }

    //关闭报名逻辑
    private fun closeSignUp() {
        // A body of "1" re-renders so the button switches away from "close sign-up". A body of "0"
        // or a network failure toasts an error. Any other body, including null, gives no feedback.
        Services.golfpk
                .closeSignUp(matchId)
                .enqueue(object : Callback<String> {
                    override fun onFailure(call: Call<String>?, t: Throwable) {
                        Toast.makeText(this@GameDetailsActivity, "提交失败", Toast.LENGTH_SHORT).show()
                    }

                    override fun onResponse(call: Call<String>?, response: Response<String>) {
                        when (response.body()) {
                            "1" ->
                                render()//提交成功，刷新页面
                            "0" -> {
                                Toast.makeText(this@GameDetailsActivity, "提交失败", Toast.LENGTH_SHORT).show()
                            }
                        }
                    }

                })
    }

    //取消比赛逻辑
    private fun cancelPK() {
        // Only a body of exactly "1" counts as success and triggers a re-render. Every other body,
        // including null, shows the failure toast.
        Services.golfpk
                .cancelPk(matchId)
                .enqueue(object : Callback<String> {
                    override fun onFailure(call: Call<String>?, t: Throwable) {
                        Toast.makeText(this@GameDetailsActivity, "提交失败", Toast.LENGTH_SHORT).show()
                    }

                    override fun onResponse(call: Call<String>?, response: Response<String>) {
                        when (response.body()) {
                            "1" -> {
                                Toast.makeText(this@GameDetailsActivity, "取消成功", Toast.LENGTH_SHORT).show()
                                render()//刷新页面
                            }
                            else -> {
                                Toast.makeText(this@GameDetailsActivity, "提交失败", Toast.LENGTH_SHORT).show()
                            }
                        }
                    }

                })
    }


}
