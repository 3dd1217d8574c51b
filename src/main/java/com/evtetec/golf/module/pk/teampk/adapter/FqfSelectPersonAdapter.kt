/*
 * Binds sign-up members to list rows that show an avatar, a display name and a check mark. newView
 * inflates a row once and stores its ViewHolder as the view tag, and bindView casts that tag back,
 * so any view passed to bindView must have come through newView first. Whether the check mark
 * shows depends on the match held in the application's creatingMatch, not on state kept in this
 * adapter.
 */
package com.evtetec.golf.module.pk.teampk.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.evtetec.golf.R
import com.evtetec.golf.app.GPKApplication
import com.evtetec.golf.dataservice.Match
import com.evtetec.golf.dataservice.SignUpMember
import com.evtetec.golf.glide.GlideApp
import com.ui.uiframework.adapter.BaseAdapter

class FqfSelectPersonAdapter(private val mContext: Context, private val mList: List<SignUpMember>) :
    BaseAdapter<SignUpMember>(mContext, mList) {

    private val layoutInflater = LayoutInflater.from(mContext)
    /**
     * Reassigned on every bindView call from the application's creatingMatch, so it always holds
     * the match seen by the most recent bind.
     */
    private lateinit var match: Match

    override fun newView(view: View?, position: Int, parent: ViewGroup): View {
        var view = view
        if (view == null) {
            view = layoutInflater.inflate(R.layout.adapter_shouyaofang, parent, false)
            val viewHolder = ViewHolder(view)
            view!!.setTag(viewHolder)
        }
        return view
    }

    class ViewHolder(view: View) {
        var TouxImg: ImageView
        var NameTxt: TextView
        var imgCheck: ImageView

        init {
            TouxImg = view.findViewById(R.id.TouxImg) as ImageView
            NameTxt = view.findViewById(R.id.NameTxt) as TextView
            imgCheck = view.findViewById(R.id.img_check) as ImageView
        }
    }

    override fun bindView(view: View, position: Int, parent: ViewGroup) {
        val viewHolder = view.getTag() as ViewHolder
        // An empty remark name falls back to the nickname; for example remark_name "" with
        // nickname "abc" shows "abc", while a non-empty remark name always wins.
        val length = mList[position].remark_name.length
        if (length == 0) {
            viewHolder.NameTxt.setText(mList[position].nickname)
        } else {
            viewHolder.NameTxt.setText(mList[position].remark_name)
        }
        GlideApp.with(mContext).load(mList[position].avatar).into(viewHolder.TouxImg)
        // Throws if creatingMatch is null, so a match must already be under creation before any
        // row is bound.
        match = (GPKApplication.getApplication() as GPKApplication).creatingMatch!!
        val isCheckTag = match.participant.any { it.player_id == list[position].member_id }
        if (isCheckTag) {
            viewHolder.imgCheck.visibility = View.VISIBLE
        } else {
            // INVISIBLE keeps the check mark's space, so the row layout does not shift between
            // checked and unchecked members.
            viewHolder.imgCheck.visibility = View.INVISIBLE
        }
    }
}
