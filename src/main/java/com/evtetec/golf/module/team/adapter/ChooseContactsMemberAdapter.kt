/*
 * Fills a contact list in which entries whose user_id appears in selected show a check mark.
 * newView reuses a recycled row or inflates a new one and stores a ViewHolder in its tag. bindView
 * reads that tag to fill in the name, phone, registration label and check state.
 */
package com.evtetec.golf.module.team.adapter

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import com.evtetec.golf.R
import com.evtetec.golf.dataservice.Mail
import com.ui.uiframework.adapter.BaseAdapter

class ChooseContactsMemberAdapter(val mContext:Context, val model: List<Mail>, private val selected : List<String>) : BaseAdapter<Mail>(mContext, model) {

    override fun newView(view: View?, position: Int, parent: ViewGroup): View {
        var v = view
        if (v == null) {
            v = View.inflate(context, R.layout.mail_list_adapter, null)
            v.tag = ViewHolder(v)
        }
        return v!!
    }
    override fun bindView(view: View, position: Int, parent: ViewGroup) {
        val holder = view.tag as ViewHolder
        holder.tv_name.text = model[position].name
        holder.tv_phone.text = model[position].phone
        // Any account_type other than "normal" sets an empty label, so a recycled row never keeps
        // the previous entry's text.
        holder.zhuCeText.text = if( model[position].account_type == "normal") "已注册" else ""
        // The check is set both ways on every bind, so a reused row's visibility always matches
        // its current entry.
        if (selected.contains(model[position].user_id))
            holder.imgCheck.visibility = View.VISIBLE
        else
            holder.imgCheck.visibility = View.INVISIBLE
    }

    class ViewHolder(view: View) {
        val tv_name = view.findViewById(R.id.tv_name) as TextView
        val tv_phone = view.findViewById(R.id.tv_phone) as TextView
        val zhuCeText = view.findViewById(R.id.zhuCeText) as TextView
        val imgCheck = view.findViewById(R.id.img_check) as ImageView
    }
}
