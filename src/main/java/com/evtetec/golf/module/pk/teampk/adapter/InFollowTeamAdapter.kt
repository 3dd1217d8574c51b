/*
 * Binds teams to rows that show a logo, a name, and follower and member counts, and marks teams
 * already invited to the match being created. newView inflates adapter_infollow once per row and
 * keeps the found child views in a ViewHolder stored as the view tag. bindView casts that tag
 * back, so it depends on newView having run for the same view. Invited state is read from the
 * application's creatingMatch each time a row binds, so each row reflects the invited_team list as
 * it was at that row's last bind.
 */
package com.evtetec.golf.module.pk.teampk.adapter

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

class InFollowTeamAdapter(context: Context, list: List<HotTeam>) :
    BaseAdapter<HotTeam>(context, list) {

    private val layoutInflater: LayoutInflater = LayoutInflater.from(context)

    override fun newView(view: View?, position: Int, parent: ViewGroup): View {
        var view = view
        if (view == null) {
            view = layoutInflater.inflate(R.layout.adapter_infollow, parent, false)
            val viewHolder = ViewHolder(view)
            view!!.setTag(viewHolder)
        } else {
            val viewHolder = view!!.getTag() as ViewHolder
        }
        return view
    }

    /**
     * Looks up each child view once when the row is inflated, so rebinding a recycled row needs no
     * further findViewById calls.
     */
    inner class ViewHolder(view: View) {
        var headImg: ImageView
        var teamNameTxt: TextView
        var duiYuanTxt: TextView
        var FenSiTxt: TextView
        var imgCheck: ImageView
        var dataLayout: LinearLayout

        init {
            headImg = view.findViewById(R.id.headImg) as ImageView
            teamNameTxt = view.findViewById(R.id.teamNameTxt) as TextView
            duiYuanTxt = view.findViewById(R.id.duiYuanTxt) as TextView
            imgCheck = view.findViewById(R.id.imgCheck) as ImageView
            FenSiTxt = view.findViewById(R.id.FenSiTxt) as TextView
            dataLayout = view.findViewById(R.id.dataLayout) as LinearLayout
        }
    }

    override fun bindView(view: View, position: Int, parent: ViewGroup) {
        val viewHolder = view.getTag() as ViewHolder
        // circleCrop crops the logo to a circle, and the placeholder drawable shows until the logo
        // has loaded.
        GlideApp.with(context).load(list[position].logo).circleCrop().placeholder(R.drawable.grzx_touxiang).into(viewHolder.headImg)
        viewHolder.teamNameTxt.text = list[position].team_name
        viewHolder.FenSiTxt.text = list[position].follower_num
        viewHolder.duiYuanTxt.text = list[position].member_num
        // Both creatingMatch and its invited_team are asserted non-null, so binding throws unless
        // a match with an invited list exists. A team is checked when any invited id equals its
        // team_id.
        val isCheckTag = (GPKApplication.getApplication() as GPKApplication).creatingMatch!!.invited_team!!.any { it == list[position].team_id }
        if (isCheckTag) {
            viewHolder.imgCheck.visibility = View.VISIBLE
        } else {
            viewHolder.imgCheck.visibility = View.INVISIBLE
        }
    }
}
