/*
 * Lets the user pick half courts of one course for a league schedule and sends the choice back to
 * AddScheduleActivity. initView reads the course extras and calls render, which loads the halves
 * from the server into list and installs a ChooseHalfAdapter. That adapter's selection callback
 * feeds formatData, which fills selectCourts and sets isSingleHole. The title's confirm button
 * then either goes straight to doChocie or, when only one half is picked, first shows a dialog
 * whose buttons are handled in onClick. doChocie sends selectCourts as JSON together with the
 * received extras.
 */
package com.evtetec.golf.module.pk.leaguematch.activity

import android.app.AlertDialog
import android.os.Bundle
import android.support.v4.app.FragmentActivity
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.widget.ListView
import android.widget.TextView
import android.widget.Toast
import com.google.gson.Gson
import com.evtetec.golf.R
import com.evtetec.golf.dataservice.Services
import com.evtetec.golf.module.match.createpk.adapter.ChooseHalfAdapter
import com.ui.uiframework.listener.OnTitleClickListener
import com.ui.uiframework.ui.CustomTitle
import org.jetbrains.anko.clearTop
import org.jetbrains.anko.intentFor
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class LeagueChooseHalfActivity : FragmentActivity(), View.OnClickListener {
    /**
     * One entry per half-course group, each a map with "name" (the group key from the server) and
     * "array" (its list of half names); formatData looks groups up by their position here.
     */
    var list: List<Map<String, Any>> = listOf()
    /**
     * Half names the user has chosen, rebuilt on every selection change; it stays empty until the
     * adapter reports a choice, and the confirm button checks for that.
     */
    val selectCourts: MutableList<String> = mutableListOf()
    private lateinit var courtName: String
    private lateinit var province: String
    private lateinit var saiCheng: String
    /**
     * Set by formatData and true only when the latest selection resolved to a single half; the
     * confirm button reads it to decide whether to show the dialog first.
     */
    private var isSingleHole: Boolean = false
    /**
     * Created on first use by dialog() and reused afterwards.
     */
    private var dialog: AlertDialog? = null
    private lateinit var courtId: String
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_choosehalf)
        initView()
    }

    private fun initView() {
        val ctitle: CustomTitle = findViewById(R.id.ctitle)
        Log.d("choose half ctitle", findViewById<View>(R.id.ctitle).toString())
        ctitle.addLeftImg(R.drawable.btn_back_normal, R.id.left)
        ctitle.addRightStr(R.string.sure, R.id.right)
        ctitle.addMiddleStr("选择半场")
        ctitle.setTitleListener(object : OnTitleClickListener {
            override fun TitleClickListener(group: ViewGroup?, view: View) {
                when (view.id) {
                    R.id.left -> finish()
                    R.id.right -> {
                        if (selectCourts.isEmpty()) {
                            Toast.makeText(this@LeagueChooseHalfActivity, "请选择半场", Toast.LENGTH_SHORT).show()
                        } else {
                            // A single half goes through the confirmation dialog, whose confirm
                            // button reaches doChocie through onClick.
                            if (isSingleHole)
                                dialog()
                            else
                                doChocie()
                        }
                    }
                }
            }
        })
        var list_view: ListView = findViewById(R.id.holf_number_list)
        // This first adapter gets the still-empty list; render replaces it once the server
        // answers.
        list_view.adapter = ChooseHalfAdapter(this@LeagueChooseHalfActivity, list)
        courtId = intent.getStringExtra("courtId")
        courtName = intent.getStringExtra("courtName")
        province = intent.getStringExtra("province")
        saiCheng = intent.getStringExtra("saiCheng")
        var court_name: TextView = findViewById(R.id.court_name_tv)
        court_name.text = courtName
        render()
    }


    private fun render() {
        Log.d("court_id:",courtId)
        // The second argument is sent exactly as written; the reply is a JSON string, or "0" when
        // there is nothing to show.
        Services.getGolfpk().getHalfCourt(courtId, "view_rules").enqueue(object : Callback<String> {
            override fun onResponse(call: Call<String>?, response: Response<String>) {
                // A null or "0" body leaves list empty and keeps the initial adapter in place.
                if (response.body() == null || response.body() == "0") return
                // Parses into a raw map of group name to half names, so each value comes back as a
                // list that formatData casts to ArrayList<String>.
                val halfCourts = Gson().fromJson(response.body(), HashMap<String, List<String>>()::class.java)

                halfCourts.entries.forEach {
                    // += builds a new list and reassigns the field, so the adapter created below
                    // sees the filled list while the one from initView keeps the empty one.
                    list += mapOf("name" to it.key, "array" to it.value)
                }
                //设置适配器
                val chooseHalfAdapter = ChooseHalfAdapter(this@LeagueChooseHalfActivity, list)
                //创建接口对象
                chooseHalfAdapter.setonItemButtonClickListener(object : ChooseHalfAdapter.onItemButtonClickListener {
                    // Each pair holds (group index into list, chosen position within that group,
                    // or -1 for the whole group).
                    override fun handleResult(result: List<Pair<Int, Int>>) {
                        //根据当前需要拿到的数据格式重新调整数据
                        selectCourts.clear()
                        selectCourts.addAll(formatData(result))
                    }
                })
                //设置最终的适配器
                findViewById<ListView>(R.id.holf_number_list).adapter = chooseHalfAdapter
            }

            override fun onFailure(call: Call<String>?, throwable: Throwable) {
                Log.e("getHalfCourt", "request failed", throwable)
                Toast.makeText(this@LeagueChooseHalfActivity, "获取半场失败", Toast.LENGTH_SHORT).show()
            }
        })
    }


    /**
     * Turns the adapter's pairs into half names. Example: if list[0] has array [A, B], then [(0,
     * 1)] gives [B], which is padded to [B, B] and sets isSingleHole; [(0, -1)] gives [A, B] and
     * clears it.
     */
    internal fun formatData(od: List<Pair<Int, Int>>): List<String> {
        val result = mutableListOf<String>()
        for (pair in od) {
            //对应数据中的first是属于第几组的数据,second是该组中选中的值(左 or 右 or 全选)
            if (pair.second == -1) {//全选
                result.addAll(list[pair.first]["array"] as ArrayList<String>)
            } else {//单选
                result.add((list[pair.first]["array"] as ArrayList<String>)[pair.second])
            }
        }
        // A lone half is duplicated so that two entries are passed on, and the flag sends the
        // confirm button down the dialog path.
        if (result.size == 1) {
            result.add(result[0])
            isSingleHole = true
        } else {
            isSingleHole = false
        }
        return result
    }

    /**
     * Handles only the two buttons of the nine_dialog layout that dialog() wires to this activity.
     */
    override fun onClick(p0: View) {
        when (p0.id) {
            R.id.taskitemConfirm -> {
                doChocie()
            }
            R.id.taskitemcancel -> {
                if (dialog != null) {
                    dialog!!.dismiss()
                }
            }
        }
    }

    private fun doChocie() {
        //选择完成后将选择的数据传回上一个页面
        val courts = Gson().toJson(selectCourts)
        // clearTop removes the activities above an existing AddScheduleActivity in the task, so
        // the schedule screen receives the received extras plus the JSON array of selected halves.
        startActivity(intentFor<AddScheduleActivity>("courtId" to courtId, "courtName" to courtName, "selectCourts" to courts, "province" to province, "saiCheng" to saiCheng).clearTop())
    }

    private fun dialog() {
        if (dialog == null) {
            // The dialog is shown before its window content is replaced with nine_dialog; both
            // buttons are then looked up in that window and routed to onClick.
            dialog = AlertDialog.Builder(this).create()
            dialog!!.show()
            dialog!!.window.setContentView(R.layout.nine_dialog)
            val cancel = dialog!!.window.findViewById<View>(R.id.taskitemcancel) as TextView
            cancel.setOnClickListener(this)
            val okSubmit = dialog!!.window.findViewById<View>(R.id.taskitemConfirm) as TextView
            okSubmit.setOnClickListener(this)
        } else {
            dialog!!.show()
        }

    }
}
