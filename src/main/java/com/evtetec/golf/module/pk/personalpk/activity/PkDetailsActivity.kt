/*
 * Shows one golf PK match, chosen by the "matchId" intent extra, and lets the current user act on
 * it according to whether they created it and the match status. onCreate sets up the title bar and
 * click listeners, then starts separate asynchronous requests. matchMsg caches the court name and
 * start time for share. render fills the detail views and stores the Match that the button
 * renderers and accessPK read. renderPlayerNum chains participant and applicant requests into a
 * head count. The main button's label links rendering and clicks: onClick picks the operation from
 * that text, and successful operations and onRestart call render again.
 */
package com.evtetec.golf.module.pk.personalpk.activity

import android.annotation.SuppressLint
import android.content.Intent
import android.os.Bundle
import android.util.Log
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
import com.evtetec.golf.module.macth.createpk.activity.GroupingActivity
import com.evtetec.golf.module.main.activity.GpkActivity
import com.evtetec.golf.module.pk.teampk.activity.TeamPkActivity
import com.evtetec.golf.utils.startChatRoomAcitivty
import com.ui.uiframework.listener.OnTitleClickListener
import com.ui.uiframework.ui.CustomTitle
import com.umeng.socialize.ShareAction
import com.umeng.socialize.UMShareAPI
import com.umeng.socialize.UMShareListener
import com.umeng.socialize.bean.SHARE_MEDIA
import com.umeng.socialize.media.UMImage
import com.umeng.socialize.media.UMWeb

import org.jetbrains.anko.AnkoLogger
import org.jetbrains.anko.startActivity

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * 约球详情界面
 */
class PkDetailsActivity : GpkActivity(), AnkoLogger, OnTitleClickListener, View.OnClickListener {

    /**
     * Assigned only in render() when the info response has a body. renderFirstButton,
     * renderSecondButton and accessPK read it, so they assume that response has already arrived;
     * onClick (avatar) ignores the tap until then.
     */
    private lateinit var match: Match

