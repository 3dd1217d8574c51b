/*
 * Loads a match's participants, shows them in groups the user can extend with new empty groups,
 * saves the grouping, then posts the score recorders and opens tee assignment. The participant
 * reply is parsed into a Triple of ordered groups, ungrouped players and recorders, stored on the
 * application as groupInfo; the adapter is built on the same lists, and saving, renumbering and
 * recorder lookup all read that shared state. Saving only goes on to the recorder request after a
 * "1" reply. Leaving by the back key or the title's back button sets groupInfo to null.
 */
package com.evtetec.golf.module.macth.createpk.activity

import android.content.Context
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.LinearLayout
import android.widget.ListView
import android.widget.Toast

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.evtetec.golf.R
import com.evtetec.golf.app.GPKApplication
import com.evtetec.golf.config.ClientAppInfo
import com.evtetec.golf.dataservice.Participant
import com.evtetec.golf.dataservice.Services
import com.evtetec.golf.module.macth.createpk.adapter.GroupAdapter
import com.evtetec.golf.module.main.activity.GpkActivity
import com.ui.uiframework.listener.OnTitleClickListener
import com.ui.uiframework.ui.CustomTitle

import org.jetbrains.anko.AnkoLogger
import org.jetbrains.anko.info
import org.jetbrains.anko.startActivity

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class GroupingActivity : GpkActivity(), AnkoLogger {
    /**
     * Assigned only after the participant request succeeds, so onRestart and savePlayerGroup check
     * isInitialized and do nothing before then.
     */
    private lateinit var mAdapter: GroupAdapter
    /**
     * Read from the intent in renderParticipant and sent with both the group and the recorder
     * posts.
     */
    private lateinit var matchId: String
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_group)
        setIsShowHelp(true)
        setUserHelpListener(object : GpkActivity.UserHelpListener {
            override fun onClick() {
                startActivity<GroupHelpActivity>()
            }

        })
        initView()
    }


    override fun onRestart() {
        super.onRestart()
        // The activity can restart before the participant reply has arrived, when the adapter does
        // not exist yet.
        if (::mAdapter.isInitialized) {
            mAdapter.notifyDataSetChanged()
        }
    }


    /**
     * Same clearing of the shared group state as the title's back button.
     */
    override fun onBackPressed() {
        ((application) as GPKApplication).groupInfo = null
        super.onBackPressed()
    }

    private fun initView() {
        var ctitle = findViewById<CustomTitle>(R.id.ctitle)
        val onTitleClickListener = object : OnTitleClickListener {
            override fun TitleClickListener(parent: ViewGroup?, view: View) {
                if (view.id == R.id.left) {
                    ((application) as GPKApplication).groupInfo = null
                    finish()
                }
            }

        }
        ctitle.addLeftImg(R.drawable.btn_back_normal, R.id.left)
        ctitle.addMiddleStr("分组")
        ctitle.setTitleListener(onTitleClickListener)
        findViewById<Button>(R.id.defineBtn).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                savePlayerGroup()
            }

        })
        renderParticipant()
    }

    private fun renderParticipant() {
        // The extra "match_id" must be present and be a String; otherwise the !! or the cast
        // throws.
        matchId = intent.extras!!["match_id"] as String
        Services.golfpk.getParticipant(ClientAppInfo.getInstance().userId, matchId, "group_num")
                .enqueue(object : Callback<String> {
                    override fun onFailure(call: Call<String>?, t: Throwable) {
                        info("getParticipant failed: ${t.message}")
                        Toast.makeText(this@GroupingActivity, "网络异常", Toast.LENGTH_SHORT).show()
                    }

                    override fun onResponse(call: Call<String>?, response: Response<String>) {
                        // A null body skips all setup, with no message shown.
                        if (response.body() is String) {
                            createViewModel(response.body() as String)
                            ((application) as GPKApplication).groupInfo?.let {
                                val (groupPlayer, offGroup) = it
                                mAdapter = GroupAdapter(this@GroupingActivity, groupPlayer, offGroup)
                                info("in${groupPlayer.map { it.map { it.nickname } }}")
                                info("inID${groupPlayer.map { it.map { it.player_id } }}")
                                info("out${offGroup.map { it.nickname }}")
                                val inflater = getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
                                val footerView = inflater.inflate(R.layout.list_footer, null, false)
                                findViewById<ListView>(R.id.GroupList).addFooterView(footerView)
                                val listview = findViewById<ListView>(R.id.GroupList)
                                listview.adapter = mAdapter
                                // Tapping the footer appends an empty group to the shared list;
                                // toPostData later drops groups that are still empty.
                                findViewById<LinearLayout>(R.id.footer).setOnClickListener(object : View.OnClickListener {
                                    override fun onClick(v: View?) {
                                        (application as GPKApplication).groupInfo!!.first.add(mutableListOf())
                                        mAdapter.notifyDataSetChanged()
                                    }

                                })
                            }
                        }
                    }
                })
    }

    /**
     * Expects a JSON object whose keys are group numbers mapping to participant arrays, plus the
     * keys "not_in" and "sorted_player_id".
     */
    fun createViewModel(jsonStr: String) {
        //将jsonStr转换为groupMap
        var gson = Gson()
        var map = gson.fromJson<Map<String, Any>>(
                jsonStr,
                object : TypeToken<Map<String, Any>>() {}.type
        )

        // The two non-group keys are removed and the rest is serialized again, so Gson can parse
        // it as a typed map of participant lists.
        var groupJsonArray = gson.toJson(map - "not_in" - "sorted_player_id")
        val groupMap = gson.fromJson<HashMap<String, List<Participant>>>(groupJsonArray,
                object : TypeToken<HashMap<String, List<Participant>>>() {}.type)
        val groupPlayer = groupMap
                .mapKeys {
                    // Keys become Ints before sorting, so "1", "2", "10" come out in that order;
                    // as strings, "10" would sort before "2".
                    it.key.toInt()
                }.toSortedMap()
                .mapValues {
                    // position is a String (toPostData assigns it with toString), so this sort is
                    // lexical: "1", "10", "2".
                    it.value.sortedBy {
                        it.position
                    }.toMutableList()
                }.values
                .toMutableList()

        //将jsonStr转换为not-in
        var notInArray = gson.toJson(map["not_in"])
        val offGroup = gson.fromJson<List<Participant>>(notInArray,
                object : TypeToken<List<Participant>>() {}.type)
        //记分员
        val recorder = groupPlayer
                .flatten()
                .filter { it.is_recorder == "true" }
                .toMutableList()
        // Logs only when Android allows INFO for the AnkoLogger tag.
        if (Log.isLoggable(loggerTag, Log.INFO)) {
            Log.i(loggerTag, "recorder${recorder.map { it.nickname }}")
        }
        (application as GPKApplication).groupInfo = Triple(groupPlayer, offGroup, recorder)
    }

    //重组数据，准备post数据
    private fun toPostData(): List<Participant> {
        // Requires groupInfo to be set; the !! throws if it is null.
        val groupInfo = ((application as GPKApplication).groupInfo)!!
        // Numbering skips empty groups: for groups [A, B], [], [C], A gets group 1 position 1, B
        // gets group 1 position 2 and C gets group 2 position 1.
        groupInfo.first.filter { it.isNotEmpty() }.forEachIndexed { index, group ->
            group.forEachIndexed { index1, participant ->
                participant.group_num = (index + 1).toString()
                participant.position = (index1 + 1).toString()
                participant.group = participant.group_num
                // A null team_id is sent as an empty string.
                participant.team = participant.team_id ?: ""
                participant.source_group = participant.source_group ?: ""
            }
        }
        // Empty groups are removed from the stored list in place. A second call therefore gives
        // the same numbering.
        groupInfo.first.removeAll { it.isEmpty() }
        // Participants come out in group order, then position order.
        return groupInfo.first.flatten()
    }

    //提交分组
    private fun savePlayerGroup() {
        if (!::mAdapter.isInitialized) {
            return
        }
        // An empty result means every group was empty; the adapter is still refreshed because the
        // call removed the empty groups.
        if (toPostData().isEmpty()) {
            Toast.makeText(this, "您还没有对好友分组,不能提交分组！", Toast.LENGTH_SHORT).show()
            mAdapter.notifyDataSetChanged()
            return
        }
        // Redraws the list without the groups that toPostData just removed.
        mAdapter.notifyDataSetChanged()
        val gson = Gson()
        val postJson = gson.toJson(mapOf("match_id" to matchId, "players" to toPostData()))
        Services.golfpk.savePlayerGroup(postJson).enqueue(object : Callback<String> {
            override fun onFailure(call: Call<String>?, t: Throwable) {
                info("savePlayerGroup failed: ${t.message}")
                Toast.makeText(this@GroupingActivity, "网络异常", Toast.LENGTH_SHORT).show()
            }

            override fun onResponse(call: Call<String>?, response: Response<String>) {
                response.body()?.let {
                    // "1" goes on to setting recorders and "0" shows a save failure; any other
                    // body, or a null body, falls through to the unknown-error toast.
                    when (it) {
                        "1" -> {
                            setScoreRecorder()
                            return
                        }
                        "0" -> {
                            Toast.makeText(this@GroupingActivity, "保存失败", Toast.LENGTH_SHORT).show()
                            return
                        }
                        else -> {}
                    }
                }
                Toast.makeText(this@GroupingActivity, "未知错误", Toast.LENGTH_SHORT).show()
            }
        })

    }

    /**
     * Runs only after a successful group save, so each participant's group field already holds the
     * new numbering.
     */
    private fun setScoreRecorder() {
        // The body holds the match id and a map from group number to recorder player id.
        val postJson = Gson().toJson(mapOf("match_id" to matchId, "recorders" to getRecorderData()))
        info(postJson)
        Services.golfpk.setScoreRecorder(postJson).enqueue(object : Callback<String> {
            override fun onFailure(call: Call<String>?, t: Throwable) {
                info("setScoreRecorder failed: ${t.message}")
                Toast.makeText(this@GroupingActivity, "网络异常", Toast.LENGTH_SHORT).show()
            }

            override fun onResponse(call: Call<String>?, response: Response<String>) {
                // A reply other than "1" is only logged; the user still moves on to tee
                // assignment.
                if (response.body() != "1") {
                    info("记分员设置失败")
                }
                // The match id is passed under the key "matchId", not "match_id".
                startActivity<AssignTeeActivity>("matchId" to matchId)
            }
        })
    }

    /**
     * Builds one entry per group that has a recorder.
     */
    private fun getRecorderData(): Map<String, String> {
        val (groupList, _, recorder) = ((application) as GPKApplication).groupInfo!!
        val recorderByGroup = mutableMapOf<String, String>()
        groupList.flatten().forEach {
            // The recorder list holds the same objects as the groups, taken from them in
            // createViewModel. If two recorders share a group, the later one in group order
            // overwrites the earlier.
            if (recorder.contains(it)) {
                recorderByGroup[it.group] = it.player_id
            }
        }
        return recorderByGroup
    }
}
