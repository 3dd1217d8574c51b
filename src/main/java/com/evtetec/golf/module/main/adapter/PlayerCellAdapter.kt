/*
 * Feeds a table widget, via TableAdapter, one freshly inflated cell per Player in a row-by-column
 * grid, showing either a placeholder or the player's avatar and display name.
 */
package com.evtetec.golf.module.main.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.evtetec.golf.R
import com.evtetec.golf.dataservice.Player
import com.evtetec.golf.module.macth.score.table.TableAdapter
import com.evtetec.golf.utils.loadUrl

class PlayerCellAdapter(val context: Context,private val list: List<List<Player>>) :TableAdapter{
    private val inflater :LayoutInflater = LayoutInflater.from(context)
    override fun getRowCount(): Int {
        return list.size
    }
    override fun getColumnCount(): Int {
        // Taken from the first row, so the grid needs at least one row and every row is expected
        // to be as long as the first.
        return list[0].size
    }
    override fun getItemView(viewGroup: ViewGroup, row: Int, column: Int): View {
        val player = list[row][column]
        var contentView:LinearLayout = inflater.inflate(R.layout.player_cell, viewGroup, false) as LinearLayout
        var imageView :ImageView = contentView.findViewById<View>(R.id.iv_player_avatar) as ImageView
        var nameTv :TextView = contentView.findViewById<View>(R.id.player_name) as TextView
        // An empty player_id marks an unfilled slot: it gets the select_player image, and the name
        // text stays as the layout sets it.
        if(player.player_id==""){
            imageView.setImageResource(R.drawable.select_player)
        }else{
            imageView.loadUrl(player.player_avatar)
            // The remark name is shown unless it is empty, in which case the nickname is used.
            nameTv.setText(if(player.remark_name!="") player.remark_name else player.player_nickname)
        }
        return contentView
    }
}
