/*
 * Builds the left column of a score table, where row 0 is a benchmarking header and every later
 * row shows one player. getCount reserves the extra header row. newView picks the layout by
 * position and reuses a recycled view only when its kind matches, then bindView fills player rows
 * from list[position-1]. scoreRecorderList holds player ids and decides which rows show the
 * recorder icon.
 */
package com.evtetec.golf.module.macth.score.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import com.evtetec.golf.R
import com.evtetec.golf.dataservice.Player
import com.evtetec.golf.utils.loadUrl
import com.ui.uiframework.adapter.BaseAdapter

class LeftAdapter(mContext: Context, list: List<Player>, val scoreRecorderList: List<String>) :
    BaseAdapter<Player>(mContext, list) {
    private val inflater: LayoutInflater = LayoutInflater.from(
        mContext
    )

    override fun newView(view: View?, position: Int, parent: ViewGroup): View {
        var newView = view
        // Reinflates when there is no recycled view or its kind is wrong: position 0 given a
        // player view (tag set) gives true != false, so a header is inflated; position 3 given a
        // header view (tag null) gives false != true, so a player row is inflated.
        if (newView == null || (position == 0) != (newView.tag == null)) {

            if (position ==0){//第一行是benchmarking
                newView = inflater.inflate(R.layout.benchmarking, parent, false)
                // The null tag marks the header so the check above can tell it apart, and bindView
                // skips it because it is not a ViewHolder.
                newView!!.tag = null

            }else{
                newView = inflater.inflate(R.layout.left_item, parent, false)
                newView!!.tag = ViewHolder(newView)
            }
        }
        return newView!!
    }

    override fun bindView(view: View, position: Int, parent: ViewGroup){

        val viewHolder = view.tag
        if (viewHolder is ViewHolder ){
            // Rows are shifted by one for the header, so position 1 shows list[0].
            viewHolder.iv_isRecorder.visibility = if (scoreRecorderList.contains(list[position-1].player_id)) View.VISIBLE else View.GONE
            loadUrl(viewHolder.avatarIV, list[position-1].avatar?:"")
            // A non-empty remark name wins over the nickname.
            if (list[position-1].remark_name!!.isEmpty()){
                viewHolder.nickNameTV.text = list[position-1].nickname?:""
            }else{
                viewHolder.nickNameTV.text = list[position-1].remark_name?:""
            }
            // Maps the tee colour name to a colour resource; any other value, including null,
            // falls back to g7.
            val resId = when(list[position-1].tees){
                "red"->R.color.red
                "white"->R.color.white
                "blue"->R.color.span_blue
                "black"->R.color.black
                "gold"->R.color.goldenrod
                else -> R.color.g7
            }
            viewHolder.teesIV.setImageResource(resId)
        }
    }


    override fun getCount(): Int {
        // One extra row for the header, so an empty player list still shows one row.
        return list.size + 1
    }

    class ViewHolder(view: View) {
        val avatarIV: ImageView = view.findViewById<View>(R.id.avatarIV) as ImageView
        val teesIV: ImageView = view.findViewById<View>(R.id.teesIV) as ImageView
        val nickNameTV: TextView = view.findViewById<View>(R.id.nickNameTv) as TextView
        val iv_isRecorder: ImageView = view.findViewById<View>(R.id.iv_isRecorder) as ImageView

    }
}
