/*
 * Renders tee assignment groups: each outer row holds a numbered group of participants shown in a
 * nested list backed by AssignItemAdapter. newView inflates the row and stores a ViewHolder in its
 * tag, and bindView reads that tag, so bindView depends on newView having run for the same view.
 * Tapping a group's image opens a dialog of five tee choices; picking one writes that tee name
 * onto every participant of the group in place and rebinds the rows. The companion sizes each
 * nested list to the summed height of its rows, so it shows fully inside the outer row.
 */
package com.evtetec.golf.module.macth.createpk.adapter

import android.app.Activity
import android.app.AlertDialog
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.ListView
import android.widget.TextView
import com.evtetec.golf.R
import com.evtetec.golf.dataservice.Participant
import com.ui.uiframework.adapter.BaseAdapter

class AssignAdapter(private val mContext: Context, list: List<List<Participant>>) : BaseAdapter<List<Participant>>(mContext, list) {
    private val layoutInflate: LayoutInflater

    init {
        this.layoutInflate = LayoutInflater.from(mContext)
    }

    /**
     * Holder reuse: a new view is inflated only when the list offers none to recycle, and its
     * holder is stored in the tag for bindView.
     */
    override fun newView(converView: View?, position: Int, parent: ViewGroup): View {
        val convertView: View
        val viewHolder: ViewHolder
        if (converView == null) {
            convertView = this.layoutInflate.inflate(R.layout.assign_item, parent, false)
            viewHolder = ViewHolder(convertView)
            convertView.tag = viewHolder
        } else {
            convertView = converView
            viewHolder = convertView.tag as ViewHolder
        }

        return convertView
    }

    override fun bindView(view: View, position: Int, parent: ViewGroup) {
        val viewHolder = view.tag as ViewHolder
        // Group numbers are one-based, so position 0 shows "1".
        viewHolder.numText.text = (position + 1).toString()
        // A new inner adapter is built on each bind, wrapping the same Participant objects that
        // the tee dialog later mutates.
        val adapter = AssignItemAdapter(this.context, list[position] as List<Participant>)
        viewHolder.assignList.adapter = adapter
        // Must run after the adapter is set, because it reads the adapter back from the list to
        // measure the rows.
        setListViewHeightBasedOnChildren(viewHolder.assignList)
        // The listener captures this bind's position, so the dialog edits the group currently
        // shown in this row.
        viewHolder.wholeGroupImg.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                this@AssignAdapter.showTeeImg(position)
            }
        })
    }

    private fun showTeeImg(position: Int) {
        // show() comes before setContentView because AlertDialog installs its own layout when
        // first shown, which would replace content set earlier.
        val alertDialog = AlertDialog.Builder(context).create()
        alertDialog.show()
        val window = alertDialog.window
        window!!.setContentView(R.layout.tee_img_dialog)
        // The dialog is offset vertically by the display height; the cast requires mContext to be
        // an Activity and throws ClassCastException otherwise.
        val wl = window.attributes
        wl.x = 0
        // 设置显示位置
        wl.y = (mContext as Activity).windowManager.defaultDisplay.height
        // 宽度占满，高度自适应
        wl.width = ViewGroup.LayoutParams.MATCH_PARENT
        wl.height = ViewGroup.LayoutParams.WRAP_CONTENT
        // Applies the edited attributes to the window so the new position and size take effect.
        alertDialog.onWindowAttributesChanged(wl)
        val blackTee = window.findViewById(R.id.blackTee) as ImageView
        val goldTee = window.findViewById(R.id.goldTee) as ImageView
        val blueTee = window.findViewById(R.id.buleTee) as ImageView
        val whiteTee = window.findViewById(R.id.writeTee) as ImageView
        val redTee = window.findViewById(R.id.redTee) as ImageView
        // All five handlers follow one pattern: overwrite tees for every participant in the chosen
        // group, rebind so the inner lists redraw, then close the dialog; an empty group changes
        // nothing but still closes it.
        blackTee.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                val users = list[position]
                for (user in users) {
                    user.tees = "black"
                }
                notifyDataSetChanged()
                alertDialog.dismiss()
            }
        })
        goldTee.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                val users = list[position]
                for (user in users) {
                    user.tees = "gold"
                }
                notifyDataSetChanged()
                alertDialog.dismiss()
            }
        })
        blueTee.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                val users = list[position]
                for (user in users) {
                    user.tees = "blue"
                }
                notifyDataSetChanged()
                alertDialog.dismiss()
            }
        })
        whiteTee.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                val users = list[position]
                for (user in users) {
                    user.tees = "white"
                }
                notifyDataSetChanged()
                alertDialog.dismiss()
            }
        })
        redTee.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                val users = list[position]
                for (user in users) {
                    user.tees = "red"
                }
                notifyDataSetChanged()
                alertDialog.dismiss()
            }
        })
    }


    /**
     * Caches the three views of assign_item so that rebinding skips repeated lookups.
     */
    class ViewHolder(view: View) {
        val assignList: ListView
        val wholeGroupImg: ImageView
        val numText: TextView

        init {
            this.assignList = view.findViewById(R.id.assignList_item) as ListView
            this.wholeGroupImg = view.findViewById(R.id.wholeGroupImg) as ImageView
            this.numText = view.findViewById(R.id.numText) as TextView
        }
    }

    companion object {

        /**
         * 根据所有子项的高度设置ListView的高度
         * @param listView
         */
        fun setListViewHeightBasedOnChildren(listView: ListView) {
            // 获取ListView对应的Adapter
            val listAdapter = listView.adapter as AssignItemAdapter

            // The adapter cast throws if the list holds any other adapter type. Example: three
            // rows measuring 60 px each with 2 px dividers give 180 + 2 × 2 = 184 px, since there
            // is one divider fewer than rows.
            var totalHeight = 0
            for (i in 0 until listAdapter.count) { // listAdapter.getCount()返回数据项的数目
                // Each row is inflated fresh with no recycled view, and measure(0, 0) passes
                // UNSPECIFIED specs, so the row reports its natural size.
                val listItem = listAdapter.getView(i, null, listView)
                listItem.measure(0, 0) // 计算子项View 的宽高
                totalHeight += listItem.measuredHeight // 统计所有子项的总高度
            }

            // A fixed height lets the nested ListView show every row inside the outer row instead
            // of scrolling within it.
            val params = listView.layoutParams
            params.height = totalHeight + listView.dividerHeight * (listAdapter.count - 1)
            // listView.getDividerHeight()获取子项间分隔符占用的高度
            // params.height最后得到整个ListView完整显示需要的高度
            listView.layoutParams = params
        }
    }
}
