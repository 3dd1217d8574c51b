/*
 * Collects the fields of a new team-versus-team match on one form and submits it to the server as
 * JSON. Every edit is written straight into a Match draft held on the application object, so the
 * draft survives trips to the team, invited-team and court screens. When the activity comes back
 * into view, render() copies the draft back into the views. The create button checks the visible
 * fields and opens a reusable confirm dialog, and its confirm button calls createPk(). A
 * successful create, the back key and the title back button all clear the shared draft so the next
 * visit starts empty.
 */
package com.evtetec.golf.module.pk.teampk.activity

import android.app.AlertDialog
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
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
import com.evtetec.golf.dataservice.Player
import com.evtetec.golf.dataservice.Services
import com.evtetec.golf.module.macth.createpk.activity.ChoiceCourtActivity
import com.evtetec.golf.module.main.activity.GpkActivity
import com.evtetec.golf.utils.CustomDatePicker
import com.ui.uiframework.listener.OnTitleClickListener
import com.ui.uiframework.ui.CustomTitle

import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Date
import java.util.Locale

import kotlinx.android.synthetic.main.activity_dj_team.*

import org.jetbrains.anko.AnkoLogger
import org.jetbrains.anko.info

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Acts as its own click listener for the form rows, the create button and the confirm-dialog
 * buttons, and as the title listener for the back icon. It shows a bottom sheet for the rule and
 * for the visibility choice, and uses AnkoLogger for the info() call in createPk().
 */
class EstDjTeamActivity : GpkActivity(), OnTitleClickListener, View.OnClickListener, AnkoLogger {

    /**
     * Views looked up by id in initView(). The text fields used elsewhere come from the synthetic
     * layout import and need no lookup.
     */
    private lateinit var QiuChangLayout: LinearLayout
    private lateinit var FaQfLayout: LinearLayout
    private lateinit var ShouYfLayout: LinearLayout
    private lateinit var publicLayout: LinearLayout
    private lateinit var title: CustomTitle
    private lateinit var RuleLayout: LinearLayout
    private lateinit var RuleTxt: TextView
    private lateinit var publicTxt: TextView

    /**
     * The same object as GPKApplication.creatingMatch, so edits here and on the screens opened
     * from here all land in one draft.
     */
    lateinit var match: Match

    /**
     * initMatch() renders before initView() attaches the text watchers, so filling the views from
     * the draft does not write back into it.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_dj_team)
        initMatch()
        initView()
        // Runs after initView(), so putting the current time into an empty time field also goes
        // through its watcher into match.start_time or match.regist_deadline. Times the reused
        // draft held are kept.
        initDatePicker()
    }

    /**
     * Reuses the draft left on the application if there is one; otherwise builds a new one and
     * stores it there, so screens opened later see it. Either way, render() then fills the form.
     */
    private fun initMatch() {
        val createdMatch = (application as GPKApplication).creatingMatch
        if (createdMatch == null) {
            // A new draft starts as a private team competition with an empty password, description
            // and team id, and an empty mutable invited-team list. The let block stores it on the
            // application and also returns it into match.
            match = Match(ClientAppInfo.getInstance().userId, match_type = "team_competition", password = "", private_match = "true", match_rules = "球场规则(默认)", description = "", invited_team = listOf<String>().toMutableList(), team_id = "").let { (application as GPKApplication).creatingMatch = it; it }
        } else {
            match = createdMatch
        }
        render()
    }

    /**
     * Copies the draft's text fields into the views. Court, inviting team and invited count have
     * no watchers, so these views only show what the draft holds. Cost, awards and the GuiZeTxt
     * rules are never set here and keep whatever the views already contain.
     */
    private fun render() {

        BiSaiNameTxt.setText(match.event_name)
        QiuChangTxt.setText(match.court_name)
        StartTimeTxt.setText(match.start_time)
        EndTimeTxt.setText(match.regist_deadline)
        // Shows a count of invited teams instead of their names, so with 3 teams the text holds
        // the number 3. An empty list leaves the text unchanged.
        if (match.invited_team?.size != 0)
            ShouYfTxt.setText("已选择${match.invited_team?.size}个球队")
        FaQfTxt.setText(match.team_name)
        CanYuTxt.setText(match.team_player_num)
        // An empty play_rules leaves the layout's own text in RuleTxt.
        if (match.play_rules.isNotEmpty()) findViewById<TextView>(R.id.RuleTxt).text = match.play_rules
        // is_send_qz is a string flag, and only the exact value "true" selects the open label. Any
        // other value, including empty, shows the not-open label.
        findViewById<TextView>(R.id.publicTxt).text = getString(if (match.is_send_qz == "true") R.string.t_opentext else R.string.t_noopentext)

    }


