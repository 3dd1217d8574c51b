/*
 * Feeds a table widget, via TableAdapter, one freshly inflated tee cell per string in a
 * row-by-column grid. getItemView maps each key string to a tee icon and a short label, and the
 * grid's first row sets the column count.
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
import com.evtetec.golf.module.macth.score.table.TableAdapter

class TCellAdapter(context: Context, private val list: List<List<String>>) :TableAdapter{
    private val inflater :LayoutInflater = LayoutInflater.from(context)
    override fun getRowCount(): Int {
        return list.size
    }
    override fun getColumnCount(): Int {
        // Taken from the first row, so at least one row is needed and every row should be as long
        // as the first.
        return list[0].size
    }
    override fun getItemView(viewGroup: ViewGroup, row: Int, column: Int): View {
        val s = list[row][column]
        var contentView:LinearLayout = inflater.inflate(R.layout.t_cell, viewGroup, false) as LinearLayout
        var imageView :ImageView = contentView.findViewById<View>(R.id.iv_tee) as ImageView
        var textView :TextView = contentView.findViewById<View>(R.id.tv_tee) as TextView
        // Matching is exact and case-sensitive: "Tee" is the unselected prompt and the colour
        // names pick tee icons. Any other string, including an empty one, leaves the icon and text
        // as the t_cell layout defines them.
        when (s) {
            "Tee" -> {
                imageView.setImageResource(R.drawable.select_tee_cell)
                textView.setText("T台")
            }
            "red" -> {
                imageView.setImageResource(R.drawable.red_tee)
                textView.setText("红T")
            }
            "blue" -> {
                imageView.setImageResource(R.drawable.blue_tee)
                textView.setText("蓝T")
            }
            "gold" -> {
                imageView.setImageResource(R.drawable.jin_tee)
                textView.setText("金T")
            }
            "black" -> {
                imageView.setImageResource(R.drawable.black_tee)
                textView.setText("黑T")
            }
            "white" -> {
                imageView.setImageResource(R.drawable.white_tee)
                textView.setText("白T")
            }
        }
        return contentView
    }
}
