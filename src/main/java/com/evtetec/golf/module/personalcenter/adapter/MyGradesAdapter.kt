/*
 * Binds a list of finished matches to rows that show the course name, the date part of the
 * creation time, and the total score with a strokes unit.
 */
package com.evtetec.golf.module.personalcenter.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.evtetec.golf.R
import com.evtetec.golf.dataservice.FinishPk
import com.ui.uiframework.adapter.BaseAdapter

/**
 * Finished matches: court, date and the player's total strokes.
 */
class MyGradesAdapter(context: Context?, list: List<FinishPk>?) : BaseAdapter<FinishPk>(context, list) {

    override fun newView(view: View?, position: Int, parent: ViewGroup): View {
        // A recycled row already carries its ViewHolder in its tag, so it is returned as is, and
        // bindView only reads the tag.
        if (view != null) return view
        val rv = LayoutInflater.from(parent.context).inflate(R.layout.adapter_my_grades, parent, false)
        rv.tag = ViewHolder(rv)
        return rv
    }

    override fun bindView(view: View, position: Int, parent: ViewGroup) {
        val holder = view.tag as ViewHolder
        holder.courtNameTV.text = list[position].court_name
        // "yyyy-MM-dd HH:mm:ss" shows as its date part.
        holder.createTimeTV.text = list[position].create_time.substringBefore(" ")
        // The score text gets the unit appended; for example, "85" shows as "85杆".
        holder.totalScoreTV.text = list[position].total_score + "杆"
    }

    class ViewHolder(view: View) {
        val courtNameTV: TextView = view.findViewById(R.id.courtNameTV)
        val createTimeTV: TextView = view.findViewById(R.id.createTimeTV)
        val totalScoreTV: TextView = view.findViewById(R.id.totalScoreTV)
    }
}
