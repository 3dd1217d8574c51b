/*
 * Fills a group's grid with exactly four cells. Occupied cells show a member's name and avatar,
 * plus a marker when that member is in the recorder list. The remaining cells show an add
 * placeholder. Every avatar tap calls the one listener set through setOnAvatarClickListener, with
 * no position passed, so the owner decides what a tap means.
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
import com.evtetec.golf.glide.GlideApp
import com.ui.uiframework.adapter.BaseAdapter

class GroupGridViewAdapter(private val mContext: Context, list: MutableList<Participant>
                           ,val recorder:MutableList<Participant>)
    : BaseAdapter<Participant>(mContext, list) {
    private val layoutInflate: LayoutInflater
    private var listener: onAvatarClickListener? = null

    /**
     * The grid always has four cells whatever the list size, so members past the fourth are not
     * shown.
     */
    override fun getCount(): Int {
        return 4
    }

    fun setOnAvatarClickListener(listener: onAvatarClickListener) {
        this.listener = listener
    }

    override fun newView(convertView: View?, position: Int, parent: ViewGroup): View {
        var convertView = convertView
        if (convertView == null) {
            convertView = layoutInflate.inflate(R.layout.grouping_adapter, parent, false)
            convertView!!.tag = ViewHolder(convertView)
        }
        return convertView
    }

    override fun bindView(convertView: View, position: Int, parent: ViewGroup) {
        val holder = convertView.tag as ViewHolder
        val size = list.size
        // Positions at or beyond the list size are add slots; e.g. with two members, positions 2
        // and 3 show the add text and the hy_tianjia icon.
        if (position > size - 1){
            holder.tv_name.text="添加"
            holder.iv_avatar.setImageResource(R.drawable.hy_tianjia)
        }else{
            // The remark name wins when it is non-empty; otherwise the nickname is shown.
            if (list[position].remark_name!!.isEmpty()){
                holder.tv_name.text=list[position].nickname
            }else{
                holder.tv_name.text=list[position].remark_name
            }
            GlideApp.with(context).load(list[position].avatar).into(holder.iv_avatar)
            if (recorder.contains(list[position])){
                holder.iv_isRecorder.visibility= View.VISIBLE
            }else{
                holder.iv_isRecorder.visibility= View.GONE
            }
        }



        // This is set on every cell, occupied or empty, and does nothing until a listener is
        // registered.
        holder.iv_avatar.setOnClickListener { listener?.onClick() }
    }

    class ViewHolder(view: View) {
        val iv_avatar: ImageView = view.findViewById(R.id.iv_avatar)
        val tv_name: TextView = view.findViewById(R.id.tv_name)
        val iv_isRecorder: ImageView = view.findViewById(R.id.iv_isRecorder)
    }

    interface onAvatarClickListener{

        fun onClick()
    }

    /**
     * This runs after the listener initializer and before any view is created, so layoutInflate is
     * ready when newView first runs.
     */
    init {
        layoutInflate = LayoutInflater.from(mContext)

    }
}
