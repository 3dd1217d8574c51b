/*
 * Lists teams by logo and name, each with a red "取消报名" button. A tap on the button passes the row
 * position to onCancelClick, which must be assigned before the first tap.
 */
package com.evtetec.golf.module.pk.teampk.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView

import com.evtetec.golf.R
import com.evtetec.golf.dataservice.Team
import com.evtetec.golf.utils.loadUrl
import com.ui.uiframework.adapter.BaseAdapter

class CancelRegAdapter(
    context: Context,
    list: List<Team>
) : BaseAdapter<Team>(context, list) {
    private val layoutInflater: LayoutInflater = LayoutInflater.from(context)

    /**
     * Because this is lateinit, a tap before it is assigned throws
     * UninitializedPropertyAccessException.
     */
    lateinit var onCancelClick: (pos: Int) -> Unit

    override fun newView(view: View?, position: Int, parent: ViewGroup): View {
        val v: View = view ?: layoutInflater.inflate(
            R.layout.adapter_registration,
            parent, false
        ).also {
            it.tag = ViewHolder(it)
        }
        return v
    }

    override fun bindView(view: View, position: Int, parent: ViewGroup) {
        val holder = view.tag as ViewHolder

        loadUrl(holder.teamLogoIV, list[position].logo)
        holder.teamNameTV.text = list[position].team_name
        val involve = list[position].involve

        // Text, background and listener are set on every bind, so a recycled row never keeps
        // another row's button state or position.
        holder.selectedBtn.text = "取消报名"
        holder.selectedBtn.setBackgroundResource(R.drawable.red)
        holder.selectedBtn.setOnClickListener { onCancelClick(position) }
    }

    class ViewHolder(view: View) {
        val teamLogoIV: ImageView = view.findViewById(R.id.teamLogoIV) as ImageView
        val teamNameTV: TextView = view.findViewById(R.id.teamNameTV) as TextView
        var selectedBtn: Button = view.findViewById(R.id.selectedBtn) as Button
    }
}
