/*
 * Binds a list of teams to rows that show a logo, a name and one action button. Each team's
 * involve value decides whether the button signs the team up or chooses members. A click reports
 * the row position through one of two callbacks that the owner supplies.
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

class RegistrationAdapter(context: Context, list: List<Team>) : BaseAdapter<Team>(context, list) {

    private val mContext = context
    private val layoutInflater = LayoutInflater.from(context)

    /**
     * Both callbacks receive the row's position in the list. They must be assigned before any
     * button is clicked, because reading an unset lateinit property throws.
     */
    lateinit var onChooseMember: (position: Int) -> Unit
    lateinit var onSignup: (position: Int) -> Unit

    override fun newView(view: View?, position: Int, parent: ViewGroup): View {
        val currentView: View
        if (view == null) {
            currentView = layoutInflater.inflate(R.layout.adapter_registration, parent, false)
            // bindView casts this tag back to ViewHolder, so bindView only works on views created
            // here.
            currentView.tag = ViewHolder(currentView)
        } else {
            currentView = view
        }
        return currentView
    }

    override fun bindView(view: View, position: Int, parent: ViewGroup) {
        val holder = view.tag as ViewHolder
        loadUrl(holder.teamLogoIV, list[position].logo)
        holder.teamNameTV.text = list[position].team_name
        // Only "out" and "in" are handled. For any other value, the button keeps whatever text,
        // background and listener the reused row already had.
        when(list[position].involve) {
            "out" -> {
                holder.selectedBtn.text = "报名"
                holder.selectedBtn.setBackgroundResource(R.drawable.blue)
                holder.selectedBtn.setOnClickListener {
                    onSignup.invoke(position)
                }
            }
            "in" -> {
                holder.selectedBtn.text = "选择队员"
                holder.selectedBtn.setBackgroundResource(R.drawable.login_button_input_bg)
                holder.selectedBtn.setOnClickListener {
                    onChooseMember.invoke(position)
                }
            }
        }
    }

    class ViewHolder(view: View) {
        val teamLogoIV: ImageView = view.findViewById(R.id.teamLogoIV) as ImageView
        val teamNameTV: TextView = view.findViewById(R.id.teamNameTV) as TextView
        var selectedBtn: Button = view.findViewById(R.id.selectedBtn) as Button
    }
}
