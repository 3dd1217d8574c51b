/*
 * Shows one team's players as numbered rows with an avatar, a display name, a sex label and a
 * handicap, and serves as the inner list of each team row. Rows reuse the adapter_race_group
 * layout, with a ViewHolder kept in the view tag; newView sets the tag and bindView reads it back.
 */
package com.evtetec.golf.module.pk.teampk.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.evtetec.golf.R
import com.evtetec.golf.dataservice.Player
import com.evtetec.golf.utils.loadUrl
import com.ui.uiframework.adapter.BaseAdapter

class RaceGroupAdapter(context: Context, list: List<Player>) : BaseAdapter<Player>(context, list) {
    class ViewHolder {
        val numTV: TextView
        val avatarIV: ImageView
        val nickNameTV: TextView
        val sexTV: TextView
        val handicapTV: TextView

        constructor(view: View) {
            numTV = view.findViewById(R.id.NumTxt) as TextView
            avatarIV = view.findViewById(R.id.avatarIV) as ImageView
            nickNameTV = view.findViewById(R.id.nicknameTV) as TextView
            sexTV = view.findViewById(R.id.sexTV) as TextView
            handicapTV = view.findViewById(R.id.handicapTV) as TextView
        }
    }

    private val layoutInflater = LayoutInflater.from(context)!!

    override fun newView(convertView: View?, position: Int, parent: ViewGroup): View {
        var convertView = convertView
        if (convertView == null) {
            convertView = layoutInflater.inflate(R.layout.adapter_race_group, parent, false)
            convertView.tag = ViewHolder(convertView)
        }
        return convertView!!
    }

    override fun bindView(view: View, position: Int, parent: ViewGroup) {
        val viewHolder = view.tag as ViewHolder
        val participant = list[position]
        // Numbering is 1-based from the position, so position 0 shows "1".
        viewHolder.numTV.text = (position + 1).toString()
        // A null avatar is passed on as an empty string.
        loadUrl(viewHolder.avatarIV,participant.avatar?: "")

        if (participant.remark_name.isEmpty()) {
            viewHolder.nickNameTV.text = participant.nickname
        } else {
            viewHolder.nickNameTV.text = participant.remark_name
        }
        // Only the exact string "female" gives 女; null, an empty string or any other value,
        // including "Female", shows 男.
        viewHolder.sexTV.text = if (participant.sex == "female") "女" else "男"
        // The handicap is shown as given, with no formatting.
        viewHolder.handicapTV.text = participant.handicap
    }
}
