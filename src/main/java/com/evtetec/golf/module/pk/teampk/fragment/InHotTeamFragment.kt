/*
 * Lists popular teams from the golfpk service so the user can toggle them as invitees for the
 * match being created. The root view is inflated once and cached; teams load when it is first
 * built and reload each time the page becomes visible after onCreate. Each load drops the creating
 * match's own team, binds the remainder to the adapter and sets a click handler that adds or
 * removes the tapped team's id in the application-wide creatingMatch.invited_team.
 */
package com.evtetec.golf.module.pk.teampk.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.ImageView
import android.widget.ListView

import com.evtetec.golf.R
import com.evtetec.golf.app.GPKApplication
import com.evtetec.golf.config.ClientAppInfo
import com.evtetec.golf.dataservice.HotTeam
import com.evtetec.golf.dataservice.Services
import com.evtetec.golf.module.pk.teampk.adapter.InHotTeamAdapter
import com.dalvitec.data.base.ui.fragment.BaseFragment

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class InHotTeamFragment : BaseFragment() {

    var DataList: ListView?=null
    var hotAdapter: InHotTeamAdapter?=null

    private var nullView: ImageView?=null

    private var rootView: View? = null

    /**
     * 判断是否onCreate
     */
    private var isCreated = false

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        // Reusing the cached view means inflation and the initial fetch happen only once for this
        // fragment instance.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_my_pk, container, false)
            initView()
            getHot()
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
        // Hints received before onCreate are ignored through isCreated; each later hint with the
        // page visible triggers a new fetch.
        if (isVisibleToUser) {
            getHot()
        }
    }

    private fun initView() {
        nullView = rootView!!.findViewById(R.id.nullViewImg) as ImageView
        DataList = rootView!!.findViewById(R.id.DataList) as ListView
    }

    private fun getHot(){
        val application = GPKApplication.getApplication() as GPKApplication
        // Throws when the application has no match being created; the click handler edits this
        // captured object.
        val creatingMatch = application.creatingMatch!!
        val userId = ClientAppInfo.getInstance().userId

        val golfpk = Services.golfpk
        // The second argument is passed to getPopularTeam as the string "true".
        golfpk.getPopularTeam( userId,"true").enqueue(object : Callback<List<HotTeam>> {
            override fun onResponse(call: Call<List<HotTeam>>, response: Response<List<HotTeam>>) {
                val response = response.body()
                response?.let {
                    val team_id = (GPKApplication.getApplication() as GPKApplication).creatingMatch!!.team_id
                    // The filtered list backs both the adapter and the click positions: own
                    // team_id 4 with teams 4, 8 and 9 gives [8, 9], so position 1 is team 9.
                    val list=it!!.filter { it->it.team_id != team_id }
                    // Ends the let block without binding if the fragment has no context.
                    hotAdapter= InHotTeamAdapter(context ?: return@let,list)
                    DataList!!.adapter=hotAdapter

                    DataList!!.setOnItemClickListener(object:AdapterView.OnItemClickListener{
                        override fun onItemClick(p0: AdapterView<*>?, p1: View?, position: Int, p3: Long) {
                            // Toggle: a team id already in invited_team is removed, otherwise it
                            // is appended, then the adapter redraws.
                            val equals: Boolean = creatingMatch.invited_team!!.any { id -> id == list[position].team_id }
                            if(equals){
                                creatingMatch.invited_team!!.remove(list[position].team_id)
                            }else{
                                creatingMatch.invited_team!!.add(list[position].team_id)

                            }
                            hotAdapter!!.notifyDataSetChanged()
                        }
                    })
                }
            }


            // Failures are ignored, leaving the list as it was.
            override fun onFailure(call: Call<List<HotTeam>>, t: Throwable) {

            }
        })
    }

}
