/*
 * Shows a PK match invitation opened from a message and lets the user share it, open the creator's
 * profile, see the members, or accept or reject it. The match id, message status and message id
 * come from the launching intent. onCreate sets up the title bar and click listeners, then starts
 * two separate getPkInfo requests. matchMsg only stores the court name and start time for the
 * share text. render fills the detail views, keeps the Match for the profile tap, and also starts
 * the participant count. The accept and reject taps send messageId to handleRequest, which closes
 * the screen based on the server's reply.
 */
package com.evtetec.golf.module.message.PkMsg.activity

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.evtetec.golf.R
import com.evtetec.golf.config.ClientAppInfo
import com.evtetec.golf.dataservice.Applicant
import com.evtetec.golf.dataservice.Match
import com.evtetec.golf.dataservice.Player
import com.evtetec.golf.dataservice.Services
import com.evtetec.golf.glide.GlideApp
import com.evtetec.golf.module.pk.personalpk.activity.MyDataActivity
import com.evtetec.golf.module.pk.personalpk.activity.SeeMemberActivity
import com.ui.uiframework.listener.OnTitleClickListener
import com.umeng.socialize.ShareAction
import com.umeng.socialize.UMShareListener
import com.umeng.socialize.bean.SHARE_MEDIA
import com.umeng.socialize.media.UMImage
import com.umeng.socialize.media.UMWeb
import kotlinx.android.synthetic.main.activity_details_pk.*
import org.jetbrains.anko.startActivity
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class MatchInviteActivity : Activity(), OnTitleClickListener, View.OnClickListener {
    internal val matchId by lazy { intent.getStringExtra("matchId") }
    /**
     * Only the value "wait" leaves the accept and reject buttons clickable; any other value,
     * including a missing extra, disables them.
     */
    private val messageStatus by lazy { intent.getStringExtra("status") }
    /**
     * Identifies the message, not the match; only handleRequest uses it.
     */
    private val messageId by lazy { intent.getStringExtra("messageId") }
    /**
     * Assigned only when render() gets a non-null body, so opening the creator's profile before
     * that response arrives does nothing.
     */
    private lateinit var match: Match
    /**
     * courtName and time are written only by matchMsg and read only by share, so a share made
     * before that response arrives has them null.
     */
    private var courtName: String? = null
    private var time: String? = null

    /**
     * Views and listeners are set up before any request is started, so callbacks always find them
     * ready.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_details_pk)
        initView()
        initListener()
        matchMsg()
        render()
    }

    private fun matchMsg() {
        // Requests the same match as render; a failure is ignored and the share fields stay unset.
        Services.golfpk.getPkInfo(ClientAppInfo.getInstance().userId, matchId).enqueue(object : Callback<Match> {
            override fun onResponse(call: Call<Match>, response: Response<Match>) {
                // A body-less response, such as a non-2xx status, leaves the fields null.
                response.body()?.run {
                    courtName = court_name
                    time = start_time
                }
            }

            override fun onFailure(call: Call<Match>, t: Throwable) {

            }
        })
    }

    private fun initView() {
        ctitle.run {
            // The back image gets the id R.id.left, which TitleClickListener matches to close the
            // screen.
            addLeftImg(R.drawable.btn_back_normal, R.id.left)
            addMiddleStr("PK详情")
            setTitleListener(this@MatchInviteActivity)
        }
    }

    private fun initListener() {
        shareBtn.setOnClickListener(this)
        SeeLayout.setOnClickListener(this)
        EstablishLayout.setOnClickListener(this)
        involveMatchTV.setOnClickListener(this)
        cancelMatchTV.setOnClickListener(this)
    }

    override fun TitleClickListener(parent: ViewGroup, view: View) {
        if (view.id == R.id.left) {
            finish()
        }
    }

    @SuppressLint("SetTextI18n")

    override fun onClick(v: View) {
        when (v.id) {
        //分享按钮
            R.id.shareBtn -> share()
        //查看参与成员按钮
            R.id.SeeLayout -> {
                startActivity<SeeMemberActivity>("matchId" to matchId)
            }
            R.id.EstablishLayout -> {
                // Reading a lateinit property before it is assigned throws, so this check must
                // come before any use of match.
                if (!::match.isInitialized) return
                val i = Intent(this, MyDataActivity::class.java)
                i.putExtra("userId", match.creator_id)
                startActivity(i)
            }
        //接受按钮
            R.id.involveMatchTV -> {
                handleRequest("approve")
            }
        //拒绝按钮
            R.id.cancelMatchTV -> {
                handleRequest("reject")
            }
        }
    }

    fun share() {
        val image = UMImage(this, R.drawable.tubiao)
        // The link is the share base URL, the match page path, and the matchId query taken
        // straight from the intent extras.
        val web = UMWeb("${Services.shareUrl}html/match_share/matchShare.html?" +
                "matchId=${intent.extras.get("matchId") as String}")
        web.title = "高尔夫PK邀请"//标题
        web.setThumb(image) //缩略图
        // Gives, for example, "地点:X\n时间:Y" once matchMsg has filled courtName and time.
        web.description = "地点:${courtName}\n时间:${time}"//描述
        ShareAction(this).withText("")
                .setDisplayList(SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE)
                .withMedia(web)
                .setCallback(object : UMShareListener {
                    override fun onResult(share_media: SHARE_MEDIA) {
                        Toast.makeText(this@MatchInviteActivity, "分享成功", Toast.LENGTH_LONG).show()
                    }

                    override fun onCancel(share_media: SHARE_MEDIA) {
                        Toast.makeText(this@MatchInviteActivity, "分享取消！", Toast.LENGTH_LONG).show()
                    }

                    override fun onError(share_media: SHARE_MEDIA, throwable: Throwable) {
                        Toast.makeText(this@MatchInviteActivity, "分享失败！", Toast.LENGTH_LONG).show()
                    }

                    override fun onStart(share_media: SHARE_MEDIA) {
                    }
                }).open()

    }

    @SuppressLint("SetTextI18n")
    private fun render() {
        Services.golfpk.getPkInfo(ClientAppInfo.getInstance().userId, matchId)
                .enqueue(object : Callback<Match> {
                    override fun onResponse(call: Call<Match>?, response: Response<Match>) {
                        val match = response.body()
                        // Stops here once the activity is destroyed, so a late response never
                        // writes to dead views.
                        if (isDestroyed) return
                        match?.let {
                            this@MatchInviteActivity.match = match
                            courtNameTV.text = match.court_name
                            // Drops the last colon-separated part, so "09:30:00" becomes "09:30";
                            // a value with no colon is shown whole.
                            startTimeTV.text = match.start_time.substringBeforeLast(':')
                            registDeadlineTV.text = match.regist_deadline.substringBeforeLast(':')
                            playRulesTV.text = match.play_rules
                            costPerTV.text = match.cost_per
                            remarkTV.text = match.remark
                            // A non-empty remark name set for the creator wins over their
                            // nickname.
                            if (!match.creator_remark_name.isEmpty()) {
                                nickNameTV.text = match.creator_remark_name
                            } else {
                                nickNameTV.text = match.creator_nickname
                            }
                            // Any value other than "female", including an empty one, shows 男.
                            sexTV.text = if (match.creator_sex == "female") "女" else "男"
                            GlideApp.with(this@MatchInviteActivity)
                                    .load(match.creator_avatar)
                                    .circleCrop()
                                    .placeholder(R.drawable.grzx_touxiang)
                                    .into(avatarIV)
                            // The buttons are styled only after a body arrives, which is after
                            // initListener has run; this order keeps their isClickable = false
                            // from being undone by setOnClickListener.
                            renderFirstButton()
                            renderSecondButton()

                        }
                    }

                    override fun onFailure(call: Call<Match>?, t: Throwable) {
                        Toast.makeText(this@MatchInviteActivity, "加载失败", Toast.LENGTH_SHORT).show()
                    }
                })
        // Called right after enqueue, not from the callback, so the count request runs alongside
        // the detail request.
        renderPlayerNum()
    }

    @SuppressLint("SetTextI18n")
    private fun renderPlayerNum() {
        // These counters are captured by the nested callbacks. The applicant request is sent only
        // after a non-null participant body, and the label is set only when both bodies arrive.
        // For example, 3 players plus 2 applicants shows "5人". Any failure leaves the label
        // unchanged.
        var playersNum = 0
        var applicantsNum = 0
        Services.golfpk.getParticipant(ClientAppInfo.getInstance().userId, matchId, "none").enqueue(object : Callback<String> {
            override fun onResponse(call: Call<String>?, response: Response<String>) {
                val playersJson = response.body()
                val playersJsonTemp = Gson()
                playersJson?.let {
                    playersNum = playersJsonTemp.fromJson<List<Player>>(it, object : TypeToken<List<Player>>() {}.type).size
                    Services.golfpk.getApplicant(ClientAppInfo.getInstance().userId, matchId).enqueue(object : Callback<String> {
                        override fun onResponse(call: Call<String>?, response: Response<String>) {
                            val applicantsJson = response.body() ?: return
                            // A body of exactly "0" counts as no applicants and is not parsed as
                            // JSON; any other text is parsed as a list of Applicant.
                            applicantsNum = when (applicantsJson) {
                                "0" -> 0
                                else -> Gson().fromJson<List<Applicant>>(applicantsJson, object : TypeToken<List<Applicant>>() {}.type).size
                            }
                            playerNumTV.text = "${playersNum + applicantsNum}人"
                        }

                        override fun onFailure(call: Call<String>?, t: Throwable) {
                        }
                    })
                }
            }

            override fun onFailure(call: Call<String>?, t: Throwable) {
            }
        })
    }


    /**
     * method is "approve" or "reject". A body of "1" closes the screen silently, "already_handle"
     * shows 已处理 and closes, and any other body, including null, shows 提交失败 and closes. A network
     * failure only shows the toast and keeps the screen open, so the user can tap again.
     */
    private fun handleRequest(method: String) {
        Services.golfpk.handleRequest(messageId, method).enqueue(object : Callback<String> {
            override fun onResponse(call: Call<String>?, response: Response<String>) {
                when (response.body()) {
                    "1" -> finish()
                    "already_handle" -> {
                        Toast.makeText(this@MatchInviteActivity, "已处理", Toast.LENGTH_SHORT).show()
                        finish()
                    }
                    else -> {
                        Toast.makeText(this@MatchInviteActivity, "提交失败", Toast.LENGTH_SHORT).show()
                        finish()
                    }
                }
            }

            override fun onFailure(call: Call<String>?, t: Throwable) {
                Toast.makeText(this@MatchInviteActivity, "提交失败", Toast.LENGTH_SHORT).show()
            }
        })
    }

    private fun renderFirstButton() {
        involveMatchTV.apply {
            setText("同意")
            // Any status other than "wait" makes the button unclickable and switches its
            // background.
            if (messageStatus == "wait") {
                isClickable = true
            } else {
                isClickable = false
                setBackgroundResource(R.drawable.login_button_bg)
            }
        }
    }

    private fun renderSecondButton() {
        // Mirrors renderFirstButton for the reject button, with the same status rule.
        cancelMatchTV.apply {
            setText("拒绝")
            if (messageStatus == "wait") {
                isClickable = true
            } else {
                isClickable = false
                setBackgroundResource(R.drawable.login_button_bg)
            }
        }
    }

}
