/*
 * Binds teams to rows that show a logo, a name, follower and member counts, a location, a
 * followed-status label and an invited check mark. newView inflates adapter_inhot once and stores
 * a ViewHolder as the view tag. bindView casts that tag back, so it relies on newView having
 * handled the same view first. The check mark shows whether the team's id appears in invited_team
 * of the application's creatingMatch, which is read again on each bind.
 */
package com.evtetec.golf.module.pk.teampk.adapter

import android.annotation.SuppressLint
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.evtetec.golf.R
import com.evtetec.golf.app.GPKApplication
import com.evtetec.golf.dataservice.HotTeam
import com.evtetec.golf.glide.GlideApp
import com.ui.uiframework.adapter.BaseAdapter

class InHotTeamAdapter(private val mContext: Context, list: List<HotTeam>) :
    BaseAdapter<HotTeam>(mContext, list) {

    private val layoutInflater: LayoutInflater = LayoutInflater.from(mContext)

    override fun newView(view: View?, position: Int, parent: ViewGroup): View {
        var view = view
        if (view == null) {
            view = layoutInflater.inflate(R.layout.adapter_inhot, parent, false)
            val viewHolder = ViewHolder(view)
            view!!.setTag(viewHolder)
        } else {
            val viewHolder = view!!.getTag() as ViewHolder
        }
        return view
    }

    /**
     * Holds each child view, found once when the row is inflated, so a rebound row reuses them
     * instead of searching the layout again.
     */
    inner class ViewHolder(view: View) {
        var headImg: ImageView
        var teamNameTxt: TextView
        var statusTxt: TextView
        var duiYuanTxt: TextView
        var WeiZhiTxt: TextView
        var FenSiTxt: TextView
        var imgCheck: ImageView
        var dataLayout: LinearLayout

        init {
            headImg = view.findViewById(R.id.headImg) as ImageView
            teamNameTxt = view.findViewById(R.id.teamNameTxt) as TextView
            duiYuanTxt = view.findViewById(R.id.duiYuanTxt) as TextView
            statusTxt = view.findViewById(R.id.statusTxt) as TextView
            imgCheck = view.findViewById(R.id.imgCheck) as ImageView
            WeiZhiTxt = view.findViewById(R.id.WeiZhiTxt) as TextView
            FenSiTxt = view.findViewById(R.id.FenSiTxt) as TextView
            dataLayout = view.findViewById(R.id.dataLayout) as LinearLayout
        }
    }

    @SuppressLint("ResourceAsColor")
    override fun bindView(view: View, position: Int, parent: ViewGroup) {
        val viewHolder = view.getTag() as ViewHolder
        // context is asserted non-null, so binding throws if the base adapter holds no context.
        GlideApp.with(context!!).load(list[position].logo).circleCrop().placeholder(R.drawable.grzx_touxiang).into(viewHolder.headImg)
        viewHolder.teamNameTxt.text = list[position].team_name
        viewHolder.FenSiTxt.text = list[position].follower_num
        viewHolder.WeiZhiTxt.text = list[position].location
        viewHolder.duiYuanTxt.text = list[position].member_num
        // is_follow is compared as text, so only the exact string "true" shows the label; "TRUE",
        // an empty string or null all hide it.
        if ("true" == list[position].is_follow) {
            viewHolder.statusTxt.visibility = View.VISIBLE
        } else {
            // GONE removes the label from the layout entirely, unlike the check mark below, which
            // uses INVISIBLE and keeps its space.
            viewHolder.statusTxt.visibility = View.GONE
        }
        // Throws if creatingMatch or its invited_team is null. For example, with invited ids [3,
        // 7] the row for team 7 is checked and the row for team 5 is not.
        val isCheckTag = (GPKApplication.getApplication() as GPKApplication).creatingMatch!!.invited_team!!.any { it == list[position].team_id }
        if (isCheckTag) {
            viewHolder.imgCheck.visibility = View.VISIBLE
        } else {
            viewHolder.imgCheck.visibility = View.INVISIBLE
        }
    }
}
