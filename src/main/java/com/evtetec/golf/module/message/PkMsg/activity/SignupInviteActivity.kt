/*
 * Shows one PK match's details to the current user and lets them sign up or cancel, share an
 * invitation, and open the creator's or members' pages. onCreate starts matchMsg and render, and
 * each requests the match by matchId. matchMsg keeps only the court, start time and creator id for
 * sharing. render fills the views, stores match, then asks whether the user is registered so it
 * can label the main button. That label decides whether a tap signs up or cancels, and a
 * successful sign-up or cancellation calls render again.
 */
package com.evtetec.golf.module.message.PkMsg.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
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
import com.ui.uiframework.ui.CustomTitle
import com.umeng.socialize.ShareAction
import com.umeng.socialize.UMShareListener
import com.umeng.socialize.bean.SHARE_MEDIA
import com.umeng.socialize.media.UMImage
import com.umeng.socialize.media.UMWeb

import org.jetbrains.anko.startActivity

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class SignupInviteActivity : Activity(), OnTitleClickListener, View.OnClickListener  {
    /**
     * Assigned only inside render's response callback, so any reader must check isInitialized
     * first, as the EstablishLayout branch does.
     */
    private lateinit var match: Match
    // 转发分享的时候需要
    private var courtName:String ?=null
    /**
     * Filled with courtName by matchMsg's response; share() puts both into the link description,
     * and both stay null until that response arrives.
     */
    private var time:String ?=null
    private var creatorId:String?=null

    /**
     * Read lazily from the launching Intent's "matchId" extra on first use, so the Activity must
     * be started with that extra. Every request and the member-list launch rely on it.
     */
    val matchId: String by lazy { intent.getStringExtra("matchId") }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_details_pk)
        //初始化比赛信息
        matchMsg()

        // initView labels the button 立即报名 up front; renderRegistText may later overwrite that
        // label once the server answers.
        initView()
        initListener()
        render()
    }

    /**
     * Requests the match only to keep the fields used when sharing. A null body or a failure
     * leaves them as they were.
     */
    private fun matchMsg() {
        //非空判断
        Services.golfpk
                .getPkInfo(ClientAppInfo.getInstance().userId,matchId)
                .enqueue(object : Callback<Match> {
                    override fun onResponse(
                        call: Call<Match>,
                        response: Response<Match>
                    ) {
                        var m = response.body() ?: return
                        courtName = m.court_name
                        time = m.start_time
                        creatorId = m.creator_id
                    }

                    override fun onFailure(call: Call<Match>, t: Throwable) {
                    }

                })
    }

    private fun initView() {
        // 标题栏
        val mCustomTitle = findViewById<CustomTitle>(R.id.ctitle)
        // R.id.left is the id that TitleClickListener matches to finish the Activity.
        mCustomTitle.addLeftImg(R.drawable.btn_back_normal, R.id.left)
        mCustomTitle.addMiddleStr("PK详情")
        mCustomTitle.setTitleListener(this)

        // 立即报名按钮
        findViewById<Button>(R.id.involveMatchTV).setText("立即报名")
        findViewById<Button>(R.id.involveMatchTV).setBackgroundResource(R.drawable.login_button_input_bg)

        //隐藏取消比赛按钮
        findViewById<Button>(R.id.cancelMatchTV).visibility = View.GONE
    }

    private fun initListener() {
        // All four views send their taps to this Activity's onClick, which dispatches by view id.
        findViewById<Button>(R.id.shareBtn).setOnClickListener(this)
        findViewById<LinearLayout>(R.id.SeeLayout).setOnClickListener(this)
        findViewById<LinearLayout>(R.id.EstablishLayout).setOnClickListener(this)
        findViewById<Button>(R.id.involveMatchTV).setOnClickListener(this)

    }


    override fun TitleClickListener(parent: ViewGroup?, view: View?) {

        // Only the back image is handled; taps on other title parts fall through the when and do
        // nothing.
        when (view?.id) {
            R.id.left -> this@SignupInviteActivity.finish()
        }
    }

    override fun onClick(view: View?) {
        when (view?.id) {
            R.id.shareBtn ->share()
            R.id.EstablishLayout -> {
                // match is assigned only when render()'s response arrives. Until then the tap
                // does nothing.
                if (!this::match.isInitialized) return
                // Opens the creator's data page, passing the creator id from the loaded match as
                // the "userId" extra.
                val intent = Intent(this, MyDataActivity::class.java)
                intent.putExtra("userId", match.creator_id)
                this.startActivity(intent)
            }
            // Needs only matchId, so this works even before any match response has arrived.
            R.id.SeeLayout ->
                startActivity<SeeMemberActivity>("matchId" to matchId)

            R.id.involveMatchTV -> {
                // 如果是立即报名
                val text = (view as Button).text
                if (text == "立即报名") {
                    signUp()
                }
                // 如果是取消报名
                else if (text == "取消报名") {
                    cancelSignUp()
                }
            }
        }
    }

    /**
     * 如果报名，渲染 `取消报名`
     * 如果未报名，渲染 `立即报名`
     */
    private fun render() {
        // Fetches the match again and fills the views only when the body is non-null and the
        // Activity is not destroyed, because the callback can run after the user has left.
        Services.golfpk
                .getPkInfo(ClientAppInfo.getInstance().userId, matchId)
                .enqueue(object : Callback<Match> {
                    override fun onResponse(call: Call<Match>?, response: Response<Match>) {
                        val match = response.body()
                        if (match != null && !this@SignupInviteActivity.isDestroyed) {
                            this@SignupInviteActivity.match = match

                            this@SignupInviteActivity.findViewById<TextView>(R.id.courtNameTV).text = match.court_name
                            // substringBeforeLast(':') drops everything from the last colon on, so
                            // "08:30:00" becomes "08:30". A string without a colon is kept whole.
                            this@SignupInviteActivity.findViewById<TextView>(R.id.startTimeTV).text = match.start_time.substringBeforeLast(':')
                            this@SignupInviteActivity.findViewById<TextView>(R.id.registDeadlineTV).text = match.regist_deadline.substringBeforeLast(':')
                            this@SignupInviteActivity.findViewById<TextView>(R.id.playRulesTV).text = match.play_rules
                            this@SignupInviteActivity.findViewById<TextView>(R.id.costPerTV).text = match.cost_per
                            this@SignupInviteActivity.findViewById<TextView>(R.id.remarkTV).text = match.remark
                            this@SignupInviteActivity.findViewById<TextView>(R.id.nickNameTV).text = match.creator_nickname
                            // Any value other than "female", null included, is shown as 男.
                            this@SignupInviteActivity.findViewById<TextView>(R.id.sexTV).text =
                                    if (match.creator_sex == "female") "女" else "男"
                            GlideApp.with(this@SignupInviteActivity)
                                    .load(match.creator_avatar)
                                    .circleCrop()
                                    .placeholder(R.drawable.grzx_touxiang)
                                    .into(this@SignupInviteActivity.findViewById<ImageView>(R.id.avatarIV))

                            // The registration check starts only after the match has loaded, so a
                            // failed or empty load leaves the label set by initView.
                            this@SignupInviteActivity.renderFirstButton()
                        }
                    }

                    // A failure here does not stop the headcount, which is requested separately
                    // below.
                    override fun onFailure(call: Call<Match>?, throwable: Throwable) {
                        Toast.makeText(this@SignupInviteActivity, "加载失败", Toast.LENGTH_SHORT).show()
                    }
                })
        // Runs right after enqueuing, without waiting for the match response, so the headcount
        // loads in parallel with the details.
        this.renderPlayerNum()

    }

    /**
     * 分享功能
     */
    fun share() {
        val thumb = UMImage(this, R.drawable.tubiao) //资源文件

        // Builds the share link from Services.shareUrl, the share page path and a matchId query.
        // It reads the same "matchId" extra straight from intent.extras rather than through the
        // lazy property.
        val url = StringBuilder().append(Services.shareUrl).append("html/match_share/matchShare.html?")
                .append("matchId=").append(intent.extras.get("matchId") as String).toString()
        val web = UMWeb(url)     //网络链接，点击后跳转
        web.title = "高尔夫PK邀请"    //网页名
        web.setThumb(thumb)      //缩略图
        // Court and time come from the fields matchMsg stored, not from match.
        web.setDescription("地点:"+courtName+"\n"+"时间:"+time)

        ShareAction(this)
                .withText("")  //文字
                .setDisplayList(SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE)
                .withMedia(web) //分享网页
                .setCallback(object : UMShareListener {
                    override fun onResult(share_media: SHARE_MEDIA) {
                        Toast.makeText(this@SignupInviteActivity, "分享成功", Toast.LENGTH_LONG).show()
                    }

                    override fun onError(share_media: SHARE_MEDIA, throwable: Throwable) {
                        Toast.makeText(this@SignupInviteActivity, "分享失败！", Toast.LENGTH_LONG).show()
                    }

                    override fun onCancel(share_media: SHARE_MEDIA) {
                        Toast.makeText(this@SignupInviteActivity, "分享取消！", Toast.LENGTH_LONG).show()
                    }

                    override fun onStart(share_media: SHARE_MEDIA) {
                    }
                })
                .open()
    }


    /**
     * The shown count is participants plus applicants. The applicant request is enqueued only
     * after the participant list has parsed, so playersSize is captured by the inner callback. For
     * example, 3 players with applicant body "0" shows "3人", and 3 players with a two-item
     * applicant list shows "5人". A null participant body or any failure leaves the label
     * unchanged.
     */
    private fun renderPlayerNum() {
        Services.golfpk
                .getParticipant(ClientAppInfo.getInstance().userId, matchId, "none")
                .enqueue(object : Callback<String> {
                    override fun onResponse(call: Call<String>?, response: Response<String>) {
                        val responseString = response.body()
                        val gson = Gson()
                        if (responseString != null) {
                            val listType = object : TypeToken<List<Player>>() {}.type
                            val players = gson.fromJson<List<Player>>(responseString, listType)
                            val playersSize = players.size
                            Services.golfpk
                                    .getApplicant(ClientAppInfo.getInstance().userId, matchId)
                                    .enqueue(object : Callback<String> {
                                        override fun onResponse(call: Call<String>?, response: Response<String>) {
                                            val responseString = response.body()
                                            // The literal "0" counts as zero applicants without
                                            // any parsing. A null body returns early, so the count
                                            // label is not touched.
                                            val size = if (responseString == "0") {
                                                0
                                            } else {
                                                val gson = Gson()
                                                if (responseString == null) return
                                                val listType = object : TypeToken<List<Applicant>>() {}.type
                                                gson.fromJson<List<Applicant>>(responseString, listType).size
                                            }
                                            this@SignupInviteActivity.findViewById<TextView>(R.id.playerNumTV).text = "${(playersSize + size)}人"
                                        }

                                        override fun onFailure(call: Call<String>?, throwable: Throwable) {
                                        }
                                    })
                        }
                    }

                    override fun onFailure(call: Call<String>?, throwable: Throwable) {
                    }
                })
    }


    /**
     * Only delegates to renderRegistText; it runs once render has stored the match.
     */
    private fun renderFirstButton() {
        this.renderRegistText()
    }

    /**
     * 判断是否已经报名过比赛，渲染报名按钮文字
     */
    private fun renderRegistText() {
        val userId = ClientAppInfo.getInstance().userId
        Services.golfpk
                .isSignUp(matchId, userId)
                .enqueue(object : Callback<String> {
                    override fun onResponse(call: Call<String>?, response: Response<String>) {
                        // Only body "1" means the user is registered; null or any other string
                        // shows 立即报名. A failed request keeps whatever label is already there.
                        when (response.body()) {
                            "1" -> this@SignupInviteActivity.findViewById<Button>(R.id.involveMatchTV).text = "取消报名"
                            else -> this@SignupInviteActivity.findViewById<Button>(R.id.involveMatchTV).text = "立即报名"
                        }
                    }

                    override fun onFailure(call: Call<String>?, throwable: Throwable) {
                    }
                })
    }

    /**
     * 比赛报名
     */
    private fun signUp() {
        val userId = ClientAppInfo.getInstance().userId
        // Body "1" means success. The call to render then reloads the details, the headcount and
        // the button label, which turns to 取消报名 once isSignUp answers "1". Any other body, null
        // included, and any failure show 报名失败.
        Services.golfpk
                .signUp(matchId, userId)
                .enqueue(object : Callback<String> {
                    override fun onResponse(call: Call<String>?, response: Response<String>) {
                        when (response.body()) {
                            "1" -> {
                                this@SignupInviteActivity.render()  //重新渲染被报名人数
                                val toast = Toast.makeText(this@SignupInviteActivity, "报名成功", Toast.LENGTH_SHORT)
                                toast.show()
                            }
                            else -> {
                                val toast = Toast.makeText(this@SignupInviteActivity, "报名失败", Toast.LENGTH_SHORT)
                                toast.show()
                            }
                        }
                    }

                    override fun onFailure(call: Call<String>?, throwable: Throwable) {
                        Toast.makeText(this@SignupInviteActivity, "报名失败", Toast.LENGTH_SHORT).show()
                    }
                })
    }

    /**
     * 取消报名
     */
    private fun cancelSignUp() {
        // Mirrors signUp: body "1" reloads the page through render and shows 取消成功. Any other body
        // or a failure shows 取消失败 and leaves the label as it is.
        val userId = ClientAppInfo.getInstance().userId
        Services.golfpk
                .cancelSignUp(matchId, userId)
                .enqueue(object : Callback<String> {
                    override fun onResponse(call: Call<String>?, response: Response<String>) {
                        when (response.body()) {
                            "1" -> {
                                this@SignupInviteActivity.render()
                                val toast = Toast.makeText(this@SignupInviteActivity, "取消成功", Toast.LENGTH_SHORT)
                                toast.show()
                            }
                            else -> {
                                val toast = Toast.makeText(this@SignupInviteActivity, "取消失败", Toast.LENGTH_SHORT)
                                toast.show()
                            }
                        }
                    }

                    override fun onFailure(call: Call<String>?, throwable: Throwable) {
                        Toast.makeText(this@SignupInviteActivity, "取消失败", Toast.LENGTH_SHORT).show()
                    }
                })
    }
}
