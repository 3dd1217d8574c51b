/*
 * Shows team notices as list rows. newView inflates item_notice only when no reusable view is
 * passed in, and stores a ViewHolder with the row's text views and edit area in the view's tag.
 * bindView reads that holder back to fill the title, content, date and creator name. The edit area
 * appears only for the "captain" or "secretary" teamPos, and tapping it passes the row position to
 * onModifyClick.
 */
package com.evtetec.golf.module.team.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import com.evtetec.golf.R
import com.evtetec.golf.dataservice.News
import com.ui.uiframework.adapter.BaseAdapter

class NoticeAdapter(context: Context, list: List<News>, val teamPos: String) : BaseAdapter<News>(context, list) {

    private val layoutInflater = LayoutInflater.from(context)
    /**
     * Must be assigned before any edit area is tapped, because calling an unassigned lateinit
     * property throws.
     */
    lateinit var onModifyClick: (position: Int) -> Unit

    class ViewHolder(view: View) {
        val newsTitleTV: TextView = view.findViewById(R.id.newsTitleTV)
        val newsContentTV: TextView = view.findViewById(R.id.newsContentTV)
        val createTimeTV: TextView = view.findViewById(R.id.createTimeTV)
        val creatorNameTV: TextView = view.findViewById(R.id.creatorNameTV)
        val modifyLL: LinearLayout = view.findViewById(R.id.modifyLL)
    }

    override fun newView(view: View?, position: Int, parent: ViewGroup): View {
        val convertView: View
        if (view == null) {
            convertView = layoutInflater.inflate(R.layout.item_notice, parent, false)
            convertView.tag = ViewHolder(convertView)
        } else {
            convertView = view
        }
        return convertView
    }

    override fun bindView(view: View, position: Int, parent: ViewGroup) {

        // The tag is only set in newView, so any view given to bindView must have come from
        // newView.
        val holder = view.tag as ViewHolder

        holder.newsTitleTV.text = list[position].title
        holder.newsContentTV.text = list[position].content
        // Only the text before the first space is kept, so "A B" shows "A" and a value with no
        // space is shown whole. A null create_time leaves the field null.
        holder.createTimeTV.text = list[position].create_time?.substringBefore(' ')
        // An empty remark name falls back to the creator's nickname, and any non-empty remark name
        // is shown instead.
        if (list[position].creator_remark_name!!.isEmpty()) {
            holder.creatorNameTV.text = list[position].creator_nickname
        } else {
            holder.creatorNameTV.text = list[position].creator_remark_name
        }

        holder.modifyLL.visibility = if (teamPos == "captain" || teamPos == "secretary") View.VISIBLE else View.GONE

        // The listener is set again on every bind, so a reused row reports the position it was
        // last bound to.
        holder.modifyLL.setOnClickListener {
            onModifyClick(position)
        }

    }

}
