/*
 * Shows one selectable row per course entry and tracks which nine-hole areas or whole courses the
 * user has picked across all rows. getView picks one of three layouts from the entry's "array" and
 * binds a matching holder. Its click handlers update the shared selected list through clickArea,
 * call notifyDataSetChanged, then pass the list to the listener. Each redraw repaints every area
 * from selected in renderState, so one click can deselect areas on other rows.
 */
package com.evtetec.golf.module.match.createpk.adapter

import android.content.Context
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.LinearLayout
import android.widget.TextView
import com.evtetec.golf.R

/**
 * Each map in list must hold "array" as a List<String>, and "name" as a String for rows with two
 * equal entries or three entries; getView casts these without checks, so a missing or wrongly
 * typed value throws when the row is drawn.
 */
class ChooseHalfAdapter(
    context: Context,
    list: List<Map<String, Any>>
) : BaseAdapter() {

    private val mInflator: LayoutInflater
    private val mContext: Context
    private val mList: List<Map<String, Any>>
    /**
     * Stays null until setonItemButtonClickListener is called; clicks still change the selection
     * but nobody is told.
     */
    private var listener: onItemButtonClickListener? = null

    // Selected areas as (row position, area index); -1 is the whole course
    private var selected = mutableListOf<Pair<Int, Int>>()

    fun setonItemButtonClickListener(listener: onItemButtonClickListener) {
        this.listener = listener
    }

    init {
        mInflator = LayoutInflater.from(context)
        mContext = context
        mList = list
    }

    override fun getCount(): Int {
        return mList.size
    }

    override fun getItem(position: Int): Any {
        return mList[position]
    }

    /**
     * Ids are just positions, so they are stable only while the list passed in is not reordered.
     */
    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    override fun getView(
        position: Int,
        convertView: View?,
        parent: ViewGroup?
    ): View {
        // A row's shape depends only on this list's size and on whether its first two entries are
        // equal.
        val list = mList[position]["array"] as List<String>
        // Worked cases: ["A","A"] gives 1, ["A","B"] gives 2, ["A","B","C"] gives 3, and ["A"] or
        // a four-entry list falls through to 2.
        val shape = when {
            list.size == 2 && list[0] == list[1] -> 1
            list.size == 2 && list[0] != list[1] -> 2
            list.size == 3 -> 3
            else -> 2
        }
        // convertView is never reused, so every call inflates a fresh view and binds new click
        // handlers to it.
        val view = when (shape) {
            1 -> {
                mInflator.inflate(R.layout.hole_nine, parent, false)
            }
            2 -> {
                mInflator.inflate(R.layout.holf_eighteen, parent, false)
            }
            3 -> {
                mInflator.inflate(R.layout.holf_twentyseven, parent, false)
            }
            else -> {
                View(mContext)
            }
        }
        // The holder type must match the inflated layout, because renderState picks which areas to
        // paint by checking the holder's runtime type.
        val viewHoder = when (shape) {
            1 -> {
                ViewHoder9(view)
            }
            2 -> {
                ViewHoder18(view)
            }
            3 -> {
                ViewHoder27(view)
            }
            else -> {
                ViewHoder18(view)
            }
        }

        when (shape) {
            1 -> {
                val hoder = viewHoder as ViewHoder9
                hoder.half_name_tv.text = "${mList[position]["name"] as String} 9洞"
                // notifyDataSetChanged runs after clickArea so that every visible row is redrawn;
                // a pick here can clear selections held by other rows.
                hoder.nine_oneLayout.setOnClickListener {
                    clickArea(position, -1)
                    notifyDataSetChanged()
                    // The listener gets the adapter's own mutable list, not a copy, so its
                    // contents change with later clicks.
                    listener?.handleResult(selected)
                }
                // Both entries are equal for this shape, so the first one names the single
                // nine-hole area.
                hoder.before_tv.text =
                    "${(mList[position]["array"] as List<String>)[0]} 9洞"
                hoder.nine_twoLayout.setOnClickListener {
                    clickArea(position, 0)
                    notifyDataSetChanged()
                    listener?.handleResult(selected)
                }
            }
            2 -> {
                val hoder = viewHoder as ViewHoder18
                hoder.eighting_oneLayout.setOnClickListener {
                    clickArea(position, -1)
                    notifyDataSetChanged()
                    listener?.handleResult(selected)
                }
                hoder.eighting_twoLayout.setOnClickListener {
                    clickArea(position, 0)
                    notifyDataSetChanged()
                    listener?.handleResult(selected)
                }
                hoder.eighting_threeLayout.setOnClickListener {
                    clickArea(position, 1)
                    notifyDataSetChanged()
                    listener?.handleResult(selected)
                }
            }
            3 -> {
                val hoder = viewHoder as ViewHoder27
                hoder.half_name_tv.text =
                    "${mList[position]["name"] as String} 27洞"
                hoder.before_tv.text =
                    "${(mList[position]["array"] as List<String>)[0]} 9洞"
                hoder.after_tv.text =
                    "${(mList[position]["array"] as List<String>)[1]} 9洞"
                hoder.last_tv.text =
                    "${(mList[position]["array"] as List<String>)[2]} 9洞"

                hoder.twentySeven_oneLayout.setOnClickListener {
                    listener?.handleResult(selected)
                }
                hoder.twentySeven_twoLayout.setOnClickListener {
                    clickArea(position, 0)
                    notifyDataSetChanged()
                    listener?.handleResult(selected)
                }
                hoder.twentySeven_threeLayout.setOnClickListener {
                    clickArea(position, 1)
                    notifyDataSetChanged()
                    listener?.handleResult(selected)
                }
                hoder.twentySeven_fiveLayout.setOnClickListener {
                    clickArea(position, 2)
                    notifyDataSetChanged()
                    listener?.handleResult(selected)
                }
            }
        }
        // The holder is kept on the view as its tag, and renderState reads it back from there to
        // choose which areas to paint.
        view.tag = viewHoder

        // Painting happens on every getView call, so a redrawn row always matches selected,
        // whatever state its views had before.
        renderState(position, view.tag)
        return view
    }

    /**
     * A selected area gets the anniu background and white text; an unselected one gets anniu_xian
     * and black text.
     */
    private fun renderSelect(ll: LinearLayout, tv: TextView, state: Boolean) {
        if (state) {
            ll.setBackgroundResource(R.drawable.anniu)
            tv.setTextColor(Color.WHITE)
        } else {
            ll.setBackgroundResource(R.drawable.anniu_xian)
            tv.setTextColor(Color.BLACK)
        }
    }

    /**
     * Area index -1 is paired with the name text, 0 with before_tv, 1 with after_tv and 2 with
     * last_tv. Each check looks up (p, index) in selected.
     */
    private fun renderState(
        p: Int,
        vh: Any?
    ) {
        if (vh is ViewHoder9) {
            // Pair is a data class, so contains matches on equal position and index, not on the
            // same instance.
            if (selected.contains(Pair(p, -1))) {
                renderSelect(vh.nine_oneLayout, vh.half_name_tv, true)
            } else {
                renderSelect(vh.nine_oneLayout, vh.half_name_tv, false)
            }

            if (selected.contains(Pair(p, 0))) {
                renderSelect(vh.nine_twoLayout, vh.before_tv, true)
            } else {
                renderSelect(vh.nine_twoLayout, vh.before_tv, false)
            }
        } else if (vh is ViewHoder18) {
            if (selected.contains(Pair(p, -1))) {
                renderSelect(vh.eighting_oneLayout, vh.half_name_tv, true)
            } else {
                renderSelect(vh.eighting_oneLayout, vh.half_name_tv, false)
            }

            if (selected.contains(Pair(p, 0))) {
                renderSelect(vh.eighting_twoLayout, vh.before_tv, true)
            } else {
                renderSelect(vh.eighting_twoLayout, vh.before_tv, false)
            }

            if (selected.contains(Pair(p, 1))) {
                renderSelect(vh.eighting_threeLayout, vh.after_tv, true)
            } else {
                renderSelect(vh.eighting_threeLayout, vh.after_tv, false)
            }
        } else if (vh is ViewHoder27) {
            if (selected.contains(Pair(p, -1))) {
                renderSelect(vh.twentySeven_oneLayout, vh.half_name_tv, true)
            } else {
                renderSelect(vh.twentySeven_oneLayout, vh.half_name_tv, false)
            }

            if (selected.contains(Pair(p, 0))) {
                renderSelect(vh.twentySeven_twoLayout, vh.before_tv, true)
            } else {
                renderSelect(vh.twentySeven_twoLayout, vh.before_tv, false)
            }

            if (selected.contains(Pair(p, 1))) {
                renderSelect(vh.twentySeven_threeLayout, vh.after_tv, true)
            } else {
                renderSelect(vh.twentySeven_threeLayout, vh.after_tv, false)
            }

            if (selected.contains(Pair(p, 2))) {
                renderSelect(vh.twentySeven_fiveLayout, vh.last_tv, true)
            } else {
                renderSelect(vh.twentySeven_fiveLayout, vh.last_tv, false)
            }
        }
    }

    // Toggles an area; at most two nine-hole areas, or one whole course, stay selected
    fun clickArea(p: Int, i: Int) {
        val pair = Pair(p, i)
        // Nine-hole area branch: tapping a selected area again removes it, which toggles it off.
        if (i != -1) {
            if (selected.contains(pair)) {
                selected.remove(pair)
            } else {
                // Both branches keep selected at two entries or fewer, so these three cases cover
                // every size that can occur.
                when (selected.size) {
                    0 -> {
                        selected.add(pair)
                    }

                    1 -> {
                        // i is never -1 here, so the first test cannot pass; the second one
                        // matters. Example: selected [(0,-1)] and a tap on (2,1) clears the whole
                        // course and leaves [(2,1)].
                        if (pair.second == -1 || selected[0].second == -1) {
                            selected.clear()
                        }
                        selected.add(pair)
                    }

                    // The oldest pick is dropped. Example: [(0,0),(0,1)] and a tap on (1,2) gives
                    // [(0,1),(1,2)]. Areas from different rows can be held together.
                    2 -> {
                        selected.removeAt(0)
                        selected.add(pair)
                    }
                }
            }
        } else {
            // A whole-course pick is always the only entry, so tapping it again empties the list.
            // Picking a new one replaces whatever was there.
            if (selected.contains(pair)) {
                selected.remove(pair)
            } else {
                selected.clear()
                selected.add(pair)
            }
        }
    }

    /**
     * Looks up the two areas and their texts once per inflated row, so renderState and the click
     * bindings can reach them.
     */
    private class ViewHoder9(val view: View) {
        val nine_oneLayout = view.findViewById(R.id.nine_oneLayout) as LinearLayout
        val nine_twoLayout = view.findViewById<LinearLayout>(R.id.nine_twoLayout)
        val half_name_tv = view.findViewById<TextView>(R.id.half_name_tv)
        val before_tv = view.findViewById<TextView>(R.id.before_tv)
    }

    private class ViewHoder18(val view: View) {
        val eighting_oneLayout = view.findViewById<LinearLayout>(R.id.eighting_oneLayout)
        val eighting_twoLayout = view.findViewById<LinearLayout>(R.id.eighting_twoLayout)
        val eighting_threeLayout = view.findViewById<LinearLayout>(R.id.eighting_threeLayout)
        val half_name_tv = view.findViewById<TextView>(R.id.half_name_tv)
        val before_tv = view.findViewById<TextView>(R.id.before_tv)
        val after_tv = view.findViewById<TextView>(R.id.after_tv)
    }

    private class ViewHoder27(val view: View) {
        val twentySeven_oneLayout = view.findViewById<LinearLayout>(R.id.twentySeven_oneLayout)
        val twentySeven_twoLayout = view.findViewById<LinearLayout>(R.id.twentySeven_twoLayout)
        val twentySeven_threeLayout = view.findViewById<LinearLayout>(R.id.twentySeven_threeLayout)
        val twentySeven_fiveLayout = view.findViewById<LinearLayout>(R.id.twentySeven_fiveLayout)
        val half_name_tv = view.findViewById<TextView>(R.id.half_name_tv)
        val before_tv = view.findViewById<TextView>(R.id.before_tv)
        val after_tv = view.findViewById<TextView>(R.id.after_tv)
        val last_tv = view.findViewById<TextView>(R.id.last_tv)
    }

    /**
     * Called after each handled click with the current (position, area index) pairs.
     */
    interface onItemButtonClickListener {
        fun handleResult(result: List<Pair<Int, Int>>)
    }
}
