/*
 * Shows teams as rows with a name, a logo and a check mark. The mark shows whether the team's id
 * is in the invited_team list of the match the application is currently creating.
 */
package com.evtetec.golf.module.pk.teampk.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import com.evtetec.golf.R
import com.evtetec.golf.app.GPKApplication
import com.evtetec.golf.dataservice.Match
import com.evtetec.golf.dataservice.Team
import com.evtetec.golf.glide.GlideApp
import com.ui.uiframework.adapter.BaseAdapter

class ShouYfTeamAdapter(context: Context, private val mList: List<Team>) : BaseAdapter<Team>(context, mList) {

    private val mContext = context
    private val layoutInflater: LayoutInflater = LayoutInflater.from(context)
    private lateinit var match: Match

    override fun newView(view: View?, position: Int, parent: ViewGroup): View {
        val currentView: View
        if (view == null) {
            currentView = layoutInflater.inflate(R.layout.adapter_shouyaofang, parent, false)
            currentView.tag = ViewHolder(currentView)
        } else {
            currentView = view
        }
        return currentView
    }

    override fun bindView(view: View, position: Int, parent: ViewGroup) {
        val holder = view.tag as ViewHolder
        holder.NameTxt.text = mList[position].team_name

        GlideApp.with(mContext)
                .load(mList[position].logo)
                .into(holder.TouxImg)

        // The match is read again from the application on every bind, so changes to its invited
        // list appear once rows are rebound. The !! throws if no match is being created, and the
        // next line throws if invited_team is null.
        match = (GPKApplication.application as GPKApplication).getCreatingMatch()!!

        if (match.invited_team!!.contains(mList[position].team_id)) {
            holder.img_check.visibility = View.VISIBLE
        } else {
            // INVISIBLE, unlike GONE, keeps the mark's space in the row layout.
            holder.img_check.visibility = View.INVISIBLE
        }
    }

    class ViewHolder(view: View) {
        var NameTxt: TextView = view.findViewById(R.id.NameTxt) as TextView
        var TouxImg: ImageView = view.findViewById(R.id.TouxImg) as ImageView
        var img_check: ImageView = view.findViewById(R.id.img_check) as ImageView
    }
}
