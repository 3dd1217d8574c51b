/*
 * Lists contacts as Mail entries, each with name, phone and a registered marker, and puts a check
 * mark on contacts who are already in the match being created. That match is fetched once from the
 * application when the adapter is built. Its participant list is read again on every bind, so
 * redrawing the rows picks up participants added or removed since.
 */
package com.evtetec.golf.module.macth.createpk.adapter

import android.app.AlertDialog
import android.content.Context
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.evtetec.golf.R
import com.evtetec.golf.app.GPKApplication
import com.evtetec.golf.dataservice.Mail
import com.evtetec.golf.dataservice.Match
import com.ui.uiframework.adapter.BaseAdapter

class ContactAdapter(val mContext: Context, model: List<Mail>) : BaseAdapter<Mail>(mContext, model) {
    private val match: Match
    internal var model: List<Mail>
    private val cAdapter: ContactAdapter
    init {
        this.model = model
        // Throws if the application has no creating match, so this adapter can only be built while
        // one exists.
        match = (context.applicationContext as GPKApplication).getCreatingMatch()!!
        cAdapter = this//保持对该adapter的引用
    }

    override fun newView(view: View?, position: Int, parent: ViewGroup): View {
        var rv: View? = view
        if (rv == null){
            // The row is inflated with no parent, so layout params from the layout's root are not
            // applied.
            rv = View.inflate(this.context, R.layout.mail_list_adapter, null)
            rv!!.tag = ViewHolder(rv)
        }
        return rv!!
    }

    override fun bindView(view: View, position: Int, parent: ViewGroup) {
        val holder = view.tag as ViewHolder
        holder.tv_name.text = model[position].name
        holder.tv_phone.text = model[position].phone
        // Only an account_type of normal gets the registered label; every other type gets empty
        // text.
        holder.zhuCeText.text = if (model[position].account_type == "normal") "已注册" else ""
        Log.d("match.participant", match.participant.toString())
        // A contact counts as chosen when any participant's player_id equals its user_id.
        // INVISIBLE hides the check image but keeps its layout space.
        val checked = match.participant.any { it.player_id == model[position].user_id }
        if (checked) {
            holder.imgCheck.visibility = View.VISIBLE
        }else {
            holder.imgCheck.visibility = View.INVISIBLE
        }

    }
    private var dialog: AlertDialog? = null


    inner class ViewHolder(view: View) {
        var tv_name: TextView = view.findViewById(R.id.tv_name)
        var tv_phone: TextView = view.findViewById(R.id.tv_phone)
        var zhuCeText: TextView = view.findViewById(R.id.zhuCeText)
        var imgCheck: ImageView = view.findViewById(R.id.img_check)
    }


}
