/*
 * Shows a golf match score card and lets players open a hole's score for editing or finish the
 * match. Each resume runs a chain: initScoreCard fetches the card, render builds the par row, the
 * per-tees yardage lists and the player list into scoreCardInfo, and renderScore then loads each
 * player's 18 hole scores. Holes without a score are filled with yardage entries, and the result
 * is published on GPKApplication. saveGroupInfoVar runs alongside and stores the parsed groups on
 * the application, which userIsWatcher later reads. Cell clicks and the finish dialog both depend
 * on scoreCardInfo, so render must have succeeded before either is used.
 */
package com.evtetec.golf.module.macth.score.fragment

import com.evtetec.golf.utils.requireView
import android.app.AlertDialog
import android.os.Bundle
import android.support.v4.app.Fragment
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.evtetec.golf.R
import com.evtetec.golf.app.GPKApplication
import com.evtetec.golf.config.ClientAppInfo
import com.evtetec.golf.dataservice.Par
import com.evtetec.golf.dataservice.Participant
import com.evtetec.golf.dataservice.ScoreCard
import com.evtetec.golf.dataservice.ScoreCardInfo
import com.evtetec.golf.dataservice.ScoreInfoWrapper
import com.evtetec.golf.dataservice.ScoreItem
import com.evtetec.golf.dataservice.Services
import com.evtetec.golf.dataservice.Yardage
import com.evtetec.golf.module.macth.score.activity.ScoreActivity
import com.evtetec.golf.module.macth.score.activity.ScoreWheelViewActivity
import com.evtetec.golf.module.macth.score.adapter.LeftAdapter
import com.evtetec.golf.module.macth.score.adapter.RightAdapter
import com.evtetec.golf.module.macth.score.adapter.ScoreAdapter
import com.evtetec.golf.module.macth.score.adapter.ScorePlayerAdapter
import com.evtetec.golf.module.macth.score.table.TableLayout
import com.evtetec.golf.module.macth.score.view.NoscrollListView
import org.jetbrains.anko.AnkoLogger
import org.jetbrains.anko.doAsync
import org.jetbrains.anko.startActivity
import org.jetbrains.anko.uiThread
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * The fragment is the click listener for its own buttons and for the finish dialog's buttons, so
 * every click goes through onClick.
 */
