/*
 * Shows one row per participant in the item_designated layout, with avatar, display name and a
 * marker icon. newView inflates a row only when no recycled view is passed in and stores a
 * ViewHolder in its tag. bindView reads that tag, so it only works on views made by newView. The
 * marker follows membership in outGroup, a list the caller owns and may change between binds.
 */
package com.evtetec.golf.module.macth.createpk.adapter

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

class DesignatedAdapter(context: Context, private val listData: List<Participant>,
                        private val outGroup:MutableList<Participant>) :
        BaseAdapter<Participant>(context, listData) {
    private val layoutInflate: LayoutInflater = LayoutInflater.from(context)

    override fun newView(convertView: View?, position: Int, parent: ViewGroup): View {
        var convertView = convertView
        if (convertView == null) {
            convertView = layoutInflate.inflate(R.layout.item_designated, parent, false)
            convertView!!.tag = ViewHolder(convertView)
        }
        return convertView
    }

    class ViewHolder(view: View) {
        val avatar_iv: ImageView = view.findViewById(R.id.headImg)
        val nickname_tv: TextView = view.findViewById(R.id.NameText)
        val involve_iv: ImageView = view.findViewById(R.id.choiceImg)//是否被指定了
    }

    override fun bindView(convertView: View, position: Int, parent: ViewGroup) {
        val holder = convertView.tag as ViewHolder
        // The remark name wins when it is non-empty; e.g. nickname "Li" with remark "Coach" shows
        // "Coach", and with an empty remark shows "Li".
        if (listData[position].remark_name.isEmpty()){
           holder.nickname_tv.text= listData[position].nickname
        }else{
            holder.nickname_tv.text= listData[position].remark_name
        }
        loadUrl(holder.avatar_iv, listData[position].avatar)
        // Members found in outGroup get zd_weixuan and all others get zd_duihao, so a change to
        // outGroup shows only after the row is bound again.
        holder.involve_iv.setImageResource(
                if (outGroup.contains(listData[position])) R.drawable.zd_weixuan else R.drawable.zd_duihao)
    }
}
