/*
 * Lists teams as rows showing a round logo, the team name, the member count and the follower
 * count. newView inflates item_myteam once per recycled view and keeps a ViewHolder in its tag.
 * bindView then fills the row from list.
 */
package com.evtetec.golf.module.team.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import com.evtetec.golf.R
import com.evtetec.golf.dataservice.Team
import com.evtetec.golf.glide.GlideApp
import com.ui.uiframework.adapter.BaseAdapter

class MyTeamAdapter(context: Context, list: List<Team>) : BaseAdapter<Team>(context, list) {
    private val layoutInflater: LayoutInflater = LayoutInflater.from(context)

    override fun newView(view: View?, position: Int, parent: ViewGroup): View {
        var view = view
        if (view == null) {
            view = layoutInflater.inflate(R.layout.item_myteam, parent, false)
            val holder = ViewHolder(view)
            view.tag = holder
        }
        return view!!
    }

    override fun bindView(view: View, position: Int, parent: ViewGroup) {
        val holder = view.tag as ViewHolder
        holder.teamMemberTxt.text = list[position].member_num
        // Glide loads logo cropped to a circle and shows the placeholder drawable until it
        // arrives. The target is looked up by the same id that the holder's logoIV uses.
        GlideApp.with(context)
                .load(list[position].logo)
                .circleCrop()
                .placeholder(R.drawable.grzx_touxiang)
                .into(view.findViewById<ImageView>(R.id.logoIV))
        holder.teamNameTxt.text = list[position].team_name
        // member_num is set as-is, while follower_num goes through toString before it becomes the
        // text.
        holder.fansTxt.text = list[position].follower_num.toString()
    }

    class ViewHolder(view: View) {
        val logoIV: ImageView = view.findViewById(R.id.logoIV)
        val teamNameTxt: TextView = view.findViewById(R.id.teamNameTxt)
        val teamMemberTxt: TextView = view.findViewById(R.id.teamMemberTxt)
        val fansTxt: TextView = view.findViewById(R.id.fansTxt)
    }
}
