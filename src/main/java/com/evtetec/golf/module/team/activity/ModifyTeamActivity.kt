/*
 * Lets the user edit an existing team match and send the changes to the server. The match being
 * edited lives in GPKApplication.creatingMatch, an application-wide field that outlives this
 * screen. onCreate either reuses that draft or fetches the match with getPkInfo, which hands it to
 * initMatch to build the draft. render then copies the draft into the views. Text watchers, the
 * two date pickers and the two choice dialogs write edits straight back into the draft, and
 * DjModifyPkInfo posts it as JSON. Leaving by back, by the title's back icon or after a successful
 * save clears the shared draft, so the next visit fetches the match again.
 */
package com.evtetec.golf.module.team.activity

import android.app.AlertDialog
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.inputmethod.InputMethodManager
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TextView
import android.widget.Toast

import com.google.gson.Gson
import com.evtetec.golf.R
import com.evtetec.golf.app.GPKApplication
import com.evtetec.golf.config.ClientAppInfo
import com.evtetec.golf.dataservice.Match
import com.evtetec.golf.dataservice.Services
import com.evtetec.golf.module.macth.createpk.activity.ChoiceCourtActivity
import com.evtetec.golf.module.main.activity.GpkActivity
import com.evtetec.golf.module.pk.teampk.activity.DnSelectPersonActivity
import com.evtetec.golf.module.pk.teampk.activity.InvitedTeamActivity
import com.evtetec.golf.utils.CustomDatePicker
import com.ui.uiframework.listener.OnTitleClickListener
import com.ui.uiframework.ui.CustomTitle

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * 修改比赛
 */
class ModifyTeamActivity : GpkActivity(), OnTitleClickListener, View.OnClickListener {
    private var CanYuLayout: LinearLayout? = null
    private var ShouYfLayout: LinearLayout? = null
    private var QiuChengYuanLayout: LinearLayout? = null
    private var QiuChangTxt: TextView? = null
    private var QiuChengYuanTxt: TextView? = null
    private var ShouYfTxt: TextView? = null
    private var BiSaiNameTxt: EditText? = null
    private var RuleTxt: TextView? = null
    private var FeiYongTxt: EditText? = null
    private var CanYuTxt: EditText? = null
    private var StartTimeTxt: TextView? = null
    private var EndTimeTxt: TextView? = null
    private var JiangXiangTxt: EditText? = null
    private var GuiZeTxt: EditText? = null
    /**
     * customDatePicker1 sets the start time and customDatePicker2 the registration deadline; both
     * are built in initDatePicker and opened from onClick.
     */
    private var customDatePicker1: CustomDatePicker? = null
    private var customDatePicker2: CustomDatePicker? = null
    private var view: View? = null
    private var view1: View? = null
    /**
     * Once loaded, this is the same object as GPKApplication.creatingMatch, so edits made here and
     * through that shared field land in one place.
     */
    private var match: Match? = null
    private var title: CustomTitle? = null
    private var publicTxt: TextView? = null

