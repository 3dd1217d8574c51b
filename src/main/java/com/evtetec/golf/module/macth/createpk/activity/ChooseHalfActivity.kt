/*
 * Lets the user pick holes from a course's half-courts and toggle whether the course is a
 * favourite, then stores the course and the chosen holes on the app's match-in-progress and opens
 * the next setup screen. onCreate calls initView, which reads the intent extras and the shared
 * match, then calls render. render fetches the half-course data, builds list and installs an
 * adapter whose selection callback runs formatData into selectCourts. formatData also sets
 * isSingleHole. The title's confirm button reads it: a single-hole pick goes through a confirm
 * dialog whose confirm button reaches doChocie through onClick. Otherwise the pick goes straight
 * to doChocie.
 */
package com.evtetec.golf.module.macth.createpk.activity

import android.app.AlertDialog
import android.content.Intent
import android.os.Bundle
import android.support.v4.app.FragmentActivity
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.ListView
import android.widget.TextView
import android.widget.Toast

import com.google.gson.Gson
import com.evtetec.golf.R
import com.evtetec.golf.app.GPKApplication
import com.evtetec.golf.config.ClientAppInfo
import com.evtetec.golf.dataservice.Match
import com.evtetec.golf.dataservice.Services
import com.evtetec.golf.module.match.createpk.activity.FastPkActivity
import com.evtetec.golf.module.match.createpk.adapter.ChooseHalfAdapter
import com.evtetec.golf.module.pk.personalpk.activity.PersonalPkActivity
import com.evtetec.golf.module.pk.teampk.activity.EstDjTeamActivity
import com.evtetec.golf.module.pk.teampk.activity.EstDnTeamActivity
import com.evtetec.golf.module.pk.teampk.activity.ModifyDnTeamActivity
import com.evtetec.golf.module.team.activity.ModifyTeamActivity
import com.ui.uiframework.listener.OnTitleClickListener
import com.ui.uiframework.ui.CustomTitle

