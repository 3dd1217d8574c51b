/*
 * Shows a team's matches as list rows. It reuses a view that is passed in, or inflates
 * adapter_within_team and tags it with a ViewHolder that bindView reads back. bindView splits
 * start_time into a day part and a year-month part, and chooses an event title from event_name or
 * from the match type.
 */
package com.evtetec.golf.module.team.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.evtetec.golf.R
import com.evtetec.golf.dataservice.Match
import com.ui.uiframework.adapter.BaseAdapter

class WithinAdapter(private val mContext: Context, list: List<Match>) :
    BaseAdapter<Match>(mContext, list) {

    private val layoutInflater = LayoutInflater.from(mContext)

    class ViewHolder(view: View) {
        val dayTV: TextView = view.findViewById(R.id.dayTV)
        val yearMonthTV: TextView = view.findViewById(R.id.yearMonthTV)
        val eventNameTV: TextView = view.findViewById(R.id.eventNameTV)
        val courtNameTV: TextView = view.findViewById(R.id.courtNameTV)
    }

    override fun newView(view: View?, position: Int, parent: ViewGroup): View {
        val convertView : View

        if (view == null) {
            convertView = layoutInflater.inflate(R.layout.adapter_within_team, parent, false)
            convertView.tag = ViewHolder(convertView)
        } else {
            convertView = view
        }

        return convertView
    }

    override fun bindView(view: View, position: Int, parent: ViewGroup) {

        val holder = view.tag as ViewHolder

        // Takes the date part before the first space, then the text after its last hyphen, so
        // "Y-M-D t" gives "D". Input with no hyphen is kept whole.
        holder.dayTV.text = list[position].start_time.substringBefore(' ').substringAfterLast('-')
        // Cuts the same date part before its last hyphen, so "Y-M-D t" gives "Y-M".
        holder.yearMonthTV.text = list[position].start_time.substringBefore(' ').substringBeforeLast('-')
        // A non-null event_name wins. Otherwise the two known match types map to fixed labels, and
        // any other type gives an empty title.
        holder.eventNameTV.text = list[position].event_name?:when (list[position].match_type) {
            "team_internal" -> "队内赛"
            "team_competition" -> "队际赛"
            else -> ""
        }
        holder.courtNameTV.text = list[position].court_name
    }

}
