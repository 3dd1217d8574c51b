/*
 * Adapts a list of Match records into rows of a list view. newView supplies a row, either the
 * recycled one or a freshly inflated item_livehall with a ViewHolder stored in its tag, and
 * bindView then reads that holder to fill the row from list[position]. The title shows the event
 * name, falling back to the creator's remark name and then the creator name, and the row also
 * shows the court, the trimmed start time, the creator, and a type label, status label and type
 * icon chosen from fixed string codes.
 */
package com.evtetec.golf.module.broadcast.adapter

import android.content.Context
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import com.evtetec.golf.R
import com.evtetec.golf.dataservice.Match
import com.ui.uiframework.adapter.BaseAdapter

class LiveHallAdapter(private val mContext: Context, list: List<Match>) : BaseAdapter<Match>(mContext, list) {

    private val layoutInflate: LayoutInflater = LayoutInflater.from(mContext)

    /**
     * Returns a non-null recycled view unchanged; only when it is null does it inflate the layout,
     * with attachToRoot false, and attach a new ViewHolder so bindView can read it from the tag.
     */
    override fun newView(view: View?, position: Int, parent: ViewGroup): View {
        // a recycled view must already carry its ViewHolder
        return view?.also { it.tag as ViewHolder }
                ?: layoutInflate.inflate(R.layout.item_livehall, parent, false).apply { tag = ViewHolder(this) }
    }

    override fun bindView(view: View, position: Int, parent: ViewGroup) {
        val vh = view.tag as ViewHolder

        //title begin
        val creatorName = if (list[position].creator_remark_name.isEmpty()) list[position].creator_name else list[position].creator_remark_name
        // The event name is used only when it is neither null nor empty; otherwise the
        // creator-derived name is shown.
        val showName = if (list[position].event_name != "" && list[position].event_name != null) {
            list[position].event_name
        } else {
            creatorName
        }
        vh.matchNameTV.text = showName

        vh.courtNameTV.text = list[position].court_name

        val start_time = list[position].start_time
        // Drops the last three characters, so "14:30:00" becomes "14:30"; a start_time shorter
        // than three characters gives a negative end index and subSequence throws.
        vh.startTimeTV.text = start_time.subSequence(0, start_time.length - 3)

        // TextUtils.isEmpty treats null and "" alike, so a missing remark name falls back to
        // creator_name.
        if (TextUtils.isEmpty(list[position].creator_remark_name))
            vh.creatorNameTV.text = list[position].creator_name
        else
            vh.creatorNameTV.text = list[position].creator_remark_name


        // An unknown match_type leaves the label blank.
        vh.matchTypeTV.text = when (list[position].match_type) {
            "indiv_match" -> "<个人赛>"
            "team_internal" -> "<队内赛>"
            "league_schedule" -> "<联赛>"
            "team_competition" -> "<队际赛>"
            else -> ""
        }

        vh.matchStateTV.text = when (list[position].match_status) {
            "registing" -> "报名中"
            "cancel" -> "已取消"
            "waiting" -> "等待应战报名中"
            "processing" -> "进行中"
            "finish" -> "已完成"
            "not_start" -> "未开赛"
            else -> ""
        }
        //title end
        vh.matchIconIV.setImageResource(
                when (list[position].match_type) {
                    "indiv_match" -> R.drawable.gerensai
                    "team_internal" -> R.drawable.duineisai
                    "team_competition" -> R.drawable.duijisai
                    "league_schedule" -> R.drawable.liansai
                    else -> R.drawable.gerensai
                }
        )
    }

    /**
     * Looks up each child once when the row is inflated; each cast throws if the layout lacks the
     * id or the view has another type.
     */
    class ViewHolder(view: View) {
        val matchNameTV = view.findViewById<View>(R.id.matchNameTV) as TextView
        val matchTypeTV = view.findViewById<View>(R.id.matchTypeTV) as TextView
        val costPerTV = view.findViewById<View>(R.id.costPerTV) as TextView
        val creatorNameTV = view.findViewById<View>(R.id.creatorNameTV) as TextView
        val courtNameTV = view.findViewById<View>(R.id.courtNameTV) as TextView
        val startTimeTV = view.findViewById<View>(R.id.startTimeTV) as TextView

        val matchStateTV = view.findViewById<View>(R.id.matchStateTV) as TextView

        val matchIconIV = view.findViewById<View>(R.id.matchIconIV) as ImageView

    }

}
