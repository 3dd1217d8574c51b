/*
 * Shows Mail contacts in mail_list_adapter rows, each with a display name and a phone number.
 * newView inflates a row only when no recycled view is given and keeps a ViewHolder in its tag,
 * and bindView reads that holder to fill the row for the given position.
 */
package com.evtetec.golf.module.main.adapter

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import com.evtetec.golf.R
import com.evtetec.golf.dataservice.Mail
import com.ui.uiframework.adapter.BaseAdapter

class ContactsFriendsAdapter(mContext: Context, private val data: List<Mail>) : BaseAdapter<Mail>(mContext,data) {
    override fun newView(view: View?, position: Int, parent: ViewGroup?): View {
        var view = view
        if (view == null) {
            // Inflated without a parent, so the row's own layout parameters come from the inflated
            // layout rather than the list.
            view = View.inflate(context, R.layout.mail_list_adapter, null)
            view!!.tag = ViewHolder(view)
        }
        return view
    }

    override fun bindView(view: View, position: Int, parent: ViewGroup?) {
        val holder = view.tag as ViewHolder

        // remark_name must be non-null here because of !!. An empty one shows the contact's name
        // instead.
        if(this.data[position].remark_name!!.isEmpty()){
            holder.nicknameTV.text = this.data[position].name
        }else{
            holder.nicknameTV.text = this.data[position].remark_name
        }
        holder.phoneTV.text = this.data[position].phone
    }


    /**
     * Holds the two row TextViews found once when the row is inflated.
     */
    class ViewHolder (convertView: View) {
        val nicknameTV: TextView = convertView.findViewById(R.id.tv_name) as TextView
        val phoneTV: TextView = convertView.findViewById(R.id.tv_phone) as TextView
    }
}