    /**
     * Read from the launching intent on first use and fixed after that; every request here and
     * every screen opened from here is given this value.
     */
    val matchId by lazy { intent.getStringExtra("matchId") }
    /**
     * Only the value "CreatePk" changes behaviour: leaving the screen then opens TeamPkActivity
     * with CLEAR_TOP instead of just finishing.
     */
    private val flag by lazy { intent.getStringExtra("flag") }
    private var msgId: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_details_pk)
        initView()
        initListener()
        // Views and listeners are set up before any request is enqueued, so every callback can
        // find its views; matchMsg and render send the same info request separately, and their
        // responses may arrive in either order.
        matchMsg()
        render()
    }

    /**
     * 初始化View
     */
    private fun initView() {
        // The left image is tagged with R.id.left, which is the id TitleClickListener matches.
        val customTitle = findViewById<CustomTitle>(R.id.ctitle)
        customTitle.addLeftImg(R.drawable.btn_back_normal, R.id.left)
        customTitle.addMiddleStr("PK详情")
        customTitle.setTitleListener(this)
    }

    /**
     * 初始化控件的点击监听
     */
    private fun initListener() {
        // All six views share this activity as listener; onClick tells them apart by view id.
        findViewById<LinearLayout>(R.id.SeeLayout).setOnClickListener(this)
        findViewById<ImageView>(R.id.avatarIV).setOnClickListener(this)
        findViewById<LinearLayout>(R.id.EstablishLayout).setOnClickListener(this)
        findViewById<Button>(R.id.involveMatchTV).setOnClickListener(this)
        findViewById<Button>(R.id.cancelMatchTV).setOnClickListener(this)
        findViewById<Button>(R.id.shareBtn).setOnClickListener(this)

    }

    /**
     * 获取分享页面所需的参数，球场名字和时间
     */
    private fun matchMsg() {
        val golfPKService = Services.golfpk
        //当前用户
        val userId = ClientAppInfo.getInstance().userId
        // A missing body sets both cached fields to null; share reads them as they stand when it
        // runs.
        golfPKService.getPkInfo(userId, matchId).enqueue(object : Callback<Match> {
            override fun onResponse(call: Call<Match>, response: Response<Match>) {
                val match = response.body()
                courtName = match?.court_name
                time = match?.start_time


            }

            // Failures are ignored, so courtName and time keep their previous values, which are
            // null on first load.
            override fun onFailure(call: Call<Match>, t: Throwable) {

            }
        })
    }

    /**
     * 标题栏的左按钮
     */
    override fun TitleClickListener(parent: ViewGroup, view: View) {
        when (view.id) {
            R.id.left -> {
                // If a TeamPkActivity is already in the task, CLEAR_TOP closes the activities
                // above it, this one included, rather than stacking a new copy.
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
     * 系统回退键对应事件
     */
    override fun onBackPressed() {
        // The default back handling runs first, and then the same "CreatePk" branch as the title
        // bar's back button runs.
        super.onBackPressed()
        if (flag == "CreatePk") {
            val intent = Intent(this, TeamPkActivity::class.java)
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
            startActivity(intent)
        } else {
            finish()
        }
    }

    /**
     * courtName and time are written only by matchMsg and read only by share.
     */
    private var courtName: String? = null
    private var time: String? = null
    @SuppressLint("MissingSuperCall")
    override fun onRestart() {
        // Reloads details, buttons and player count each time the activity comes back from being
        // stopped, for example after the member list, grouping or chat screens.
        super.onRestart()
        render()
    }

    // 查看报名成员 查看创建者 报名 取消比赛 分享
    override fun onClick(view: View) {
        when (view.id) {
            R.id.SeeLayout -> {
                //查看报名成员
                startActivity<SeeMemberActivity>("matchId" to matchId)
            }
            R.id.avatarIV -> {
                // match is assigned only when render's response has a body, so taps before then
                // are ignored.
                if (!::match.isInitialized) return
                val intent = Intent(this, MyDataActivity::class.java)
                intent.putExtra("userId", match.creator_id)
                startActivity(intent)
            }
            R.id.involveMatchTV -> {
                val involveMatchButton = view as Button
                //获取次按钮的text属性，用以确定接下来需要操作的步骤
                val findMatchString = involveMatchButton.text
                // The label set by renderFirstButton or renderRegistText decides the action; a
                // label that matches no branch, such as "未开赛", makes the tap do nothing.
                if (findMatchString == "进入比赛") {
                    //进入比赛群组
                    accessPK()
                } else if (findMatchString == "关闭报名") {
                    //关闭报名接口
                    closeSignUp()
                } else if (findMatchString == "报名") {
                    //报名接口
                    signUp()
                } else if (findMatchString == "取消报名") {
                    //取消报名
                    cancelSignUp()
                }
            }
            R.id.cancelMatchTV -> {
                //取消比赛
                cancelPK()
            }
            R.id.shareBtn -> {
                //分享
                share()
            }
        }
    }

    /**
     * 约球分享
     */
    fun share() {
        val image = UMImage(this, R.drawable.tubiao)
        // Adds the match id as the matchId query parameter to a share page under
        // Services.shareUrl.
        val sharePageAddress = Services.shareUrl + "html/match_share/matchShare.html?" + "matchId=" + intent.extras.get("matchId") as String
        val web = UMWeb(sharePageAddress)
            web.title = "高尔夫PK邀请"
        web.setThumb(image)
            // Uses the values cached by matchMsg; if that response has not arrived, they are still
            // null.
            web.description = "地点:" + courtName + "\n" + "时间:" + time
        // The share panel offers only WeChat chat and WeChat Moments; open() shows it and the
        // listener below reports the outcome.
        ShareAction(this).withText("")
                .setDisplayList(SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE)
                .withMedia(web)
                .setCallback(object : UMShareListener {
                    // Starting a share needs no feedback.
                    override fun onStart(share_media: SHARE_MEDIA) {

                    }

                    override fun onResult(share_media: SHARE_MEDIA) {
                        Toast.makeText(this@PkDetailsActivity, "分享成功", Toast.LENGTH_LONG).show()
                    }

                    override fun onError(share_media: SHARE_MEDIA, throwable: Throwable) {
                        Toast.makeText(this@PkDetailsActivity, "分享失败！", Toast.LENGTH_LONG).show()
                    }

                    override fun onCancel(share_media: SHARE_MEDIA) {
                        Toast.makeText(this@PkDetailsActivity, "分享取消！", Toast.LENGTH_LONG).show()
                    }
                }).open()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // The share SDK gets the result that the third-party app returns through this activity,
        // and it needs that result to call the listener set in share.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data)
    }

    /**
     * 渲染界面
     */
    private fun render() {
        val userId = ClientAppInfo.getInstance().userId
        //获取比赛的信息
        Services.golfpk.getPkInfo(userId, matchId).enqueue(object : Callback<Match> {
            override fun onResponse(call: Call<Match>?, response: Response<Match>) {
                val match = response.body()
                if (match != null) {
                    this@PkDetailsActivity.match = match
                    findViewById<TextView>(R.id.courtNameTV).text = match.court_name
                    // Removes the last colon and everything after it, so "08:30:00" shows as
                    // "08:30"; a string with no colon is shown unchanged.
                    findViewById<TextView>(R.id.startTimeTV).text = match.start_time.substringBeforeLast(':')
                    findViewById<TextView>(R.id.registDeadlineTV).text = match.regist_deadline.substringBeforeLast(':')
                    findViewById<TextView>(R.id.playRulesTV).text = match.play_rules
                    findViewById<TextView>(R.id.costPerTV).text = match.cost_per
                    findViewById<TextView>(R.id.remarkTV).text = match.remark
                    // The creator's remark name is preferred and the nickname is used only when it
                    // is empty; the !! throws if the field is null.
                    if (match.creator_remark_name!!.isEmpty()){
                        findViewById<TextView>(R.id.nickNameTV).text = match.creator_nickname
                    }else{
                        findViewById<TextView>(R.id.nickNameTV).text = match.creator_remark_name
                    }
                    // Any value other than "female", null included, shows "男".
                    findViewById<TextView>(R.id.sexTV).text = if (match.creator_sex == "female") "女" else "男"
                    // The avatar is cropped to a circle, and the default portrait shows while it
                    // loads.
                    GlideApp.with(this@PkDetailsActivity).load(match.creator_avatar).circleCrop().placeholder(R.drawable.grzx_touxiang).into(findViewById<ImageView>(R.id.avatarIV))
                    // Both button renderers read match, so they run only after it has been
                    // assigned above.
                    renderFirstButton()
                    renderSecondButton()
                }
            }

            override fun onFailure(call: Call<Match>?, t: Throwable) {
                Log.w("PkDetailsActivity", "load match info failed", t)
            }
        })
        // Runs right away and does not wait for the info response, so the count may appear before
        // or after the details.
        renderPlayerNum()
    }

    private fun renderPlayerNum() {
        val golfpkService = Services.golfpk
        val userId = ClientAppInfo.getInstance().userId
        // The participant list comes back as a JSON string, and only its element count is used.
        golfpkService.getParticipant(userId, matchId, "none").enqueue(object : Callback<String> {
            override fun onResponse(call: Call<String>?, response: Response<String>) {
                val result = response.body()
                Log.d("----------------2", matchId)
                val gson = Gson()
                if (result!=null){
                    // playerNum is a var because the nested applicant callback adds to it before
                    // showing the total.
                    var playerNum = gson.fromJson<List<Player>>(result, object:TypeToken<List<Player>>() { }.type).size
                    // The applicant request is sent only after a participant response with a body,
                    // so the count is shown only when both succeed.
                    Services.golfpk.getApplicant(ClientAppInfo.getInstance().userId, matchId).enqueue(object:Callback<String>{
                        override fun onResponse(call: Call<String>?, response: Response<String>) {
                            val result = response.body()
                            // "0" adds nothing: 3 participants and "0" show "3人", while 3
                            // participants and a two-element applicant list show "5人".
                            if (result=="0"){
                                playerNum = playerNum + 0
                            }else{
                                // An empty applicant body returns without touching the view, so
                                // the previous count stays.
                                if (result==null)return
                                playerNum = playerNum + gson.fromJson<List<Applicant>>(result, object : TypeToken<List<Applicant>>() {}.type).size

                            }
                            findViewById<TextView>(R.id.playerNumTV).text = "${playerNum}人"
                        }

                        override fun onFailure(call: Call<String>?, t: Throwable) {
                            Log.w("PkDetailsActivity", "load applicants failed", t)
                        }
                    })
                }
            }

            // A failed participant request only logs; the count view stays unchanged.
            override fun onFailure(call: Call<String>?, t: Throwable) {
                Log.w("PkDetailsActivity", "load participants failed", t)
            }

        })
    }

    /**
     * 这是渲染界面上，关于“关闭报名”，“进入比赛”这个按钮的状态变换的，以及按钮自身文字的变换
     */
    private fun renderFirstButton() {
        val userId = ClientAppInfo.getInstance().userId
        // The creator's label depends only on status: "registing" offers closing registration,
        // "cancel" disables the button, and other statuses offer entering the match.
        if (userId == match.creator_id) {
            when (match.match_status) {  //建立比赛
                "registing" -> {      //正在报名
                    findViewById<Button>(R.id.involveMatchTV).text = "关闭报名"
                }
                "cancel" -> {         //已经取消
                    findViewById<Button>(R.id.involveMatchTV).text = "进入比赛"
                    findViewById<Button>(R.id.involveMatchTV).isClickable = false
                    findViewById<Button>(R.id.involveMatchTV).setBackgroundResource(R.drawable.login_button_bg)
                }
                else -> {
                    findViewById<Button>(R.id.involveMatchTV).text = "进入比赛"
                }
            }
        } else {
            // Other users see a disabled "未开赛" before start, a sign-up label that the server
            // chooses while registering, and otherwise "进入比赛", which is disabled once the match is
            // cancelled.
            when (match.match_status) {//参加比赛
                "not_start" -> {       //未开赛
                    findViewById<Button>(R.id.involveMatchTV).text = "未开赛"
                    findViewById<Button>(R.id.involveMatchTV).isClickable = false
                    findViewById<Button>(R.id.involveMatchTV).setBackgroundResource(R.drawable.login_button_bg)
                }
                "registing" -> {       //正在报名
                    renderRegistText()
                }
                "cancel" -> {         //已经取消
                    findViewById<Button>(R.id.involveMatchTV).text = "进入比赛"
                    findViewById<Button>(R.id.involveMatchTV).isClickable = false
                    findViewById<Button>(R.id.involveMatchTV).setBackgroundResource(R.drawable.login_button_bg)
                }
                else -> {
                    findViewById<Button>(R.id.involveMatchTV).text = "进入比赛"
                }
            }
        }
    }

    /**
     * “报名”或者“取消报名”需要联网来确定是哪一个
     */
    private fun renderRegistText() {
        val userId = ClientAppInfo.getInstance().userId
        // Only "1" gives "取消报名"; any other body or an empty body gives "报名", and a failure leaves
        // the current label.
        Services.golfpk.isSignUp(matchId,userId).enqueue(object :Callback<String>{
            override fun onResponse(call: Call<String>?, response: Response<String>) {
                val result = response.body()
                if (result!=null){
                    when(result){
                        "1"->findViewById<Button>(R.id.involveMatchTV).text = "取消报名"
                        "0"->findViewById<Button>(R.id.involveMatchTV).text = "报名"
                        else->findViewById<Button>(R.id.involveMatchTV).text = "报名"
                    }
                }else{
                    findViewById<Button>(R.id.involveMatchTV).text = "报名"
                }
            }

            override fun onFailure(call: Call<String>?, t: Throwable) {
                Log.w("PkDetailsActivity", "load sign-up state failed", t)
            }
        })
    }

    /**
     * 配置“取消比赛”这个按钮得状态
     */
    private fun renderSecondButton() {
        val userId = ClientAppInfo.getInstance().userId
        // Users who are not the creator can never cancel; the creator keeps the button active only
        // for "registing", "processing" and "not_start", so "cancel" or "finish" disables it.
        if (userId != match.creator_id) {  //其他人
            findViewById<Button>(R.id.cancelMatchTV).isClickable = false
            findViewById<Button>(R.id.cancelMatchTV).setBackgroundResource(R.drawable.login_button_bg)
        } else {                 //建立者
            when (match.match_status) {
                "registing", "processing", "not_start" -> {

                }
                else -> {
                    findViewById<Button>(R.id.cancelMatchTV).isClickable = false
                    findViewById<Button>(R.id.cancelMatchTV).setBackgroundResource(R.drawable.login_button_bg)
                }
            }
        }
    }

    /**
     * 进入比赛
     */
    private fun accessPK() {
        // A "not_start" match opens grouping with the key "match_id"; "finish" opens the chat room
        // with referPage "pkDetail" as well; every other status opens the chat room with just
        // matchId.
        when (match.match_status) {  //比赛状况
            "not_start" -> {      //未开始
                startActivity<GroupingActivity>("match_id" to matchId)
            }
            "finish" -> {         //已经结束
                startChatRoomAcitivty(matchId, mapOf("matchId" to matchId, "referPage" to "pkDetail"))
            }
            else -> {
                startChatRoomAcitivty(matchId, mapOf("matchId" to matchId))
            }
        }
    }

    /**
     * 关闭报名
     */
    private fun closeSignUp() {
        val golfPKService = Services.golfpk
        // On "1", render reloads the status so the button leaves "关闭报名"; "0" shows a failure
        // toast, and any other body or an empty body changes nothing.
        golfPKService.closeSignUp(matchId).enqueue(object : Callback<String> {
            override fun onResponse(call: Call<String>?, response: Response<String>) {
                val result = response.body()
                if (result != null) {
                    when (result) {
                        "1" -> {
                            render()
                        }
                        "0" -> {
                            Toast.makeText(this@PkDetailsActivity, "提交失败", Toast.LENGTH_SHORT).show()
                        }
                    }
                }
            }

            // A network failure shows the same toast as a "0" reply.
            override fun onFailure(call: Call<String>?, t: Throwable) {
                Toast.makeText(this@PkDetailsActivity, "提交失败", Toast.LENGTH_SHORT).show()
            }

        })
    }

    /**
     * 取消比赛
     */
    private fun cancelPK() {
        val golfPKService = Services.golfpk
        golfPKService.cancelPk(matchId).enqueue(object : Callback<String> {
            override fun onResponse(call: Call<String>?, response: Response<String>) {
                val result = response.body()
                // Only an exact "1" counts as success; any other body, null included, shows the
                // failure toast.
                if (result == "1") {
                    Toast.makeText(this@PkDetailsActivity, "取消成功", Toast.LENGTH_SHORT).show()
                    render()
                } else {
                    Toast.makeText(this@PkDetailsActivity, "提交失败", Toast.LENGTH_SHORT).show()
                }
            }

            override fun onFailure(call: Call<String>?, t: Throwable) {
                Toast.makeText(this@PkDetailsActivity, "提交失败", Toast.LENGTH_SHORT).show()
            }

        })
    }

    /**
     * 报名
     */
    private fun signUp() {
        val userId = ClientAppInfo.getInstance().userId
        val golfPKService = Services.golfpk
        golfPKService.signUp(matchId, userId).enqueue(object : Callback<String> {
            override fun onResponse(call: Call<String>?, response: Response<String>) {
                val result = response.body()
                // render is called again so that, while registration is still open,
                // renderRegistText switches the label to "取消报名".
                if (result == "1") {
                    render()
                    Toast.makeText(this@PkDetailsActivity, "报名成功", Toast.LENGTH_SHORT).show()
                } else {
                    Toast.makeText(this@PkDetailsActivity, "报名失败", Toast.LENGTH_SHORT).show()
                }
            }

            // A network failure uses the same message as a rejected sign-up.
            override fun onFailure(call: Call<String>?, t: Throwable) {
                Toast.makeText(this@PkDetailsActivity, "报名失败", Toast.LENGTH_SHORT).show()
            }
        })
    }

    /**
     * 取消报名
     */
    private fun cancelSignUp() {
        val userId = ClientAppInfo.getInstance().userId
        val golfPKService = Services.golfpk
        golfPKService.cancelSignUp(matchId, userId).enqueue(object : Callback<String> {
            override fun onResponse(call: Call<String>?, response: Response<String>) {
                val result = response.body()
                // On success, render refreshes the label so that, while registration is open, it
                // goes back to "报名"; any other reply shows the failure toast.
                if (result == "1") {
                    render()
                    Toast.makeText(this@PkDetailsActivity, "取消成功", Toast.LENGTH_SHORT).show()
                } else {
                    Toast.makeText(this@PkDetailsActivity, "取消失败", Toast.LENGTH_SHORT).show()
                }
            }

            override fun onFailure(call: Call<String>?, t: Throwable) {
                Toast.makeText(this@PkDetailsActivity, "取消失败", Toast.LENGTH_SHORT).show()
            }
        })
    }
}
