/*
 * Parses the getMyTeam body, a JSON string, into a List of Team with Gson. It puts that list in
 * AddTeamFriendActivity's DataList and wires row taps through TeamItemClickListener. A failure, a
 * null body or a body of "0" shows nullView instead.
 */
package com.evtetec.golf.module.macth.createpk.activity

import android.view.View
import com.google.gson.Gson
import com.evtetec.golf.dataservice.Team
import com.evtetec.golf.module.team.adapter.MyTeamAdapter
import kotlinx.android.synthetic.main.activity_city.*
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class MyTeamCallback(private val activity: AddTeamFriendActivity) : Callback<String> {
    override fun onFailure(call: Call<String>?, throwable: Throwable) {
        activity.nullView.visibility = View.VISIBLE
    }

    override fun onResponse(call: Call<String>?, response: Response<String>) {
        // A body of "0" is handled the same way as a missing body, not passed to Gson.
        if (response.body() != "0" && response.body() != null) {
            val list: List<Team> =
                Gson().fromJson(response.body(), TeamListTypeToken().type)
            activity.DataList.adapter = MyTeamAdapter(activity, list)
            // The adapter and the click listener get the same list, so each row position maps to
            // the team shown at that position.
            activity.DataList.onItemClickListener = TeamItemClickListener(list, activity)
        } else {
            activity.nullView.visibility = View.VISIBLE
        }
    }

}
