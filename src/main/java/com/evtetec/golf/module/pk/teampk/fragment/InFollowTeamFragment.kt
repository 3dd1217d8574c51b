/*
 * Lists the teams the current user follows so they can be toggled as invitees for the match being
 * created. The view is inflated once and cached, and teams are fetched on first build and again
 * whenever the page becomes visible after onCreate. Each fetch removes the creating match's own
 * team, binds the rest to the adapter and installs a click handler that edits the application-wide
 * creatingMatch.invited_team.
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
import com.evtetec.golf.dataservice.HotTeam
import com.evtetec.golf.dataservice.Services
import com.evtetec.golf.module.pk.teampk.adapter.InFollowTeamAdapter
import com.dalvitec.data.base.ui.fragment.BaseFragment

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class InFollowTeamFragment : BaseFragment() {

    var DataList: ListView?=null

    var fAdapter: InFollowTeamAdapter?=null

    private var rootView: View? = null

    /**
     * 判断是否onCreate
     */
    private var isCreated = false

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        // The cached view is reused on later calls, so inflation and the first fetch run once per
        // fragment instance.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_my_pk, container, false)
            initView()
            getFollow()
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
        // Visibility hints can arrive before onCreate; isCreated drops those, and every later
        // visible hint refetches the list.
        if (isVisibleToUser) {
            getFollow()
        }
    }

    private fun initView() {
        DataList = rootView!!.findViewById(R.id.DataList) as ListView
    }

    private fun getFollow(){
        val application = GPKApplication.getApplication() as GPKApplication
        // Throws if no match is being created; this captured instance is the one the click handler
        // mutates.
        val creatingMatch = application.creatingMatch!!
        val userId = ClientAppInfo.getInstance().userId

        val golfpk = Services.golfpk
        golfpk.getFollowTeam( userId).enqueue(object : Callback<List<HotTeam>> {
            override fun onResponse(call: Call<List<HotTeam>>, response: Response<List<HotTeam>>) {
                val response = response.body()
                response?.let {
                    val team_id = (GPKApplication.getApplication() as GPKApplication).creatingMatch!!.team_id
                    // Positions in the click handler index this filtered list: with own team_id 3
                    // and teams 3 and 7 returned, list is [7] and position 0 means team 7.
                    val list : List<HotTeam> = response!!.filter { it -> it.team_id !=team_id }

                    // Leaves onResponse without binding when the fragment has no context.
                    fAdapter= InFollowTeamAdapter(context ?: return, list)
                    DataList!!.adapter=fAdapter
                    DataList!!.setOnItemClickListener(object:AdapterView.OnItemClickListener{
                        override fun onItemClick(p0: AdapterView<*>?, p1: View?, position: Int, p3: Long) {
                            // Toggle: if invited_team holds 7, tapping team 7 removes it, and
                            // tapping again adds it back.
                            val equals: Boolean = creatingMatch.invited_team!!.any { id -> id == list[position].team_id }
                            if(equals){
                                creatingMatch.invited_team!!.remove(list[position].team_id)
                            }else{
                                creatingMatch.invited_team!!.add(list[position].team_id)

                            }
                            fAdapter!!.notifyDataSetChanged()
                        }
                    })
                }
            }

            // On failure nothing is shown and the list keeps its previous contents.
            override fun onFailure(call: Call<List<HotTeam>>, t: Throwable) {

            }
        })
    }

}
