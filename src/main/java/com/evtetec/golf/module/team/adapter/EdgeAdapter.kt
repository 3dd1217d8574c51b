/*
 * Lists matches as rows showing the day and year-month taken from start_time, an event title and
 * the court name. newView keeps a ViewHolder in each inflated row's tag for bindView to fill.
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

class EdgeAdapter(context: Context, list: List<Match>) : BaseAdapter<Match>(context, list) {
    private val layoutInflater: LayoutInflater = LayoutInflater.from(context)

    override fun newView(view: View?, position: Int, parent: ViewGroup): View {
        var view = view
        if (view == null) {
            view = layoutInflater.inflate(R.layout.adapter_within_team, parent, false)
            val holder = ViewHolder(view)
            view.tag = holder
        }
        return view!!
    }

    override fun bindView(view: View, position: Int, parent: ViewGroup) {
        val holder = view.tag as ViewHolder
        // Date part of start_time, split at its last '-' into year-month and day
        val date = list[position].start_time.substringBefore(' ')
        // For a value shaped like Y-M-D followed by a space and a time, day is D and yearMonth is
        // Y-M. If there is no '-', day and yearMonth both show the whole date string.
        val day = date.substringAfterLast('-')
        val yearMonth = date.substringBeforeLast('-')
        holder.dayTV.text = day
        holder.yearMonthTV.text = yearMonth
        // A null event_name falls back to a fixed label for team_competition or team_internal, and
        // to an empty title for any other match_type.
        holder.eventNameTV.text = list[position].event_name ?:
                when (list[position].match_type) {
                    "team_competition" -> "队际赛"
                    "team_internal" -> "队内赛"
                    else -> ""
                }
        holder.courtNameTV.text = list[position].court_name
    }

    class ViewHolder(view: View) {
        val dayTV: TextView = view.findViewById(R.id.dayTV)
        val yearMonthTV: TextView = view.findViewById(R.id.yearMonthTV)
        val eventNameTV: TextView = view.findViewById(R.id.eventNameTV)
        val courtNameTV: TextView = view.findViewById(R.id.courtNameTV)
    }
}
