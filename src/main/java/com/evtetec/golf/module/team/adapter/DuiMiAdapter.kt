/*
 * Shows team members as rows with an avatar, a display name and a mark for whether each member is
 * chosen, and reports taps back to the owner. newView inflates a row once and stores a ViewHolder
 * in its tag. bindView reads that tag and fills the row from list, comparing member_id against
 * chooseMember to pick one of two drawables. The owner must set onChooseMember before any row is
 * tapped. Marks only change when a row is bound again.
 */
package com.evtetec.golf.module.team.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.evtetec.golf.R
import com.evtetec.golf.dataservice.TeamMemberInfo
import com.evtetec.golf.utils.loadUrl
import com.ui.uiframework.adapter.BaseAdapter

class DuiMiAdapter(context: Context, list: List<TeamMemberInfo>, val chooseMember: List<String>) : BaseAdapter<TeamMemberInfo>(context, list) {
    private val layoutInflater: LayoutInflater = LayoutInflater.from(context)
    /**
     * Receives the list position of a tapped row. As a lateinit property it throws if a tap
     * arrives before it has been assigned.
     */
    lateinit var onChooseMember: (Int) -> Unit

    override fun newView(view: View?, position: Int, parent: ViewGroup): View {
        var view = view
        if (view == null) {
            view = layoutInflater.inflate(R.layout.duimi_adapter, parent, false)
            val holder = ViewHolder(view)
            view.tag = holder
        }
        return view!!
    }

    override fun bindView(view: View, position: Int, parent: ViewGroup) {
        val holder = view.tag as ViewHolder
        holder.avatarIV.loadUrl(list[position].avatar)
        if (list[position].remark_name.isEmpty()) {
            holder.nickNameTV.text = list[position].nickname
        } else {
            holder.nickNameTV.text = list[position].remark_name
        }
        if (chooseMember.contains(list[position].member_id)) {
            holder.chooseIV.setImageResource(R.drawable.xuanzhe_lv)
        } else {
            holder.chooseIV.setImageResource(R.drawable.xuanze_bai)
        }
        holder.choiceLayout.setOnClickListener {
            onChooseMember(position)
        }
    }

    class ViewHolder(view: View) {
        val avatarIV: ImageView = view.findViewById(R.id.avatarIV)
        val choiceLayout: LinearLayout = view.findViewById(R.id.choiceLayout)
        val nickNameTV: TextView = view.findViewById(R.id.nickNameTV)
        val chooseIV: ImageView = view.findViewById(R.id.chooseIV)
    }
}
