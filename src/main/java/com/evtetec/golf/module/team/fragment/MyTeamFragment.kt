/*
 * Lists the teams of the logged-in user and opens a team's detail screen when one is tapped. The
 * root view is inflated once and returned again from later onCreateView calls. render runs in
 * onViewCreated and on every onStart, and each run requests the team list for the ClientAppInfo
 * user id. A reply with a JSON array of Team goes to a new MyTeamAdapter. A failed request, a null
 * body or the body "0" shows the nullView image instead.
 */
package com.evtetec.golf.module.team.fragment

import android.os.Bundle
import android.support.v4.app.Fragment
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.ImageView
import android.widget.ListView
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.evtetec.golf.R
import com.evtetec.golf.config.ClientAppInfo
import com.evtetec.golf.dataservice.Services
import com.evtetec.golf.dataservice.Team
import com.evtetec.golf.module.team.activity.TeamDetailActivity
import com.evtetec.golf.module.team.adapter.MyTeamAdapter
import org.jetbrains.anko.internals.AnkoInternals
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class MyTeamFragment : Fragment() {

    private var list: ListView? = null
    /**
     * Kept so that a repeated onCreateView hands back the same view instead of inflating a new
     * one.
     */
    private var rootview: View? = null
    private var adapter: MyTeamAdapter? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        if (rootview == null) {
            rootview = inflater.inflate(R.layout.fragment_my_pk, container, false)
        }
        return rootview
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        render()
    }

    /**
     * Fetches again on every start, so the list reloads after returning from another screen. On
     * first display, onViewCreated has already called render, so two requests go out.
     */
    override fun onStart() {
        super.onStart()
        render()
    }

    private fun render() {
        val userId = ClientAppInfo.getInstance().userId

        Services.golfpk.getMyTeam(userId, "true").enqueue(object : Callback<String> {

            override fun onFailure(call: Call<String>?, t: Throwable) {
                view?.findViewById<ImageView>(R.id.nullView)?.visibility = View.VISIBLE
            }

            override fun onResponse(call: Call<String>?, response: Response<String>) {
                // The reply can arrive after the fragment has lost its view or its context, so it
                // stops here before using either.
                if (view == null || context == null) return
                val retstring = response.body()

                // The body "0" is handled like an empty result and shows the nullView image.
                if ("0" != retstring && null != retstring) {

                    // The anonymous TypeToken keeps the List<Team> element type that erasure would
                    // drop, so Gson builds Team objects.
                    val list = Gson().fromJson<List<Team>>(retstring,
                        object : TypeToken<List<Team>>() {

                        }.type)
                    view!!.findViewById<ImageView>(R.id.nullView).visibility = View.GONE
                    view!!.findViewById<ListView>(R.id.DataList).adapter = MyTeamAdapter(context!!, list)
                    // The click listener captures this reply's list, so position indexes the same
                    // items the adapter shows.
                    view!!.findViewById<ListView>(R.id.DataList)
                        .onItemClickListener =
                        AdapterView.OnItemClickListener { _, _, position, _ ->

                            AnkoInternals.internalStartActivity(
                                activity!!, TeamDetailActivity::class.java,
                                arrayOf(
                                    "teamId" to list[position].team_id,
                                    "teamPos" to list[position].position)
                            )
                        }
                } else {
                    view!!.findViewById<ImageView>(R.id.nullView).visibility = View.VISIBLE
                }
            }
        })
    }

}