    private fun initView() {
        user_Id = ClientAppInfo.getInstance().userId
        FaQfLayout = findViewById(R.id.FaQfLayout)
        FaQfLayout.setOnClickListener(this)
        ShouYfLayout = findViewById(R.id.ShouYfLayout)
        ShouYfLayout.setOnClickListener(this)
        QiuChangLayout = findViewById(R.id.QiuChangLayout)
        QiuChangLayout.setOnClickListener(this)
        StartTimeLayout = findViewById(R.id.StartTimeLayout)
        StartTimeLayout.setOnClickListener(this)
        EndTimeLayout = findViewById(R.id.EndTimeLayout)
        EndTimeLayout.setOnClickListener(this)
        publicLayout = findViewById(R.id.publicLayout)
        publicTxt = findViewById(R.id.publicTxt)
        RuleLayout = findViewById(R.id.RuleLayout)
        RuleTxt = findViewById(R.id.RuleTxt)
        CreationBtn = findViewById(R.id.CreationBtn)
        CreationBtn.setOnClickListener(this)
        publicLayout.setOnClickListener(this)
        RuleLayout.setOnClickListener(this)
        title = findViewById(R.id.title)
        title.addLeftImg(R.drawable.btn_back_normal, R.id.left)
        title.addMiddleStr("创建队际赛")
        title.setTitleListener(this)

        traceroute_rootview = findViewById(R.id.traceroute_rootview)
        // A touch on the scrolling root hides the keyboard. The return value is whether a keyboard
        // was actually hidden, so the touch is consumed only in that case.
        traceroute_rootview.setOnTouchListener(object : View.OnTouchListener {
            override fun onTouch(p0: View?, p1: MotionEvent?): Boolean {
                val imm = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                return imm.hideSoftInputFromWindow(currentFocus?.windowToken, 0)
            }
        })

        // Each watcher copies the whole text into one draft field after every change. Later
        // setText calls from render() or the date pickers therefore also update the draft.
        BiSaiNameTxt.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(p0: Editable?) {
                match.event_name = p0.toString()
            }

            override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {

            }

            override fun onTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {

            }

        })
        CanYuTxt.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(p0: Editable?) {
                match.team_player_num = p0.toString()
            }

            override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {

            }

            override fun onTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {

            }

        })
        // Both time fields hold the picker's formatted string, and the draft stores it unchanged,
        // with no parsing.
        StartTimeTxt.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(p0: Editable?) {
                match.start_time = p0.toString()
            }

            override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {

            }

            override fun onTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {

            }

        })
        EndTimeTxt.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(p0: Editable?) {
                match.regist_deadline = p0.toString()
            }

            override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {

            }

            override fun onTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {

            }

        })
        // Cost, awards and rules are free text. An empty field stores an empty string, and the
        // create button does not check any of the three.
        FeiYongTxt.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(p0: Editable?) {
                match.cost_per = p0.toString()
            }

            override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {

            }

            override fun onTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {

            }

        })
        JiangXiangTxt.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(p0: Editable?) {
                match.awards = p0.toString()
            }

            override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {

            }

            override fun onTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {

            }

        })

        GuiZeTxt.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(p0: Editable?) {
                match.match_rules = p0.toString()
            }

            override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {

            }

            override fun onTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {

            }

        })


    }

    /**
     * Sends the whole draft as one Gson JSON string, including empty fields and the invited-team
     * list. A body starting with "match_" counts as success and is passed on as the new match id.
     * Any other body shows the failure toast. A null body, which is what Retrofit gives for
     * non-2xx replies, shows nothing at all.
     */
    private fun createPk() {
        info(match)
        val gson = Gson()
        val json = gson.toJson(match)
        Services.golfpk.createPk(json).enqueue(object : Callback<String> {

            // Network or conversion errors show the same failure toast. The draft is kept, so the
            // user can retry.
            override fun onFailure(call: Call<String>?, t: Throwable) {
                Toast.makeText(this@EstDjTeamActivity, "创建失败", Toast.LENGTH_SHORT).show()
            }

            override fun onResponse(call: Call<String>?, response: Response<String>) {

                val body = response.body()
                if (null != body) {
                    // On success the draft is cleared before GameDetailsActivity opens, so coming
                    // back here later starts a new match instead of resending this one.
                    if (body.startsWith("match_")) {
                        var t = Toast.makeText(this@EstDjTeamActivity, "创建成功", Toast.LENGTH_SHORT)
                        t.show()
                        (application as GPKApplication).creatingMatch = null
                        val intent = Intent(this@EstDjTeamActivity, GameDetailsActivity::class.java)
                        intent.putExtra("matchId", body)
                        intent.putExtra("flag", "CreatePk")
                        startActivity(intent)
                    } else {
                        var t = Toast.makeText(this@EstDjTeamActivity, "创建失败", Toast.LENGTH_SHORT)
                        t.show()
                    }
                }


            }
        })
    }

    /**
     * Leaving with the back key drops the draft, so half-filled values do not reappear on the next
     * visit.
     */
    override fun onBackPressed() {
        super.onBackPressed()
        (application as GPKApplication).creatingMatch = null
    }

    /**
     * The title's back icon does the same as the back key: it drops the draft and closes the
     * screen.
     */
    override fun TitleClickListener(parent: ViewGroup, view: View) {
        when (view.id) {
            R.id.left -> {
                (application as GPKApplication).creatingMatch = null
                finish()
            }
        }
    }

    /**
     * Runs when returning from the team, invited-team or court screens. It shows whatever those
     * screens put into the shared draft.
     */
    override fun onRestart() {
        super.onRestart()
        render()
    }

    /**
     * Handles form rows, the create button and the two confirm-dialog buttons. The dialog buttons
     * reach this method because initDialog() registers this activity as their listener.
     */
    override fun onClick(view: View) {
        when (view.id) {
            R.id.FaQfLayout -> {
                val intent = Intent(this, MyTeamActivity::class.java)
                intent.putExtra("flag", "EstDjTeamActivity")
                startActivity(intent)
            }
            R.id.ShouYfLayout -> {//　选择受邀球队
                // Invited teams can only be picked once an inviting team is shown in FaQfTxt.
                if (TextUtils.isEmpty(FaQfTxt.text.toString())) {
                    com.dalvitec.data.utils.Toast.show("请选择发起方")
                    return
                }
                startActivity(Intent(this, InvitedTeamActivity::class.java))
            }
            // The "cDJ" flag is passed to the court chooser.
            R.id.QiuChangLayout -> startActivity(Intent(this, ChoiceCourtActivity::class.java).putExtra("flag", "cDJ"))

            // An empty start field falls back to a fixed date string. initDatePicker() fills an
            // empty field with the current time, so this path needs the field to have been cleared
            // some other way.
            R.id.StartTimeLayout -> {
                var time = StartTimeTxt.text.toString()
                if ("" == time) {
                    time = "1950-01-01"
                }
                customDatePicker1.show(time)
            }
            R.id.publicLayout -> showPublicDialog()
            R.id.RuleLayout -> showRuleDialog()
            R.id.EndTimeLayout -> {
                customDatePicker2.show(EndTimeTxt.text.toString())
            }
            R.id.CreationBtn -> {
                // Validation reads the visible views, not the draft, and stops at the first empty
                // field with its own toast. A form missing both name and court reports only the
                // name.
                if (TextUtils.isEmpty(FaQfTxt.text.toString())) {
                    com.dalvitec.data.utils.Toast.show("请选择发起方")
                    return
                }
                if (TextUtils.isEmpty(ShouYfTxt.text.toString())) {
                    com.dalvitec.data.utils.Toast.show("请选择受邀方")
                    return
                }
                if (TextUtils.isEmpty(BiSaiNameTxt.text.toString())) {
                    com.dalvitec.data.utils.Toast.show("请输入比赛名称")
                    return
                }
                if (TextUtils.isEmpty(QiuChangTxt.text.toString())) {
                    com.dalvitec.data.utils.Toast.show("请选择球场")
                    return
                }
                if (TextUtils.isEmpty(CanYuTxt.text.toString())) {
                    com.dalvitec.data.utils.Toast.show("请输入每队参赛人数")
                    return
                }
                if (TextUtils.isEmpty(StartTimeTxt.text.toString())) {
                    com.dalvitec.data.utils.Toast.show("请选择开球时间")
                    return
                }
                if (TextUtils.isEmpty(EndTimeTxt.text.toString())) {
                    com.dalvitec.data.utils.Toast.show("请选择报名截止时间")
                    return
                }
                // Nothing is sent yet; the request goes out only from the dialog's confirm button.
                initDialog()
            }
            // The dialog is dismissed before the request is sent, so a second tap needs the dialog
            // to be opened again.
            R.id.taskitemConfirm -> {
                if (dialog != null)
                    dialog!!.dismiss()
                createPk()
            }
            R.id.taskitemcancel -> {
                if (dialog != null)
                    dialog!!.dismiss()
            }
        }
    }

    private var user_Id: String? = null
    private val list = ArrayList<String>()
    private val players = ArrayList<Player>()
    private lateinit var CreationBtn: Button
    private lateinit var traceroute_rootview: ScrollView

    private lateinit var StartTimeLayout: LinearLayout
    private lateinit var EndTimeLayout: LinearLayout
    /**
     * The start picker and the deadline picker have the same bounds and differ only in which text
     * field their result is written to.
     */
    private lateinit var customDatePicker1: CustomDatePicker
    private lateinit var customDatePicker2: CustomDatePicker
    private fun initDatePicker() {
        // Locale.CHINA is fixed so digits and separators do not change with the device locale. The
        // pattern uses a 24-hour clock, for example 14:05 rather than 2:05. The same string is the
        // earliest time either picker allows.
        val now = SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(Date())
        if (match.start_time.isEmpty()) StartTimeTxt.text = now
        if (match.regist_deadline.isEmpty()) EndTimeTxt.text = now
        // The chosen time goes into the text field, and that field's watcher copies it into the
        // draft.
        customDatePicker1 = CustomDatePicker(this, object : CustomDatePicker.ResultHandler {
            override fun handle(time: String) { // 回调接口，获得选中的时间
                StartTimeTxt.text = time.toString()
            }
        }, now, "2030-12-31 00:00")
        customDatePicker1.showSpecificTime(true)
        customDatePicker1.setIsLoop(false)
        customDatePicker2 = CustomDatePicker(this, object : CustomDatePicker.ResultHandler {
            override fun handle(time: String) { // 回调接口，获得选中的时间
                EndTimeTxt.text = time.toString()

            }
        }, now, "2030-12-31 00:00")
        customDatePicker2.showSpecificTime(true)
        customDatePicker2.setIsLoop(false)
    }


    /**
     * On ACTION_DOWN, the keyboard is hidden if the focused view is an EditText and the touch
     * lands outside it; the event is still dispatched normally afterwards. Other actions go to the
     * window first and fall back to onTouchEvent when nothing consumes them.
     */
    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {

        if (ev.action == MotionEvent.ACTION_DOWN) {
            val v = currentFocus
            if (isShouldHideInput(v, ev)) {

                val imm = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                if (imm != null) {
                    imm!!.hideSoftInputFromWindow(v!!.windowToken, 0)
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
     * Compares the touch point with the focused EditText's box in window coordinates. The event
     * reaching the activity is in the same space. For a box at (40,300) sized 600x120, right is
     * 640 and bottom is 420. A touch at (100,350) returns false, and one at (100,500) returns
     * true. Because the checks are strict, a touch exactly on an edge counts as outside. A null or
     * non-EditText focus returns false.
     */
    fun isShouldHideInput(v: View?, event: MotionEvent): Boolean {
        if (v != null && v is EditText) {
            val leftTop = intArrayOf(0, 0)
            //获取输入框当前的location位置
            v!!.getLocationInWindow(leftTop)
            val left = leftTop[0]
            val top = leftTop[1]
            val bottom = top + v!!.height
            val right = left + v!!.width
            return if (event.x > left && event.x < right
                    && event.y > top && event.y < bottom) {
                // 点击的是输入框区域，保留点击EditText的事件
                false
            } else {
                true
            }
        }
        return false
    }

    /**
     * The confirm dialog is built once and kept. Later calls only show it again, so its listeners
     * are set a single time.
     */
    private var dialog: AlertDialog? = null
    fun initDialog() {
        if (dialog == null) {
            // The dialog is shown before its window content is replaced. Its buttons are looked up
            // in the new layout, so these steps must stay in this order.
            dialog = AlertDialog.Builder(this).create()
            dialog!!.show()
            val window = dialog!!.window
            window!!.setContentView(R.layout.dialog_want_pk)
            val taskitemcancel = window.findViewById(R.id.taskitemcancel) as TextView
            val taskitemConfirm = window.findViewById(R.id.taskitemConfirm) as TextView
            taskitemcancel.setOnClickListener(this)
            taskitemConfirm.setOnClickListener(this)
        } else {
            dialog!!.show()
        }
    }

    /**
     * Built fresh on every tap and placed across the full width. Its y is set to the screen height
     * and its height wraps its content.
     */
    private fun showRuleDialog() {
        val mAlertDialog = AlertDialog.Builder(this).create()
        mAlertDialog.show()
        val window = mAlertDialog.window
        window!!.setContentView(R.layout.wheel_view_rule)
        val params = window!!.attributes
        params.x = 0
        val display = windowManager.defaultDisplay
        params.y = display.height
        params.width = WindowManager.LayoutParams.MATCH_PARENT
        params.height = WindowManager.LayoutParams.WRAP_CONTENT
        mAlertDialog.onWindowAttributesChanged(params)

        val cancelAction = window!!.findViewById(R.id.BallTxt) as TextView
        val ComfirmAction = window!!.findViewById(R.id.NoTxt) as TextView
        val AddAction = window!!.findViewById(R.id.BigTxt) as TextView
        val SubAction = window!!.findViewById(R.id.OtherTxt) as TextView
        // Each option writes its own label into RuleTxt and match.play_rules; match_rules comes
        // only from GuiZeTxt.
        cancelAction.setOnClickListener {
            RuleTxt.text = cancelAction.text.toString()
            match.play_rules = RuleTxt.text.toString()
            mAlertDialog.dismiss()
        }
        ComfirmAction.setOnClickListener {
            RuleTxt.text = ComfirmAction.text.toString()
            match.play_rules = RuleTxt.text.toString()
            mAlertDialog.dismiss()
        }
        AddAction.setOnClickListener {
            RuleTxt.text = AddAction.text.toString()
            match.play_rules = RuleTxt.text.toString()
            mAlertDialog.dismiss()
        }
        SubAction.setOnClickListener {
            RuleTxt.text = SubAction.text.toString()
            match.play_rules = RuleTxt.text.toString()
            mAlertDialog.dismiss()
        }
    }

    private fun showPublicDialog() {
        // Built fresh on every tap, unlike the confirm dialog. Choosing an option writes its label
        // into publicTxt and the choice into match.is_send_qz.
        val mAlertDialog = AlertDialog.Builder(this).create()
        mAlertDialog.show()
        val window = mAlertDialog.window
        window!!.setContentView(R.layout.wheel_view_public)
        val params = window!!.attributes
        params.x = 0
        val display = windowManager.defaultDisplay
        params.y = display.height
        params.width = WindowManager.LayoutParams.MATCH_PARENT
        params.height = WindowManager.LayoutParams.WRAP_CONTENT
        mAlertDialog.onWindowAttributesChanged(params)

        // Despite their names, cancelAction is the open option and sets "true", and ComfirmAction
        // sets "false". render() turns these values back into the open and not-open labels.
        val cancelAction = window!!.findViewById(R.id.OpenText) as TextView
        val ComfirmAction = window!!.findViewById(R.id.NoOpenText) as TextView
        cancelAction.setOnClickListener {
            publicTxt.text = cancelAction.text.toString()
            match.is_send_qz = "true"
            mAlertDialog.dismiss()
        }
        ComfirmAction.setOnClickListener {
            publicTxt.text = ComfirmAction.text.toString()
            match.is_send_qz = "false"
            mAlertDialog.dismiss()
        }
    }

}
