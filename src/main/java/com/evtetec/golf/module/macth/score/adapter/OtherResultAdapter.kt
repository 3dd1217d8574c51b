/*
 * Lists groups of participants, one row per group, and each row holds a nested grid of that
 * group's members, a group number and a tappable area. The row whose position equals groupIndex
 * shows xz_n and the rest show xz_s. Taps on a row's area go to listener with that row's position.
 * The companion helper sets a ListView's height to the total height of all its rows plus dividers.
 */
package com.evtetec.golf.module.macth.score.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.GridView
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ListView
import android.widget.TextView

import com.evtetec.golf.R
import com.evtetec.golf.dataservice.Participant
import com.evtetec.golf.module.macth.createpk.adapter.AssignItemAdapter
import com.ui.uiframework.adapter.BaseAdapter

class OtherResultAdapter(private val mContext: Context,
                         private val groupIndex:Int,
                         list: List<List<Participant>>) : BaseAdapter<List<Participant>>(mContext, list) {
    var listener: OnClickAreaListener? = null
    override fun newView(view: View?, position: Int, parent: ViewGroup): View {
        var newView = view
        if (newView == null) {
            newView = LayoutInflater.from(mContext).inflate(R.layout.item_other_results, parent, false)
            newView!!.tag = ViewHolder(newView)
        } else {
            val viewHolder = newView!!.tag as ViewHolder
        }
        return newView
    }

    override fun bindView(view: View, position: Int, parent: ViewGroup) {
        val viewHolder = view.tag as ViewHolder
        // A new grid adapter is made on every bind, so a recycled row always shows the group at
        // its current position.
        viewHolder.gridView.adapter = OtherResultGridViewAdapter(context, list[position])
        viewHolder.selectedImg.setImageResource(if (position==groupIndex) R.drawable.xz_n else R.drawable.xz_s)
        // Group numbers are 1-based: position 0 shows "1".
        viewHolder.numText.text = "${position+1}"
        // The click handler is set again on every bind so a recycled row reports its current
        // position; with no listener set the tap does nothing.
        viewHolder.selectedArea.setOnClickListener {
            listener?.onClick(position)
        }
    }

    class ViewHolder(view: View) {
        val gridView: GridView = view.findViewById<View>(R.id.gridviewResult) as GridView
        val selectedArea: LinearLayout = view.findViewById<View>(R.id.selected_area) as LinearLayout
        val selectedImg: ImageView = view.findViewById<View>(R.id.selected_img) as ImageView
        val numText: TextView = view.findViewById<View>(R.id.numText) as TextView
    }

    companion object {
        //根据子项设置ListView的高度
        fun setListViewHeightBasedOnChildren(listView: ListView) {
            // 获取ListView对应的Adapter
            val listAdapter: AssignItemAdapter = listView.getAdapter() as AssignItemAdapter
            var totalHeight = 0
           for (i in 0 until listAdapter!!.count){
               // Each row is built fresh from the adapter with no convertView and measured with
               // unspecified specs (0, 0), so measuredHeight is its natural height.
               val listItem = listAdapter.getView(i, null, listView)
               listItem.measure(0, 0) // 计算子项View 的宽高
               totalHeight += listItem.measuredHeight // 统计所有子项的总高度
           }

            val params = listView.getLayoutParams()
            // n rows have n-1 dividers: 3 rows of 50px with 2px dividers give 150 + 4 = 154.
            params.height = (totalHeight+(listView.getDividerHeight() * (listAdapter.count- 1)))// listView.getDividerHeight()获取子项间分隔符占用的高度// params.height最后得到整个ListView完整显示需要的高度
            listView.setLayoutParams(params)
        }
    }

    //选择区域点击
    interface OnClickAreaListener {
        /**
         * Receives the position of the tapped row.
         */
        fun onClick(position: Int)
    }
}
