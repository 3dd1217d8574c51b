/*
 * Binds team members into rows using the same row layout and ViewHolder fields as DuiMiAdapter.
 * Each row gets an avatar from avatar, a name from remark_name or nickname, and a chosen mark when
 * member_id is in chooseMember.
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

class DuiYuanAdapter(context: Context, list: List<TeamMemberInfo>, val chooseMember: List<String>) : BaseAdapter<TeamMemberInfo>(context, list) {
    private val layoutInflater: LayoutInflater = LayoutInflater.from(context)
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
        // The cast relies on the ViewHolder that newView stored in the tag when it inflated this
        // row.
        val holder = view.tag as ViewHolder
        holder.avatarIV.loadUrl(list[position].avatar)
        // An empty remark_name falls back to nickname. For example, remark_name "" with nickname
        // "Sam" shows "Sam", while remark_name "Captain" shows "Captain".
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

        // The listener is set on every bind, so a reused row replaces its old listener and reports
        // the position it now shows.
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
