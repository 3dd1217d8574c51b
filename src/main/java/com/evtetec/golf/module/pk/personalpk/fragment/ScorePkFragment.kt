/*
 * Shows one user's golf score profile. When the view is created, it sends three separate Retrofit
 * requests, each keyed by the host activity's "userId" intent extra: match statistics, the list of
 * finished PK matches, and the user's info. Each callback writes straight into views of the cached
 * root layout, and the callbacks may complete in any order. Tapping a row of the finished-match
 * list opens GenerateActivity with that row's match id.
 */
package com.evtetec.golf.module.pk.personalpk.fragment

import com.evtetec.golf.utils.requireView
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.ListView
import android.widget.TextView
import com.google.gson.Gson
import com.evtetec.golf.R
import com.evtetec.golf.config.ClientAppInfo
import com.evtetec.golf.dataservice.FinishPk
import com.evtetec.golf.dataservice.Services
import com.evtetec.golf.dataservice.User
import com.evtetec.golf.module.macth.createpk.activity.GenerateActivity
import com.evtetec.golf.module.personalcenter.adapter.MyGradesAdapter
import com.dalvitec.data.base.ui.fragment.BaseFragment
import org.jetbrains.anko.support.v4.startActivity

class ScorePkFragment : BaseFragment() {
  /**
   * Cached across calls so onCreateView inflates the layout only once per fragment instance and
   * hands back the same view when it is asked again.
   */
  private var rootView: View? = null

  override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
    if (rootView == null) {
      rootView = inflater.inflate(R.layout.fragment_score_data, container, false)
    }

    return rootView
  }

  override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    super.onViewCreated(view, savedInstanceState)
    initView()
  }

  private fun initView() {
    getStatistics()
    renderUserFinishPK()
    renderNickname()
  }

  private fun getStatistics() {
    // Needs an attached activity whose intent carries "userId"; the second request argument is the
    // id of the signed-in client, taken from ClientAppInfo.
    val userId = activity!!.intent.getStringExtra("userId")
    Services.golfpk.getStatistics(userId, ClientAppInfo.getInstance().userId).enqueue(object : retrofit2.Callback<String> {
      override fun onFailure(call: retrofit2.Call<String>?, throwable: Throwable) {
        throwable.printStackTrace()
      }

      override fun onResponse(call: retrofit2.Call<String>?, response: retrofit2.Response<String>) {
        // The response can arrive after the fragment's view is destroyed; returning here stops
        // requireView from throwing.
        if (view == null) return
        // Parses the body into a generic map, so JSON numbers arrive as Double. A null body makes
        // Gson return null and ends the callback without touching any view.
        val json = Gson().fromJson(response.body(), HashMap<String, Any?>().javaClass) ?: return
        // A missing or non-object "match" entry leaves all statistic fields unchanged.
        val matchData = json["match"] as? Map<String, Any?> ?: return

        Log.d("matchData", matchData.toString())
        requireView().findViewById<TextView>(R.id.cdText).setText(matchData["handicap"].toString())
        requireView().findViewById<TextView>(R.id.xnqText).setText(matchData["birdie"].toString().split(*charArrayOf())[0])
        requireView().findViewById<TextView>(R.id.zdgsText).setText(matchData["lowest_score"]?.toString() ?: "-")
        requireView().findViewById<TextView>(R.id.lyqText).setText(matchData["eagle"].toString().split(*charArrayOf())[0])
        requireView().findViewById<TextView>(R.id.zbssText).setText(matchData["match_cnt"].toString().split(*charArrayOf())[0])
        requireView().findViewById<TextView>(R.id.zjcjText).setText(matchData["lowest_score"]?.toString() ?: "-")
        requireView().findViewById<TextView>(R.id.sqdlText).setText(toPercent(matchData["otfr"]?.toString()))
        requireView().findViewById<TextView>(R.id.blText).setText(toPercent(matchData[""]?.toString()))
      }
    })
  }

  // Formats a fraction as a rounded percentage, or "-" when there is no value
  private fun toPercent(str: String?): String {
    if (str == null || str == "") {
      return "-"
    } else {
      // For example, "0.456" becomes 45.6, rounds to 46 and is shown as "46%".
      return Math.round(str.toDouble() * 100).toString() + "%"
    }
  }

  private fun renderUserFinishPK() {
    val userId = activity!!.intent.getStringExtra("userId")
    Services.golfpk.getMyFinishPk(userId).enqueue(object : retrofit2.Callback<List<FinishPk>> {
      override fun onFailure(call: retrofit2.Call<List<FinishPk>>?, throwable: Throwable) {
        throwable.printStackTrace()
      }

      override fun onResponse(call: retrofit2.Call<List<FinishPk>>?, response: retrofit2.Response<List<FinishPk>>) {
        // Same destroyed-view guard as the statistics callback.
        if (view == null) return
        val myFinishPK = response.body()

        // The adapter receives the body as is, which may be null.
        requireView().findViewById<ListView>(R.id.DataList).adapter = MyGradesAdapter(activity, myFinishPK)
        // The clicked position indexes the response list directly, so rows must stay in the order
        // the server returned them.
        requireView().findViewById<ListView>(R.id.DataList).onItemClickListener = AdapterView.OnItemClickListener { parent, view, position, id ->
          if (myFinishPK != null) {
            startActivity<GenerateActivity>("matchId" to myFinishPK[position].match_id)
          }
        }
      }
    })
  }

  private fun renderNickname() {
    val userId = activity!!.intent.getStringExtra("userId")

    Services.golfpk.getUserInfo(userId, ClientAppInfo.getInstance().userId).enqueue(object : retrofit2.Callback<User> {
      override fun onFailure(call: retrofit2.Call<User>?, throwable: Throwable) {
        throwable.printStackTrace()
      }

      override fun onResponse(call: retrofit2.Call<User>?, response: retrofit2.Response<User>) {
        if (view == null) return
        val user = response.body()

        // A null body sets the text to null, which leaves the name view empty.
        requireView().findViewById<TextView>(R.id.myNameText).text = user?.name
      }
    })
  }
}
