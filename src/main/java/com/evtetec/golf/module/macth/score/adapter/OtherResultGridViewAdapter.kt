/*
 * Shows one group's participants as grid cells, each with an avatar and a name. newView inflates
 * group_adapter only when there is no recycled view and keeps a ViewHolder in its tag. bindView
 * reads that holder back and fills the cell from list[position], so every recycled cell is
 * rebound.
 */
package com.evtetec.golf.module.macth.score.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import com.evtetec.golf.R
import com.evtetec.golf.dataservice.Participant
import com.evtetec.golf.utils.loadUrl
import com.ui.uiframework.adapter.BaseAdapter

class OtherResultGridViewAdapter(private val mContext: Context, list: List<Participant>) : BaseAdapter<Participant>(mContext, list) {
    override
    fun newView(view: View?, position: Int, parent: ViewGroup): View {
        var newView = view
        if (newView == null) {
            newView = LayoutInflater.from(mContext).inflate(R.layout.group_adapter, parent, false)
            newView!!.tag = ViewHolder(newView)
        }
        return newView
    }

    override fun bindView(view: View, position: Int, parent: ViewGroup) {
        val viewHolder = view.tag as ViewHolder
        // The nickname is shown only when the remark name is empty; otherwise the remark name is
        // used.
        if (list[position].remark_name.isEmpty()){
            viewHolder.tv_name.text = list[position].nickname
        }else{
            viewHolder.tv_name.text = list[position].remark_name
        }

        loadUrl(viewHolder.iv_avatar, list[position].avatar)

    }

    override fun getCount(): Int {
        return list.size
    }

    /**
     * Holds the two views found once per inflated cell so binding does not search the layout
     * again.
     */
    inner class ViewHolder(view: View) {
        var iv_avatar: ImageView
        var tv_name: TextView

        init {
            iv_avatar = view.findViewById<View>(R.id.iv_avatar) as ImageView
            tv_name = view.findViewById<View>(R.id.tv_name) as TextView
        }
    }
}