class ScoreFragment : Fragment(), AnkoLogger, View.OnClickListener {
    /**
     * Read lazily from the host activity's intent, so the first access must come after the
     * fragment is attached, or requireActivity throws.
     */
    internal val matchId: String by lazy { requireActivity().intent.getStringExtra("matchId") }
    private val playerId: String by lazy { ClientAppInfo.getInstance().userId }
    private lateinit var rootView: View
    /**
     * One-based group number as a string, or null when the activity has no group selected; render
     * overwrites it with the server's group, and renderScore does nothing while it is null.
     */
    private var group: String? = null
    /**
     * Table rows: row 0 is the par list, then one row per player in playerIdList order; render
     * clears it before each rebuild.
     */
    private val scoreList: MutableList<List<ScoreItem>> = mutableListOf()
    /**
     * Set only in render, so a cell click or the finish dialog used before the first successful
     * render throws UninitializedPropertyAccessException.
     */
    private lateinit var scoreCardInfo: ScoreCardInfo

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // The first inflated view is kept, so a recreated view hierarchy reuses it rather than
        // inflating the layout again.
        if (!this::rootView.isInitialized) {
            rootView = inflater.inflate(R.layout.fragment_score, container, false)
        }
        return rootView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView()
    }

    /**
     * Both requests run on every resume, so scores edited in ScoreWheelViewActivity show up when
     * the user returns here.
     */
    override fun onResume() {
        super.onResume()
        initScoreCard()
        saveGroupInfoVar()
    }

    private fun initView() {
        findViewById<Button>(R.id.finishPkBTN).setOnClickListener(this)
        findViewById<LinearLayout>(R.id.xialaLayout).setOnClickListener(this)
        findViewById<LinearLayout>(R.id.shanglaLayout).setOnClickListener(this)
        findViewById<ImageView>(R.id.reloadIV).setOnClickListener(this)
        findViewById<TableLayout>(R.id.scoreTable).setOnItemClickListener(object : TableLayout.OnItemClickListener {
            override fun onClick(view: View?, x: Int, y: Int) {
                // Column 0 is not a player column; x - 1 indexes playerIdList, so x = 2 opens the
                // second player, and y is passed as the hole number.
                if (x == 0) return
                // getPkInfo(...).execute() is a blocking network call, so it runs off the main
                // thread and only the UI work goes back through uiThread.
                this@ScoreFragment.doAsync {
                    //判断此比赛是否结束或取消
                    val pkInfo = Services.golfpk.getPkInfo(ClientAppInfo.getInstance().userId, matchId).execute()
                    val match = pkInfo.body()
                    val match_status = match?.match_status
                    uiThread {
                        if (match_status == "finish" || match_status == "cancel") {
                            val toast = Toast.makeText(requireActivity(), "比赛已结束！", Toast.LENGTH_SHORT)
                            toast.show()
                            // 隐藏完赛按钮
                            val finishPkBTN = requireView().findViewById<Button>(R.id.finishPkBTN)
                            finishPkBTN.visibility = View.GONE
                        } else {
                            // Only players listed in scorePlayers can be edited by this user; for
                            // anyone else, a user who belongs to a group gets a toast, while a
                            // watcher is silently ignored.
                            if (scoreCardInfo.scorePlayers!!.contains(scoreCardInfo.playerIdList!![x - 1])) {

                                requireActivity().startActivity<ScoreWheelViewActivity>("holeNum" to y, "playerId" to scoreCardInfo.playerIdList!![x - 1], "matchId" to matchId)
                            } else {
                                if (!userIsWatcher()) {
                                    val toast = Toast.makeText(requireActivity(), "您没有权限修改此人成绩！", Toast.LENGTH_SHORT)
                                    toast.show()
                                }
                            }
                        }
                    }
                }
            }
        })
    }

    private fun initScoreCard() {
        // Disabled while a refresh is in flight; it is re-enabled by either onFailure handler or
        // at the end of renderScore's onResponse.
        requireView().findViewById<ImageView>(R.id.reloadIV).isEnabled = false
        // groupIndex is zero-based, with -1 meaning none: index 2 is sent as "3", and -1 sends
        // null.
        group = if ((activity as ScoreActivity).groupIndex == -1) null else ((activity as ScoreActivity).groupIndex + 1).toString()
        Services.golfpk.initialScoreCard(matchId, playerId, group).enqueue(object : Callback<ScoreCard> {
            override fun onResponse(call: Call<ScoreCard>?, response: Response<ScoreCard>) {
                // The response can arrive after the fragment is detached or its view is destroyed;
                // render relies on requireView, so it is skipped in that case.
                if (!isAdded || view == null) return
                response.body()?.let { render(it) }
            }

            override fun onFailure(call: Call<ScoreCard>?, t: Throwable) {
                view?.findViewById<ImageView>(R.id.reloadIV)?.isEnabled = true
            }
        })
    }

    /**
     * Fills the header views, rebuilds scoreCardInfo from the card, and then starts renderScore;
     * the card's group is written back to the activity as an index, so "2" becomes 1.
     */
    private fun render(cardInfo: ScoreCard) {
        //设置当前组别
        (activity as ScoreActivity).groupIndex = cardInfo.group.toInt() - 1
        //设置球场名称
        findViewById<TextView>(R.id.courtNameTV).text = cardInfo.match_info.court_name
        findViewById<TextView>(R.id.courtNameCopyTV).text = cardInfo.match_info.court_name
        //设置组别数据
        findViewById<TextView>(R.id.groupTV).text = "第" + cardInfo.group + "组"
        findViewById<TextView>(R.id.groupCopyTV).text = "第" + cardInfo.group + "组"
        //设置开赛时间
        findViewById<TextView>(R.id.startTimeTV).text = cardInfo.match_info.start_time.substring(0..cardInfo.match_info.start_time.length - 4)
        //设置每人赛费
        findViewById<TextView>(R.id.costPerTV).text = cardInfo.match_info.cost_per
        //设置备注
        findViewById<TextView>(R.id.remarkTV).text = cardInfo.match_info.remark
        //设置是否公开
        findViewById<TextView>(R.id.isPublicTV).text = if (cardInfo.match_info.is_send_qz == "true") "公开" else "不公开"
        //设置球友规则
        findViewById<TextView>(R.id.playRulesTV).text = cardInfo.match_info.play_rules

        // toMap keeps player_arr order, so playerIdList and the left column follow the server's
        // order; a repeated player_id keeps its last entry.
        val playerList = cardInfo.player_arr.map { Pair(it.player_id, it) }.toMap() // key playerId
        // 按key的末位字符排序
        val parIntList = cardInfo.par.toSortedMap(compareBy { it.last() }).values.flatten()
        val parList = parIntList.map { Par(it) }
        val sortedYardageList = cardInfo.yardage.toSortedMap(compareBy { it.last() }).values.toList()
        val yardageMaps = mutableMapOf<String, List<Yardage>>() // key tees
        // At least two yardage entries are required: the first is read as red and the second as
        // blue, and fewer entries throw an IndexOutOfBoundsException.
        val redYardages = sortedYardageList[0]
        val blueYardages = sortedYardageList[1]
        for (redYardage in redYardages) {
            val tees = redYardage.key
            val redIntList = redYardage.value
            // Every tees key in the red map must also exist in the blue map, or !! throws.
            val blueIntList = blueYardages[redYardage.key]!!
            // Red values come first, then blue, forming one list indexed by hole in renderScore,
            // so the two lists together must hold 18 entries.
            val list = (redIntList + blueIntList).map { Yardage(it) }
            yardageMaps[tees] = list
        }
        val scorePlayers = cardInfo.score_player_arr

        // Users who are not players in this card cannot finish the match.
        if (!playerList.keys.contains(playerId)) {
            // 隐藏完赛按钮
            findViewById<Button>(R.id.finishPkBTN).visibility = View.GONE
        }

        this@ScoreFragment.scoreList.clear()

        val recorder = cardInfo.score_recorder
        // A null or empty recorder gives LeftAdapter an empty list.
        val recorderList = if (recorder == "" || recorder == null) listOf<String>() else listOf(recorder)
        // 渲染左侧球员信息
        findViewById<NoscrollListView>(R.id.playerColumn)
                .adapter = LeftAdapter(requireContext(), playerList.values.toList(), recorderList)
        // 渲染第一行评分数据
        this@ScoreFragment.scoreList.add(parList)
        //数据准备
        group = cardInfo.group
        val totalPar = cardInfo.total_par
        val matchInfo = cardInfo.match_info
        // scoreMap is left empty here and filled later by renderScore.
        scoreCardInfo = ScoreCardInfo(playerList, playerList.keys.toList(), parList, yardageMaps,
                scorePlayers, totalPar = totalPar, match = matchInfo)
        renderScore()
    }

    //渲染成绩
    private fun renderScore() {
        // A local copy lets the nullable field be used as a non-null String inside the callback.
        val group = group ?: return
        // 渲染Score数据
        Services.golfpk.getScore(matchId, group).enqueue(object : Callback<ScoreInfoWrapper> {
            override fun onResponse(call: Call<ScoreInfoWrapper>?, response: Response<ScoreInfoWrapper>) {
                if (!isAdded || view == null) return
                response.body()?.let {
                    // Maps player id to that player's recorded score items; players missing from
                    // score_info get no entry.
                    val playerScores = it.score_info.map { Pair(it.player_id, it) }.toMap()
                            .mapValues { it.value.scores }
                    // Element 0 is the par total (or "-" when it is missing), followed by one
                    // totals map per player in playerIdList order, which keeps the right column
                    // aligned with the left one.
                    val groupTotalMap = mutableListOf<Any>(scoreCardInfo.totalPar ?: "-")

                    // 总成绩列的数据
                    val scoreTotals = it.score_info.map { Pair(it.player_id, it) }.toMap()
                            .mapValues { it.value.totals }
                    // A player with no totals gets blank score, putter and diff cells instead of
                    // being left out, which would shift the rows below.
                    val emptyTotal = mapOf("total_score" to "", "total_putter" to "", "total_diff" to "")
                    scoreCardInfo.playerIdList?.forEach { playerId ->
                        val total = scoreTotals[playerId] ?: emptyTotal
                        groupTotalMap.add(total)
                    }
                    //渲染总成绩
                    findViewById<NoscrollListView>(R.id.totalScore).adapter = RightAdapter(requireActivity(), groupTotalMap)
                    // 渲染没有成绩的数据
                    scoreCardInfo.scoreMap = playerScores.mapValues { playerScore ->
                        val scores = mutableListOf<ScoreItem>()
                        // Indices 0..17 match hole_num 1..18; for example, if hole 5 has no score,
                        // slot 4 takes yardageList[4] for that player's tees.
                        for (i in 0..17) {
                            val item = if (playerScore.value.firstOrNull { it.hole_num == i + 1 } != null) {
                                playerScore.value.firstOrNull { it.hole_num == i + 1 }!!
                            } else {
                                val yardageMap = scoreCardInfo.yardageMap!!
                                val tees = scoreCardInfo.playersMap!![playerScore.key]!!.tees
                                val yardageList = yardageMap[tees]!!
                                yardageList[i]
                            }
                            scores.add(item)
                        }
                        scores
                    }
                    // Player rows are appended after the par row in playerIdList order, matching
                    // the totals column.
                    scoreCardInfo.playerIdList?.forEach {
                        scoreList.add(scoreCardInfo.scoreMap!![it]!!)
                    }
                    //渲染分数
                    findViewById<TableLayout>(R.id.scoreTable).setAdapter(ScoreAdapter(requireActivity(), scoreList))
                    (GPKApplication.application as GPKApplication).scoreCardInfo = scoreCardInfo
                }
                // Runs even when the body is null, which ends the refresh started in
                // initScoreCard.
                findViewById<ImageView>(R.id.reloadIV).isEnabled = true
            }

            override fun onFailure(call: Call<ScoreInfoWrapper>?, t: Throwable) {
                view?.findViewById<ImageView>(R.id.reloadIV)?.isEnabled = true
            }
        })
    }


    /**
     * Resolves ids against the fragment's own view, with T inferred from the call site; it throws
     * when there is no view.
     */
    private fun <T : View> Fragment.findViewById(i: Int): T {
        return requireView().findViewById(i)
    }

    override fun onClick(v: View) {
        when (v.id) {
            // The shangla and xiala layouts collapse and expand the match information panel by
            // swapping which of the two layouts is visible.
            R.id.shanglaLayout -> {
                requireView().findViewById<LinearLayout>(R.id.InformationLayout).visibility = View.GONE
                requireView().findViewById<LinearLayout>(R.id.NotclickedLayout).visibility = View.VISIBLE
            }
            R.id.xialaLayout -> {
                requireView().findViewById<LinearLayout>(R.id.InformationLayout).visibility = View.VISIBLE
                requireView().findViewById<LinearLayout>(R.id.NotclickedLayout).visibility = View.GONE
            }
            R.id.finishPkBTN -> {
                // 弹出提示框
                initDialog()
            }
            R.id.taskitemcancel -> {//取消
                dialog?.dismiss()
            }
            // finishPk only enqueues the request, so the dialog closes before the server answers.
            R.id.taskitemConfirm -> {//确认完成
                if (null != dialog) {
                    finishPk()
                    dialog!!.dismiss()
                }
            }
            // Reload repeats the full card-then-score chain.
            R.id.reloadIV -> {//刷新
                initScoreCard()
            }
        }
    }

    /**
     * Built once on the first finish click and then reused, keeping its listeners.
     */
    private var dialog: AlertDialog? = null
    private var gradeAdapter: ScorePlayerAdapter? = null
    private var contentList: MutableList<MutableList<String>>? = null
    private var numbers: Array<String>? = null


    private fun initDialog() {
        if (dialog == null) {
            dialog = AlertDialog.Builder(requireActivity()).create()
            // show() comes before setContentView so the custom layout replaces the default alert
            // content that is installed when the dialog is first shown.
            dialog!!.show()
            dialog!!.window.setContentView(R.layout.score_accomplishment_dialog)
            // 发布用户不为当前用户，提示语变化
            val createUser = scoreCardInfo.match!!.creator_id
            if (createUser != playerId) {
                (dialog?.window?.findViewById(R.id.alertTxt) as TextView).text = "您是否确定提交成绩结束比赛？"
            }
            val mScore_cancel = dialog!!.window.findViewById<TextView>(R.id.taskitemcancel)
            mScore_cancel.setOnClickListener(this)
            val mScore_Confirm = dialog!!.window.findViewById<TextView>(R.id.taskitemConfirm)
            mScore_Confirm.setOnClickListener(this)
        } else {
            dialog!!.show()
        }
    }

    /**
     * The server answers "0" for failure and "1" for success; any other body is ignored without
     * feedback.
     */
    private fun finishPk() {
        Services.golfpk.finishPk(matchId, playerId).enqueue(object : Callback<String> {
            override fun onResponse(call: Call<String>?, response: Response<String>) {
                when (response.body()) {
                    "0" -> {
                        Toast.makeText(requireActivity(), "提交失败", Toast.LENGTH_SHORT).show()
                    }
                    "1" -> {
                        Toast.makeText(requireActivity(), "比赛完成", Toast.LENGTH_SHORT).show()
                        // 隐藏完赛按钮
                        val finishPkBTN = requireView().findViewById<Button>(R.id.finishPkBTN)
                        finishPkBTN.visibility = View.GONE
                    }
                }
            }

            override fun onFailure(call: Call<String>?, t: Throwable) {
                activity?.let { Toast.makeText(it, "提交失败", Toast.LENGTH_SHORT).show() }
            }
        })
    }

    //获取组别信息并存入Application
    private fun saveGroupInfoVar() {
        // The "group_num" request returns a raw JSON string, which createGroupInfoViewModel turns
        // into the group triple; on failure, the group info keeps its previous value.
        Services.golfpk.getParticipant(ClientAppInfo.getInstance().userId, matchId, "group_num").enqueue(object : Callback<String> {
            override fun onResponse(call: Call<String>?, response: Response<String>) {
                response.body()?.let { createGroupInfoViewModel(it) }
            }

            override fun onFailure(call: Call<String>?, t: Throwable) {
                // The group info keeps its previous value.
            }
        })
    }


    /**
     * The JSON object's keys other than "not_in" and "sorted_player_id" are group numbers mapped
     * to participant lists. Those entries are serialized again and reparsed as typed Participant
     * lists. Keys are sorted as integers, so "10" comes after "2", and each group is sorted by
     * position. The result is stored as the triple (groups, not_in players, recorders).
     */
    private fun createGroupInfoViewModel(jsonStr: String) {
        var recorders = mutableListOf<Participant>()
        val gson = Gson()
        val map = gson.fromJson<MutableMap<String, Any>>(jsonStr, object : TypeToken<MutableMap<String, Any>>() {}.type)
        //移除数据
        val groupMap = map - listOf("not_in") - listOf("sorted_player_id")

        val groupsJson = gson.toJson(groupMap)
        val sorted = gson.fromJson<Map<String, List<Participant>>>(groupsJson, object : TypeToken<HashMap<String, List<Participant>>>() {}.type)
        val groups = sorted.mapKeys { it.key.toInt() }.toSortedMap().map { it.value.sortedBy { it.position }.toMutableList() }.toMutableList()
        val notInPlayers = gson.fromJson<MutableList<Participant>>(gson.toJson(map["not_in"]), object : TypeToken<MutableList<Participant>>() {}.type)
        // Recorders are collected across all groups by flattening them and keeping participants
        // whose is_recorder is "true".
        groups.let { groupList ->
            val participantList = mutableListOf<Participant>()
            groupList.forEach { player -> participantList.addAll(player) }
            //记录员参数
            recorders = participantList.filter { it.is_recorder == "true" }.toMutableList()
        }
        (GPKApplication.application as GPKApplication).groupInfo = Triple(groups, notInPlayers, recorders)
    }

    /**
     * Returns true when the current user is in no group; players listed only under not_in are also
     * treated as watchers, because only the first part of the triple is checked.
     */
    internal fun userIsWatcher(): Boolean {
        val userId = ClientAppInfo.getInstance().userId
        val participantList = (GPKApplication.application as GPKApplication).groupInfo!!.first.flatten() //一维数组
        val playerList = participantList.map { it.player_id }
        return userId !in playerList
    }
}
