package com.evtetec.golf.module.pk.teampk.adapter

import android.content.Context
import com.evtetec.golf.dataservice.Team
import com.evtetec.golf.module.main.adapter.TeamReleaseAdapter

/**
 * Teams the user can enter a team match with: name and logo rows of adapter_cj_myteam.
 */
class MyTeamCjAdapter(context: Context, list: List<Team>?) : TeamReleaseAdapter(context, list)
