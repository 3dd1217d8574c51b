/*
 * Collects the settings for a team-internal match and submits them to the server. The draft
 * `Match` lives in `GPKApplication.creatingMatch`, so it survives while other screens are on top.
 * `render` copies the draft into the views. Text watchers, the rule dialog and the public dialog
 * write edits back into the same object. The create button checks the visible fields and opens a
 * confirm dialog; confirming serializes the draft with Gson and posts it. A reply starting with
 * "match_" clears the draft and opens the details screen, and leaving through back or the title
 * arrow also clears it.
 */
package com.evtetec.golf.module.pk.teampk.activity

import android.app.AlertDialog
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
import com.evtetec.golf.dataservice.Services
import com.evtetec.golf.module.macth.createpk.activity.ChoiceCourtActivity
import com.evtetec.golf.module.main.activity.GpkActivity
import com.evtetec.golf.module.pk.personalpk.activity.PkDetailsActivity
import com.evtetec.golf.utils.CustomDatePicker
import com.ui.uiframework.listener.OnTitleClickListener
import com.ui.uiframework.ui.CustomTitle

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class EstDnTeamActivity :GpkActivity(), OnTitleClickListener, View.OnClickListener {

    private var QiuChengYuanLayout : LinearLayout ?= null
    private var QiuChangLayout : LinearLayout ?= null
    private var EndTimeLayout : LinearLayout ?= null
    private var StartTimeLayout : LinearLayout ?= null
    private var RuleLayout : LinearLayout ?= null
    private var RuleTxt : TextView ?= null
    private var publicLayout : LinearLayout ?= null
    private var publicTxt : TextView ?= null
    private var FeiYongTxt : EditText ?= null
    private var GuiZeTxt : EditText ?= null
    private var CreationBtn : Button ?= null
    /**
     * Assigned in `initMatch` before any other method reads it; `render`, the watchers and the
     * dialogs all read or write this one object.
     */
    lateinit var match : Match
    private var title : CustomTitle?= null
    private var user_Id : String?= null

    /**
     * Both pickers stay null until `initDatePicker` runs, and the time-field clicks dereference
     * them with `!!`.
     */
    private var customDatePicker1 : CustomDatePicker ?= null
    private var customDatePicker2 : CustomDatePicker ?= null
    private var traceroute_rootview : ScrollView?=null
    /**
     * Built lazily by `initDialog` and then reused, so the confirm buttons get their listeners
     * only once.
     */
    private var dialog : android.app.AlertDialog?= null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_dn_team)
        initMatch()
        initView()
        // Runs after the watchers exist, so the current date it writes into an empty time field
        // also goes into match.start_time or match.regist_deadline; a reused draft keeps its own.
        initDatePicker()
    }

    /**
     * Reuses a draft already held by the application, otherwise starts a new one. Either way
     * `render` runs before `initView` attaches the watchers, so filling the views here does not
     * echo back into `match`.
     */
    private fun initMatch() {

        var application = application as GPKApplication

        if (application.creatingMatch != null) {
            match = application.creatingMatch!!
            render()
            return
        }

        var userId = ClientAppInfo.getInstance().userId
        val registered_users = emptyList<String>()
        // A new draft begins as a team-internal match owned by the current user, with the default
        // rules text and an empty, mutable applicant list.
        match = Match(creator_id = userId, match_type = "team_internal", advance = "true", match_rules = "球场规则(默认)", applicants = registered_users.toMutableList())

        // Publishing the draft on the application object is what lets the other activities started
        // from this screen work on the same match.
        application.creatingMatch = match
        render()
    }

    private fun initView(){
        user_Id = ClientAppInfo.getInstance().getUserId()
        QiuChangLayout = findViewById(R.id.QiuChangLayout) as LinearLayout
        EndTimeLayout = findViewById(R.id.EndTimeLayout) as LinearLayout
        StartTimeLayout = findViewById(R.id.StartTimeLayout) as LinearLayout
        EndTimeLayout!!.setOnClickListener(this)
        StartTimeLayout!!.setOnClickListener(this)
        FeiYongTxt = findViewById(R.id.FeiYongTxt) as EditText
        publicLayout = findViewById(R.id.publicLayout) as LinearLayout
        QiuChengYuanLayout = findViewById(R.id.QiuChengYuanLayout) as LinearLayout
        publicTxt = findViewById(R.id.publicTxt) as TextView
        RuleLayout = findViewById(R.id.RuleLayout) as LinearLayout
        RuleTxt = findViewById(R.id.RuleTxt) as TextView
        GuiZeTxt = findViewById(R.id.GuiZeTxt) as EditText
        CreationBtn = findViewById(R.id.CreationBtn) as Button
        CreationBtn!!.setOnClickListener(this)
        QiuChangLayout!!.setOnClickListener(this)
        publicLayout!!.setOnClickListener(this)
        RuleLayout!!.setOnClickListener(this)
        QiuChengYuanLayout!!.setOnClickListener(this)

        title = findViewById(R.id.title) as CustomTitle
        title!!.addLeftImg(R.drawable.btn_back_normal, R.id.left)
        title!!.addMiddleStr("创建队内赛")
        title!!.setTitleListener(this)

        traceroute_rootview = findViewById(R.id.traceroute_rootview) as ScrollView
        // `hideSoftInputFromWindow` returns true only when it actually hides the keyboard.
        // Returning that value consumes the touch that closes the keyboard. When nothing has focus
        // the token is null, the call returns false, and the scroll view handles the touch as
        // usual.
        traceroute_rootview!!.setOnTouchListener(object: View.OnTouchListener{
            override fun onTouch(v: View, event: MotionEvent): Boolean {
                return (getSystemService(INPUT_METHOD_SERVICE) as InputMethodManager).hideSoftInputFromWindow(this@EstDnTeamActivity.currentFocus?.windowToken, 0)
            }

        })

        // Stores the fee as raw text after every edit, so clearing the field leaves an empty
        // string in `cost_per`; nothing here parses it as a number.
        FeiYongTxt!!.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                match.cost_per = s.toString()
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }
        })

        /**
         * 比赛名称
         */
        findViewById<EditText>(R.id.BiSaiNameTxt).addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                match.event_name = s.toString()
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }
        })
        /**
         * 开始时间
         */
        findViewById<TextView>(R.id.StartTimeTxt).addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                match.start_time = s.toString()
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }
        })
        /**
         * 报名截止时间
         */
        findViewById<TextView>(R.id.EndTimeTxt).addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                match.regist_deadline = s.toString()
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }
        })
    }

    /**
     * Pushes the draft into the screen. It runs at creation and again on `onRestart`. On restart
     * the watchers are attached, so setting the texts writes the same values back into `match`.
     */
    private fun render() {
        var _QiuChengYuanTxt = findViewById<TextView>(R.id.QiuChengYuanTxt)
        _QiuChengYuanTxt.text = match.team_name

        var _BiSaiNameTxt = findViewById<EditText>(R.id.BiSaiNameTxt)
        _BiSaiNameTxt.setText(match.event_name)

        var _QiuChangTxt = findViewById<TextView>(R.id.QiuChangTxt)
        _QiuChangTxt.text = match.court_name

        var _StartTimeTxt = findViewById<TextView>(R.id.StartTimeTxt)
        _StartTimeTxt.text = match.start_time

        var _EndTimeTxt = findViewById<TextView>(R.id.EndTimeTxt)
        _EndTimeTxt.text = match.regist_deadline

        // The rule label is replaced only when the draft has rules, so an empty value leaves the
        // layout's own default text showing.
        if (!match.play_rules.isNullOrEmpty()) findViewById<TextView>(R.id.RuleTxt).text = match.play_rules
        if (!match.is_send_qz.isNullOrEmpty()) {
            // Inflates the public-choice layout only to borrow its option labels, so the shown
            // text matches what the dialog offers. Any stored value other than "true" shows the
            // "not open" label.
            val publicView = layoutInflater.inflate(R.layout.wheel_view_public, null)
            findViewById<TextView>(R.id.publicTxt).text = publicView.findViewById<TextView>(if (match.is_send_qz == "true") R.id.OpenText else R.id.NoOpenText).text
        }
    }

    /**
     * The whole draft is sent as one JSON string; the server's reply body is read as a plain
     * string.
     */
    private fun createPk(){
        var gson = Gson()
        var str = gson.toJson(match)
        var service = Services.golfpk
        var result = service.createPk(str)

        result.enqueue(object : Callback<String> {
            override fun onResponse(call: Call<String>?, response: Response<String>) {
                // A null body returns without a toast, so the user gets no feedback in that case.
                var matchId : String?= response.body() ?: return

                // Only a body beginning with "match_" counts as a new match id; for example
                // "match_42" is passed on as `matchId`, while any other text shows the failure
                // toast.
                if (matchId!!.startsWith("match_")){
                    //添加成功后
                    Toast.makeText(this@EstDnTeamActivity, "创建成功", Toast.LENGTH_SHORT).show()
                    var application = application as GPKApplication
                    // Clearing the draft means the next visit to this screen starts a fresh match;
                    // this activity itself is not finished here.
                    application.creatingMatch = null
                    val intent = Intent(this@EstDnTeamActivity, PkDetailsActivity::class.java)
                    intent.putExtra("matchId",matchId)
                    intent.putExtra("flag","CreatePk")
                    startActivity(intent)
                }else {
                    Toast.makeText(this@EstDnTeamActivity, "创建失败", Toast.LENGTH_SHORT).show()
                }
                return
            }

            override fun onFailure(call: Call<String>?, throwable: Throwable) {
                Toast.makeText(this@EstDnTeamActivity, "创建失败", Toast.LENGTH_SHORT).show()
            }

        })
    }

    /**
     * The title's back arrow drops the draft before closing, the same as the system back button.
     */
    override fun TitleClickListener(parent: ViewGroup, view: View) {
        when(view.id){
            R.id.left -> {
                var application = application as GPKApplication
                application.creatingMatch = null
                finish()
            }
            else -> {}
        }
    }

    override fun onBackPressed() {
        // Lets the superclass handle back first, then discards the shared draft so it is not
        // reused on the next visit.
        super.onBackPressed()
        var application = application as GPKApplication
        application.creatingMatch = null
    }

    override fun onRestart() {
        super.onRestart()
        // Redraws from the shared draft on return from another screen, so any change made to it
        // meanwhile becomes visible.
        render()
    }

    override fun onClick(view: View) {
        when(view.id){
            R.id.QiuChangLayout -> {
                val intent = Intent(this, ChoiceCourtActivity::class.java)
                intent.putExtra("flag","cDn")

                startActivity(intent)
            }
            R.id.StartTimeLayout -> {
                var _StartTimeTxt = findViewById<TextView>(R.id.StartTimeTxt)
                var Start = _StartTimeTxt.text.toString()
                // The picker needs a starting date, so an empty field falls back to a fixed one;
                // after `initDatePicker` fills empty fields, this branch is reached only if the
                // text was cleared.
                if("" == Start) Start = "1950-01-01"
                customDatePicker1!!.show(Start)
            }
            R.id.EndTimeLayout -> {
                var _EndTimeTxt = findViewById<TextView>(R.id.EndTimeTxt)
                var End = _EndTimeTxt.text.toString()
                if("" == End) End = "1950-01-01"
                customDatePicker2!!.show(End)
            }
            R.id.QiuChengYuanLayout -> {
                startActivity(Intent(this,MyTeamActivity::class.java))
            }
            R.id.RuleLayout -> {
                showRuleDialog()
            }
            R.id.publicLayout -> {
                showPublicDialog()
            }
            R.id.CreationBtn -> {

                // Check inputs
                var _QiuChengYuanTxt = findViewById<TextView>(R.id.QiuChengYuanTxt)
                // The checks run in screen order and stop at the first empty field with a toast.
                // They read the visible texts rather than `match`, so a value shown on screen is
                // assumed to be in the draft.
                if ( TextUtils.isEmpty(_QiuChengYuanTxt.text.toString()) ) {
                    com.dalvitec.data.utils.Toast.show("请选择球队成员")
                    return
                }

                var BiSaiNameTxt = findViewById<EditText>(R.id.BiSaiNameTxt)
                if (TextUtils.isEmpty(BiSaiNameTxt.text.toString())) {
                    com.dalvitec.data.utils.Toast.show("请输入比赛名称")
                    return
                }

                var QiuChangTxt = findViewById<TextView>(R.id.QiuChangTxt)
                if (TextUtils.isEmpty(QiuChangTxt.text.toString())) {
                    com.dalvitec.data.utils.Toast.show("请选择球场")
                    return
                }

                var StartTimeTxt = findViewById<TextView>(R.id.StartTimeTxt)
                if (TextUtils.isEmpty(StartTimeTxt.text.toString())) {
                    com.dalvitec.data.utils.Toast.show("请选择开球时间")
                    return
                }

                var EndTimeTxt = findViewById<TextView>(R.id.EndTimeTxt)
                if (TextUtils.isEmpty(EndTimeTxt.text.toString())) {
                    com.dalvitec.data.utils.Toast.show("请选择报名截止时间")
                    return
                }

                // Prompt user
                initDialog()
            }
            // The confirm and cancel ids come from the dialog layout built in `initDialog`, which
            // routes its buttons to this listener; each confirm sends a new request.
            R.id.taskitemConfirm ->{
                dialog?.dismiss()
                createPk()
            }
            R.id.taskitemcancel ->{
                dialog?.dismiss()
            }
        }
    }

    /**
     * 初始化日期控件
     */
    private fun initDatePicker() {
        // Formats the current time with the pattern's space before HH:mm. Splitting on that space
        // and keeping element 0 leaves only the yyyy-MM-dd part, which is all the time fields
        // display.
        var now = SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(Date())
        // Only empty fields get today's date, so a reused draft keeps its chosen dates; the
        // watcher then copies the text into `match`.
        if (match.start_time.isEmpty()) findViewById<TextView>(R.id.StartTimeTxt).text = now.split(" ".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()[0]
        if (match.regist_deadline.isEmpty()) findViewById<TextView>(R.id.EndTimeTxt).text = now.split(" ".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()[0]
        // Each picker starts from the current time and is bounded by the fixed end string. Its
        // callback keeps only the date part, and setting the text triggers the watcher that
        // updates the draft.
        customDatePicker1 = CustomDatePicker(this, object : CustomDatePicker.ResultHandler {
            override fun handle(time: String?) { // 回调接口，获得选中的时间
                findViewById<TextView>(R.id.StartTimeTxt).text = time!!.split(" ".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()[0]
            }
        }, now, "2030-12-31 00:00")
        customDatePicker1!!.showSpecificTime(false) // 不显示时和分
        customDatePicker1!!.setIsLoop(false) // 不允许循环滚动

        customDatePicker2 = CustomDatePicker(this, object : CustomDatePicker.ResultHandler {
            override fun handle(time: String?) { // 回调接口，获得选中的时间
                findViewById<TextView>(R.id.EndTimeTxt).text = time!!.split(" ".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()[0]
            }
        }, now, "2030-12-31 00:00")
        customDatePicker2!!.showSpecificTime(false) // 不显示时和分
        customDatePicker2!!.setIsLoop(false) // 不允许循环滚动
    }

    /**
     * Shows a full-width dialog placed at the bottom of the screen. Its y offset is the display
     * height and its height wraps the content. `show` runs before `setContentView`, so the
     * dialog's window exists when the layout is set.
     */
    private fun showRuleDialog(){
        val maskDialog = AlertDialog.Builder(this).create()
        maskDialog.show()
        val window = maskDialog.window
        window!!.setContentView(R.layout.wheel_view_rule)
        val params = window.attributes
        params.x = 0
        val display = windowManager.defaultDisplay
        params.y = display.height
        params.width = WindowManager.LayoutParams.MATCH_PARENT
        params.height = WindowManager.LayoutParams.WRAP_CONTENT
        maskDialog.onWindowAttributesChanged(params)
        val BallTxt = window.findViewById(R.id.BallTxt) as TextView
        val NoTxt = window.findViewById(R.id.NoTxt) as TextView
        val BigTxt = window.findViewById(R.id.BigTxt) as TextView
        val OtherTxt = window.findViewById(R.id.OtherTxt) as TextView

        BallTxt.setOnClickListener {
            // Each of the four options copies its own label into `RuleTxt` and then into
            // `match.play_rules`, so the stored rule is always the exact label text.
            RuleTxt!!.text = BallTxt.text.toString()
            match.play_rules = RuleTxt!!.text.toString()
            maskDialog.dismiss()
        }
        NoTxt.setOnClickListener {
            RuleTxt!!.text = NoTxt.text.toString()
            match.play_rules = RuleTxt!!.text.toString()
            maskDialog.dismiss()
        }
        BigTxt.setOnClickListener {
            RuleTxt!!.text = BigTxt.text.toString()
            match.play_rules = RuleTxt!!.text.toString()
            maskDialog.dismiss()
        }
        OtherTxt.setOnClickListener {
            RuleTxt!!.text = OtherTxt.text.toString()
            match.play_rules = RuleTxt!!.text.toString()
            maskDialog.dismiss()
        }
    }

    /**
     * Built the same way as the rule dialog, but the draft stores "true" or "false" rather than
     * the label; `render` maps that flag back to a label.
     */
    private fun showPublicDialog(){
        val maskDialog = AlertDialog.Builder(this).create()
        maskDialog.show()
        val window = maskDialog.window
        window!!.setContentView(R.layout.wheel_view_public)
        val params = window.attributes
        params.x = 0
        val display = windowManager.defaultDisplay
        params.y = display.height
        params.width = WindowManager.LayoutParams.MATCH_PARENT
        params.height = WindowManager.LayoutParams.WRAP_CONTENT
        maskDialog.onWindowAttributesChanged(params)
        val OpenText = window.findViewById(R.id.OpenText) as TextView
        val NoOpenText = window.findViewById(R.id.NoOpenText) as TextView

        OpenText.setOnClickListener {
            publicTxt!!.text = OpenText.text.toString()
            // Choosing the open option stores "true", the only value `render` shows as open.
            match.is_send_qz = "true"
            maskDialog.dismiss()
        }
        NoOpenText.setOnClickListener {
            publicTxt!!.text = NoOpenText.text.toString()
            match.is_send_qz = "false"
            maskDialog.dismiss()
        }
    }

    /**
     * The first call builds the dialog and wires both buttons to this activity's `onClick`. Later
     * calls just show the same instance again.
     */
    fun initDialog(){
        if (dialog == null) {
            dialog = AlertDialog.Builder(this).create()
            dialog!!.show()
            dialog!!.window!!.setContentView(R.layout.dialog_want_pk)
            val taskitemcancel = dialog!!.window!!.findViewById<View>(R.id.taskitemcancel) as TextView
            taskitemcancel.setOnClickListener(this)

            val taskitemConfirm =
                dialog!!.window!!.findViewById<View>(R.id.taskitemConfirm) as TextView
            taskitemConfirm.setOnClickListener(this)
        } else {
            dialog!!.show()
        }
    }
}
