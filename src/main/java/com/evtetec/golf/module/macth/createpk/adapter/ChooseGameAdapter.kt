/*
 * Shows a list of matches, one row per Match, with event name, court, start time, creator, start
 * month and day, and a status label. newView inflates a row and stores its ViewHolder in the
 * view's tag. bindView reads that holder back, so any view it receives must have been made by
 * newView.
 */
package com.evtetec.golf.module.macth.createpk.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import com.evtetec.golf.R
import com.evtetec.golf.dataservice.Match
import com.ui.uiframework.adapter.BaseAdapter

class ChooseGameAdapter(private val mContext: Context, list: List<Match>) : BaseAdapter<Match>(mContext, list){

    private val layoutInflate = LayoutInflater.from(mContext)
    override fun newView(view: View?, position: Int, parent: ViewGroup): View {
        var rv: View? = null

        val holder: ViewHolder

        if (view == null) {
            rv = layoutInflate.inflate(R.layout.mypk_item, parent, false)
            holder = ViewHolder(rv)
            rv.tag = holder
        }else {
            rv = view
        }
        return rv!!
    }

    override fun bindView(view: View, position: Int, parent: ViewGroup) {
        val holder = view.tag as ViewHolder
        // The creator's remark name is preferred, and the nickname is used when it is empty. The
        // same choice is made again below for the creator field.
        val creatRemake = if (list[position].creator_remark_name.length == 0) {
            list[position].creator_nickname
        }else {
            list[position].creator_remark_name
        }
        // The event name is shown only when it is neither empty nor null. Otherwise the row title
        // falls back to the creator name picked above.
        holder.eventNameTV.text = if (list[position].event_name != "" && list[position].event_name != null){
            list[position].event_name
        } else {
            creatRemake
        }
        holder.courtNameTV.text = list[position].court_name
        // Drops everything from the last colon on, so a time part such as 08:30:00 is shown as
        // 08:30.
        holder.startTimeTV.text = list[position].start_time.substringBeforeLast(":")
        if (list[position].creator_remark_name.length == 0) {
            holder.creatorNameTV.text = list[position].creator_nickname
        }else {
            holder.creatorNameTV.text = list[position].creator_remark_name
        }

        // Takes the part before the first space and splits it on dashes. Field 1 is shown as the
        // month with a fixed suffix, and field 2 below as the day. A first part with fewer than
        // three dash-separated fields throws an index error.
        holder.startMonthTV.text = list[position].start_time.split(" ")[0].split("-")[1]+"月"
        holder.startDayTV.text = list[position].start_time.split(" ")[0].split("-")[2]
        // Known status codes map to fixed labels; any other value leaves the label empty.
        holder.matchStatusTV.text = when(list[position].match_status){
            "waiting"-> "等待应战报名中"
            "processing"-> "进行中"
            "finish"-> "已完成"
            "cancel"-> "已取消"
            "registing"-> "报名中"
            "not_start"-> "未开赛"
            else->{""}
        }
    }

    class ViewHolder(view: View) {
        val eventNameTV: TextView
        val courtNameTV: TextView
        val startTimeTV: TextView
        val creatorNameTV: TextView
        val startMonthTV: TextView
        val startDayTV: TextView
        val matchStatusTV: TextView
        val dataLinyout: LinearLayout
        init {
            eventNameTV = view.findViewById(R.id.eventNameTV)
            courtNameTV = view.findViewById(R.id.courtNameTV)
            startTimeTV = view.findViewById(R.id.startTimeTV)
            creatorNameTV = view.findViewById(R.id.creatorNameTV)
            startMonthTV = view.findViewById(R.id.startMonthTV)
            startDayTV = view.findViewById(R.id.startDayTV)
            matchStatusTV = view.findViewById(R.id.matchStatusTV)
            dataLinyout = view.findViewById(R.id.dataLinyout)
        }
    }
}
