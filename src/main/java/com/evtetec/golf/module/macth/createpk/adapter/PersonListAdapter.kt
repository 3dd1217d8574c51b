/*
 * Lists participants in the item_designated row layout, with avatar, display name and a marker
 * that reflects membership in the recorder list passed in by the caller. Rows are recycled through
 * the ViewHolder kept in each view's tag. bindView sets every field on each call, so a recycled
 * row carries nothing over.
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

class PersonListAdapter(context: Context, list: MutableList<Participant>,val recorder: MutableList<Participant>) :
        BaseAdapter<Participant>(context, list) {
    override fun newView(convertView: View?, position: Int, parent: ViewGroup): View {
        var convertView = convertView
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_designated, parent, false)
            convertView!!.tag = ViewHolder(convertView)
        }
        return convertView
    }

    class ViewHolder(view: View) {
        val headImg: ImageView =view.findViewById(R.id.headImg)
        val nameText: TextView=view.findViewById(R.id.NameText)
        val choiceImg: ImageView=view.findViewById(R.id.choiceImg)
    }

    override fun bindView(convertView: View, position: Int, parent: ViewGroup) {
        val holder = convertView.tag as ViewHolder
        loadUrl(holder.headImg,list[position].avatar)
        // The remark name is shown when it is non-empty, otherwise the nickname.
        if (list[position].remark_name.isEmpty()){
            holder.nameText.text=list[position].nickname
        }else{
            holder.nameText.text=list[position].remark_name
        }
        // Members of recorder get zd_duihao and others zd_weixuan, so changes to recorder show
        // once the list is bound again.
        if (recorder.contains(list[position])){
            holder.choiceImg.setImageResource(R.drawable.zd_duihao)
        }else{
            holder.choiceImg.setImageResource(R.drawable.zd_weixuan)
        }

    }

}
