/*
 * Shows a list of Match records as rows of match cards. newView inflates a row, or reuses a
 * recycled one, and stores a ViewHolder in its tag; bindView depends on that tag being set and
 * fills the row from the match at that position. Type and status codes become an icon and Chinese
 * labels. The date and time fields are cut out of the start_time string. A modify area is shown
 * only to the match creator while the match has not started, and tapping it opens one of two edit
 * screens with the match id.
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

/**
 * The list passed in is the data that bindView indexes by position.
 */
class AllTeamMatchesAdapter(
        private val mContext: Context,
        list: List<Match>
) : BaseAdapter<Match>(mContext, list) {
    private val layoutInflater: LayoutInflater = LayoutInflater.from(mContext)

    /**
     * Only freshly inflated rows get a new ViewHolder; a recycled view keeps the holder from when
     * it was inflated.
     */
    override fun newView(view: View?, position: Int, parent: ViewGroup): View {
        val v: View = view ?: layoutInflater.inflate(
            R.layout.adapter_all_team,
            parent, false
        ).also {
            it.tag = ViewHolder(it)
        }

        return v
    }

    override fun bindView(view: View, position: Int, parent: ViewGroup) {
        val holder = view.tag as ViewHolder

        val match = list[position]

        // Any type other than the two known codes falls back to the same icon as team_internal,
        // but its bracketed label below is empty.
        holder.matchTypeIV.setImageResource(
            when (match.match_type) {
                "team_internal" -> R.drawable.qdpk_nei
                "team_competition" -> R.drawable.qdpk_ji
                else -> R.drawable.qdpk_nei
            }
        )

        val matchTypeStr = when (match.match_type) {
            "team_internal" -> "队内赛"
            "team_competition" -> "队际赛"
            else -> ""
        }
        // 赛事名为空的话就显示球队名
        holder.eventNameTV.text =
            if(match.event_name != "" && match.event_name != null)
                match.event_name
            else
                match.team_name
        holder.matchTypeTV.text = "[" + matchTypeStr + "]"
        holder.courtNameTV.text = match.court_name
        // Drops everything after the last colon, so a "yyyy-MM-dd HH:mm:ss" value shows as
        // "yyyy-MM-dd HH:mm".
        holder.startTimeTV.text = match.start_time.substringBeforeLast(':')
        // A non-empty remark name takes priority over the creator's nickname.
        if (match.creator_remark_name.isEmpty()) {
            holder.creatorNameTV.text = match.creator_nickname
        } else {
            holder.creatorNameTV.text = match.creator_remark_name
        }
        holder.signupNumTV.text = match.regist_number
        // Keeps the date part before the last space and splits it on hyphens, so index 1 is the
        // month. A start_time with fewer than two hyphens in that part makes this index access
        // throw.
        holder.startMonthTV.text = match.start_time.substringBeforeLast(' ')
            .split("-")[1] + "月"
        // Index 2 is the day, shown as it appears in the string, including any leading zero.
        holder.startDayTV.text = match.start_time.substringBeforeLast(' ').split('-')[2]

        // An unrecognised status code leaves the status text blank.
        holder.matchStatusTV.text = when (match.match_status) {
            "not_start" -> "未开赛"
            "registing" -> "报名中"
            "processing" -> "进行中"
            "finish" -> "已结束"
            "cancel" -> "已取消"
            "waiting" -> "等待应战报名中"
            else -> ""
        }

        // 未开始的比赛只有发起人可以修改
        if (match.match_status == "registing"
            || match.match_status == "not_start"
            || match.match_status == "waiting"
        ) {
            if (ClientAppInfo.getInstance().userId == match.creator_id) {
                holder.modifyLayout.visibility = View.VISIBLE
            } else {
                holder.modifyLayout.visibility = View.GONE
            }
        } else {
            holder.modifyLayout.visibility = View.GONE
        }

        // The listener is set again on every bind because rows are recycled. While modifyLayout is
        // GONE it cannot receive the tap.
        holder.modifyLayout.setOnClickListener {
            if (match.match_type == "team_internal") {
                // Anko passes the pair as an intent extra keyed "matchId". Every type other than
                // team_internal opens ModifyTeamActivity.
                context.startActivity<ModifyDnTeamActivity>("matchId" to list[position].match_id)
            } else {
                context.startActivity<ModifyTeamActivity>("matchId" to list[position].match_id)
            }
        }
    }

    /**
     * Looks up each child view once per inflated row, so later binds skip the findViewById calls.
     */
    class ViewHolder(view: View) {
        val matchTypeIV: ImageView = view.findViewById(R.id.matchTypeIV) as ImageView
        val eventNameTV: TextView = view.findViewById(R.id.eventNameTV) as TextView
        val matchTypeTV: TextView = view.findViewById(R.id.matchTypeTV) as TextView
        val courtNameTV: TextView = view.findViewById(R.id.courtNameTV) as TextView
        val startTimeTV: TextView = view.findViewById(R.id.startTimeTV) as TextView
        val creatorNameTV: TextView = view.findViewById(R.id.creatorNameTV) as TextView
        val signupNumTV: TextView = view.findViewById(R.id.signupNumTV) as TextView
        val startMonthTV: TextView = view.findViewById(R.id.startMonthTV) as TextView
        val startDayTV: TextView = view.findViewById(R.id.startDayTV) as TextView
        val matchStatusTV: TextView = view.findViewById(R.id.matchStatusTV) as TextView
        val modifyLayout: LinearLayout = view.findViewById(R.id.modifyLayout) as LinearLayout
    }
}
