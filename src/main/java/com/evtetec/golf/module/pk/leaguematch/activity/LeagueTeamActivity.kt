/*
 * Lets the user toggle their own teams for a league schedule and returns the chosen team ids to
 * AddScheduleActivity. initView reads the extras that must be passed back, sets up the title and
 * calls render. render fetches the current user's teams and wires list clicks to add or remove a
 * team_id in list. Both title buttons send list as JSON together with the stored extras, clearing
 * the activities above AddScheduleActivity.
 */
package com.evtetec.golf.module.pk.leaguematch.activity

import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.ImageView
import android.widget.ListView
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.evtetec.golf.R
import com.evtetec.golf.config.ClientAppInfo
import com.evtetec.golf.dataservice.Match
import com.evtetec.golf.dataservice.Services
import com.evtetec.golf.dataservice.Team
import com.evtetec.golf.module.main.activity.GpkActivity
import com.evtetec.golf.module.pk.teampk.adapter.LeagueTeamAdapter
import com.ui.uiframework.listener.OnTitleClickListener
import com.ui.uiframework.ui.CustomTitle
import org.jetbrains.anko.clearTop
import org.jetbrains.anko.intentFor
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class LeagueTeamActivity : GpkActivity(), OnTitleClickListener {
    /**
     * Kept only so it can be forwarded unchanged to AddScheduleActivity, like the other string
     * extras.
     */
    private lateinit var selectCourts: String
    private lateinit var saiCheng: String
    private lateinit var courtId: String
    private lateinit var court: String
    private lateinit var province: String
    private var title: CustomTitle? = null
    private var match: Match? = null
    /**
     * Selected team ids, shared with LeagueTeamAdapter; an id appears here at most once because
     * each click toggles it.
     */
    val list: MutableList<String> = mutableListOf()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_city)
        initView()
    }

    private fun initView() {
        province = intent.getStringExtra("province")
        court = intent.getStringExtra("court")
        courtId = intent.getStringExtra("courtId")
        selectCourts = intent.getStringExtra("selectCourts")
        saiCheng = intent.getStringExtra("saiCheng")
        title = findViewById<View>(R.id.title) as CustomTitle
        title!!.addLeftImg(R.drawable.btn_back_normal, R.id.left)
        title!!.addRightStr(R.string.sure, R.id.right)
        title!!.addMiddleStr("球队")
        title!!.setTitleListener(this)
        render()
    }

    override fun TitleClickListener(parent: ViewGroup, view: View) {
        when (view.id) {
            // Back and confirm behave the same: the current selection, even an empty one, is sent
            // back.
            R.id.left, R.id.right -> {
                var json = Gson().toJson(list)
                startActivity(intentFor<AddScheduleActivity>(
                        "data" to json,
                        "province" to province,
                        "court" to court,
                        "courtId" to courtId,
                        "selectCourts" to selectCourts,
                        "saiCheng" to saiCheng
                ).clearTop())
            }
        }
    }

    private fun render() {
        var clientAppInfo: ClientAppInfo = ClientAppInfo.getInstance()
        var userId = clientAppInfo.getUserId()
        // The second argument is sent exactly as written; a null or "0" body means the user has no
        // teams to list.
        Services.getGolfpk().getMyTeam(userId, "fase").enqueue(object : Callback<String> {
            override fun onResponse(call: Call<String>?, response: Response<String>) {
                if (response.body() != null && !"0".equals(response.body())) {
                    var teamList: List<Team> = Gson().fromJson(response.body(), object : TypeToken<List<Team>>() {

                    }.type)
                    // The adapter receives the same list object that item clicks change, so
                    // notifyDataSetChanged makes it redraw against the current selection.
                    var adapter = LeagueTeamAdapter(this@LeagueTeamActivity, teamList, list)
                    findViewById<ListView>(R.id.DataList).adapter = adapter
                    findViewById<ListView>(R.id.DataList).setOnItemClickListener(object : AdapterView.OnItemClickListener {
                        override fun onItemClick(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                            // A second click on an already selected team removes its id again.
                            if (list.contains(teamList[position].team_id)) {
                                list.remove(teamList[position].team_id)
                            } else {
                                list.add(teamList[position].team_id)
                            }
                            adapter.notifyDataSetChanged()
                        }
                    })
                } else {
                    // nullView is shown both on an empty answer and on a failed request, and the
                    // list is left without an adapter.
                    findViewById<ImageView>(R.id.nullView).visibility = View.VISIBLE
                }
            }

            override fun onFailure(call: Call<String>?, throwable: Throwable) {
                findViewById<ImageView>(R.id.nullView).visibility = View.VISIBLE
            }
        })
    }

}
