/*
 * Provides the form for setting up a personal PK match. It fills in a shared `Match` held on
 * `GPKApplication` and submits it as JSON to the golfpk service. `onStart` wires the views and
 * then loads or builds that match. Every later change goes through the same path: text watchers,
 * date pickers and the bottom dialogs write into `match`, and `render()` copies `match` back into
 * the views. The match is submitted only when `isDataLegal` passes. A successful create clears the
 * shared match and opens a dialog whose confirm button leads to `PkDetailsActivity` with the
 * returned id.
 */
package com.evtetec.golf.module.pk.personalpk.fragment

import android.app.AlertDialog
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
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
import com.evtetec.golf.dataservice.User
import com.evtetec.golf.module.macth.createpk.activity.ChoiceCourtActivity
import com.evtetec.golf.module.match.creatpk.activity.ChoiceTeamActivity
import com.evtetec.golf.module.pk.personalpk.activity.PkDetailsActivity
import com.evtetec.golf.utils.CustomDatePicker
import com.dalvitec.data.base.ui.fragment.BaseFragment

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

import org.jetbrains.anko.AnkoLogger
import org.jetbrains.anko.info
import org.jetbrains.anko.support.v4.startActivity

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class WantPkFragment : BaseFragment(), View.OnClickListener, AnkoLogger {
    private lateinit var customDatePicker1: CustomDatePicker
    private lateinit var customDatePicker2: CustomDatePicker

    /**
     * Holds the id returned by a successful create; the confirm button of the success dialog
     * passes it on.
     */
    private var matchId: String = ""
    /**
     * Created once by `initDialog` and shown again on later successes.
     */
    private var dialog: AlertDialog? = null

    /**
     * Points at the same object as `creatingMatch` on the application, so edits here change the
     * shared draft. Handlers that run before it is set check `isInitialized` first.
     */
    lateinit var match: Match

    /**
     * Keeps the inflated layout across view recreation, so the date pickers are built only once.
     */
    private var rootView: View? = null

    /**
     * `initView` runs on every `onStart`. The flag stops a second set of text watchers from being
     * stacked on the same cached `EditText`s. Click listeners need no flag because setting one
     * replaces the previous listener.
     */
    private var watchersAdded = false

    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {
        // The pickers get their lower bound (the current time) when they are first built, not each
        // time they are shown.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_wantpk, container, false)
            initDatePicker()
        }
        return rootView
    }

    override fun onStart() {
        super.onStart()
        // Runs on every start, so coming back from the team or court screens re-wires the views
        // and re-renders from the shared match.
        initView()
        initMatch()
    }

    private fun initView() {

        view!!.findViewById<LinearLayout>(R.id.chooseFriendLayout).setOnClickListener(this)
        view!!.findViewById<LinearLayout>(R.id.chooseBallLayout).setOnClickListener(this)
        view!!.findViewById<LinearLayout>(R.id.StartTimeLayout).setOnClickListener(this)
        view!!.findViewById<LinearLayout>(R.id.EndTimeLayout).setOnClickListener(this)
        view!!.findViewById<EditText>(R.id.CompetitionNameTxt).setOnClickListener(this)
        view!!.findViewById<EditText>(R.id.CoatTxt).setOnClickListener(this)
        view!!.findViewById<LinearLayout>(R.id.publicLayout).setOnClickListener(this)
        view!!.findViewById<LinearLayout>(R.id.RuleLayout).setOnClickListener(this)
        view!!.findViewById<EditText>(R.id.RemarkTxt).setOnClickListener(this)
        view!!.findViewById<Button>(R.id.CreationBtn).setOnClickListener(this)

        // Resets both time labels to prompt text; `initMatch` then overwrites them through
        // `render()` once `match` is available.
        view!!.findViewById<TextView>(R.id.StartTimeTxt).text = "请选择报名开始时间"
        view!!.findViewById<TextView>(R.id.StartTimeTxt).setTextColor(resources.getColor(R.color.black))
        view!!.findViewById<TextView>(R.id.EndTimeTxt).text = "请选择报名截止时间"
        view!!.findViewById<TextView>(R.id.EndTimeTxt).setTextColor(resources.getColor(R.color.black))

        // The lambda returns the boolean from `hideSoftInputFromWindow`. That value is true only
        // when a keyboard was actually hidden, in which case this touch is consumed.
        view!!.findViewById<ScrollView>(R.id.traceroute_rootview).setOnTouchListener { _, _ ->
            (activity!!.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager).hideSoftInputFromWindow(activity!!.currentFocus?.windowToken, 0)
        }

        if (!watchersAdded) {
            watchersAdded = true
            // `afterTextChanged` also fires when `render()` calls `setText`, which writes the same
            // value straight back into `match`.
            view!!.findViewById<EditText>(R.id.CompetitionNameTxt).OnTextChanged {
                if (::match.isInitialized) match.event_name = it
            }
            view!!.findViewById<EditText>(R.id.CoatTxt).OnTextChanged {
                if (::match.isInitialized) match.cost_per = it
            }
            view!!.findViewById<EditText>(R.id.RemarkTxt).OnTextChanged {
                if (::match.isInitialized) match.remark = it
            }
        }
    }

    private fun initMatch() {
        // A draft left on the application from an earlier visit is reused, so the form keeps its
        // values between screens.
        if ((GPKApplication.getApplication() as GPKApplication).creatingMatch != null) {//若有比赛，继续比赛
            match = (GPKApplication.getApplication() as GPKApplication).creatingMatch!!

            render()

        } else {//若无，新建比赛
            val userId = ClientAppInfo.getInstance().userId
            // The new draft is stored on the application only inside the callback. Until the
            // response arrives, `match` stays uninitialized.
            val indivMatch = Match(creator_id = userId, match_type = "indiv")
            // Passes the current user id as both arguments.
            Services.golfpk.getUserInfo(userId, ClientAppInfo.getInstance().userId)
                    .enqueue(object : Callback<User> {
                        override fun onResponse(call: Call<User>?, response: Response<User>) {
                            response.body().let {
                                // A null body still adds the creator as a participant, with an
                                // empty nickname and an empty avatar.
                                val avatar = it?.avatar ?: ""

                                val nickname = it?.nickname ?: ""

                                indivMatch.participant.add(
                                        Player(
                                                player_id = userId, player_nickname = nickname, player_avatar = avatar
                                        )
                                )
                            }


                            (GPKApplication.getApplication() as GPKApplication).creatingMatch = indivMatch

                            // Reads the draft back from the application so that `match` and the
                            // shared field are the same instance.
                            match = (GPKApplication.getApplication() as GPKApplication).creatingMatch!!
                            render()
                        }

                        override fun onFailure(call: Call<User>?, throwable: Throwable) {
                            // On failure no draft is created or stored, so `match` stays
                            // uninitialized.
                            activity?.let { Toast.makeText(it, "获取用户信息失败", Toast.LENGTH_SHORT).show() }
                        }
                    })


        }
    }

    private fun render() {
        // Returns early if the response arrives after the view is gone.
        if (view == null) return
        view!!.findViewById<TextView>(R.id.chooseFriendTxt).text = "已经选中" + match.participant.size.toString() + "人"
        view!!.findViewById<TextView>(R.id.chooseBallTxt).text = match.court_name
        // Drops everything after the last colon. A stored value like "date HH:mm:00" therefore
        // shows as "date HH:mm". A value with no colon, such as an empty one, is shown unchanged.
        view!!.findViewById<TextView>(R.id.StartTimeTxt).text =
                match.start_time.substringBeforeLast(':')
        view!!.findViewById<TextView>(R.id.EndTimeTxt).text =
                match.regist_deadline.substringBeforeLast(':')
        view!!.findViewById<EditText>(R.id.CompetitionNameTxt).setText(match.event_name)
        view!!.findViewById<EditText>(R.id.CoatTxt).setText(match.cost_per)
        view!!.findViewById<EditText>(R.id.RemarkTxt).setText(match.remark)

        // Maps the stored string flag to a label; any value other than "true" or "false" shows as
        // blank.
        view!!.findViewById<TextView>(R.id.publicTxt).text = when (match.is_send_qz) {
            "true" -> "公开"
            "false" -> "不公开"
            else -> ""
        }
        view!!.findViewById<TextView>(R.id.RuleTxt).text = match.play_rules
    }

    private fun createPk() {
        info(match)
        // Sends the whole match, including the participant list, as one JSON string.
        val matchJson = Gson().toJson(match)


        Services.golfpk.createPk(matchJson)
                .enqueue(object : Callback<String> {
                    override fun onResponse(call: Call<String>?, response: Response<String>) {
                        response.body()?.let {
                            // Only a body starting with "match_" counts as a created match id. A
                            // null body does nothing at all, with no toast.
                            if (it.startsWith("match_")) {
                                matchId = it
                                (GPKApplication.getApplication() as GPKApplication).creatingMatch = null
                                initDialog()

                            } else {
                                Toast.makeText(activity, "创建失败", Toast.LENGTH_SHORT).show()
                            }

                        }
                    }

                    override fun onFailure(call: Call<String>?, throwable: Throwable) {
                        activity?.let { Toast.makeText(it, "创建失败", Toast.LENGTH_SHORT).show() }
                    }
                })
    }

    /**
     * Also handles the cancel and confirm buttons of the success dialog, because `initDialog`
     * registers this fragment as their listener.
     */
    override fun onClick(view: View) {
        when (view.id) {
            R.id.chooseFriendLayout -> startActivity<ChoiceTeamActivity>()
            R.id.chooseBallLayout -> {
                val intent = Intent(context!!, ChoiceCourtActivity::class.java)
                // The court screen receives the "personPk" flag as a string extra.
                intent.putExtra("flag", "personPk")
                startActivity(intent)

            }
            // `customDatePicker2` writes `start_time` and `customDatePicker1` writes
            // `regist_deadline`. Each one opens at the current time.
            R.id.StartTimeLayout -> customDatePicker2.show(SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(Date()))
            R.id.EndTimeLayout -> customDatePicker1.show(SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(Date()))
            R.id.publicLayout -> showDialogPublicSetting()
            R.id.RuleLayout -> showDialogRuleSetting()
            R.id.CreationBtn -> {
                // The create request is sent only after the local check passes; otherwise a toast
                // is shown and nothing is submitted.
                if (isDataLegal()) {
                    createPk()
                } else {

                    Toast.makeText(activity, "请完善比赛信息", Toast.LENGTH_SHORT).show()
                }
            }
            R.id.taskitemcancel -> {
                dialog?.dismiss()
            }
            R.id.taskitemConfirm -> {
                dialog?.dismiss()
                startActivity<PkDetailsActivity>("matchId" to matchId)
            }

        }
    }

    private fun initDatePicker() {
        val now = SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(Date())

        // Both pickers allow a range from the current time up to "2030-12-31 00:00" and return
        // "yyyy-MM-dd HH:mm"; ":00" is appended so stored times carry seconds.
        customDatePicker2 = CustomDatePicker(activity, object : CustomDatePicker.ResultHandler {
            override fun handle(time: String) {
                // A picked time is discarded while no draft exists yet.
                if (!::match.isInitialized) return
                match.start_time = "$time:00"
                render()
            }
        }, now, "2030-12-31 00:00")
        customDatePicker2.showSpecificTime(true)
        customDatePicker2.setIsLoop(true)

        customDatePicker1 = CustomDatePicker(activity, object : CustomDatePicker.ResultHandler {
            override fun handle(time: String) {
                if (!::match.isInitialized) return
                match.regist_deadline = "$time:00"
                render()
            }
        }, now, "2030-12-31 00:00")
        customDatePicker1.showSpecificTime(true)
        customDatePicker1.setIsLoop(true)
    }

    //----------------------------------------------公开和不公开设置----------------------------------------------------------
    private fun showDialogPublicSetting() {
        // The dialog must be shown before its window content is replaced and its attributes are
        // changed.
        val alertDialog = AlertDialog.Builder(activity).create()
        alertDialog.show()
        val window = alertDialog.window
        window.setContentView(R.layout.wheel_view_public)
        val params = window.attributes
        params.x = 0
        // A `y` offset equal to the screen height, combined with full width, places the dialog
        // along the bottom edge of the screen.
        params.y = activity!!.windowManager.defaultDisplay.height
        params.width = WindowManager.LayoutParams.MATCH_PARENT
        params.height = WindowManager.LayoutParams.WRAP_CONTENT
        alertDialog.onWindowAttributesChanged(params)
        val openText = window.findViewById<TextView>(R.id.OpenText)
        val noOpenText = window.findViewById<TextView>(R.id.NoOpenText)

        openText.setOnClickListener {
            // The public setting is stored as the string "true" or "false", which `render` maps
            // back to a label.
            match.is_send_qz = "true"
            render()
            alertDialog.dismiss()
        }
        noOpenText.setOnClickListener {
            match.is_send_qz = "false"
            render()
            alertDialog.dismiss()
        }
    }

    //----------------------------------------------规则设置----------------------------------------------------------
    private fun showDialogRuleSetting() {
        val alertDialog = AlertDialog.Builder(activity).create()
        alertDialog.show()
        val window = alertDialog.window
        window.setContentView(R.layout.wheel_view_rule)
        val params = window.attributes
        params.x = 0
        params.y = activity!!.windowManager.defaultDisplay.height
        params.width = WindowManager.LayoutParams.MATCH_PARENT
        params.height = WindowManager.LayoutParams.WRAP_CONTENT
        alertDialog.onWindowAttributesChanged(params)
        val BallTxt = window.findViewById<TextView>(R.id.BallTxt)
        val NoTxt = window.findViewById<TextView>(R.id.NoTxt)
        val BigTxt = window.findViewById<TextView>(R.id.BigTxt)
        val OtherTxt = window.findViewById<TextView>(R.id.OtherTxt)
        BallTxt.setOnClickListener {
            // Stores the option's visible text as the rule itself, so changing a label in the
            // layout changes the value that is submitted.
            match.play_rules = BallTxt.text.toString()
            render()
            alertDialog.dismiss()
        }
        NoTxt.setOnClickListener {
            match.play_rules = NoTxt.text.toString()
            render()
            alertDialog.dismiss()
        }
        BigTxt.setOnClickListener {
            match.play_rules = BigTxt.text.toString()
            render()
            alertDialog.dismiss()
        }
        OtherTxt.setOnClickListener {
            match.play_rules = OtherTxt.text.toString()
            render()
            alertDialog.dismiss()
        }
    }

    private fun initDialog() {
        // The dialog and its listeners are built only once; later successful creates just show it
        // again.
        if (dialog == null) {
            dialog = AlertDialog.Builder(activity).create()
            dialog!!.show()

            dialog!!.window.setContentView(R.layout.dialog_want_pk)

            dialog!!.window.findViewById<TextView>(R.id.taskitemcancel).setOnClickListener(this)
            dialog!!.window.findViewById<TextView>(R.id.taskitemConfirm).setOnClickListener(this)


        } else {
            dialog!!.show()
        }
    }

    /**
     * Requires a start time, a registration deadline, a court id and at least one participant. The
     * event name, cost, remark, rule and public flag are not checked.
     */
    private fun isDataLegal() = match.start_time != "" && match.regist_deadline != "" && match.court_id != "" && match.participant.isNotEmpty()

    /**
     * Only `afterTextChanged` forwards the text, which arrives as the full current content
     * converted to a string.
     */
    private fun EditText.OnTextChanged(callback: (String) -> Unit) {
        this.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                callback(s.toString())
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(
                    s: CharSequence?, start: Int, before: Int, count: Int
            ) {
            }
        })
    }

}
