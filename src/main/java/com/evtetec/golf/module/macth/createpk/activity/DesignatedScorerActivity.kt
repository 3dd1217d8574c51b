/*
 * Lets the user pick the scorer for one group of a match, working on the shared group info held by
 * the application: a triple of group lists, people outside any group and the recorder list. On
 * open, a backup is taken whose recorder list is a copy. Taps on the list then change the live
 * recorders in place. Back or the title's left button restores the backup, which undoes those
 * taps. The confirm button either posts this group's recorder to the server (when opened from the
 * score card) or finishes with the edits left in place.
 */
package com.evtetec.golf.module.macth.createpk.activity

import android.app.Activity
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.Button
import android.widget.ListView
import com.google.gson.Gson
import com.evtetec.golf.R
import com.evtetec.golf.app.GPKApplication
import com.evtetec.golf.dataservice.Participant
import com.evtetec.golf.dataservice.Services
import com.evtetec.golf.module.macth.createpk.adapter.PersonListAdapter
import com.ui.uiframework.listener.OnTitleClickListener
import com.ui.uiframework.ui.CustomTitle
import org.jetbrains.anko.toast
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class DesignatedScorerActivity : Activity() {

    /**
     * Decides what the confirm button does; only the value "scoreCard" sends the choice to the
     * server.
     */
    private val referPage: String? by lazy { intent.getStringExtra("referPage") }
    private val matchId: String? by lazy { intent.getStringExtra("matchId") }
    /**
     * Defaults to 0 when the extra is absent; setScoreRecorder uses this value, while initView
     * reads the extra again itself.
     */
    private val groupIndex: Int by lazy { intent.getIntExtra("groupIndex", 0) }

    /**
     * Snapshot restored on back; only its third element is a separate list, the other two are the
     * same objects as the live info.
     */
    private lateinit var backupInfo: Triple<List<List<Participant>>, List<Participant>, MutableList<Participant>>

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_designated_scorer)
        initView()
    }

    override fun onBackPressed() {
        super.onBackPressed()
        (application as GPKApplication).setGroupInfo(backupInfo)
    }

    private fun initView() {
        val onTitleClickListener = object : OnTitleClickListener {
            override fun TitleClickListener(group: ViewGroup, v: View) {
                when (v.id) {
                    R.id.left -> {
                        (application as GPKApplication).setGroupInfo(backupInfo)
                        finish()
                    }
                }
            }
        }

        val title = findViewById<CustomTitle>(R.id.ctitle)
        title.addLeftImg(R.drawable.btn_back_normal, R.id.left)
        title.addMiddleStr("指定记分员")
        title.setTitleListener(onTitleClickListener)

        findViewById<Button>(R.id.defineBtn).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                if (referPage == "scoreCard") {
                    setScoreRecorder()
                } else {
                    finish()
                }
            }
        })

        val groupIndex = intent.extras!!.get("groupIndex") as Int
        val info = (application as GPKApplication).groupInfo!!
        val (groups, notInGroup, recorders) = info
        // Copy the recorder list, because the adapter and click handler change recorders in place
        // and the backup must not share it.
        backupInfo = Triple(groups, notInGroup, recorders.toMutableList())

        // The adapter gets the live recorders list, so notifyDataSetChanged after each tap redraws
        // the current choice.
        val mAdapter = PersonListAdapter(this, groups[groupIndex], recorders)
        findViewById<ListView>(R.id.designated_list).adapter = mAdapter
        findViewById<ListView>(R.id.designated_list).setOnItemClickListener(object : AdapterView.OnItemClickListener {
            override fun onItemClick(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                val selectedScoreRecorder = groups[groupIndex][position]
                // Tapping the current recorder clears it; otherwise it replaces this group's recorder
                if (recorders.contains(selectedScoreRecorder))
                    recorders.remove(selectedScoreRecorder)
                else {
                    // Remove any recorder from this group before adding the new one. Each group
                    // then has at most one entry in recorders, and other groups' entries stay.
                    for (person in groups[groupIndex]) {
                        if (recorders.contains(person))
                            recorders.remove(person)
                    }
                    recorders.add(selectedScoreRecorder)
                }
                mAdapter.notifyDataSetChanged()
            }

        })
    }

    private fun setScoreRecorder() {
        // The third element is the recorder list that the list taps changed in place.
        val (listData, defaultData, outGroup) = (application as GPKApplication).groupInfo!!
        // Picks the first recorder who belongs to this group; the tap handler keeps at most one
        // such entry per group.
        val recorder = outGroup.firstOrNull { listData[groupIndex].contains(it) }
        // With no recorder chosen for this group, it warns and stays on the screen instead of
        // posting.
        if (recorder == null) {
            toast("记分员设置失败")
            return
        }
        // Keys are 1-based group numbers, so groupIndex 0 sends {"1": player_id}.
        val recorders = mapOf((groupIndex + 1).toString() to recorder.player_id)

        val postData = Gson().toJson(mapOf(
                "match_id" to matchId,
                "recorders" to recorders))

        Services.golfpk.setScoreRecorder(postData).enqueue(object : Callback<String> {
            override fun onResponse(call: Call<String>?, response: Response<String>) {
                // Only a body of exactly "1" counts as success; the screen closes whether or not
                // the call succeeded.
                if (response.body() != "1") toast("记分员设置失败")
                finish()
            }

            override fun onFailure(call: Call<String>?, throwable: Throwable) {
                toast("记分员设置失败")
                finish()
            }
        })
    }
}
