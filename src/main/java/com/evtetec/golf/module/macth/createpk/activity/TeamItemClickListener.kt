/*
 * Opens TeamFriendsChooseActivity for the tapped team, passing its team_id under "teamId". The
 * position is used as an index into list unchanged, with no header offset like the one
 * WholeFragment subtracts.
 */
package com.evtetec.golf.module.macth.createpk.activity

import android.view.View
import android.widget.AdapterView
import com.evtetec.golf.dataservice.Team
import org.jetbrains.anko.startActivity

class TeamItemClickListener(private val list: List<Team>,
                            private val activity: AddTeamFriendActivity) :
    AdapterView.OnItemClickListener {
    override fun onItemClick(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
        activity.startActivity<TeamFriendsChooseActivity>("teamId" to list[position].team_id)
    }

}
