/*
 * Feeds a table widget, via TableAdapter, one freshly inflated text cell per string in a
 * row-by-column grid, all with the same text size and colour.
 */
package com.evtetec.golf.module.main.adapter

import android.content.Context
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

import com.evtetec.golf.R
import com.evtetec.golf.module.macth.score.table.TableAdapter

class TextCellAdapter(private val context: Context, private val list: List<List<String>>,private val textSize:Int, private val textColor:String) :TableAdapter{
    private val inflater :LayoutInflater = LayoutInflater.from(context)
    override fun getRowCount(): Int {
        return list.size
    }
    override fun getColumnCount(): Int {
        // Read from the first row, so the grid needs at least one row.
        return list[0].size
    }
    override fun getItemView(viewGroup: ViewGroup, row: Int, column: Int): View {
        val s = list[row][column]
        var contentView:LinearLayout = inflater.inflate(R.layout.text_cell, viewGroup, false) as LinearLayout
        var textView :TextView = contentView.findViewById<View>(R.id.cellTxt) as TextView
        textView.setTextSize(textSize.toFloat())
        // textColor must be a form Color.parseColor accepts, for example "#333333"; anything else
        // throws when the cell is built.
        textView.setTextColor(Color.parseColor(textColor))
        textView.setText(if (s == "") "--" else s)
        return contentView
    }
}
