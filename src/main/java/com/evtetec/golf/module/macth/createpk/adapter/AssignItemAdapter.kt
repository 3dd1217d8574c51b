/*
 * Lists the participants of a match being set up, one row each with avatar, display name, a sex
 * icon and a tee-colour image. newView inflates a row or reuses a recycled one, and keeps its
 * ViewHolder in the view's tag. bindView reads that tag back, so it relies on the view having
 * passed through newView first. Tapping a row's tee image opens a dialog through showTeeImg.
 * Picking a colour there writes the colour string into that Participant in the shared list and
 * calls notifyDataSetChanged, so the next bindView redraws the row with the new tee image.
 */
package com.evtetec.golf.module.macth.createpk.adapter

import android.app.Activity
import android.app.AlertDialog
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

/**
 * aContext is kept as its own field because showTeeImg casts it to Activity to read the display
 * size, so this adapter must be built with an Activity context or that cast throws.
 */
class AssignItemAdapter(private val aContext: Context, list: List<Participant>) : BaseAdapter<Participant>(aContext, list) {

    private val layoutInflate = LayoutInflater.from(aContext)

    override fun newView(view: View?, position: Int, parent: ViewGroup): View {
        var rv: View? = null

        var holder: ViewHolder

        // A null view means there is no recycled row to reuse. Otherwise the holder made when that
        // row was first inflated is taken back from its tag.
        if (view == null) {
            rv = layoutInflate.inflate(R.layout.assgin_person_item, parent, false)
            holder = ViewHolder(rv)
            rv.tag = holder
        }else {
            rv = view
            holder = rv.tag as ViewHolder
        }
        return rv!!
    }

    class ViewHolder(view: View) {
        val nameText: TextView
        val sexIcon: ImageView
        val headImg: ImageView
        val choiceTeeImg: ImageView
        init {
            nameText = view.findViewById(R.id.NameText)
            sexIcon = view.findViewById(R.id.sex)
            headImg = view.findViewById(R.id.headImg)
            choiceTeeImg = view.findViewById(R.id.choiceTeeImg)
        }
    }

    override fun bindView(view: View, position: Int, parent: ViewGroup) {
        val holder = view.tag as ViewHolder
        // The listener is set again on every bind because rows are recycled. It captures this
        // bind's position, so the dialog edits whichever participant the row shows at the moment.
        holder.choiceTeeImg.setOnClickListener {
            showTeeImg(position)
        }
        GlideApp.with(context).load(list[position].avatar).into(holder.headImg)
        // An empty remark name falls back to the nickname.
        if (list[position].remark_name.isEmpty()) {
            holder.nameText.text = list[position].nickname
        }else {
            holder.nameText.text = list[position].remark_name
        }
        // Only the exact value female picks the first icon; any other value, including an unset
        // one, picks the second.
        holder.sexIcon.setImageResource(if (list[position].sex == "female") R.drawable.nv else R.drawable.nan)

        // A tees value outside the five known colours, such as an unset one, falls back by sex. A
        // female participant then shows the same image as red, and anyone else shows the same
        // image as blue.
        holder.choiceTeeImg.setImageResource(when(list[position].tees){
            "red"-> R.drawable.hong_tt
            "blue"-> R.drawable.lan_tt
            "gold"-> R.drawable.jin_tt
            "black"-> R.drawable.hei_tt
            "white"-> R.drawable.bai_tt
            else -> {
                if (list[position].sex == "female") {
                    R.drawable.hong_tt
                }else {
                    R.drawable.lan_tt
                }
            }
        })
    }

    private fun showTeeImg(position: Int) {
        val alertDialog = AlertDialog.Builder(context).create()
        alertDialog.show()
        val window = alertDialog.window
        window.setContentView(R.layout.tee_img_dialog)
        val attributes = window.attributes
        attributes.x = 0

        val windowManager = (aContext as Activity).windowManager
        val display = windowManager.defaultDisplay

        // y is set to the full display height and the width to MATCH_PARENT. These changes take
        // effect only through the onWindowAttributesChanged call below.
        attributes.y = display.getHeight()
        attributes.width = ViewGroup.LayoutParams.MATCH_PARENT
        attributes.height = ViewGroup.LayoutParams.WRAP_CONTENT

        alertDialog.onWindowAttributesChanged(attributes)

        val blackTee = window.findViewById<ImageView>(R.id.blackTee)
        val goldTee = window.findViewById<ImageView>(R.id.goldTee)
        val blueTee = window.findViewById<ImageView>(R.id.buleTee)
        val writeTee = window.findViewById<ImageView>(R.id.writeTee)
        val redTee = window.findViewById<ImageView>(R.id.redTee)
        // Each colour button does three things: it stores its tee string on the participant,
        // refreshes the list so bindView shows the matching image, and closes the dialog.
        blackTee.setOnClickListener {
            this.list[position].tees = "black"
            this.notifyDataSetChanged()
            alertDialog.dismiss()
        }
        goldTee.setOnClickListener {
            this.list[position].tees = "gold"
            this.notifyDataSetChanged()
            alertDialog.dismiss()
        }
        blueTee.setOnClickListener {
            this.list[position].tees = "blue"
            this.notifyDataSetChanged()
            alertDialog.dismiss()
        }
        writeTee.setOnClickListener {
            this.list[position].tees = "white"
            this.notifyDataSetChanged()
            alertDialog.dismiss()
        }
        redTee.setOnClickListener {
            this.list[position].tees = "red"
            this.notifyDataSetChanged()
            alertDialog.dismiss()
        }
    }

}
