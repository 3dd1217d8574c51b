/*
 * Lists teams by name and logo, and marks each team whose team_id appears in cList, a list of ids
 * passed in by the caller. newView inflates a row and keeps a ViewHolder in its tag, which
 * bindView casts back.
 */
package com.evtetec.golf.module.pk.teampk.adapter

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

class LeagueTeamAdapter(private val mContext: Context, private val mList: List<Team>, private val cList: List<String>) : BaseAdapter<Team>(mContext, mList) {

    private val layoutInflater = LayoutInflater.from(mContext)

    override fun newView(view: View?, position: Int, parent: ViewGroup): View {
        var itemView = view
        if (itemView == null) {
            itemView = layoutInflater.inflate(R.layout.adapter_shouyaofang, parent, false)
            val viewHolder = ViewHolder(itemView)
            itemView.tag = viewHolder
        }
        return itemView!!
    }

    override fun bindView(view: View, position: Int, parent: ViewGroup) {
        val holder = view.tag as ViewHolder
        holder.NameTxt.text = mList[position].team_name
        GlideApp.with(mContext).load(mList[position].logo).into(holder.TouxImg)

        // cList is read on every bind, so the marks follow its contents at that moment; INVISIBLE
        // keeps the mark's space reserved.
        if(cList.contains(mList[position].team_id)){
            holder.img_check.visibility=View.VISIBLE
        }else{
            holder.img_check.visibility=View.INVISIBLE
        }
    }

    /**
     * Holds the row's views after one lookup per inflated row, so binding does not repeat
     * findViewById.
     */
    class ViewHolder(view: View) {
        var NameTxt: TextView = view.findViewById(R.id.NameTxt)
        var TouxImg: ImageView = view.findViewById(R.id.TouxImg)
        var img_check: ImageView = view.findViewById(R.id.img_check)
    }
}
