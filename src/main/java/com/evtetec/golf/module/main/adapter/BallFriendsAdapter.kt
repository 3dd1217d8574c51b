/*
 * Adapts a list of Friend records into ball_friends_item rows. newView inflates a row only when no
 * recycled view is given and stores a ViewHolder in the view's tag. bindView reads that holder
 * back and fills in the handicap, the avatar (through loadUrl), the display name and the sex icon
 * for the given index. bindView therefore depends on receiving views created by newView.
 */
package com.evtetec.golf.module.main.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import com.evtetec.golf.R
import com.evtetec.golf.dataservice.Friend
import com.evtetec.golf.utils.loadUrl
import com.ui.uiframework.adapter.BaseAdapter

class BallFriendsAdapter(context: Context, private val mData: List<Friend>) : BaseAdapter<Friend>(context, mData) {
    private val layoutInflater: LayoutInflater

    init {

        this.layoutInflater = LayoutInflater.from(context)
    }

    /**
     * Reuses the recycled view when present, so inflation and view lookups happen only once per
     * row view.
     */
    override fun newView(view: View?, position: Int, parent: ViewGroup): View {
        var view = view
        if (view == null) {
            view = layoutInflater.inflate(R.layout.ball_friends_item, parent, false)
            view!!.tag = ViewHolder(view)
        }
        return view
    }

    override fun bindView(view: View, i: Int, parent: ViewGroup) {
        // The cast succeeds only for views whose tag newView set.
        val holder = view.tag as ViewHolder
        holder.handicapTV.text = this.mData[i].handicap
        loadUrl(holder.avatarIV,this.mData[i].avatar)
        // An empty or null remark_name falls back to nickname.
        if(this.mData[i].remark_name.isNullOrEmpty()){
            holder.nicknameTV.text = this.mData[i].nickname
        }else{
            holder.nicknameTV.text = this.mData[i].remark_name
        }
        // A null sex is treated as "male". Only "female" selects nv, and every other value,
        // including null, selects nan.
        holder.sexIV.setBackgroundResource(when (this.mData[i].sex ?: "male") {
            "male" -> R.drawable.nan
            "female" -> R.drawable.nv
            else -> R.drawable.nan
        })
    }

    /**
     * Looks up the four row views once, at creation, so bindView avoids repeated findViewById
     * calls.
     */
    class ViewHolder internal constructor(convertView: View) {
        val avatarIV: ImageView = convertView.findViewById<View>(R.id.headImg) as ImageView
        val handicapTV: TextView = convertView.findViewById<View>(R.id.AlmostTxt) as TextView
        val nicknameTV: TextView = convertView.findViewById<View>(R.id.nameText) as TextView
        val sexIV: ImageView = convertView.findViewById<View>(R.id.sexImg) as ImageView
    }
}
