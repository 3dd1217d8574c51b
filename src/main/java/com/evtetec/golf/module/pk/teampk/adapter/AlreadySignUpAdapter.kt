/*
 * Lists signed-up members, each row showing an avatar, a display name and a minus icon. Tapping
 * the icon passes the row position to onRemoveClick, which the owner must assign before any tap.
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

class AlreadySignUpAdapter(
        context: Context,
        list: List<SignUpMember>
) : BaseAdapter<SignUpMember>(context, list) {
    private val layoutInflater: LayoutInflater = LayoutInflater.from(context)

    /**
     * Because this is lateinit, a tap before it is assigned throws
     * UninitializedPropertyAccessException.
     */
    lateinit var onRemoveClick: (pos: Int) -> Unit

    override fun newView(view: View?, position: Int, parent: ViewGroup): View {
        val v: View = view ?: layoutInflater.inflate(
            R.layout.adapter_sign_up,
            parent, false
        ).also {
            it.tag = ViewHolder(it)
        }
        return v
    }

    override fun bindView(view: View, position: Int, parent: ViewGroup) {
        val holder = view.tag as ViewHolder

        val member = list[position]
        loadUrl(holder.avatarIV, member.avatar)
        // A non-empty remark name is shown instead of the nickname.
        if (member.remark_name.isEmpty()) {
            holder.nicknameTV.text = member.nickname
        } else {
            holder.nicknameTV.text = member.remark_name
        }

        // The listener is replaced on each bind, so a recycled row reports the position it
        // currently shows.
        holder.choiceImg.setOnClickListener { onRemoveClick(position) }
        holder.choiceImg.setImageResource(R.drawable.xzry_jian)
    }

    class ViewHolder(view: View) {
        val avatarIV: ImageView = view.findViewById(R.id.avatarIV) as ImageView
        val nicknameTV: TextView = view.findViewById(R.id.nicknameTV) as TextView
        val choiceImg: ImageView = view.findViewById(R.id.choiceImg) as ImageView
    }
}