    /**
     * Read lazily from the launching intent on first use; initMatch and getPkInfo dereference it
     * with !!, so the activity must be started with a "matchId" extra.
     */
    private val matchId: String? by lazy {
        intent.getStringExtra("matchId")
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_modify_team)
        initView()
        // A leftover draft means this screen is being reopened mid-edit, so it is shown as is;
        // otherwise the match is fetched and initMatch runs from the network callback instead.
        if ((application as GPKApplication).creatingMatch == null)
            getPkInfo()
        else
            initMatch()
        // Runs right after the fetch is queued, so the pickers exist before the reply arrives and
        // before the user can tap the time rows.
        initDatePicker()
    }

    private fun initView() {
        CanYuLayout = findViewById(R.id.CanYuLayout) //参与人数布局
        ShouYfLayout = findViewById(R.id.ShouYfLayout) //受邀方球队
        ShouYfLayout!!.setOnClickListener(this)
        QiuChengYuanLayout = findViewById(R.id.QiuChengYuanLayout) //球队成员
        QiuChengYuanLayout!!.setOnClickListener(this)
        BiSaiNameTxt = findViewById(R.id.BiSaiNameTxt) //比赛名字
        FeiYongTxt = findViewById(R.id.FeiYongTxt) //赛事费用
        CanYuTxt = findViewById(R.id.CanYuTxt) //参与人员

        publicTxt = findViewById(R.id.PublicTxt)

        //当前受邀方球队
        ShouYfTxt = findViewById(R.id.ShouYfTxt)
        //当前球队成员
        QiuChengYuanTxt = findViewById(R.id.QiuChengYuanTxt)
        QiuChangTxt = findViewById(R.id.QiuChangTxt) //球场名
        StartTimeTxt = findViewById(R.id.StartTimeTxt) //开始时间
        EndTimeTxt = findViewById(R.id.EndTimeTxt) //报名截止时间

        JiangXiangTxt = findViewById(R.id.JiangXiangTxt) //奖项
        GuiZeTxt = findViewById(R.id.GuiZeTxt) //赛事规则

        view = findViewById(R.id.view)
        view1 = findViewById(R.id.view1)

        findViewById<LinearLayout>(R.id.PublicLayout).setOnClickListener(this) //是否公开
        findViewById<LinearLayout>(R.id.RuleLayout).setOnClickListener(this) //选择规则
        findViewById<LinearLayout>(R.id.StartTimeLayout).setOnClickListener(this)//获取开赛时间
        findViewById<LinearLayout>(R.id.EndTimeLayout).setOnClickListener(this) //报名截止时间
        findViewById<LinearLayout>(R.id.QiuChangLayout).setOnClickListener(this) //选择球场
        RuleTxt = findViewById(R.id.RuleTxt) //选择规则
        findViewById<Button>(R.id.ModifyBtn).setOnClickListener(this)

        title = findViewById(R.id.title)
        title!!.addLeftImg(R.drawable.btn_back_normal, R.id.left)
        title!!.addMiddleStr("修改比赛")
        title!!.setTitleListener(this)

        // Name edits go straight into the draft. These watchers skip edits made before the match
        // is loaded.
        BiSaiNameTxt!!.OnTextChanged { match?.event_name = it }
        CanYuTxt!!.OnTextChanged { match?.team_player_num = it }
        FeiYongTxt!!.OnTextChanged { match?.cost_per = it }

        traceroute_rootview = findViewById(R.id.traceroute_rootview)
        // The listener returns the result of hideSoftInputFromWindow, so a touch on the scroll
        // view counts as consumed only when a keyboard was actually hidden.
        traceroute_rootview!!.setOnTouchListener { v, event ->
            val imm = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            imm.hideSoftInputFromWindow(currentFocus?.windowToken, 0)
        }

        //获取editText文字内容改变监听
        JiangXiangTxt!!.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }

            override fun afterTextChanged(s: Editable?) {
                //editText改变后获得字符串
                match?.awards=s.toString()
            }
        })
        //获取editText文字内容改变监听
        GuiZeTxt!!.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }

            override fun afterTextChanged(s: Editable?) {
                //editText改变后获得字符串
                match?.match_rules=s.toString()
            }
        })
    }

    /**
     * super.onBackPressed finishes the activity first; clearing the draft afterwards makes the
     * next visit fetch the match from the server.
     */
    override fun onBackPressed() {
        super.onBackPressed()
        (application as GPKApplication).creatingMatch = null
    }

    /**
     * Wraps the three-method TextWatcher so callers pass only the final text. Every change,
     * including setText calls from render, reaches the callback.
     */
    private fun EditText.OnTextChanged(callback: (String) -> Unit) {
        addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }

            override fun afterTextChanged(s: Editable?) {
                //editText改变后获得字符串
                callback(s.toString())
            }
        })
    }

    /**
     * Coming back from the court, member or team screens redraws from the draft. Changes made to
     * that shared object while those screens were on top then show up here.
     */
    override fun onRestart() {
        super.onRestart()
        render()
    }

    private var traceroute_rootview: ScrollView? = null
    private fun initDatePicker() {
        // The current time in the picker's own format becomes the earliest selectable value, and
        // 2030-12-31 00:00 the latest, so neither time can be set in the past.
        val now = SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(Date())
        customDatePicker1 = CustomDatePicker(this, object : CustomDatePicker.ResultHandler {
            override fun handle(time: String) {
                StartTimeTxt!!.text = time
                // The picked text is stored unchanged in the draft, in the same "yyyy-MM-dd HH:mm"
                // form that initMatch trims the server times to.
                match!!.start_time = time
            }
        }, now, "2030-12-31 00:00")

        // 显示时和分
        customDatePicker1!!.showSpecificTime(true)
        // With looping off, scrolling the picker wheels stops at each end rather than wrapping
        // around.
        customDatePicker1!!.setIsLoop(false)


        customDatePicker2 = CustomDatePicker(this, object : CustomDatePicker.ResultHandler {
            override fun handle(time: String) {
                EndTimeTxt!!.text = time
                match!!.regist_deadline = time
            }
        }, now, "2030-12-31 00:00")

        // 显示时和分
        customDatePicker2!!.showSpecificTime(true)
        customDatePicker2!!.setIsLoop(false)
    }

    /**
     * On every ACTION_DOWN the keyboard is closed if the touch lands outside the focused EditText,
     * then normal dispatch follows. Other actions go straight to the window and fall back to
     * onTouchEvent when no view consumes them.
     */
    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        if (ev.action == MotionEvent.ACTION_DOWN) {
            val v = currentFocus
            if (isShouldHideInput(v, ev)) {
                val imm = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                if (v != null) {
                    imm.hideSoftInputFromWindow(v.windowToken, 0)
                }
            }
            return super.dispatchTouchEvent(ev)
        }
        // 必不可少，否则所有的组件都不会有TouchEvent了
        return if (window.superDispatchTouchEvent(ev)) {
            true
        } else onTouchEvent(ev)
    }

    /**
     * Compares the touch point with the focused EditText's bounds in window coordinates. For
     * example, a field at (100, 200) sized 300×50 covers x 100..400 and y 200..250. A touch at
     * (150, 220) is inside and returns false; one at (50, 220) returns true.
     */
    fun isShouldHideInput(v: View?, event: MotionEvent): Boolean {
        if (v != null && v is EditText) {
            val leftTop = intArrayOf(0, 0)
            //获取输入框当前的location位置
            v.getLocationInWindow(leftTop)
            val left = leftTop[0]
            val top = leftTop[1]
            val bottom = top + v.getHeight()
            val right = left + v.getWidth()
            // The comparisons are strict, so a touch exactly on the field's border counts as
            // outside. Any focused view that is not an EditText always returns false.
            return !(event.x > left && event.x < right
                    && event.y > top && event.y < bottom)
        }
        return false
    }


    /**
     * 初始化比赛信息
     */
    private fun initMatch() {
        // Reached either from getPkInfo with the fetched match, or directly when a draft already
        // exists, in which case that draft is used untouched.
        if ((application as GPKApplication).creatingMatch != null) {
            match = (application as GPKApplication).creatingMatch
            render()
            return
        }

        // Rebuild the draft from the fetched match. Times drop their trailing ":ss" part (e.g.
        // "08:30:00" becomes "08:30") to match the picker's "yyyy-MM-dd HH:mm" format.
        // Participants and invited teams start empty.
        match = Match(match!!.creator_id, matchId!!, match!!.start_time.substringBeforeLast(':'), match!!.match_type,
                regist_deadline = match!!.regist_deadline.substringBeforeLast(':'),
                court_id = match!!.court_id, court_name = match!!.court_name, match_half_courts = match!!.match_half_courts,
                cost_per = match!!.cost_per, is_send_qz = match!!.is_send_qz, play_rules = match!!.play_rules,
                event_name = match!!.event_name,
                team_name = match!!.team_name, match_rules = match!!.match_rules, team_player_num = match!!.team_player_num,
                participant = mutableListOf(), invited_team = mutableListOf(),
                team_id = match!!.team_id, awards = match!!.awards)

        (application as GPKApplication).creatingMatch = match
        // Reading back from the application keeps match and creatingMatch as one reference. Later
        // writes through either name then affect the same draft.
        match = (application as GPKApplication).creatingMatch
        render()
    }

    /**
     * Pushes every draft field into the views. The setText calls fire the text watchers, which
     * write the same values back into match.
     */
    private fun render() {
        // The two counters show how many invited teams and participants the draft holds; initMatch
        // starts both lists empty.
        ShouYfTxt!!.text="增加"+ match!!.invited_team?.size+"队"
        CanYuTxt!!.setText(match!!.team_player_num)

        QiuChengYuanTxt!!.text = "增加" + match!!.participant.size + "人"
        FeiYongTxt!!.setText(match!!.cost_per) //赛事费用

        BiSaiNameTxt!!.setText(match!!.event_name) //比赛名

        QiuChangTxt!!.text = match!!.court_name
        //开始时间
        StartTimeTxt!!.text = match!!.start_time
        //报名截止时间
        EndTimeTxt!!.text = match!!.regist_deadline
        //是否公开
        if ("true" == match!!.is_send_qz) {
            // Only the exact strings "true" and "false" change the label. Any other is_send_qz
            // value leaves whatever text the layout already shows.
            publicTxt!!.text = "公开"
        } else if ("false" == match!!.is_send_qz) {
            publicTxt!!.text = "不公开"
        }
        RuleTxt!!.text = match!!.play_rules //规则
        JiangXiangTxt!!.setText(match!!.awards) //奖项
        GuiZeTxt!!.setText(match!!.match_rules) //规则
    }

    /**
     * 获取PK详情
     */
    private fun getPkInfo() {
        // Retrofit on Android delivers these callbacks on the main thread, so they can touch views
        // and call initMatch directly.
        Services.golfpk
                .getPkInfo(ClientAppInfo.getInstance().userId, matchId!!)
                .enqueue(object : Callback<Match> {
                    // On a non-2xx reply body() is null, and the screen closes since there is no
                    // match to copy from.
                    override fun onResponse(call: Call<Match>, response: Response<Match>) {
                        // The fetched match is kept in match only long enough for initMatch to
                        // copy its fields into a fresh draft.
                        match = response.body()
                        if (match == null) {
                            Toast.makeText(this@ModifyTeamActivity, "获取比赛信息失败", Toast.LENGTH_SHORT).show()
                            finish()
                            return
                        }
                        initMatch()
                    }

                    override fun onFailure(call: Call<Match>, t: Throwable) {
                        Toast.makeText(this@ModifyTeamActivity, "获取比赛信息失败", Toast.LENGTH_SHORT).show()
                        finish()
                    }
                })
    }


    override fun TitleClickListener(parent: ViewGroup, view: View) {
        when (view.id) {
            R.id.left -> {
                //左边点击事件
                (application as GPKApplication).creatingMatch = null
                // The title's back icon behaves like onBackPressed: the draft is dropped before
                // closing.
                finish()
            }
        }
    }

    /**
     * Taps on rows and on the save button are routed here. Rows that open other screens pass a
     * "flag" extra so those screens know which caller launched them.
     */
    override fun onClick(v: View) {
        when (v.id) {
            R.id.ModifyBtn //修改比赛
            -> DjModifyPkInfo()
            R.id.EndTimeLayout //报名截止时间
            -> customDatePicker2!!.show(EndTimeTxt!!.text.toString())
            R.id.StartTimeLayout //开始时间
            -> {
                // With no start time yet, the picker opens at 1950-01-01, which lies before its
                // lower bound. The deadline row always passes its current text.
                var startTime = StartTimeTxt!!.text.toString()
                if ("" == startTime)
                    startTime = "1950-01-01"
                customDatePicker1!!.show(startTime)
            }
            R.id.QiuChangLayout //选择球场
            -> {
                val intent = Intent(this, ChoiceCourtActivity::class.java)
                intent.putExtra("flag", "Djflag")
                startActivity(intent)
            }
            R.id.QiuChengYuanLayout -> {
                val i = Intent(this, DnSelectPersonActivity::class.java)
                // The member picker gets the draft's match, team name and team id, so it must not
                // be opened before the match has loaded.
                i.putExtra("matchId", match!!.match_id)
                i.putExtra("teamName", match!!.team_name)
                i.putExtra("teamId", match!!.team_id)
                i.putExtra("flag", "modifyDj")
                startActivity(i)
            }
            R.id.ShouYfLayout -> {
                val intent1 = Intent(this, InvitedTeamActivity::class.java)
                intent1.putExtra("flag", "ModifyTeamActivity")
                startActivity(intent1)

            }
            R.id.RuleLayout //选择规则
            -> showDialogRule()
            R.id.PublicLayout //是否公开
            -> showDialogPublic()
            else -> {
            }
        }
    }

    /**
     * 修改PK信息
     */
    private fun DjModifyPkInfo() {
        // The whole draft is serialized with Gson, including the participant and invited_team
        // lists built up on other screens.
        val modifyMatch = Gson().toJson(match)
        Services.golfpk
                .modifyPkInfo(modifyMatch)
                .enqueue(object : Callback<String> {
                    override fun onResponse(call: Call<String>?, response: Response<String>) {
                        // The reply body is a status word. Only "1" clears the draft and closes
                        // the screen, and the listed failure words show a toast. Any other body,
                        // including null, does nothing, and the draft stays so the user can try
                        // again.
                        when (response.body()) {
                            "0", "show_fail", "cancel_fail", "send_fail" -> {
                                Toast.makeText(this@ModifyTeamActivity, "修改失败", Toast.LENGTH_SHORT).show()
                            }
                            "1" -> {
                                (application as GPKApplication).creatingMatch = null
                                Toast.makeText(this@ModifyTeamActivity, "修改成功", Toast.LENGTH_SHORT).show()
                                finish()
                            }
                            "illegle" -> Toast.makeText(this@ModifyTeamActivity, "无法修改", Toast.LENGTH_SHORT).show()
                        }
                    }

                    override fun onFailure(call: Call<String>?, t: Throwable) {
                        // A network failure keeps the draft and the screen, so the user can tap
                        // save again.
                        Toast.makeText(this@ModifyTeamActivity, "修改失败", Toast.LENGTH_SHORT).show()
                    }
                })
    }

    //弹出选择是否公开
    private fun showDialogPublic() {
        // The dialog is shown before its window content is replaced with the two-choice layout,
        // and the window is only then looked up to find the choices.
        val instance: AlertDialog = AlertDialog.Builder(this).create()
        instance.show()
        val window: Window = instance.window!!
        window.setContentView(R.layout.wheel_view_public)

        // Stretches the dialog across the screen and offsets it vertically by the display height.
        val p = window.attributes
        p.x = 0 //设置x坐标
        p.y = windowManager.defaultDisplay.height
        p.width = ViewGroup.LayoutParams.MATCH_PARENT
        p.height = ViewGroup.LayoutParams.WRAP_CONTENT
        instance.onWindowAttributesChanged(p)
        val OpenText = window.findViewById<View>(R.id.OpenText) as TextView
        val NoOpenText = window.findViewById<View>(R.id.NoOpenText) as TextView
        // The label takes the option's text with leading and trailing spaces and control
        // characters trimmed off. The draft stores the matching flag string that render checks
        // for.
        OpenText.setOnClickListener(View.OnClickListener { v ->
            publicTxt!!.text = OpenText.text.toString().trim ({ it <= ' ' })
            match?.is_send_qz = "true"
            instance.dismiss()
        })
        NoOpenText.setOnClickListener(View.OnClickListener { v ->
            publicTxt!!.text = NoOpenText.text.toString().trim ({ it <= ' ' })
            match?.is_send_qz = "false"
            instance.dismiss()
        })
    }

    private fun showDialogRule() {
        val instance: AlertDialog = AlertDialog.Builder(this).create()
        instance.show()
        val window: Window = instance.window!!
        window.setContentView(R.layout.wheel_view_rule)

        val p = window.getAttributes()
        p.x = 0 //设置x坐标
        p.y = windowManager.defaultDisplay.height
        p.width = ViewGroup.LayoutParams.MATCH_PARENT
        p.height = ViewGroup.LayoutParams.WRAP_CONTENT
        instance.onWindowAttributesChanged(p)
        val BallTxt = window.findViewById<View>(R.id.BallTxt) as TextView
        val NoTxt = window.findViewById<View>(R.id.NoTxt) as TextView   //无规则
        val BigTxt = window.findViewById<View>(R.id.BigTxt) as TextView
        val OtherTxt = window.findViewById<View>(R.id.OtherTxt) as TextView //其他


        // Each of the four options copies its trimmed text into RuleTxt and then stores that label
        // as play_rules, so the server receives the displayed wording itself.
        BallTxt.setOnClickListener { v ->
            RuleTxt!!.text = BallTxt.text.toString().trim ({ it <= ' ' })
            match?.play_rules = RuleTxt!!.text.toString()
            instance.dismiss()
        }
        NoTxt.setOnClickListener { v ->
            RuleTxt!!.text = NoTxt.text.toString().trim ({ it <= ' ' })
            match?.play_rules = RuleTxt!!.text.toString()
            instance.dismiss()
        }
        BigTxt.setOnClickListener { v ->
            RuleTxt!!.text = BigTxt.text.toString().trim ({ it <= ' ' })
            match?.play_rules = RuleTxt!!.text.toString()
            instance.dismiss()
        }
        OtherTxt.setOnClickListener { v ->
            RuleTxt!!.text = OtherTxt.text.toString().trim ({ it <= ' ' })
            match?.play_rules = RuleTxt!!.text.toString()
            instance.dismiss()
        }
    }
}
