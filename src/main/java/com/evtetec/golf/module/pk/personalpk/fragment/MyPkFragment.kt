/*
 * Lists the signed-in user's personal PK matches and opens the details screen for a tapped match.
 * getMyPk requests type "indiv_match" as a raw string. The reply "0" shows the empty-state image;
 * any other non-null reply is parsed with Gson into MyPkListResult and bound to the ListView
 * through MyAdapter. The request runs on first view creation and again in every onStart.
 */
package com.evtetec.golf.module.pk.personalpk.fragment

import android.os.Bundle
import android.support.v4.app.Fragment
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.ListView

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.evtetec.golf.R
import com.evtetec.golf.config.ClientAppInfo
import com.evtetec.golf.dataservice.Match
import com.evtetec.golf.dataservice.MyPkListResult
import com.evtetec.golf.dataservice.Services
import com.evtetec.golf.module.pk.personalpk.activity.PkDetailsActivity
import com.evtetec.golf.module.pk.personalpk.adapter.MyAdapter

import org.jetbrains.anko.AnkoLogger
import org.jetbrains.anko.warn
import org.jetbrains.anko.support.v4.startActivity

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * 个人PK 。 我的PK
 */
class MyPkFragment : Fragment(), AnkoLogger {
    private var rootView: View? = null
    private var pkList: MutableList<Match>? = null
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // The layout is inflated, and initView runs, only on the first call; later calls reuse the
        // cached view.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_my_pk, container, false)
            initView()
        }
        return rootView
    }

    //得到Pk列表进行显示
    private fun initView() {
        //得到列表进行显示
        getMyPk()
    }

    override fun onStart() {
        super.onStart()
        // Reloads on each start so the list is fresh after returning from the details screen.
        getMyPk()
    }

    //得到个人PK列表
    private fun getMyPk() {
        val userInfo = ClientAppInfo.getInstance()
        // Received as a String so the "0" no-data reply can be checked before any JSON parsing.
        Services.golfpk.getMyPk(userInfo.userId, "indiv_match").enqueue(object : Callback<String> {
            override fun onResponse(call: Call<String>?, response: Response<String>) {
                // Skips the update if the fragment's view or activity is already gone when the
                // reply arrives.
                if (view == null || activity == null) return
                val result = response.body()
                if (result == "0") {//查询无数据
                    view!!.findViewById<ImageView>(R.id.nullView).visibility = View.VISIBLE
                } else if (result != null) {
                    view!!.findViewById<ImageView>(R.id.nullView).visibility = View.GONE
                    val gson = Gson()
                    val myPkList: MyPkListResult? = gson.fromJson(result, object : TypeToken<MyPkListResult>() {}.type)
                    // Each successful load builds a new adapter that replaces the previous one.
                    val myAdapter = MyAdapter(activity!!, myPkList!!.match_list)
                    view!!.findViewById<ListView>(R.id.DataList).adapter = myAdapter
                    // The listener captures this load's myPkList, so position i maps to the same
                    // match_list the adapter shows.
                    view!!.findViewById<ListView>(R.id.DataList).setOnItemClickListener { _, _, i, _ ->
                        startActivity<PkDetailsActivity>("matchId" to myPkList.match_list[i].match_id)
                    }
                }
            }

            override fun onFailure(call: Call<String>?, t: Throwable) {
                // On network failure the error is only logged, and the current list stays on
                // screen.
                warn("Could not load personal PK list", t)
            }
        })
    }


}
