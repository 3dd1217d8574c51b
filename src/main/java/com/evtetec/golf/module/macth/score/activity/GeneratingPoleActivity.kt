/*
 * Lets the user mark six of the 18 holes, by tapping them one at a time or by a random draw, and
 * then asks the server to preview a net-score ranking that excludes those holes. Each button
 * handler rewrites the shared selectNums and selectStatus and then calls render, which repaints
 * all 18 hole views from selectNums alone. Hole taps change the selection only while selectStatus
 * is "manual". A server reply of "1" opens PreviewResActivity with the same extras plus the chosen
 * holes.
 */
package com.evtetec.golf.module.macth.score.activity

import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import com.google.gson.Gson
import com.evtetec.golf.R
import com.evtetec.golf.dataservice.Services
import com.ui.uiframework.listener.OnTitleClickListener
import com.ui.uiframework.ui.CustomTitle
import org.jetbrains.anko.startActivity
import org.jetbrains.anko.toast
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import java.util.Collections

class GeneratingPoleActivity : BatActivity(), OnTitleClickListener {

    /**
     * The view at index i shows hole i + 1. The lazy lookup must first run after setContentView,
     * which holds because render and setHoleTVClickListener are first called from initView.
     */
    private val holeViews by lazy {
        listOf<TextView>(
                findViewById(R.id.holeNum1), findViewById(R.id.holeNum2), findViewById(R.id.holeNum3),
                findViewById(R.id.holeNum4), findViewById(R.id.holeNum5), findViewById(R.id.holeNum6),
                findViewById(R.id.holeNum7), findViewById(R.id.holeNum8), findViewById(R.id.holeNum9),
                findViewById(R.id.holeNum10), findViewById(R.id.holeNum11), findViewById(R.id.holeNum12),
                findViewById(R.id.holeNum13), findViewById(R.id.holeNum14), findViewById(R.id.holeNum15),
                findViewById(R.id.holeNum16), findViewById(R.id.holeNum17), findViewById(R.id.holeNum18))
    }

    /**
     * Holds hole numbers 1 to 18 in the order they were chosen. render and setScoreMethod read
     * only this list.
     */
    val selectNums = mutableListOf<Int>()

