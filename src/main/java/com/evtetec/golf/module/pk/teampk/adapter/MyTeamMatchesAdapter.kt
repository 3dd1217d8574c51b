/*
 * Shows matches as list rows with a type icon and label, the event or team name, court, start time
 * with a separate month and day, creator, sign-up count, status and a modify button. newView
 * inflates a row and stores a ViewHolder in its tag for bindView to cast back. bindView decides
 * whether the button shows from match_status and the current user id in ClientAppInfo. The
 * button's click opens one of two edit screens chosen by match type, passing the match id.
 */
package com.evtetec.golf.module.pk.teampk.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.evtetec.golf.R
import com.evtetec.golf.config.ClientAppInfo
import com.evtetec.golf.dataservice.Match
import com.evtetec.golf.module.pk.teampk.activity.ModifyDnTeamActivity
import com.evtetec.golf.module.team.activity.ModifyTeamActivity
import com.ui.uiframework.adapter.BaseAdapter

import org.jetbrains.anko.startActivity

class MyTeamMatchesAdapter(mContext: Context, list: List<Match>) : BaseAdapter<Match>(mContext, list) {

    private val layoutInflater = LayoutInflater.from(mContext)

    override fun newView(view: View?, position: Int, parent: ViewGroup): View {
        var itemView = view
        if (itemView == null) {
            itemView = layoutInflater.inflate(R.layout.adapter_all_team, parent, false)
            val viewHolder = ViewHolder(itemView)
            itemView.tag = viewHolder
        }
        return itemView!!
    }


    override fun bindView(view: View, position: Int, parent: ViewGroup) {
        val holder = view.tag as ViewHolder
        val match = list[position]

        // Unknown match types fall back to the internal-match icon, while the text label below
        // becomes empty, so the row shows an empty pair of brackets.
        holder.matchTypeIV.setImageResource(when (match.match_type) {
            "team_internal" -> R.drawable.qdpk_nei
            "team_competition" -> R.drawable.qdpk_ji
            else -> {
                R.drawable.qdpk_nei
            }
        })

        val matchType = when (match.match_type) {
            "team_internal" -> "队内赛"
            "team_competition" -> "队际赛"
            else -> {
                ""
            }
        }
        // Modify is offered to anyone while a match is not_start or registing, and while waiting
        // only to its creator, matched by user id. Every other status, unknown ones included, uses
        // GONE so the button's space collapses.
        if (match.match_status == "registing" || match.match_status == "not_start") {
            holder.modifyLayout.visibility = View.VISIBLE
        } else if (match.match_status == "waiting") {
            val clientAppInfo = ClientAppInfo.getInstance()

            if (clientAppInfo.userId == match.creator_id) {
                holder.modifyLayout.visibility = View.VISIBLE
            } else {
                holder.modifyLayout.visibility = View.GONE
            }
        } else {
            holder.modifyLayout.visibility = View.GONE
        }
        holder.eventNameTV.text = if (match.event_name == "" || match.event_name == null) match.team_name else match.event_name
        holder.matchTypeTV.text = "[" + matchType + "]"
        holder.courtNameTV.text = match.court_name
        // start_time is read as a date, a space, then a time with seconds; cutting at the last ':'
        // turns 08:15:30 into 08:15.
        holder.startTimeTV.text = match.start_time.substringBeforeLast(':')
        if (match.creator_remark_name.isEmpty())
            holder.creatorNameTV.text = match.creator_nickname
        else
            holder.creatorNameTV.text = match.creator_remark_name
        holder.signupNumTV.text = match.regist_number
        // The date before the last space is split on '-', taking the second piece as month and the
        // third as day, leading zeros kept (07 stays 07). A date with fewer than two dashes makes
        // the index throw.
        holder.startMonthTV.text = match.start_time.substringBeforeLast(' ').split("-")[1] + "月"
        holder.startDayTV.text = match.start_time.substringBeforeLast(' ').split('-')[2]
        holder.matchStatusTV.text = when (match.match_status) {
            "not_start" -> "未开赛"
            "waiting" -> "等待应战报名中"
            "registing" -> "报名中"
            "processing" -> "进行中"
            "finish" -> "已结束"
            "cancel" -> "已取消"
            else -> ""
        }
        // Each bind sets a new listener that replaces the previous one, so a recycled row acts for
        // its current match. list[position] is read at click time, and any type other than
        // team_internal opens ModifyTeamActivity.
        holder.modifyLayout.setOnClickListener {
            if (match.match_type == "team_internal") {
                context.startActivity<ModifyDnTeamActivity>("matchId" to list[position].match_id)
            } else {
                context.startActivity<ModifyTeamActivity>("matchId" to list[position].match_id)
            }
        }


    }


    class ViewHolder(view: View) {
        val matchTypeIV: ImageView = view.findViewById(R.id.matchTypeIV)
        val eventNameTV: TextView = view.findViewById(R.id.eventNameTV)
        val matchTypeTV: TextView = view.findViewById(R.id.matchTypeTV)
        val courtNameTV: TextView = view.findViewById(R.id.courtNameTV)
        val startTimeTV: TextView = view.findViewById(R.id.startTimeTV)
        val creatorNameTV: TextView = view.findViewById(R.id.creatorNameTV)
        val signupNumTV: TextView = view.findViewById(R.id.signupNumTV)
        val startMonthTV: TextView = view.findViewById(R.id.startMonthTV)
        val startDayTV: TextView = view.findViewById(R.id.startDayTV)
        val matchStatusTV: TextView = view.findViewById(R.id.matchStatusTV)
        val modifyLayout: LinearLayout = view.findViewById(R.id.modifyLayout)
    }
}
