/*
 * Lets the user enter one player's golf score for one hole with wheel selectors, reading par, tee
 * and yardage from the score card cached on the application object. The player id and hole number
 * are observable, so changing either one redraws the selectors through renderScorer. Every
 * navigation action first calls saveScoreToServer while the old player and hole are still set.
 * That method posts the selector data as JSON and, on a "1" reply, writes it back into the cached
 * score map.
 */
package com.evtetec.golf.module.macth.score.activity

import android.app.Activity
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView

import com.google.gson.Gson
import com.evtetec.golf.R
import com.evtetec.golf.app.GPKApplication
import com.evtetec.golf.dataservice.Score
import com.evtetec.golf.dataservice.ScoreItem
import com.evtetec.golf.dataservice.Services
import com.evtetec.golf.module.macth.score.adapter.ScorePlayerAdapter
import com.evtetec.golf.module.macth.score.view.Selector
import com.ui.uiframework.listener.OnTitleClickListener

import kotlinx.android.synthetic.main.activity_scorewheelview.*

import kotlin.properties.Delegates

import org.jetbrains.anko.AnkoLogger
import org.jetbrains.anko.toast

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class ScoreWheelViewActivity : Activity() , AnkoLogger {
    private var mScorePlayerAdapter: ScorePlayerAdapter? = null

    // <editor-fold default state="collapsed" desc="lazy">
    private val selector by lazy {
        Selector(
                scoreWheel = scoreWheel,
                putterWheel = putterWheel,
                penaltyWheel = penaltyWheel,
                sandyWheel = sandyWheel,
                fairwayWheel = fairwayWheel)
    }

    private val scoreCardInfo by lazy {
        (application as GPKApplication).scoreCardInfo
    }

    private val matchId by lazy {
        intent.getStringExtra("matchId")
    }


    // </editor-fold>

    internal val NO_PLAYER_ID = ""
    internal val NO_HOLE_NUMBER = -1

    private val holeRange = (0..17)

    /**
     * Single-element list shared with ScorePlayerAdapter; the playerId observer replaces element 0
     * in place, so the adapter sees the current player without being given a new list.
     */
    internal val targetPlayerId = mutableListOf(NO_PLAYER_ID)

    /**
     * Redraws only when the id really changes and a hole is already set, then marks the new player
     * in the grid.
     */
    internal var playerId: String by Delegates.observable(NO_PLAYER_ID) {
        _, oldPlayerId, newPlayerId ->

        if (oldPlayerId != newPlayerId && holeNum != NO_HOLE_NUMBER) {
            this.renderScorer(newPlayerId, holeNum)
            targetPlayerId[0] = newPlayerId
            mScorePlayerAdapter?.notifyDataSetChanged()
        }

    }

    /**
     * Redraws only once a player is set, so setting the hole first from the intent draws nothing.
     */
    internal var holeNum: Int by Delegates.observable(NO_HOLE_NUMBER) {
        _, oldNum, newNum ->
        if (oldNum != newNum && playerId != NO_PLAYER_ID) {
            this.renderScorer(playerId, newNum)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_scorewheelview)
        initView()
        setViewListener()
    }

    private fun initView() {

        //标题
        val mOnTitleClickListener = object : OnTitleClickListener {

            override fun TitleClickListener(style: ViewGroup?, index: View) {
                when (index.id) {
                //您可以添加更多地title类型
                    R.id.left -> {
                        finish()
                    }
                }

            }

        }
        ctitle.addLeftImg(R.drawable.btn_back_normal, R.id.left)
        ctitle.addMiddleStr("记分")
        ctitle.setTitleListener(mOnTitleClickListener)

        // 获取选择的球员id与球洞号
        holeNum = intent.getIntExtra("holeNum", 0)
        // Assigned after holeNum so that this observer finds a valid hole and renders; with a hole
        // of 0 the first hole is shown.
        playerId = intent.getStringExtra("playerId")

        // 渲染分杆球洞
        this.renderScorer(playerId, holeNum)


        // Keeps only the players whose ids appear in scorePlayers; grid positions index into this
        // list in map order.
        val recordPlayerMap = scoreCardInfo!!.playersMap!!
        .filter {
            scoreCardInfo!!.scorePlayers!!.contains(it.key)
        }

        val recordPlayerList = recordPlayerMap.values.toList()
        mScorePlayerAdapter = ScorePlayerAdapter(this,targetPlayerId,recordPlayerList)

        playerGrid.adapter = mScorePlayerAdapter

        playerGrid.onItemClickListener = object : AdapterView.OnItemClickListener{
            override fun onItemClick(parent: AdapterView<*>?, view: View?, position: Int, id: Long){
                // Saves before the switch, because saveScoreToServer tags the data with the
                // playerId current at call time.
                saveScoreToServer()
                playerId = recordPlayerList[position].player_id
            }
        }
    }

    private fun setViewListener() {

        nextHoleBtn.setOnClickListener {
            // Saving must come before the hole change, which re-renders the selectors and would
            // overwrite the entered values.
            saveScoreToServer()
            nextHole()
        }

        prevHoleBtn.setOnClickListener {
            saveScoreToServer()
            prevHole()
        }

        saveScoreBtn.setOnClickListener {
           saveScoreToServer()
        }

        returnBtn.setOnClickListener {
            finish()
        }
    }

    /**
     * Hole numbers are zero-based and wrap around: 17 goes to 0 here, and prevHole takes 0 to 17.
     */
    private fun nextHole() {
        if (holeNum == holeRange.last) {
            holeNum = holeRange.first
        } else {
            holeNum++
        }
    }

    private fun prevHole() {
        if (holeNum == holeRange.first) {
            holeNum = holeRange.last
        } else {
            holeNum--
        }
    }

    internal fun renderScorer(playerId: String, holeNum: Int) {

        // Looks up par by hole index, the tee colour from the player's entry, and the yardage from
        // that tee's list at the same hole index.
        if (scoreCardInfo != null) {
            // 和杆(第几洞)
            val parNum = scoreCardInfo!!
                    .parsList!!
                    .get(holeNum)
                    .par

            val teeColor = scoreCardInfo!!
                    .playersMap!!
                    .get(playerId)!!
                    .tees

            val yardage = scoreCardInfo!!
                    .yardageMap!!
                    .get(teeColor)!!
                    .get(holeNum)
                    .yardage
            // 渲染杆数
            parTV.text = parNum.toString()

            // 渲染洞号
            holeNumTv.text = (holeNum+1).toString()

            // 渲染选手准杆颜色
            holeNumTv.setBackgroundResource(when(teeColor){
                "red" -> R.drawable.jifen_hong
                "gold" -> R.drawable.jifen_jin
                "black" -> R.drawable.jifen_hei
                "white" -> R.drawable.jifen_bai
                "blue" -> R.drawable.jifen_lan
                else -> R.drawable.jifen_lan
            })

            // 渲染码数
            yardageTV.text = yardage

            // Selectors are reset for the hole's par first, then filled from the stored item only
            // when it is a Score, so a hole with no saved score keeps the defaults.
            selector.initSelectorByPar(parNum)

            // <editor-fold default state="collapsed" desc="获取当前球员成绩">

            val currentScoreItem: ScoreItem = scoreCardInfo!!
                    .scoreMap!!
                    .get(playerId)!!
                    .get(holeNum)

            if (currentScoreItem is Score) {
                selector.setSelectorData(currentScoreItem)
            }

            // </editor-fold>
        }
    }

    /**
     * 保存成绩
     * */
    private fun saveScoreToServer(){

        val scoreTemp = selector.selectorData

        // Hole, match and player are copied in now, so a reply that arrives after the user has
        // moved on still refers to the hole and player that were saved.
        val scoreData = scoreTemp.copy(hole_num = holeNum,match_id = matchId,player_id = playerId)

        // 异步请求
        Services.golfpk
                .updateScore(
                        scoreinfo = Gson().toJson(scoreData)
                ).enqueue(object : Callback<String> {
                    override fun onResponse(call: Call<String>?, response: Response<String>) {
                        if (response.body() != null) {
                            // The body is compared as text: "1" means saved and "0" means failed,
                            // and any other body is ignored without a message.
                            when (response.body()) {
                            // 保存成功
                                "1" -> {
                                    toast("成绩已保存")
                                    // Updates the cached card so that returning to this hole shows
                                    // the saved values without reloading them from the server.
                                    scoreCardInfo?.scoreMap!!
                                            .get(scoreData.player_id)!!
                                            .set(scoreData.hole_num,scoreTemp)
                                }
                            // 保存失败
                                "0" -> toast("提交失败")
                            }
                        }
                    }

                    // Network or conversion errors show the same message as a "0" reply, and the
                    // cached card is left unchanged.
                    override fun onFailure(call: Call<String>?, t: Throwable) {
                        toast("提交失败")
                    }
                })
    }


}
