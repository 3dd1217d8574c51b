/*
 * Shows members who have not signed up, each with an avatar, a display name and a choice icon
 * whose taps go to onAddClick with the row position. newView inflates adapter_sign_up only when no
 * row is offered for reuse, and it keeps that row's subviews in a ViewHolder stored in the view
 * tag. bindView reads that tag back, so it works only on views made by newView.
 */
package com.evtetec.golf.module.pk.teampk.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.evtetec.golf.R
import com.evtetec.golf.dataservice.SignUpMember
import com.evtetec.golf.utils.loadUrl
import com.ui.uiframework.adapter.BaseAdapter

class NotSignUpAdapter(context: Context, list: List<SignUpMember>) : BaseAdapter<SignUpMember>(context, list) {
    class ViewHolder {
        val avatarIV: ImageView
        val nicknameTV: TextView
        val choiceImg: ImageView

        constructor(view: View) {
            avatarIV = view.findViewById(R.id.avatarIV) as ImageView
            nicknameTV = view.findViewById(R.id.nicknameTV) as TextView
            choiceImg = view.findViewById(R.id.choiceImg) as ImageView
        }
    }

    /**
     * This is lateinit, so a tap on the choice icon before the owner assigns it throws.
     */
    lateinit var onAddClick: ((pos: Int) -> Unit)
    private val layoutInflater = LayoutInflater.from(context)!!

    override fun newView(convertView: View?, position: Int, parent: ViewGroup): View {
        var convertView = convertView
        if (convertView == null) {
            convertView = layoutInflater.inflate(R.layout.adapter_sign_up, parent, false)
            convertView.tag = ViewHolder(convertView)
        }
        return convertView!!
    }

    override fun bindView(view: View, position: Int, parent: ViewGroup) {
        val viewHolder = view.tag as ViewHolder
        val participant = list[position]
        loadUrl(viewHolder.avatarIV, participant.avatar)
        // A non-empty remark name wins; when remark_name is "" the nickname is shown instead.
        if (participant.remark_name.isEmpty()) {
            viewHolder.nicknameTV.text = participant.nickname
        } else {
            viewHolder.nicknameTV.text= participant.remark_name
        }
        // The listener is set again on every bind because rows are reused, so a tap reports this
        // row's current position rather than an earlier one.
        viewHolder.choiceImg.setOnClickListener {
            onAddClick(position)
        }
        viewHolder.choiceImg.setImageResource(R.drawable.xzry_tianjia)
    }
}