import kotlin.Pair

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class ChooseHalfActivity : FragmentActivity(), View.OnClickListener {

    /**
     * Each entry holds "name" (the half-course key) and "array" (its hole strings). formatData
     * indexes it by position, so its order must match the rows the adapter shows.
     */
    var list: List<Map<String, Any>> = listOf()     //半场对象数组
    /**
     * Cleared and refilled on every adapter selection callback, so it always reflects the latest
     * selection only.
     */
    private val selectCourts = mutableListOf<String>() //保存选中的半场对象
    private lateinit var courtId: String
    private lateinit var courtName: String
    private lateinit var collected: String
    private var dialog: AlertDialog? = null
    private lateinit var flag: String
    private lateinit var match: Match
    /**
     * Written only by formatData and read when the title's right button is pressed.
     */
    private var isSingleHole = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_choosehalf)
        initView()
    }

    private fun initView() {
        findViewById<LinearLayout>(R.id.notCollectLayout).setOnClickListener(this)
        findViewById<LinearLayout>(R.id.CollectLayout).setOnClickListener(this)
        val listener = object : OnTitleClickListener{
            override fun TitleClickListener(group: ViewGroup?, view: View?) {
                when (view!!.id) {
                    R.id.left -> {
                        finish()
                    }
                    R.id.right -> {
                        // An empty selection stops here with a toast and nothing is written to the
                        // match.
                        if (selectCourts.isEmpty()) {
                            val toast = Toast.makeText(this@ChooseHalfActivity, "请选择半场", Toast.LENGTH_SHORT)
                            toast.show()
                        } else {
                            // Only a selection that formatData reduced to one hole asks for
                            // confirmation; the dialog's confirm button then calls doChocie via
                            // onClick.
                            if (isSingleHole) { //检查是否为单洞赛
                                dialog()
                            } else {
                                doChocie()
                            }
                        }
                    }
                }
            }
        }

        val ctitle = findViewById<CustomTitle>(R.id.ctitle) as CustomTitle
        Log.d("choose half ctitle", findViewById<CustomTitle>(R.id.ctitle).toString())
        ctitle.addLeftImg(R.drawable.btn_back_normal, R.id.left)
        ctitle.addRightStr(R.string.sure, R.id.right)
        ctitle.addMiddleStr("选择半场")
        ctitle.titleListener = listener
        val listView = findViewById<ListView>(R.id.holf_number_list)
        // A first adapter over the still-empty list; render replaces it once the server data
        // arrives.
        listView.adapter = ChooseHalfAdapter(this, list)
        // These properties are non-null, so the caller must supply the courtId, courtName,
        // collected and flag extras, or the assignment fails.
        courtId = intent.getStringExtra("courtId")
        courtName = intent.getStringExtra("courtName")
        collected = intent.getStringExtra("collected")
        flag = intent.getStringExtra("flag")
        val tv = findViewById<TextView>(R.id.court_name_tv)
        tv.text = courtName
        val app = application as GPKApplication
        // The match under construction must already be set on the application before this screen
        // opens; the !! throws otherwise.
        match = app.creatingMatch!!
        render()
    }

    private fun render() {
        //显示收藏布局
        if (collected == "true") {
            findViewById<LinearLayout>(R.id.CollectLayout).visibility = View.VISIBLE
            findViewById<LinearLayout>(R.id.notCollectLayout).visibility = View.GONE
        } else { //显示未收藏布局
            findViewById<LinearLayout>(R.id.CollectLayout).visibility = View.GONE
            findViewById<LinearLayout>(R.id.notCollectLayout).visibility = View.VISIBLE
        }
        //显示半场信息
        Log.d("court_id:", courtId)
        Services.golfpk.getHalfCourt(courtId, "view_rules").enqueue(object : Callback<String>{
            override fun onResponse(call: Call<String>?, response: Response<String>) {
                val str = response.body()
                // A null body or the reply "0" leaves list empty and keeps the placeholder
                // adapter, so no rows appear.
                if (str != null && str != "0") {
                    // Gson is given the HashMap class, so rows follow that map's iteration order,
                    // which need not match the order of keys in the JSON.
                    val data = Gson().fromJson<HashMap<String, ArrayList<String>>>(str, HashMap<String, ArrayList<String>>().javaClass)
                    data.forEach {
                        list += mapOf(
                                "name" to it.key,
                                "array" to it.value
                        )
                    }
                    // A fresh adapter over the filled list, with the selection callback attached,
                    // replaces the one set in initView.
                    val adapter = ChooseHalfAdapter(this@ChooseHalfActivity, list)
                    adapter.setonItemButtonClickListener(object : ChooseHalfAdapter.onItemButtonClickListener{
                        // Each pair is (row index into list, hole index within that row's array,
                        // or -1 for the whole row).
                        override fun handleResult(result: List<Pair<Int, Int>>) {
                            selectCourts.clear()
                            selectCourts.addAll(formatData(result))
                        }
                    })
                    val listView = findViewById<ListView>(R.id.holf_number_list)
                    listView.adapter = adapter
                }
            }
            override fun onFailure(call: Call<String>?, t: Throwable) {
                Log.e("ChooseHalfActivity", "getHalfCourt failed", t)
            }
        })
    }

    /**
     * Example: with row 0 holding nine holes, [(0,-1)] gives those nine holes and isSingleHole
     * false. [(1,2)] gives the third hole of row 1 twice and isSingleHole true. An empty selection
     * gives an empty list and isSingleHole false.
     */
    fun formatData(selections: List<Pair<Int, Int>>): List<String> {
        val holes = mutableListOf<String>()
        selections.forEach {
            if (it.second == -1) {
                holes.addAll(list[it.first]["array"] as ArrayList<String>)
            } else {
                holes.add((list[it.first]["array"] as ArrayList<String>)[it.second])
            }
        }

        // A lone hole is stored twice so the result always has at least two entries whenever
        // anything was selected; the flag records that this happened.
        if (holes.size == 1) {
            holes.add(holes[0])
            isSingleHole = true
        } else {
            isSingleHole = false
        }
        return holes
    }

    /**
     * The activity is the listener for both dialog buttons and both favourite layouts, so one
     * switch routes all four.
     */
    override fun onClick(v: View) {
        when (v.id) {
            R.id.taskitemcancel -> {
                dialog?.dismiss()
            }
            R.id.taskitemConfirm -> {
                // The dialog is only dismissed, not cleared, so the next single-hole confirm
                // reuses it.
                dialog?.dismiss()
                doChocie()
            }
            R.id.notCollectLayout -> {
                collect()
            }
            R.id.CollectLayout -> {
                notCollect()
            }
        }
    }

    /**
     * Reached by tapping the favourite layout. Only the reply "1" swaps back to the not-favourite
     * layout. "0" only shows a toast, and any other reply or a failed call changes nothing on
     * screen.
     */
    private fun notCollect() {
        Services.golfpk.cancelCollectCourt(ClientAppInfo.getInstance().userId, courtId)
                .enqueue(object : Callback<String> {
                    override fun onResponse(call: Call<String>?, response: Response<String>) {
                        val body = response.body()
                        when (body) {
                            "0" -> {
                                val toast = Toast.makeText(this@ChooseHalfActivity, "取消收藏失败", Toast.LENGTH_SHORT)
                                toast.show()
                            }
                            "1" -> {
                                val toast = Toast.makeText(this@ChooseHalfActivity, "取消收藏成功", Toast.LENGTH_SHORT)
                                toast.show()
                                findViewById<LinearLayout>(R.id.notCollectLayout).visibility = View.VISIBLE
                                findViewById<LinearLayout>(R.id.CollectLayout).visibility = View.GONE
                            }
                        }
                    }

                    override fun onFailure(call: Call<String>?, t: Throwable) {
                        Log.e("ChooseHalfActivity", "cancelCollectCourt failed", t)
                    }
                })
    }

    /**
     * Reached by tapping the not-favourite layout. "1" switches to the favourite layout, while "0"
     * and "collected" only show a toast and leave the layout as it is.
     */
    private fun collect() {
        Services.golfpk.collectCourt(ClientAppInfo.getInstance().userId, courtId)
                .enqueue(object : Callback<String> {
                    override fun onResponse(call: Call<String>?, response: Response<String>) {
                        val body = response.body()
                        when (body) {
                            "0" -> {
                                val toast = Toast.makeText(this@ChooseHalfActivity, "收藏失败", Toast.LENGTH_SHORT)
                                toast.show()
                            }
                            "1" -> {
                                val toast = Toast.makeText(this@ChooseHalfActivity, "收藏成功", Toast.LENGTH_SHORT)
                                toast.show()
                                findViewById<LinearLayout>(R.id.notCollectLayout).visibility = View.GONE
                                findViewById<LinearLayout>(R.id.CollectLayout).visibility = View.VISIBLE
                            }
                            "collected" -> {
                                val toast = Toast.makeText(this@ChooseHalfActivity, "已收藏", Toast.LENGTH_SHORT)
                                toast.show()
                            }
                        }
                    }


                    override fun onFailure(call: Call<String>?, t: Throwable) {
                        Log.e("ChooseHalfActivity", "collectCourt failed", t)
                    }
                })
    }

    /**
     * Writes the course id, name and selected holes onto the shared match first, so the screen
     * opened next can read them from the application. An explicit flag wins over the match type.
     */
    private fun doChocie() {
        match.court_id = courtId
        match.court_name = courtName
        match.half_courts = selectCourts
        if (flag == "fastPk") {
            // FLAG_ACTIVITY_CLEAR_TOP means that if the target is already in the task, the
            // activities above it, this one included, are closed and the existing instance is
            // brought back.
            startActivity(Intent(this@ChooseHalfActivity, FastPkActivity::class.java).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP))
        } else if (flag == "Djflag") {
            startActivity(Intent(this@ChooseHalfActivity, ModifyTeamActivity::class.java).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP))
        } else if (flag == "Dnflag"){
            startActivity(Intent(this@ChooseHalfActivity, ModifyDnTeamActivity::class.java).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP))
        }else if (flag == "cDJ"){
            startActivity(Intent(this@ChooseHalfActivity, EstDjTeamActivity::class.java).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP))
        } else if (flag == "personPk") {
            startActivity(Intent(this@ChooseHalfActivity, PersonalPkActivity::class.java).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP))
        } else if (flag == "cDN") {
            startActivity(Intent(this@ChooseHalfActivity, EstDnTeamActivity::class.java).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP))
        } else {
            // Fallback when flag matches none of the known values. A match_type outside these
            // three cases starts nothing and the user stays on this screen.
            when (match.match_type) {
                "team_competition" -> {
                    startActivity(Intent(this@ChooseHalfActivity, EstDjTeamActivity::class.java).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP))
                }
                "team_internal" -> {
                    startActivity(Intent(this@ChooseHalfActivity, EstDnTeamActivity::class.java).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP))
                }
                "indiv" -> {
                    // For individual matches the quick-score setting chooses between the two
                    // individual setup screens.
                    if (match.is_quick_score) {
                        startActivity(Intent(this@ChooseHalfActivity, FastPkActivity::class.java).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP))
                    } else {
                        startActivity(Intent(this@ChooseHalfActivity, PersonalPkActivity::class.java).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP))
                    }
                }
            }
        }
    }

    /**
     * 单洞赛
     */
    private fun dialog() {
        // The dialog is built once and reused. Its window content is replaced only after show(),
        // so the custom layout takes the place of the default alert content and its buttons can
        // then be found and wired.
        if (dialog == null) {
            dialog = AlertDialog.Builder(this).create()
            dialog!!.show()
            dialog!!.window!!.setContentView(R.layout.nine_dialog)
            dialog!!.window!!.findViewById<TextView>(R.id.taskitemcancel).setOnClickListener(this)
            dialog!!.window!!.findViewById<TextView>(R.id.taskitemConfirm).setOnClickListener(this)
        } else {
            dialog!!.show()
        }
    }
}
