/*
 * Fills a friend list for choosing team members, marking friends whose friend_id appears in
 * selected. newView inflates a row only when none is recycled and keeps a ViewHolder in the tag.
 * bindView fills in the name, location, avatar and check state on every call.
 */
package com.evtetec.golf.module.team.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.evtetec.golf.R
import com.evtetec.golf.dataservice.Friend
import com.evtetec.golf.glide.GlideApp
import com.ui.uiframework.adapter.BaseAdapter

class ChooseTeamMemberAdapter(private val mContext: Context, private val model: List<Friend>, private val selected : List<String>) : BaseAdapter<Friend>(mContext, model) {

    override fun newView(v: View?, position: Int, parent: ViewGroup): View {
        var view = v
        if (view == null) {

            // Inflating against parent without attaching lets the row keep the layout params from
            // its root element.
            view = LayoutInflater.from(context).inflate(R.layout.myfriend_adapter, parent, false)
            view.tag = ViewHolder(view)
        }
        return view!!
    }
    override fun bindView(view: View, position: Int, parent: ViewGroup) {
        val holder = view.tag as ViewHolder

        // An empty remark_name falls back to nickname, so remark_name "" with nickname "Tom" shows
        // "Tom".
        if (model[position].remark_name.isEmpty()) {
            holder.nameText.text = model[position].nickname
        } else {
            holder.nameText.text = model[position].remark_name
        }
        holder.loctionText.text = model[position].location
        // The placeholder drawable shows until the avatar has loaded.
        GlideApp.with(context).load(model[position].avatar).placeholder(R.drawable.grzx_touxiang).into(holder.headImg)

        // INVISIBLE rather than GONE keeps the check's space, so rows keep the same layout whether
        // or not they are selected.
        if (selected.contains(model[position].friend_id))
            holder.imgCheck.visibility = View.VISIBLE
        else
            holder.imgCheck.visibility = View.INVISIBLE
    }

    class ViewHolder(view: View) {
        val nameText = view.findViewById(R.id.nameText) as TextView
        val loctionText = view.findViewById(R.id.loctionText) as TextView
        val headImg = view.findViewById(R.id.headImg) as ImageView
        val friendLayout = view.findViewById(R.id.friendLayout) as LinearLayout
        val imgCheck = view.findViewById(R.id.img_check) as ImageView
    }
}
