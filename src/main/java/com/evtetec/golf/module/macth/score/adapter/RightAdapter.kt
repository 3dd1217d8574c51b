/*
 * Builds the right totals column from a mixed list. Element 0 must be a String holding the total
 * par and goes into the total layout. Every later element must be a map with the keys total_score,
 * total_putter and total_diff, shown in right_item. getView inflates a new view on every call and
 * never reuses convertView, so the two layouts cannot be mixed up.
 */
package com.evtetec.golf.module.macth.score.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.TextView

import com.evtetec.golf.R

class RightAdapter(val mContext: Context, val list: List<Any>) : BaseAdapter() {

    private val inflater: LayoutInflater = LayoutInflater.from(mContext)

    override fun getCount(): Int {
        return list.size
    }

    override fun getItem(position: Int): Any {
        return list[position]
    }

    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
        if (position == 0) {//第一列
            val view = inflater.inflate(R.layout.total, parent, false)
            val totalParTv = view.findViewById<View>(R.id.totalPar) as TextView
            // Throws ClassCastException if element 0 is not a String.
            totalParTv.text = list[position] as String
            return view
        }

        val view = inflater.inflate(R.layout.right_item, parent, false)
        val totalScoreTV = view.findViewById<View>(R.id.totalScoreTV) as TextView
        val totalPutterTV = view.findViewById<View>(R.id.totalPutterTV) as TextView
        val totalDiffTV = view.findViewById<View>(R.id.totalDiffTV) as TextView
        // Unchecked cast; a missing key yields null, which toString turns into the text "null".
        val bindView: Map<String, Int> = list[position] as Map<String, Int>
        totalScoreTV.text = bindView["total_score"].toString()
        totalPutterTV.text = bindView["total_putter"].toString()
        totalDiffTV.text = bindView["total_diff"].toString()
        return view
    }
}
