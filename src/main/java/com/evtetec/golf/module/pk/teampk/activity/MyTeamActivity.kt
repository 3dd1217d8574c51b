/*
 * Lists the current user's teams that have not yet been invited to the match being created, and
 * opens a player-selection screen for the tapped team. onCreate sets up the title bar, then
 * teamData reads creatingMatch from the application and requests the user's teams through
 * Services.golfpk. It drops team ids already in invited_team and binds the rest to a
 * MyTeamCjAdapter. The nullView image appears when the request fails, the body is missing or
 * empty, or every team was filtered out.
 */
package com.evtetec.golf.module.pk.teampk.activity

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.ImageView
import android.widget.ListView
import com.evtetec.golf.R
import com.evtetec.golf.app.GPKApplication
import com.evtetec.golf.config.ClientAppInfo
import com.evtetec.golf.dataservice.Services
import com.evtetec.golf.dataservice.Team
import com.evtetec.golf.module.main.activity.GpkActivity
import com.evtetec.golf.module.pk.teampk.adapter.MyTeamCjAdapter
import com.ui.uiframework.listener.OnTitleClickListener
import com.ui.uiframework.ui.CustomTitle
import retrofit2.Call

class MyTeamActivity : GpkActivity(), OnTitleClickListener {


    /**
     * Only the back button added in initView with id R.id.left is handled, and it closes the
     * activity.
     */
    override fun TitleClickListener(parent: ViewGroup, view: View) {
        when (view.id) {
            R.id.left -> finish()
        }
    }

    /**
     * 从 Intent 传入的标识
     */
    private val flag by lazy { intent.getStringExtra("flag") }
    private var title: CustomTitle? = null
    var listView: ListView? = null
    var myTeamCjAdapter: MyTeamCjAdapter? = null
    private var teamId: String? = null
    /**
     * matchId is always an empty string and is forwarded unchanged into every selection Intent.
     */
    private  val matchId = ""


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_city)
        initView()
        teamData()
    }

    private fun teamData() {
        // creatingMatch is read once here with !!, so opening this screen with no match in
        // progress throws before any request is sent; the click handler uses this captured value.
        val creatingMatch = (application as GPKApplication).creatingMatch!!
        //获取团队列表
        Services.golfpk.getMatchTeam(ClientAppInfo.getInstance().userId).enqueue((object : retrofit2.Callback<List<Team>> {
            override fun onFailure(call: Call<List<Team>>?, t: Throwable) {
                findViewById<ImageView>(R.id.nullView).visibility = View.VISIBLE
            }

            override fun onResponse(call: Call<List<Team>>?, response: retrofit2.Response<List<Team>>) {
                var data = response.body()
                // Covers a null body or a user with no teams at all.
                if (data == null || data!!.size == 0) {
                    val nullView: ImageView = findViewById(R.id.nullView)
                    nullView.visibility = View.VISIBLE
                    return
                }

                val app = GPKApplication.application as GPKApplication

                //过滤掉已邀请的团队
                with(app.creatingMatch!!.invited_team)
                {
                   // Keeps only teams whose team_id is not in invited_team, and removes nothing
                   // when invited_team is null; for example, teams A, B and C with invited_team
                   // [B] leave A and C.
                   data= data?.filter {
                        this == null
                                || !this.contains(it.team_id)
                    }
                }

                // A second check is needed because every team may already have been invited, which
                // leaves the filtered list empty.
                if (data == null || data!!.isEmpty()) {
                    findViewById<ImageView>(R.id.nullView).visibility = View.VISIBLE
                    return
                }

                listView = findViewById<View>(R.id.listView) as ListView
                myTeamCjAdapter = MyTeamCjAdapter(application, data)
                listView!!.adapter = myTeamCjAdapter

                // arg2 is the tapped row position, which indexes the filtered data list in the
                // same order the adapter received it.
                listView!!.setOnItemClickListener(AdapterView.OnItemClickListener { arg0, arg1, arg2, arg3 ->
                    if (creatingMatch.match_type == "team_competition") {//对赛
                        val intent = Intent(this@MyTeamActivity, DjSelectPersonActivity::class.java)
                        intent.putExtra("teamId", data!![arg2].team_id)
                        intent.putExtra("matchId", matchId)
                        intent.putExtra("flag", flag)
                        intent.putExtra("teamName", data!![arg2].team_name)
                        startActivity(intent)
                    } else if(creatingMatch.match_type == "team_internal"){//内部赛

                        val intent = Intent(this@MyTeamActivity, DnSelectPersonActivity::class.java)
                        intent.putExtra("teamId", data!![arg2].team_id)
                        intent.putExtra("matchId", matchId)
                        intent.putExtra("teamName", data!![arg2].team_name)
                        startActivity(intent)

                    }else {
                        val intent = Intent(this@MyTeamActivity, DnSelectPersonActivity::class.java)
                        intent.putExtra("teamId", data!![arg2].team_id)
                        intent.putExtra("matchId", matchId)
                        intent.putExtra("teamName", data!![arg2].team_name)
                        intent.putExtra("flag", flag)
                        startActivity(intent)

                    }
                })
            }
        }))
    }

    private fun initView() {

        title = findViewById<View>(R.id.title) as CustomTitle
        title!!.addLeftImg(R.drawable.btn_back_normal, R.id.left)
        title!!.addMiddleStr("我的球队")
        title!!.setTitleListener(this)
    }
}