    /**
     * This also gates hole taps: in random or clear mode, taps are ignored until the manual button
     * is pressed again.
     */
    var selectStatus = "manual" //manual,random,clear
    private val matchId by lazy { intent.getStringExtra("matchId") }
    private val referPage by lazy { intent.getStringExtra("referPage") }
    private val groupIndex by lazy { intent.getStringExtra("groupIndex") }
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_generating_poles)

        initView()
    }

    private fun initView() {
        val title = findViewById<CustomTitle>(R.id.ctitle)
        title.addLeftImg(R.drawable.btn_back_normal, R.id.left)
        title.addMiddleStr("生成净杆成绩")
        title.setTitleListener(this)

        render()
        setHoleTVClickListener()

        //手动选择
        findViewById<TextView>(R.id.manualTxt).setOnClickListener {
            selectStatus = "manual"
            renderStatusButton("manual")
            // Switching back to manual drops any earlier pick, so the user starts from an empty
            // set.
            selectNums.clear()
            render()
        }

        //清除
        findViewById<TextView>(R.id.clearTxt).setOnClickListener {
            selectStatus = "clear"
            renderStatusButton("clear")
            selectNums.clear()
            render()
        }

        //随机选择
        findViewById<TextView>(R.id.randomTxt).setOnClickListener {
            selectStatus = "random"
            renderStatusButton("random")
            selectNums.clear()

            val hs = (1..18).toList()
            // Collections.shuffle reorders the list in place, so the first six are six distinct
            // holes, e.g. [14, 3, 9, 1, 17, 6], kept in that random order when sent.
            selectNums.addAll(hs.shuffle().take(6))

            render()
        }

        //预览
        findViewById<Button>(R.id.previewBtn).setOnClickListener {
            setScoreMethod()
        }
    }

    private fun setHoleTVClickListener() {
        holeViews.forEachIndexed { i, tv ->
            tv.setOnClickListener {
                if (selectStatus == "manual") {
                    // Tapping a chosen hole removes it by value. Otherwise the hole is added only
                    // while fewer than six are chosen, so with six chosen, a seventh tap just
                    // shows a toast and leaves the selection unchanged.
                    if (selectNums.contains(i + 1)) selectNums.remove(i + 1) else if (selectNums.size >= 6) toast("最多只能选6洞") else selectNums.add(i + 1)
                    render()
                }
            }
        }
    }

    fun render() {
        // Every hole is repainted, not just the changed one, so one call reflects any change to
        // selectNums.
        holeViews.forEachIndexed { i, tv ->
            if (selectNums.contains(i + 1)) tv.setBackgroundResource(R.drawable.cd_yuan_s) else tv.setBackgroundResource(R.drawable.cd_yuan_n)
        }
    }


    override fun TitleClickListener(parent: ViewGroup, view: View) {
        when (view.id) {
            R.id.left -> {
                finish()
            }
        }
    }

    private fun setScoreMethod() {
        // Exactly six holes are required, whichever mode produced the list, so clear mode always
        // stops here.
        if (selectNums.size != 6) {
            toast("需要选取6个洞来生成净杆排名")
            return
        }
        // Sends e.g.
        // {"match_id":…,"score_param":{"exclude_holes":[2,5,7,11,13,16]},"score_method":"NNP","net_score_status":"preview"},
        // with exclude_holes in selection order.
        val params = Gson().toJson(mapOf("match_id" to matchId, "score_param" to mapOf("exclude_holes" to selectNums), "score_method" to "NNP", "net_score_status" to "preview"))
        Services.golfpk.setScoreMethod(params).enqueue(object : Callback<String> {
            override fun onResponse(call: Call<String>?, response: Response<String>) {
                // The server replies with a plain status string. A body not matched here,
                // including null, gives no feedback.
                when (response.body()) {
                    "1" -> startActivity<PreviewResActivity>("matchId" to matchId, "selectNums" to Gson().toJson(selectNums), "referPage" to referPage, "groupIndex" to groupIndex)
                    "0" -> toast("设置失败")
                    "has_released" -> toast("净杆排名已生成")
                    "not_finish" -> toast("比赛未结束,无法生成")
                }
            }

            override fun onFailure(call: Call<String>?, t: Throwable) {
                toast("设置失败")
            }

        })
    }

    /**
     * Returns the same list it shuffled, so the random handler can chain take(6).
     */
    private fun List<Int>.shuffle(): List<Int> {
        Collections.shuffle(this)
        return this
    }

    /**
     * Marks one of the three mode buttons as selected. An unknown status leaves all three
     * unchanged.
     */
    private fun renderStatusButton(status: String) {
        when (status) {
            "manual" -> {
                findViewById<TextView>(R.id.manualTxt).setBackgroundResource(R.drawable.cd_anniu_s)
                findViewById<TextView>(R.id.randomTxt).setBackgroundResource(R.drawable.cd_anniu_n)
                findViewById<TextView>(R.id.clearTxt).setBackgroundResource(R.drawable.cd_anniu_n)
            }
            "random" -> {
                findViewById<TextView>(R.id.manualTxt).setBackgroundResource(R.drawable.cd_anniu_n)
                findViewById<TextView>(R.id.randomTxt).setBackgroundResource(R.drawable.cd_anniu_s)
                findViewById<TextView>(R.id.clearTxt).setBackgroundResource(R.drawable.cd_anniu_n)
            }
            "clear" -> {
                findViewById<TextView>(R.id.manualTxt).setBackgroundResource(R.drawable.cd_anniu_n)
                findViewById<TextView>(R.id.randomTxt).setBackgroundResource(R.drawable.cd_anniu_n)
                findViewById<TextView>(R.id.clearTxt).setBackgroundResource(R.drawable.cd_anniu_s)
            }
        }
    }
}
