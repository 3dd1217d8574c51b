/*
 * Binds a list of Player records to grid cells. Each cell shows a display name, an avatar, and a
 * background that marks whether the player's id is in targetPlayer. newView inflates a cell only
 * when no recycled view is passed in, and it stores a ViewHolder in the view's tag. bindView reads
 * that tag, so it needs newView to have run for the same view first.
 */
package com.evtetec.golf.module.macth.score.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.evtetec.golf.R
import com.evtetec.golf.dataservice.Player
import com.evtetec.golf.utils.loadUrl
import com.ui.uiframework.adapter.BaseAdapter

/**
 *
 * @constructor 初始化方法
 * @param mContext 上下文
 * @param list 用户数据
 */
class ScorePlayerAdapter(mContext: Context, private val targetPlayer: List<String>, list :List<Player>) : BaseAdapter<Player>(mContext, list) {

        private val layoutInflate: LayoutInflater = LayoutInflater.from(mContext)
        override fun newView(view: View?, position: Int, parent: ViewGroup): View {
            var view = view
            if (view == null){
                view = layoutInflate.inflate(R.layout.score_gridview,parent,false)
                view.tag = ViewHolder(view)
            }
            return view!!
        }

        override fun bindView(view: View, position: Int, parent: ViewGroup) {
            val holder = view.tag as ViewHolder
            // The remark name is shown when it is set; an empty one falls back to the nickname.
            if (list[position].remark_name.isEmpty())
                holder.nickNameTV.text = list[position].nickname
            else
                holder.nickNameTV.text = list[position].remark_name

            // A null avatar is passed to loadUrl as an empty string.
            holder.avatarIV.loadUrl(list[position].avatar ?: "")
            // Players whose id is listed in targetPlayer get xujing_n, and all others get
            // xujing_s.
            if (targetPlayer.contains(list[position].player_id)){
                holder.backGroundLL.setBackgroundResource(R.drawable.xujing_n)
            }else{
                holder.backGroundLL.setBackgroundResource(R.drawable.xujing_s)
            }
        }




    class ViewHolder(view: View) {
        val backGroundLL : LinearLayout = view.findViewById(R.id.backGroundLL)
        val avatarIV : ImageView = view.findViewById(R.id.iv_avatar)
        val nickNameTV : TextView = view.findViewById(R.id.tv_name)
    }
}
