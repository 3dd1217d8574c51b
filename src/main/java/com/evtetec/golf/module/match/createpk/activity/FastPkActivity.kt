/*
 * Builds a quick individual golf match draft, lets the user fill it in on a form, and submits it
 * to the golfpk service. The draft Match is kept in GPKApplication.creatingMatch, so it outlives
 * this screen while the team, court and game screens opened from here are in front. onCreate
 * reuses an existing draft, or builds a new one whose first participant is the logged-in user,
 * filled in once a profile lookup returns. render copies the draft into the form after it loads,
 * after a time is picked and on onRestart. createPk sends the draft as JSON; a reply starting with
 * "match_" clears the draft and opens the grouping screen.
 */
package com.evtetec.golf.module.match.createpk.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast

import com.google.gson.Gson
import com.evtetec.golf.R
import com.evtetec.golf.app.GPKApplication
import com.evtetec.golf.config.ClientAppInfo
import com.evtetec.golf.dataservice.Match
import com.evtetec.golf.dataservice.Player
import com.evtetec.golf.dataservice.Services
import com.evtetec.golf.dataservice.User
import com.evtetec.golf.module.macth.createpk.activity.ChoiceCourtActivity
import com.evtetec.golf.module.macth.createpk.activity.ChooseGameActivity
import com.evtetec.golf.module.macth.createpk.activity.FastHelpActivity
import com.evtetec.golf.module.macth.createpk.activity.GroupingActivity
import com.evtetec.golf.module.main.activity.GpkActivity
import com.evtetec.golf.module.match.creatpk.activity.ChoiceTeamActivity
import com.evtetec.golf.utils.CustomDatePicker
import com.ui.uiframework.listener.OnTitleClickListener
import com.ui.uiframework.ui.CustomTitle

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

