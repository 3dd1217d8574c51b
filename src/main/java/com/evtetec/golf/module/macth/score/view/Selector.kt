/*
 * Drives five linked wheel pickers for score, putts, penalties, sand shots and fairway direction.
 * initSelectorByPar fills every wheel for a given par. Listeners on the score, putter and penalty
 * wheels resize the lists of the wheels after them, so each later wheel offers only the strokes
 * still left. selectorData reads all five positions back as a Score, and setSelectorData moves the
 * wheels without changing their lists.
 */
package com.evtetec.golf.module.macth.score.view

import com.evtetec.golf.dataservice.Score

class Selector(private val scoreWheel: WheelViews, private val putterWheel: WheelViews, private val penaltyWheel: WheelViews,
               private val sandyWheel: WheelViews, private val fairwayWheel: WheelViews) {
    private val scoreRange = 1..18
    private val defaultPutterValue = 2
    private var defaultPenaltyValue = 0
    private var defaultSandyValue = 0
    private val defaultFairwayValue = 2

    init {
        // This runs before any listener is attached, so no listener is registered while the first
        // par-3 lists are set.
        this.initSelectorByPar(3)
        scoreWheel.setOnDataChangeListener(object : WheelViews.OnDataChangeListener {
            override fun onDataChange(returndata: Map<String, Map<String, Any>>, str: String) {
                val (_, putterPos) = selectorData
                // The putter list gets selectedIndex - 1 entries, labelled from "0". selectorData
                // is read again after each setData, so each next list is sized from the positions
                // as they stand after the previous wheel was refilled.
                putterWheel.setData(mapOf("data" to List((returndata["data"]!!["selectedIndex"] as Int) - 1) { i -> i.toString() }), putterPos)

                val (scorePos, putterPos1, penaltyPos) = selectorData
                penaltyWheel.setData(mapOf("data" to List(scorePos - putterPos1) { i -> i.toString() }), penaltyPos)

                val (scorePos1, putterPos2, penaltyPos1, sandyPos) = selectorData
                sandyWheel.setData(mapOf("data" to List(scorePos1 - putterPos2 - penaltyPos1) { i -> i.toString() }), sandyPos)
            }
        })
        putterWheel.setOnDataChangeListener(object : WheelViews.OnDataChangeListener {
            override fun onDataChange(returndata: Map<String, Map<String, Any>>, str: String) {
                val (scorePos, putterPos, penaltyPos) = selectorData
                penaltyWheel.setData(mapOf("data" to List(scorePos - putterPos) { i -> i.toString() }), penaltyPos)
                val (scorePos1, putterPos1, penaltyPos1, sandyPos) = selectorData
                sandyWheel.setData(mapOf("data" to List(scorePos1 - putterPos1 - penaltyPos1) { i -> i.toString() }), sandyPos)
            }
        })
        penaltyWheel.setOnDataChangeListener(object : WheelViews.OnDataChangeListener {
            override fun onDataChange(returndata: Map<String, Map<String, Any>>, str: String) {
                val (scorePos, putterPos, penaltyPos, sandyPos) = selectorData
                sandyWheel.setData(mapOf("data" to List(scorePos - putterPos - penaltyPos) { i -> i.toString() }), sandyPos)
            }
        })
    }

    fun initSelectorByPar(par: Int) {
        scoreWheel.setData(mapOf("data" to makeScoreColumn(par)), par - 1)
        putterWheel.setData(mapOf("data" to List(par) { i -> i.toString() }), defaultPutterValue)
        // max(1, …) keeps at least one entry in each list. For par 3, putter gets "0" to "2" with
        // position 2 selected, penalty gets max(1, 3 - 2) = 1 entry, and sandy gets max(1, 3 - 2 -
        // 0) = 1 entry.
        penaltyWheel.setData(mapOf("data" to List(Math.max(1, par - defaultPutterValue)) { i -> i.toString() }), defaultPenaltyValue)
        sandyWheel.setData(mapOf("data" to List(Math.max(1, par - defaultPutterValue - defaultPenaltyValue)) { i -> i.toString() }), defaultSandyValue)
        fairwayWheel.setData(mapOf("data" to listOf("上左", "上右", "中", "左下", "右下")), defaultFairwayValue)
    }

    /**
     * Each position is the wheel's selectedIndex minus 2. The score adds 1 back because its list
     * starts at 1, not 0.
     */
    val selectorData: Score
        get() = Score(getPosOf(scoreWheel) + 1, getPosOf(putterWheel), getPosOf(penaltyWheel), getPosOf(sandyWheel), getPosOf(fairwayWheel))

    fun setSelectorData(score: Int, putter: Int, penalty: Int, sandy: Int, fairway: Int) {
        scoreWheel.setCurrentPosition(score - 1)
        putterWheel.setCurrentPosition(putter)
        penaltyWheel.setCurrentPosition(penalty)
        sandyWheel.setCurrentPosition(sandy)
        fairwayWheel.setCurrentPosition(fairway)
    }

    fun setSelectorData(data: Score) {
        scoreWheel.setCurrentPosition(data.score - 1)
        putterWheel.setCurrentPosition(data.putter)
        penaltyWheel.setCurrentPosition(data.penalty)
        sandyWheel.setCurrentPosition(data.sandy)
        fairwayWheel.setCurrentPosition(data.fairway)
    }

    /**
     * A missing "data" entry in returndata makes the !! throw a NullPointerException.
     */
    private fun getPosOf(wheel: WheelViews) = (wheel.returndata["data"]!!["selectedIndex"] as Int) - 2

    /**
     * Builds 18 labels, one for each score from 1 to 18: the term for the difference from par,
     * followed by the score. For par 4, score 2 gives "老鹰2" and score 7 gives "3柏忌7". Differences
     * below -4 get no term, so for par 6, score 1 is labelled just "1".
     */
    private fun makeScoreColumn(par: Int) = scoreRange.map {
        when (it - par) {
            -4 -> "秃鹫"
            -3 -> "信天翁"
            -2 -> "老鹰"
            -1 -> "小鸟"
            0 -> "标准杆"
            in 1..Int.MAX_VALUE -> "${it - par}柏忌"
            else -> ""
        } + it.toString()
    }
}
