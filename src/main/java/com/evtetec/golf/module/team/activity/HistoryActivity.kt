/*
 * Lists the finished matches of one team, split into an internal list and an inter-team list.
 * render loads the user's team_match list and keeps matches whose status is "finish" and where
 * teamId is either the creating team or one of available_team. It then fills both lists and shows
 * their counts in the headers. A tap on either list opens GenerateActivity with that match's id.
 */
package com.evtetec.golf.module.team.activity

import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.ListAdapter
import android.widget.ListView
import android.widget.TextView

import com.google.gson.Gson
import com.evtetec.golf.R
import com.evtetec.golf.config.ClientAppInfo
import com.evtetec.golf.dataservice.Match
import com.evtetec.golf.dataservice.MyPkListResult
import com.evtetec.golf.dataservice.Services
import com.evtetec.golf.module.macth.createpk.activity.GenerateActivity
import com.evtetec.golf.module.main.activity.GpkActivity
import com.evtetec.golf.module.team.adapter.EdgeAdapter
import com.evtetec.golf.module.team.adapter.WithinAdapter
import com.evtetec.golf.utils.enqueue
import com.ui.uiframework.listener.OnTitleClickListener
import com.ui.uiframework.ui.CustomTitle

import org.jetbrains.anko.startActivity

/**
 * 球队历史：球队（teamId）已结束的队内赛和队际赛，点击查看成绩卡
 */
class HistoryActivity : GpkActivity(), OnTitleClickListener {

    /**
     * Read on first use, inside render's callback.
     */
    private val teamId by lazy { intent.getStringExtra("teamId") }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_team_history)
        val title = findViewById<CustomTitle>(R.id.title)
        title.addLeftImg(R.drawable.btn_back_normal, R.id.left)
        title.addMiddleStr("历史比赛")
        title.setTitleListener(this)
        render()
    }

    private fun render() {
        Services.golfpk.getPkList(ClientAppInfo.getInstance().userId, "team_match").enqueue { body ->
            val matches = if (body == null || body == "0") listOf<Match>() else
                Gson().fromJson(body, MyPkListResult::class.java).match_list.filter {
                    // A null available_team makes ?.any give null, which fails the == true test: a
                    // finished match from another team with available_team [teamId] is kept, but
                    // one with a null available_team is dropped.
                    it.match_status == "finish" && (it.team_id == teamId || it.available_team?.any { team -> team.team_id == teamId } == true)
                }
            // Matches whose type is neither team_internal nor team_competition are counted in
            // neither list.
            val within = matches.filter { it.match_type == "team_internal" }
            val edge = matches.filter { it.match_type == "team_competition" }
            findViewById<TextView>(R.id.withinTitleTxt).text = "队内赛（${within.size}）"
            findViewById<TextView>(R.id.edgeTitleTxt).text = "队际赛（${edge.size}）"
            show(R.id.withinList, WithinAdapter(this, within), within)
            show(R.id.edgeList, EdgeAdapter(this, edge), edge)
        }
    }

    /**
     * The listener captures the same matches list that was given to the adapter, so position
     * points to the tapped row's match.
     */
    private fun show(listId: Int, adapter: ListAdapter, matches: List<Match>) {
        val listView = findViewById<ListView>(listId)
        listView.adapter = adapter
        listView.setOnItemClickListener { _, _, position, _ ->
            startActivity<GenerateActivity>("matchId" to matches[position].match_id)
        }
    }

    override fun TitleClickListener(parent: ViewGroup, view: View) {
        if (view.id == R.id.left) finish()
    }
}