import org.jetbrains.anko.AnkoLogger
import org.jetbrains.anko.info
import org.jetbrains.anko.intentFor
import org.jetbrains.anko.startActivity

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class FastPkActivity : GpkActivity(), AnkoLogger {
    /**
     * A new draft is assigned only inside the network callback, so code that can run before the
     * reply checks isInitialized first.
     */
    lateinit var match :Match

    lateinit var customDatePicker: CustomDatePicker

    /**
     * The left button discards the shared draft before finishing, so the next visit starts a new
     * one instead of reloading it.
     */
    val titleListener = object : OnTitleClickListener {
        override fun TitleClickListener(currentLayout: ViewGroup?, currentView: View) {
            when(currentView.id){
                R.id.right -> startActivity(intentFor<ChooseGameActivity>().addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP))
                R.id.left -> {
                    (application as GPKApplication).creatingMatch = null
                    finish()
                }
            }
        }
    }

    /**
     * initMatch runs before initView and initListener; the date picker's handler reads match only
     * when a time is chosen, not while it is set up.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_fast)
        setIsShowHelp(true)
        setUserHelpListener(object : UserHelpListener {
            override fun onClick() {
                startActivity<FastHelpActivity>()
            }
        })
        initMatch()
        initView()
        initListener()
    }

    override fun onRestart() {
        super.onRestart()
        // Without this guard, coming back before the profile reply arrives would throw
        // UninitializedPropertyAccessException in render.
        if (::match.isInitialized) render()
    }

    override fun onBackPressed() {
        super.onBackPressed()
        (application as GPKApplication).creatingMatch = null
    }
    private fun initView(){
        val title = findViewById<CustomTitle>(R.id.ctitle)
        title.addLeftImg(R.drawable.btn_back_normal, R.id.left)
        title.addRightStr(R.string.xzbs, R.id.right)
        title.addMiddleStr("快速PK")
        // Touching the background hides the soft keyboard
        findViewById<LinearLayout>(R.id.traceroute_rootview).setOnTouchListener {
            view, motionEvent ->
            val manager: InputMethodManager = this.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            // The Boolean from hideSoftInputFromWindow is the lambda's last value, so the touch
            // counts as handled only when a keyboard was actually hidden.
            manager.hideSoftInputFromWindow(this.currentFocus.windowToken, 0)
        }
        initDatePicker()
    }

    private fun initListener(){
        findViewById<TextView>(R.id.comPerText).setOnClickListener { startActivity<ChoiceTeamActivity>() }
        findViewById<TextView>(R.id.courtText).setOnClickListener { startActivity<ChoiceCourtActivity>(Pair("flag","fastPk")) }
        // The picker opens at the time currently shown in the field.
        findViewById<TextView>(R.id.teeTimeText).setOnClickListener { customDatePicker.show(findViewById<TextView>(R.id.teeTimeText).text.toString())}
        findViewById<CustomTitle>(R.id.ctitle).setTitleListener(titleListener)
        findViewById<Button>(R.id.enterBtn).setOnClickListener {
            if(isDataLegal()){
                createPk()
            }else{
                Toast.makeText(this,"请完善比赛信息",Toast.LENGTH_SHORT).show()
            }

        }
        findViewById<EditText>(R.id.recordText).addTextChangedListener(object : TextWatcher{
            override fun afterTextChanged(newText: Editable?) {
                // render's setText also fires this watcher, which writes the same remark back and
                // leaves the draft unchanged.
                if (this@FastPkActivity::match.isInitialized) match.remark = newText.toString()
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }
        })


    }

    private fun isDataLegal():Boolean{
        // A new draft already has a start time, so in practice this fails while court_id is empty
        // or no participant has been added.
        return !(match.start_time == "" || match.court_id == "" || match.participant.isEmpty())
    }



    private fun initMatch(){
        if((application as GPKApplication).creatingMatch != null){
            match = (application as GPKApplication).creatingMatch!!
            findViewById<TextView>(R.id.comPerText).isEnabled
            findViewById<TextView>(R.id.teeTimeText).isEnabled
            findViewById<TextView>(R.id.courtText).isEnabled
            render()
        }else{
            val userId = ClientAppInfo.getInstance().userId
            // This pattern includes seconds; render and the picker handler both rely on that
            // shape.
            val dataFormat = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
            val now = dataFormat.format(Date())
            // start_time is set to the creation moment, and the user can change it later through
            // the picker.
            val indivMatch = Match(creator_id=userId,create_time = now,match_type = "indiv",start_time = dataFormat.format(Date()),is_quick_score = true)
            val loginUserId  = ClientAppInfo.getInstance().userId
            // The logged-in user's id is passed as both the profile id and the viewer id, so the
            // lookup returns the user's own avatar and nickname.
            Services.golfpk.getUserInfo(userId,loginUserId).enqueue(object : Callback<User>{

                override fun onResponse(call: Call<User>?, response: Response<User>) {
                    val avatarInfo = response.body()
                    // A missing body gives an empty avatar and nickname, and the player is still
                    // added.
                    val loginUserAvator = avatarInfo?.avatar ?:""
                    val loginUserName = avatarInfo?.nickname ?:""
                    indivMatch.participant.add(Player(player_id = userId,player_nickname = loginUserName,player_avatar = loginUserAvator))
                    (application as GPKApplication).creatingMatch = indivMatch
                    match = (application as GPKApplication).creatingMatch!!
                    render()
                }

                override fun onFailure(call: Call<User>?, t: Throwable) {
                    // On a failed lookup the draft is still created with a blank name and avatar,
                    // so the form stays usable offline.
                    indivMatch.participant.add(Player(player_id = userId,player_nickname = "",player_avatar = ""))
                    (application as GPKApplication).creatingMatch = indivMatch
                    match = (application as GPKApplication).creatingMatch!!
                    render()
                }

            })
        }
    }
    private fun render(){
        findViewById<TextView>(R.id.comPerText).text = "已经选中${match.participant.size}人"
        findViewById<TextView>(R.id.courtText).text = match.court_name
        // Show the start time without its seconds
        findViewById<TextView>(R.id.teeTimeText).text = match.start_time.substring(0..match.start_time.length - 4)
        findViewById<EditText>(R.id.recordText).setText(match.remark)
    }

    private fun initDatePicker(){
        val now = SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(Date())
        // The picker returns minutes only, so ":00" restores the seconds part that render trims.
        // The start time and the registration deadline are given the same value.
        customDatePicker = CustomDatePicker(this,CustomDatePicker.ResultHandler { time ->
            match.start_time = time +":00"
            match.regist_deadline = time + ":00"
            render()
        },"2017-01-01 00:00","2030-12-31 00:00")
        customDatePicker.showSpecificTime(true)
        customDatePicker.setIsLoop(true)
    }

    private fun createPk(){
        info(match)
        // Disabling the button stops a second submit while the request is in flight.
        findViewById<Button>(R.id.enterBtn).isEnabled = false
        com.dalvitec.data.utils.Toast.show("比赛创建中")
        val gson = Gson()
        val matchInfo = gson.toJson(match)
        Services.golfpk.createPk(matchInfo).enqueue(object : Callback<String>{
            override fun onResponse(call: Call<String>?, response: Response<String>) {
               val ext = response.body()
                // The button stays disabled only after a success. A null body re-enables it but
                // shows no message.
                findViewById<Button>(R.id.enterBtn).isEnabled = ext?.startsWith("match_") != true
                if(ext!= null){
                    if(ext.startsWith("match_")){
                        Toast.makeText(this@FastPkActivity,"创建成功",Toast.LENGTH_SHORT).show()
                        findViewById<Button>(R.id.enterBtn).isFocusable
                        (application as GPKApplication).creatingMatch = null
                        // The id returned by the server is passed on as match_id.
                        startActivity<GroupingActivity>(Pair("match_id",ext))
                    }else {
                        Toast.makeText(this@FastPkActivity,"创建失败",Toast.LENGTH_SHORT).show()
                    }
                }
            }

            override fun onFailure(call: Call<String>?, t: Throwable) {
                // A transport failure re-enables the button so the user can retry with the same
                // draft.
                findViewById<Button>(R.id.enterBtn).isEnabled = true
                Toast.makeText(this@FastPkActivity,"创建失败",Toast.LENGTH_SHORT).show()
            }

        })
    }
}
