/*
 * Supplies the cells of a score table through the TableAdapter contract. The row count comes from
 * the outer list, the column count comes from the first row, and each cell view is inflated fresh
 * from the ScoreItem at that row and column. Par cells show the hole number and par, and Yardage
 * cells show the yardage text. Score cells show the score, putts and difference, with colors
 * picked from the difference.
 */
package com.evtetec.golf.module.macth.score.adapter

import android.content.Context
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.evtetec.golf.R
import com.evtetec.golf.dataservice.Par
import com.evtetec.golf.dataservice.Score
import com.evtetec.golf.dataservice.ScoreItem
import com.evtetec.golf.dataservice.Yardage
import com.evtetec.golf.module.macth.score.table.TableAdapter

/**
 * Each inner list is one row. getColumnCount reads only the first row, so getItemView can index a
 * row only up to that row's length.
 */
class ScoreAdapter(private val context: Context, private val list: List<List<ScoreItem>>) : TableAdapter {
    private val inflater: LayoutInflater = LayoutInflater.from(context)

    override fun getRowCount(): Int {
        return list.size
    }

    override fun getColumnCount(): Int {
        // Requires at least one row: with an empty list, list[0] throws IndexOutOfBoundsException.
        return list[0].size
    }

    /**
     * No view is reused here: every call inflates a new layout, chosen by the runtime type of the
     * item.
     */
    override fun getItemView(viewGroup: ViewGroup, row: Int, column: Int): View {
        val item = list[row][column]

        var view: View
        when (item) {
            is Par -> {
                view = inflater.inflate(R.layout.header, viewGroup, false)
                view.findViewById<ImageView>(R.id.imageRound).setImageResource(R.drawable.rounded)
                // The hole number shown is the zero-based column plus one, so column 0 reads 1.
                view.findViewById<TextView>(R.id.NumberRound).text = (column + 1).toString()
                val textView = view.findViewById<TextView>(R.id.grade)
                textView.text = item.par.toString()
                textView.setTextColor(Color.BLACK)
            }
            is Yardage -> {
                view = inflater.inflate(R.layout.score_center, viewGroup, false)
                val textView = view.findViewById<TextView>(R.id.scorecard)
                // An empty yardage string is shown as "--".
                textView.text = if (item.yardage == "") "--" else item.yardage
            }
            is Score -> {
                view = inflater.inflate(R.layout.right_item, viewGroup, false)
                val scoreTextView = view.findViewById<TextView>(R.id.totalScoreTV)
                val putterTextView = view.findViewById<TextView>(R.id.totalPutterTV)
                val diffTextView = view.findViewById<TextView>(R.id.totalDiffTV)
                scoreTextView.text = item.score.toString()
                putterTextView.text = item.putter.toString()
                diffTextView.text = item.diff.toString()
                // Diffs from -4 to 2 each set a background and a score text color. -4 and -3 share
                // a background and differ only in text color.
                when (item.diff) {
                    -4 -> {
                        view.setBackgroundColor(0xFFFAB38F.toInt())
                        scoreTextView.setTextColor(Color.BLACK)
                    }

                    -3 -> {
                        view.setBackgroundColor(0xFFFAB38F.toInt())
                        scoreTextView.setTextColor(0xFFDC4521.toInt())
                    }

                    -2 -> {
                        view.setBackgroundColor(0xFFFCD8C3.toInt())
                        scoreTextView.setTextColor(0xFFDC4521.toInt())
                    }

                    -1 -> {
                        view.setBackgroundColor(0xFFFEF6EE.toInt())
                        scoreTextView.setTextColor(0xFFDC4521.toInt())
                    }

                    0 -> {
                        view.setBackgroundColor(Color.WHITE)
                        scoreTextView.setTextColor(0xFF3BE0F4.toInt())
                    }

                    1 -> {
                        view.setBackgroundColor(0xFFE0E0E0.toInt())

                        scoreTextView.setTextColor(Color.BLACK)
                    }

                    2 -> {
                        view.setBackgroundColor(0xFFC1C1C1.toInt())

                        scoreTextView.setTextColor(Color.BLACK)
                    }

                    // Every diff from -4 to 2 is caught above, so this matches only diffs below
                    // -4, such as -5. It leaves the inflated layout's colors untouched.
                    !in 3..Int.MAX_VALUE ->{

                    }
                    else ->{
                        // Reached only for diffs of 3 or more, such as 5.
                        view.setBackgroundColor(0xFFA6A6A6.toInt())

                        scoreTextView.setTextColor(Color.BLACK)
                    }
                }
            }
            else -> throw NoWhenBranchMatchedException()

        }
        return view
    }

}
