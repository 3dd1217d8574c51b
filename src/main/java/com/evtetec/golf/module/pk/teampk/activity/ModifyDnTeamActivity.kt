/*
 * Lets the user edit an existing team match. It loads the match from the draft held on the
 * application as creatingMatch or, when no draft is held, from the server by the matchId extra,
 * then shows the match's fields for editing. The match field and the application's creatingMatch
 * point to the same instance, so text watchers, dialogs and date pickers write straight into that
 * draft, and render copies it back into the views. A touch outside a focused EditText closes the
 * keyboard. The modify button turns the whole draft into JSON and sends it, while success, back
 * press and the title's back image clear the shared draft so the next opening fetches the match
 * again.
 */
package com.evtetec.golf.module.pk.teampk.activity

import android.app.AlertDialog
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.Editable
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
import java.util.Date
import java.util.Locale

import retrofit2.Call
import retrofit2.Response

/**
 * Registers itself as the click listener for the layouts and the title, and onClick and
 * TitleClickListener pick the action by view id.
 */
class ModifyDnTeamActivity : GpkActivity(), OnTitleClickListener,View.OnClickListener{
    private lateinit var CanYuLayout:LinearLayout
    private lateinit var QiuChengYuanLayout:LinearLayout
    private lateinit var BiSaiNameTxt:EditText
    private lateinit var FeiYongTxt:EditText
    private lateinit var CanYuTxt:EditText
    private lateinit var publicTxt:TextView
    private lateinit var QiuChengYuanTxt:TextView
    private lateinit var QiuChangTxt:TextView
    private lateinit var StartTimeTxt: TextView
    private lateinit var EndTimeTxt: TextView
    private lateinit var JiangXiangTxt:EditText
    private lateinit var GuiZeTxt:EditText
    /**
     * Read on first use and null when the extra is missing, which getPkInfo does not accept
     * because it asserts the value non-null.
     */
    private val matchId by lazy { intent.getStringExtra("matchId") }
    private lateinit var RuleTxt:TextView
    private lateinit var title: CustomTitle
    /**
     * Assigned only in initMatch, and there always to the application's creatingMatch instance.
     * The watchers check isInitialized because they can fire before that happens.
     */
    private lateinit var match: Match
    private lateinit var view: View
    private lateinit var traceroute_rootview: ScrollView
    /**
     * Both pickers are created in initDatePicker, which onCreate calls after initView, so the
     * non-null assertions in onClick hold once the screen is shown.
     */
    private var customDatePicker1: CustomDatePicker? = null
    private var customDatePicker2: CustomDatePicker? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_modify_dnteam)
        initView()
        // A held draft is rendered at once. Without one, the match is fetched and rendered when
        // the response arrives.
        when((application as GPKApplication).creatingMatch){
            null->getPkInfo()
            else->initMatch()
        }
        initDatePicker()


    }

    private fun initView() {
        CanYuLayout = findViewById(R.id.CanYuLayout)
        QiuChengYuanLayout = findViewById(R.id.QiuChengYuanLayout)
        QiuChengYuanLayout.setOnClickListener(this)
        BiSaiNameTxt = findViewById(R.id.BiSaiNameTxt)
        FeiYongTxt = findViewById(R.id.FeiYongTxt)
        CanYuTxt = findViewById(R.id.CanYuTxt)
        publicTxt = findViewById(R.id.publicTxt)
        QiuChengYuanTxt = findViewById(R.id.QiuChengYuanTxt)
        QiuChangTxt = findViewById(R.id.QiuChangTxt)
        StartTimeTxt  = findViewById(R.id.StartTimeTxt)
        EndTimeTxt = findViewById(R.id.EndTimeTxt)
        JiangXiangTxt = findViewById(R.id.JiangXiangTxt)
        GuiZeTxt = findViewById(R.id.GuiZeTxt)
        view = findViewById(R.id.view)
        CanYuLayout.visibility = View.GONE
        QiuChengYuanLayout.visibility = View.VISIBLE
        view.visibility =View.GONE
        findViewById<LinearLayout>(R.id.PublicLayout).setOnClickListener(this)
        findViewById<LinearLayout>(R.id.RuleLayout).setOnClickListener(this)
        findViewById<LinearLayout>(R.id.StartTimeLayout).setOnClickListener(this)
        findViewById<LinearLayout>(R.id.EndTimeLayout).setOnClickListener(this)
        findViewById<LinearLayout>(R.id.QiuChangLayout).setOnClickListener(this)
        RuleTxt = findViewById(R.id.RuleTxt)
        findViewById<Button>(R.id.ModifyBtn).setOnClickListener(this)
        title = findViewById(R.id.title)
        title.addLeftImg(R.drawable.btn_back_normal, R.id.left)
        title.addMiddleStr("修改比赛")
        title.setTitleListener(this)
        // These watchers copy edits back into the match. render's own setText calls also fire
        // them, which only writes the same value again. Typing before match is assigned changes
        // nothing.
        OnTextChanged(BiSaiNameTxt){if (::match.isInitialized) match.event_name=it}
        OnTextChanged(FeiYongTxt){if (::match.isInitialized) match.cost_per=it}
        traceroute_rootview = findViewById(R.id.traceroute_rootview)
        // Any touch on the scroll container hides the keyboard when some view has focus. Returning
        // the hide result means the touch is consumed whenever that call returns true.
        traceroute_rootview.setOnTouchListener(object : View.OnTouchListener{
            override fun onTouch(v: View?, event: MotionEvent?): Boolean {
                val imm = getSystemService(INPUT_METHOD_SERVICE) as InputMethodManager
                val focus = currentFocus ?: return false
                return imm.hideSoftInputFromWindow(focus.getWindowToken(), 0)
            }

        })
        // Same write-back as OnTextChanged, written as a full TextWatcher, so awards and
        // match_rules follow their fields.
        JiangXiangTxt.addTextChangedListener(object : TextWatcher{
            override fun onTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
            }

            override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
            }

            override fun afterTextChanged(p0: Editable?) {
                if (::match.isInitialized) match.awards=p0.toString()
            }

        })
        GuiZeTxt.addTextChangedListener(object : TextWatcher{
            override fun onTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
            }

            override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
            }

            override fun afterTextChanged(p0: Editable?) {
                if (::match.isInitialized) match.match_rules=p0.toString()
            }

        })
    }
    /**
     * Clearing the shared draft makes the next onCreate find creatingMatch null and load the match
     * from the server again.
     */
    override fun onBackPressed() {
        super.onBackPressed()
        (application as GPKApplication).creatingMatch =null
    }
    /**
     * Wraps a TextWatcher so that callback gets the whole current text after each change. The two
     * empty hooks are required by the interface.
     */
    private fun OnTextChanged(editText: EditText , callback:(String)->Unit){
        editText.addTextChangedListener(object : TextWatcher{
            override fun onTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
            }

            override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
            }

            override fun afterTextChanged(p0: Editable?) {
                callback(p0.toString())
            }

        })
    }
    /**
     * render reads every shown field back from match, so changes made to that object while this
     * screen was stopped appear on return.
     */
    override fun onRestart() {
        super.onRestart()
        render()
    }
    /**
     * Both pickers allow times from the current minute up to the fixed upper bound. A picked time
     * updates the label and the match.
     */
    private fun initDatePicker(){
        // now is formatted to the minute, the same shape as the upper bound, and is the earliest
        // time either picker offers.
        val now: String = SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(Date())
        // Each handler writes both the label and the match field, so the label and the draft stay
        // in step.
        customDatePicker1 = CustomDatePicker(this, CustomDatePicker.ResultHandler { time -> StartTimeTxt.text = time; match.start_time = time }, now, "2030-12-31 00:00")
        customDatePicker1!!.showSpecificTime(true) // 显示时和分
        customDatePicker1!!.setIsLoop(false)
        // The second picker fills EndTimeTxt but writes regist_deadline on the match.
        customDatePicker2 = CustomDatePicker(this, CustomDatePicker.ResultHandler { time -> EndTimeTxt.text =time; match.regist_deadline = time }, now, "2030-12-31 00:00")
        customDatePicker2!!.showSpecificTime(true) // 显示时和分
        customDatePicker2!!.setIsLoop(false)
    }
    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        // Only ACTION_DOWN may close the keyboard, and that event still goes through the normal
        // dispatch afterwards.
        if (ev.action == MotionEvent.ACTION_DOWN) {
            val view = currentFocus
            if (isShouldHideInput(view, ev)) {
                // 关闭软键盘
                val imm = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                if (imm != null) {
                    imm.hideSoftInputFromWindow(view!!.windowToken, 0)
                }
            }
            return super.dispatchTouchEvent(ev)
        }
        // Other actions go to the window first and fall back to onTouchEvent when no view consumed
        // them.
        return if (window.superDispatchTouchEvent(ev)) {
            true
        } else onTouchEvent(ev)
    }
    /**
     * True only when the focused view is an EditText and the touch lies strictly outside its
     * bounds. Example: left 20, top 300, width 200 and height 50 give right 220 and bottom 350. A
     * touch at (100, 400) returns true, one at (100, 320) returns false, and one at exactly x 20
     * counts as outside. A null or non-EditText view returns false.
     */
    fun isShouldHideInput(v: View?, event: MotionEvent): Boolean {
        var phase = false
        if (v != null && v is EditText) {
            val leftop = intArrayOf(0, 0)
            v.getLocationInWindow(leftop)
            val left = leftop[0]
            val top = leftop[1]
            val bottom: Int = top + v.getHeight()
            val right: Int = left + v.getWidth()
            phase = !(event.getX() > left && event.getX() < right && event.getY() > top && event.getY() < bottom)
        }
        return phase
    }

    private fun initMatch(){
        val app = application as GPKApplication

        // Both callers set creatingMatch before calling, so the shared instance is adopted as
        // match and rendered without copying.
        if (app.creatingMatch!=null){
            match=app.creatingMatch!!
            render()
            return
        }
        ClientAppInfo.getInstance().userId
        match = Match(
            creator_id = match.creator_id,
            match_type = match.match_type,
            participant = emptyList<Player>().toMutableList(),
            match_rules = match.match_rules,
            awards = match.awards,
            play_rules = match.play_rules,
            is_send_qz = match.is_send_qz,
            cost_per = match.cost_per,
            event_name = match.event_name,
            court_name = match.court_name,
            start_time = match.start_time,
            regist_deadline = match.regist_deadline,
            team_name = match.team_name,
            match_id = matchId,
            team_id = match.team_id,
            match_half_courts = match.match_half_courts,
            court_id = match.court_id,
            team_player_num = match.team_player_num)

        app.creatingMatch=match
        match = app.creatingMatch!!
        render()
    }

    /**
     * A participant count of zero leaves the player label as it was. Times lose everything from
     * their last colon, so a value shaped like yyyy-MM-dd HH:mm:ss shows as yyyy-MM-dd HH:mm, and
     * a value with no colon shows whole.
     */
    private fun render(){
        if (match.participant.size !=0)QiuChengYuanTxt.text = "已选择"+match.participant.size+"人"
        FeiYongTxt.setText(match.cost_per)
        BiSaiNameTxt.setText(match.event_name)
        QiuChangTxt.text = match.court_name
        StartTimeTxt.text = match.start_time.substringBeforeLast(':')
        EndTimeTxt.text = match.regist_deadline.substringBeforeLast(':')
        // Only the exact strings "true" and "false" change the label. Any other value, including
        // null, leaves it unchanged.
        if ("true"==match.is_send_qz){
            publicTxt.text="公开"
        }else{
            if ("false"==match.is_send_qz){
                publicTxt.text="不公开"
            }
        }

        RuleTxt.text = match.play_rules
        JiangXiangTxt.setText(match.awards)
        GuiZeTxt.setText(match.match_rules)
    }
    /**
     * A failed request closes the screen.
     */
    private fun getPkInfo(){
        val service = Services.golfpk
        // The non-null assertion throws at once when the screen was opened without the matchId
        // extra.
        val call = service.getPkInfo(ClientAppInfo.getInstance().userId,matchId!!)
        call.enqueue(object : retrofit2.Callback<Match>{
            override fun onFailure(call: Call<Match>, t: Throwable) {
                Toast.makeText(this@ModifyDnTeamActivity, "加载失败",
                    Toast.LENGTH_SHORT).show()
                finish()
            }

            override fun onResponse(call: Call<Match>, response: Response<Match>) {
                // An empty body is routed to onFailure with the HTTP message, so it also shows the
                // failure toast and closes the screen.
                val body = response.body() ?: return onFailure(call, Throwable(response.message()))
                // Before the fetched match becomes the shared draft, its participants are replaced
                // with an empty list and its id is set to the one this screen was opened with.
                body.participant=ArrayList()
                body.match_id = matchId
                (application as GPKApplication).creatingMatch =body
                initMatch()
            }

        })

    }

    /**
     * Only the left back image is handled. Like back press, it drops the shared draft before
     * closing.
     */
    override fun TitleClickListener(parent: ViewGroup, view: View) {
        when(view.id){
            R.id.left->{
                (application as GPKApplication).creatingMatch=null
                finish()

            }
        }
    }

    override fun onClick(view: View) {
        when(view.id){
            R.id.PublicLayout -> showDialogPublic()
            R.id.RuleLayout -> showDialogRule()
            R.id.StartTimeLayout -> {
                var startTime:String
                // An empty start label makes the picker open at a fixed early date string. The end
                // picker gets its label text as it is, even when empty.
                if (StartTimeTxt.text.toString()==""){
                    startTime ="1950-01-01"

                }
                else{
                    startTime=StartTimeTxt.text.toString()

                }
                customDatePicker1!!.show(startTime)
            }
            R.id.EndTimeLayout -> customDatePicker2!!.show(EndTimeTxt.text.toString())
            R.id.QiuChangLayout-> {
                // The court is picked on another screen with the flag value Dnflag. No result is
                // read here, but onRestart re-renders the match on return.
                val intent = Intent(this,ChoiceCourtActivity::class.java)
                intent.putExtra("flag","Dnflag")
                this.startActivity(intent)
            }
            R.id.ModifyBtn->DuiNmodifyPkInfo()
            R.id.QiuChengYuanLayout ->{
                // The selection screen gets the match id, team name, team id and the modifyDn
                // flag.
                val intent = Intent(this,DnSelectPersonActivity::class.java)
                intent.putExtra("matchId",match.match_id)
                intent.putExtra("teamName",match.team_name)
                intent.putExtra("teamId",match.team_id)
                intent.putExtra("flag","modifyDn")
                this.startActivity(intent)
            }
        }
    }

    private fun DuiNmodifyPkInfo(){
        // add_participant is rebuilt on each press from the current participants' player ids in
        // order, so two participants give a list of their two ids. The whole match, including that
        // list, is then sent as one JSON string.
        val list = mutableListOf<String>()
        for (participant in match.participant) {
            list.add(participant.player_id)
        }
        match.add_participant=list
        val json = Gson().toJson(match)
        val service = Services.golfpk
        val call = service.modifyPkInfo(json)
        call.enqueue(object : retrofit2.Callback<String>{
            override fun onFailure(call: Call<String>?, t: Throwable) {
                Toast.makeText(this@ModifyDnTeamActivity, "修改失败",
                    Toast.LENGTH_SHORT).show()
            }

            override fun onResponse(call: Call<String>?, response: Response<String>) {
                // The body is a status string. "1" clears the draft and closes the screen.
                // send_fail, 0, cancel_fail and show_fail show the failure toast, and illegle
                // shows a separate message. A null or any other body does nothing and keeps the
                // screen open.
                val code = response.body()
                when(code){
                    "1"->{
                        (application as GPKApplication).creatingMatch = null
                        Toast.makeText(this@ModifyDnTeamActivity, "修改成功",
                            Toast.LENGTH_SHORT).show()
                        finish()
                    }
                    "send_fail"->{
                        Toast.makeText(this@ModifyDnTeamActivity, "修改失败",
                            Toast.LENGTH_SHORT).show()
                    }
                    "0"->{
                        Toast.makeText(this@ModifyDnTeamActivity, "修改失败",
                            Toast.LENGTH_SHORT).show()
                    }
                    "cancel_fail"->{
                        Toast.makeText(this@ModifyDnTeamActivity, "修改失败",
                            Toast.LENGTH_SHORT).show()
                    }
                    "show_fail"->{
                        Toast.makeText(this@ModifyDnTeamActivity, "修改失败",
                            Toast.LENGTH_SHORT).show()
                    }
                    "illegle"->{
                        Toast.makeText(this@ModifyDnTeamActivity, "无法修改",
                            Toast.LENGTH_SHORT).show()
                    }
                }
            }

        })
    }
    /**
     * Opens a bottom sheet for choosing the public setting. The choice changes publicTxt and
     * match.is_send_qz.
     */
    private fun showDialogPublic() {
        // setContentView comes after show because the dialog sets up its own content when it is
        // first shown, which would replace a layout set earlier.
        val alertDialog = AlertDialog.Builder(this).create()
        alertDialog.show()
        val window = alertDialog.window!!
        window!!.setContentView(R.layout.wheel_view_public);
        val params = window!!.getAttributes()
        params.x = 0
        // An offset equal to the display height, with full width and wrapped height, pushes the
        // dialog to the bottom of the screen.
        params.y = windowManager.defaultDisplay.height
        params.width = WindowManager.LayoutParams.MATCH_PARENT
        params.height = WindowManager.LayoutParams.WRAP_CONTENT
        alertDialog.onWindowAttributesChanged(params)
        val openText = window!!.findViewById<TextView>(R.id.OpenText)
        val noOpenText = window!!.findViewById<TextView>(R.id.NoOpenText)
        openText.setOnClickListener(object :View.OnClickListener{
            override fun onClick(v: View?) {
                // The label takes the option's trimmed text, while is_send_qz takes the fixed
                // string "true", the value render checks for.
                publicTxt.text =  openText.text.toString().trim { it <= ' ' }
                match.is_send_qz = "true"
                alertDialog.dismiss()
            }
        })
        noOpenText.setOnClickListener(object :View.OnClickListener{
            override fun onClick(v: View?) {
                publicTxt.text =  noOpenText.text.toString().trim { it <= ' ' }
                // The mirror case stores "false", which render maps back to the second label when
                // the screen is drawn again.
                match.is_send_qz = "false"
                alertDialog.dismiss()
            }

        })
    }

    /**
     * Same bottom-sheet pattern as showDialogPublic. The chosen option's text becomes the
     * RuleTxt label and match.play_rules.
     */
    private fun showDialogRule() {
        val alertDialog = AlertDialog.Builder(this).create()
        alertDialog.show();
        // Same show-then-replace order and bottom placement as showDialogPublic.
        val window = alertDialog.getWindow()!!
        window!!.setContentView(R.layout.wheel_view_rule)
        val params = window!!.getAttributes()
        params.x = 0
        params.y = windowManager.defaultDisplay.height
        params.width = WindowManager.LayoutParams.MATCH_PARENT
        params.height = WindowManager.LayoutParams.WRAP_CONTENT
        alertDialog.onWindowAttributesChanged(params)
        val ballTxt = window!!.findViewById<TextView>(R.id.BallTxt)
        val noTxt = window!!.findViewById<TextView>(R.id.NoTxt)
        val bigTxt = window!!.findViewById<TextView>(R.id.BigTxt)
        val otherTxt = window!!.findViewById<TextView>(R.id.OtherTxt)
        // Each of the four options sets the label from its own trimmed text and then copies the
        // label into play_rules, so play_rules always equals what RuleTxt shows.
        ballTxt.setOnClickListener(object :View.OnClickListener{
            override fun onClick(v: View?) {
                RuleTxt.text = ballTxt.text.toString().trim { it <= ' ' }
                match.play_rules = RuleTxt.text.toString()
                alertDialog.dismiss()
            }
        })
        noTxt.setOnClickListener(object :View.OnClickListener{
            override fun onClick(v: View?) {
                RuleTxt.text = noTxt.text.toString().trim { it <= ' ' }
                match.play_rules = RuleTxt.text.toString()
                alertDialog.dismiss()
            }
        })
        bigTxt.setOnClickListener(object :View.OnClickListener{
            override fun onClick(v: View?) {
                RuleTxt.text = bigTxt.text.toString().trim { it <= ' ' }
                match.play_rules = RuleTxt.text.toString()
                alertDialog.dismiss()
            }
        })
        otherTxt.setOnClickListener(object :View.OnClickListener{
            override fun onClick(v: View?) {
                RuleTxt.text = otherTxt.text.toString().trim { it <= ' ' }
                match.play_rules = RuleTxt.text.toString()
                alertDialog.dismiss()
            }
        })
    }
}
