/*
 * Shows a list of Match entries as rows with event name, court, start time, creator, the month and
 * day of the start, and a status label. newView inflates the mypk_item layout only for rows with
 * no recycled view and tags each one with a ViewHolder. bindView reads that tag back and fills all
 * seven fields, deriving the time, month and day by cutting up the start_time string.
 */
package com.evtetec.golf.module.pk.personalpk.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import com.evtetec.golf.R
import com.evtetec.golf.dataservice.Match
import com.ui.uiframework.adapter.BaseAdapter

class MyAdapter(private val mContext: Context, list: List<Match>) :
    BaseAdapter<Match>(mContext, list) {
   private val layoutInflate: LayoutInflater = LayoutInflater.from(mContext)
    /**
     * Returning a passed-in view unchanged keeps its ViewHolder, so only fresh rows pay for
     * inflation and lookups.
     */
    override fun newView(view: View?, position: Int, parent: ViewGroup): View {
        var v = view
        if (v == null) {
            v = layoutInflate.inflate(R.layout.mypk_item, parent, false)
            v.tag = ViewHolder(v)
        }
        return v!!
    }

    /**
     * Holds the seven TextViews looked up once per row; each id must exist in mypk_item as a
     * TextView or its cast fails.
     */
    class ViewHolder(view: View) {
        val eventNameTV: TextView
        val courtNameTV: TextView
        val startTimeTV: TextView
        val creatorNameTV: TextView
        val startMonthTV: TextView
        val startDayTV: TextView
        val matchStatusTV: TextView

        init {
            eventNameTV = view.findViewById<View>(R.id.eventNameTV) as TextView
            courtNameTV = view.findViewById<View>(R.id.courtNameTV) as TextView
            startTimeTV = view.findViewById<View>(R.id.startTimeTV) as TextView
            creatorNameTV = view.findViewById<View>(R.id.creatorNameTV) as TextView
            startMonthTV = view.findViewById<View>(R.id.startMonthTV) as TextView
            startDayTV = view.findViewById<View>(R.id.startDayTV) as TextView
            matchStatusTV = view.findViewById<View>(R.id.matchStatusTV) as TextView
        }
    }

    override fun bindView(view: View, position: Int, parent: ViewGroup) {
        val holder = view.tag as ViewHolder
        // Prefers the creator's remark name and uses the nickname when it is empty; this value
        // titles the row when the match has no event name.
        var nickname = if(list[position].creator_remark_name.isEmpty()) {
            list[position].creator_nickname
        }else{
            list[position].creator_remark_name
        }
        // An event name that is null or empty falls back to the creator name computed above.
        holder.eventNameTV.text =
            if (list[position].event_name == "" || list[position].event_name == null) nickname else list[position].event_name
        holder.courtNameTV.text = list[position].court_name
        // Cuts at the last colon, so a time ending "08:30:00" shows as "08:30"; with no colon the
        // whole string is kept.
        holder.startTimeTV.text = list[position].start_time.substringBeforeLast(":")
        if (list[position].creator_remark_name!!.isEmpty()) {
            holder.creatorNameTV.text =
                list[position].creator_nickname
        } else {
            holder.creatorNameTV.text =
                list[position].creator_remark_name
        }
        // month and day are taken from the date part of start_time
        holder.startMonthTV.text =
            list[position].start_time.split(" ").get(0).split("-").get(1) + "月"
        // Both this and the month line expect the text before the first space to be year, month
        // and day joined by "-". Index 1 is the month and index 2 is the day, with zero padding
        // kept, so month "05" shows as "05月". Fewer parts throw an index error.
        holder.startDayTV.text = list[position].start_time.split(" ").get(0).split("-").get(2)
        // Any status code outside the six listed leaves the label blank.
        holder.matchStatusTV.text = when (list[position].match_status) {
            "not_start" -> "未开赛"
            "waiting" -> "等待应战报名中"
            "registing" -> "报名中"
            "processing" -> "进行中"
            "finish" -> "已完成"
            "cancel" -> "已取消"
            else -> ""
        }
    }
}
