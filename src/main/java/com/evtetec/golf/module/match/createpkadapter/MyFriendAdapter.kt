/*
 * Shows a list of friends with avatar, name and location, and ticks those who are already in the
 * match being created. newView inflates a row only when no view is passed in for reuse, and it
 * stores a ViewHolder of the row's child views as the view's tag. bindView reads that tag back, so
 * it only works on views that came from newView. The tick comes from the application's
 * creatingMatch, which must be set whenever rows are bound.
 */
package com.evtetec.golf.module.match.createpkadapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.evtetec.golf.R
import com.evtetec.golf.app.GPKApplication
import com.evtetec.golf.dataservice.Friend
import com.evtetec.golf.dataservice.Player
import com.evtetec.golf.glide.GlideApp
import com.ui.uiframework.adapter.BaseAdapter

class MyFriendAdapter(private val mContext: Context, private val model: List<Friend>) : BaseAdapter<Friend>(mContext, model) {
    override fun newView(v: View?, position: Int, parent: ViewGroup): View {

        // A passed-in view is reused as it is, so inflation and the view lookups run only for new
        // rows.
        var v: View? = v
        if (v == null) {
            v = LayoutInflater.from(context).inflate(R.layout.myfriend_adapter, parent, false)

            val holder = ViewHolder(v)

            // bindView casts this tag back to ViewHolder, so a view from anywhere else would fail
            // that cast.
            v!!.tag = holder
        }
        return v!!
    }

    override fun bindView(view: View, position: Int, parent: ViewGroup) {

        val holder = view.tag as ViewHolder

        // An empty or null remark name falls back to the nickname.
        if (model[position].remark_name.isNullOrEmpty())
            holder.nameText.setText(model[position].nickname)
        else
            holder.nameText.setText(model[position].remark_name)

        holder.loctionText.setText(model[position].location)
        GlideApp.with(context).load(model[position].avatar).placeholder(R.drawable.grzx_touxiang).into(holder.headImg)

        val context = this.context
        val application = context.applicationContext as GPKApplication

        // The !! throws if no match is being created when a row is bound.
        val match = application.creatingMatch!!
        val participant: List<Player> = match.participant

        // Mark friends that are already participants of the match being created
        val bool = participant.any { it.player_id == model[position].friend_id }
        if (bool) {
            holder.imgCheck.visibility = View.VISIBLE
        } else {
            // A reused row may still show an earlier tick, so this branch clears it. INVISIBLE
            // keeps the icon's space in the row.
            holder.imgCheck.visibility = View.INVISIBLE
        }
    }


    class ViewHolder(view: View) {
        val nameText: TextView = view.findViewById<View>(R.id.nameText) as TextView
        val loctionText: TextView = view.findViewById<View>(R.id.loctionText) as TextView
        val headImg: ImageView = view.findViewById<View>(R.id.headImg) as ImageView
        val friendLayout: LinearLayout = view.findViewById<View>(R.id.friendLayout) as LinearLayout
        val imgCheck: ImageView = view.findViewById<View>(R.id.img_check) as ImageView
    }

}
