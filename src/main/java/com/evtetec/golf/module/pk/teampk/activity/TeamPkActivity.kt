/*
 * Hosts the team PK screen, which has two tabs and two create buttons. The "All" tab is
 * AllTeamMatchesFragmnet inside content_layout, and the "My" tab is myLayout, filled by
 * renderMyMatches from the user's team_match list. showTab only swaps visibility and text colours,
 * so the fragment stays attached while "My" is showing. Opening the "My" tab reloads the list, and
 * so does coming back to this activity while that tab is visible. Tapping a match opens a details
 * screen chosen by its match_type.
 */
package com.evtetec.golf.module.pk.teampk.activity

import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.ListView
import android.widget.TextView

import com.google.gson.Gson
import com.evtetec.golf.R
import com.evtetec.golf.config.ClientAppInfo
import com.evtetec.golf.dataservice.Match
import com.evtetec.golf.dataservice.MyPkListResult
import com.evtetec.golf.dataservice.Services
import com.evtetec.golf.module.main.activity.GpkActivity
import com.evtetec.golf.module.pk.personalpk.activity.PkDetailsActivity
import com.evtetec.golf.module.pk.teampk.adapter.MyTeamMatchesAdapter
import com.evtetec.golf.module.pk.teampk.fragment.AllTeamMatchesFragmnet
import com.evtetec.golf.utils.enqueue
import com.ui.uiframework.listener.OnTitleClickListener
import com.ui.uiframework.ui.CustomTitle

import org.jetbrains.anko.startActivity

/**
 * 球队PK：创建队际赛、队内赛；“全部”页是AllTeamMatchesFragmnet，“我的”页列出我参与的球队比赛
 */
class TeamPkActivity : GpkActivity(), OnTitleClickListener, View.OnClickListener {

    /**
     * Lazy so the lookup runs only after setContentView has set the layout.
     */
    private val myLayout by lazy { findViewById<View>(R.id.myLayout) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_team_pk)
        val title = findViewById<CustomTitle>(R.id.title)
        title.addLeftImg(R.drawable.btn_back_normal, R.id.left)
        title.addMiddleStr("球队PK")
        title.setTitleListener(this)
        listOf(R.id.djBtn, R.id.dnBtn, R.id.allTxt, R.id.myTxt).forEach { findViewById<View>(it).setOnClickListener(this) }
        // On recreation the fragment manager restores the earlier fragment, so adding one only
        // when there is no saved state keeps a single copy.
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction().add(R.id.content_layout, AllTeamMatchesFragmnet()).commit()
        }
        // The screen starts on the "All" tab.
        showTab(false)
    }

    override fun onRestart() {
        super.onRestart()
        // onRestart runs when the user comes back from another activity, such as a details screen,
        // so the list is refreshed only if the "My" tab is showing.
        if (myLayout.visibility == View.VISIBLE) renderMyMatches()
    }

    private fun showTab(my: Boolean) {
        findViewById<View>(R.id.content_layout).visibility = if (my) View.GONE else View.VISIBLE
        myLayout.visibility = if (my) View.VISIBLE else View.GONE
        findViewById<TextView>(R.id.allTxt).setTextColor(if (my) Color.GRAY else Color.BLACK)
        findViewById<TextView>(R.id.myTxt).setTextColor(if (my) Color.BLACK else Color.GRAY)
    }

    private fun renderMyMatches() {
        // The body is parsed as a JSON MyPkListResult; a null body or "0" becomes an empty list,
        // which shows myNullTxt instead of rows.
        Services.golfpk.getMyPk(ClientAppInfo.getInstance().userId, "team_match").enqueue { body ->
            val matches = if (body == null || body == "0") listOf<Match>() else
                Gson().fromJson(body, MyPkListResult::class.java).match_list
            findViewById<View>(R.id.myNullTxt).visibility = if (matches.isEmpty()) View.VISIBLE else View.GONE
            val listView = findViewById<ListView>(R.id.myMatchList)
            listView.adapter = MyTeamMatchesAdapter(this, matches)
            // Tapping a match whose type is neither team_internal nor team_competition does
            // nothing.
            listView.setOnItemClickListener { _, _, position, _ ->
                when (matches[position].match_type) {
                    "team_internal" -> startActivity<PkDetailsActivity>("matchId" to matches[position].match_id)
                    "team_competition" -> startActivity<GameDetailsActivity>("matchId" to matches[position].match_id)
                }
            }
        }
    }

    override fun onClick(view: View) {
        when (view.id) {
            R.id.djBtn -> startActivity<EstDjTeamActivity>()
            R.id.dnBtn -> startActivity<EstDnTeamActivity>()
            R.id.allTxt -> showTab(false)
            R.id.myTxt -> {
                showTab(true)
                // The list is reloaded every time this tab is opened, not only the first time.
                renderMyMatches()
            }
        }
    }

    override fun TitleClickListener(parent: ViewGroup, view: View) {
        if (view.id == R.id.left) finish()
    }
}
