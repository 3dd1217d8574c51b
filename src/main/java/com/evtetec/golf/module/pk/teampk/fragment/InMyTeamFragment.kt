/*
 * Lists the user's teams that may be invited to the match being created, and lets taps toggle them
 * in creatingMatch.invited_team, a shared object held by GPKApplication. The view is inflated and
 * loaded once in onCreateView. After onCreate has run, it is loaded again each time the fragment
 * becomes visible. Each load leaves out the team that is creating the match and replaces the
 * adapter.
 */
package com.evtetec.golf.module.pk.teampk.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.ListView

import com.evtetec.golf.R
import com.evtetec.golf.app.GPKApplication
import com.evtetec.golf.config.ClientAppInfo
import com.evtetec.golf.dataservice.Services
import com.evtetec.golf.dataservice.Team
import com.evtetec.golf.module.pk.teampk.adapter.InMyTeamAdapter
import com.dalvitec.data.base.ui.fragment.BaseFragment
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class InMyTeamFragment : BaseFragment() {

    var DataList: ListView?=null

    var myAdapter: InMyTeamAdapter?=null

    /**
     * Kept across onCreateView calls so that each fragment instance inflates the layout and sends
     * the first request only once.
     */
    private var rootView: View? = null

    /**
     * 判断是否onCreate
     */
    private var isCreated = false

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_my_pk, container, false)
            initView()
            getMyTeam()
        }
        return rootView
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        isCreated = true
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        //可见并且已经初始化完成了
        if (!isCreated) return
        // A visibility change that arrives before onCreate is ignored; after onCreate, every
        // switch to visible sends a fresh request.
        if (isVisibleToUser) {
            getMyTeam()
        }
    }

    private fun initView() {
        DataList = rootView!!.findViewById(R.id.DataList) as ListView
    }

    private fun getMyTeam(){
        // Read once per request; the click listener below edits this same object.
        val creatingMatch = (GPKApplication.getApplication() as GPKApplication).creatingMatch!!
        val userId = ClientAppInfo.getInstance().userId

        // The second argument is the literal "false".
        Services.golfpk.getMyTeam(userId, "false").enqueue(object : Callback<String> {
            override fun onResponse(call: Call<String>, response: Response<String>) {
                val body = response.body()
                // "0" means the user is in no team.
                if (body == null || body == "0") return
                // The body is parsed as a JSON array of Team.
                val teams = Gson().fromJson<List<Team>>(body, object : TypeToken<List<Team>>() {}.type)
                // The team creating the match cannot invite itself.
                val list = teams.filter { it.team_id != creatingMatch.team_id }

                // The answer can arrive after the fragment is detached; context is then null and
                // nothing is bound.
                val ctx = context ?: return
                myAdapter = InMyTeamAdapter(ctx, list)
                DataList!!.adapter = myAdapter
                // Each tap flips one team: with invited_team ["t1"], tapping t1 leaves [] and
                // tapping t2 gives ["t1","t2"], after which the rows are redrawn.
                DataList!!.onItemClickListener = AdapterView.OnItemClickListener { _, _, position, _ ->
                    // A tap toggles the team in invited_team.
                    if (creatingMatch.invited_team!!.contains(list[position].team_id)) {
                        creatingMatch.invited_team!!.remove(list[position].team_id)
                    } else {
                        creatingMatch.invited_team!!.add(list[position].team_id)
                    }
                    myAdapter!!.notifyDataSetChanged()
                }
            }

            override fun onFailure(call: Call<String>, t: Throwable) {

            }
        })
    }

}
