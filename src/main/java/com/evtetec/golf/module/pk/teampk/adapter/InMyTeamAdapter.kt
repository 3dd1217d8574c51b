/*
 * Renders each Team as a list row with its logo, name, member count and follower count, plus a
 * check mark when the team is already invited to the match being created. newView inflates a row
 * once and stores a ViewHolder in the view's tag; bindView reads that tag back, so it only works
 * on views that came from newView. Invitation state comes from the shared application object, not
 * from the adapter's own list.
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
import com.evtetec.golf.dataservice.Team
import com.evtetec.golf.glide.GlideApp
import com.ui.uiframework.adapter.BaseAdapter

class InMyTeamAdapter(context: Context, list: List<Team>) : BaseAdapter<Team>(context, list) {
    private val layoutInflater: LayoutInflater = LayoutInflater.from(context)

    override fun newView(view: View?, position: Int, parent: ViewGroup): View {
        var itemView: View? = view
        if (itemView == null) {
            itemView = layoutInflater.inflate(R.layout.item_inmyteam, parent, false)
            val viewHolder = ViewHolder(itemView)
            itemView.tag = viewHolder
        }
        return itemView!!
    }

    override fun bindView(view: View, position: Int, parent: ViewGroup) {
        val holder = view.tag as ViewHolder
        holder.teamMemberTxt.text = list.get(position).member_num
        // The logo is circle-cropped and a placeholder drawable shows until it loads; the target
        // view is looked up by id here rather than taken from the holder.
        GlideApp.with(context).load(list.get(position).logo).circleCrop()
                .placeholder(R.drawable.grzx_touxiang)
                .into(view.findViewById<ImageView>(R.id.logoIV))
        holder.teamNameTxt.text = list.get(position).team_name
        holder.fansTxt.text=list[position].follower_num.toString()



        // Show the check mark for teams already invited to the match being created
        val application = GPKApplication.getApplication() as GPKApplication
        // Needs creatingMatch and its invited_team to be set, or the !! throws. INVISIBLE rather
        // than GONE keeps the mark's space reserved, so row layout does not shift between invited
        // and uninvited teams.
        if (application.creatingMatch!!.invited_team!!.contains(list.get(position).team_id)) {
            holder.imgCheck.visibility = View.VISIBLE
        } else {
            holder.imgCheck.visibility = View.INVISIBLE
        }


    }

    class ViewHolder(view: View) {
        val logoIV: ImageView = view.findViewById(R.id.logoIV)
        val imgCheck: ImageView = view.findViewById(R.id.imgCheck)
        val teamNameTxt: TextView = view.findViewById(R.id.teamNameTxt)
        val teamMemberTxt: TextView = view.findViewById(R.id.teamMemberTxt)
        val fansTxt: TextView = view.findViewById(R.id.fansTxt)
    }
}
