/*
 * Shows a list of Applicant entries with the same row layout and binding rules as the invited
 * list: avatar, display name and sex label. newView inflates invited_adapter only when no recycled
 * view is given and stores a ViewHolder as its tag. bindView reads that tag back to fill the
 * widgets for the item at the position.
 */
package com.evtetec.golf.module.pk.personalpk.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import com.evtetec.golf.R
import com.evtetec.golf.dataservice.Applicant
import com.evtetec.golf.utils.loadUrl
import com.ui.uiframework.adapter.BaseAdapter

class SignUpAdapter(context: Context, list: List<Applicant>) :
    BaseAdapter<Applicant>(context, list) {

    private val layoutInflater: LayoutInflater = LayoutInflater.from(context)

    /**
     * Recycled views come back unchanged with their holder, so inflation and lookups happen once
     * per row.
     */
    override fun newView(view: View?, position: Int, parent: ViewGroup): View {
        var v = view
        if (v == null) {
            v = layoutInflater.inflate(R.layout.invited_adapter, parent, false)
            v.tag = ViewHolder(v)
        }
        return v!!
    }

    /**
     * The ids are looked up in the invited_adapter layout, so changing that layout affects this
     * list too; a missing id or a different widget type makes the cast fail.
     */
    class ViewHolder(view: View) {
        val avatarIV: ImageView
        val nicknameTV: TextView
        val sexTV: TextView

        init {
            avatarIV = view.findViewById<View>(R.id.headImg) as ImageView
            nicknameTV = view.findViewById<View>(R.id.NameText) as TextView
            sexTV = view.findViewById<View>(R.id.sex) as TextView
        }
    }

    /**
     * An empty remark name falls back to the nickname, and only the exact value "female" selects
     * the female label; any other value shows the male one.
     */
    override fun bindView(view: View, position: Int, parent: ViewGroup) {
        val holder = view.tag as ViewHolder
        holder.avatarIV.loadUrl(list[position].avatar)
        if (list[position].remark_name.isEmpty()) {
            holder.nicknameTV.text = list[position].nickname
        } else {
            holder.nicknameTV.text = list[position].remark_name
        }
        holder.sexTV.text = if (list[position].sex == "female") {
            "女"
        } else {
            "男"
        }
    }
}
