/*
 * Shows sign-up members as read-only rows of avatar and display name. It uses the same
 * adapter_sign_up layout and the same reuse scheme, with the ViewHolder kept in the view tag, but
 * sets no click on the choice icon. newView creates and tags a row only when none is offered for
 * reuse, and bindView depends on that tag.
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

class OtherSignUpAdapter(context: Context, list: List<SignUpMember>) : BaseAdapter<SignUpMember>(context, list) {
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
        // The cast fails for any view not made by newView, since only newView sets this tag.
        val viewHolder = view.tag as ViewHolder
        val participant = list[position]
        loadUrl(viewHolder.avatarIV, participant.avatar)
        // The display name is remark_name when it is non-empty, otherwise nickname.
        if (participant.remark_name.isEmpty()) {
            viewHolder.nicknameTV.text = participant.nickname
        } else {
            viewHolder.nicknameTV.text= participant.remark_name
        }
    }
}
