/*
 * Lists the current user's team matches from the server and opens a details screen when one is
 * tapped. renderList runs when the view is created and again on every resume. Each run sends a
 * request whose callback fills the list, or shows an empty-state image when the server answers
 * "0". On first display both calls happen, so two requests go out.
 */
package com.evtetec.golf.module.pk.teampk.fragment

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
import com.evtetec.golf.dataservice.MyPkListResult
import com.evtetec.golf.dataservice.Services
import com.evtetec.golf.module.pk.personalpk.activity.PkDetailsActivity
import com.evtetec.golf.module.pk.teampk.activity.GameDetailsActivity
import com.evtetec.golf.module.pk.teampk.adapter.AllTeamMatchesAdapter

import org.jetbrains.anko.support.v4.startActivity

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class AllTeamMatchesFragmnet : Fragment() {

    private var rootview: View? = null
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // The inflated view is kept in rootview and returned on later calls. The same view tree,
        // including the list and its adapter, is reused rather than inflated again.
        if (null == rootview) {
            rootview = inflater.inflate(R.layout.fragment_my_pk, container, false)
        }
        return rootview
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        renderList()
    }

    override fun onResume() {
        super.onResume()
        renderList()
    }

    private fun renderList() {
        val userId = ClientAppInfo.getInstance().getUserId()
        // The request asks for matches of type team_match for the user id held by ClientAppInfo.
        // The body arrives as a raw string and is parsed by hand below.
        val service = Services.getGolfpk().getPkList(userId, "team_match")
                service.enqueue(object : Callback<String> {
                    // A failed request only prints the stack trace. The list and the empty-state
                    // image stay as they were.
                    override fun onFailure(call: Call<String>?, t: Throwable) {
                        t.printStackTrace()
                    }

                    override fun onResponse(call: Call<String>?, response: Response<String>) {
                        val root = view ?: return
                        val ctx = context ?: return
                        val result = response.body()
                        // A body of "0" means there are no matches, and the adapter is cleared so
                        // rows from an earlier load disappear. A null body, which Retrofit returns
                        // for a non-successful response, changes nothing.
                        if (result == "0") {
                            //展示暂无PK的界面
                            root.findViewById<ImageView>(R.id.nullView).visibility = View.VISIBLE
                            root.findViewById<ListView>(R.id.DataList).adapter = null
                        } else if (result != null) {
                            root.findViewById<ImageView>(R.id.nullView).visibility = View.GONE
                            val itemType = object : TypeToken<MyPkListResult>() {}.type
                            // This result shadows the raw string. The click listener below
                            // captures it, so tapped positions index into the same match_list the
                            // adapter shows.
                            val result = Gson().fromJson<MyPkListResult>(result, itemType)
                            // view and context are read when the response arrives; a fragment
                            // detached by then ignores the response.
                            root.findViewById<ListView>(R.id.DataList).adapter = AllTeamMatchesAdapter(ctx, result.match_list)
                            root.findViewById<ListView>(R.id.DataList).onItemClickListener = object : AdapterView.OnItemClickListener {
                                override fun onItemClick(parent: AdapterView<*>?, itemView: View?, position: Int, id: Long) {

                                    // Only the two known match types open a screen, and each
                                    // passes match_id under the key matchId. A tap on any other
                                    // type is ignored.
                                    when(result.match_list[position].match_type) {
                                        "team_internal" -> {
                                            startActivity<PkDetailsActivity>("matchId" to result.match_list[position].match_id)
                                        }
                                        "team_competition" -> {
                                            startActivity<GameDetailsActivity>("matchId" to result.match_list[position].match_id)
                                        }
                                    }

                                }
                            }
                        }
                    }
                })
    }
}
