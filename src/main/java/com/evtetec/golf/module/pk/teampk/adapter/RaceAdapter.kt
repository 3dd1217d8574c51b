/*
 * Shows one row per team with its logo, its name, a kick icon and a collapsible nested list of
 * that team's players. Each bind gives the inner ListView a new RaceGroupAdapter and then fixes
 * the list's height to the sum of its rows, so every player shows inside the outer row. canKick is
 * fixed at construction; it picks the kick icon and gates onKickTeam, which receives the team's
 * position. The two arrow layouts show or hide the inner list and swap visibility with each other.
 */
package com.evtetec.golf.module.pk.teampk.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ListView
import android.widget.TextView
import com.evtetec.golf.R
import com.evtetec.golf.dataservice.TeamParticipant
import com.evtetec.golf.utils.loadUrl
import com.ui.uiframework.adapter.BaseAdapter

class RaceAdapter(private val mContext: Context, list: List<TeamParticipant>, val canKick:Boolean) : BaseAdapter<TeamParticipant>(mContext,list) {
    class ViewHolder {
        val teamLogoIV: ImageView
        val teamNameTV: TextView
        val raceList: ListView
        val downArrowLL: LinearLayout
        val upArrowLL: LinearLayout
        val kickTeamIV: ImageView

        constructor(view: View) {
            teamLogoIV = view.findViewById(R.id.teamLogoIV) as ImageView
            teamNameTV = view.findViewById(R.id.teamNameTV) as TextView
            raceList = view.findViewById(R.id.raceList) as ListView
            downArrowLL = view.findViewById(R.id.ShangLaLayout) as LinearLayout
            upArrowLL = view.findViewById(R.id.XiaLaLayout) as LinearLayout
            kickTeamIV = view.findViewById(R.id.kickTeamIV) as ImageView
        }
    }

    private val layoutInflater = LayoutInflater.from(mContext)!!
    /**
     * This is lateinit and must be assigned before any kick tap while canKick is true, or reading
     * it throws.
     */
    lateinit var onKickTeam:((pos:Int)->Unit)

    override fun newView(convertView: View?, position: Int, parent: ViewGroup): View {
        var convertView = convertView
        if (convertView == null) {
            convertView = layoutInflater.inflate(R.layout.adapter_race, parent, false)
            convertView.tag = ViewHolder(convertView)
        }
        return convertView!!
    }

    override fun bindView(view: View, position: Int, parent: ViewGroup) {
        val viewHolder = view.tag as ViewHolder
        loadUrl(viewHolder.teamLogoIV, list[position].logo)
        viewHolder.teamNameTV.text = list[position].team_name
        if(canKick){
            viewHolder.kickTeamIV.setImageResource(R.drawable.fz_shanchu)
        }else{
            viewHolder.kickTeamIV.setImageResource(R.drawable.xzry_huijian)
        }
        viewHolder.kickTeamIV.setOnClickListener {
            // canKick is checked again here, so with canKick false a tap does nothing and
            // onKickTeam may stay unassigned.
            if(canKick) {
                onKickTeam(position)
            }
        }
        // The adapter is set before the height pass below, because that pass casts the adapter to
        // RaceGroupAdapter and would fail on any other type.
        viewHolder.raceList.adapter = RaceGroupAdapter(mContext, list[position].participant)
        viewHolder.downArrowLL.setOnClickListener {
            viewHolder.raceList.visibility = View.VISIBLE
            viewHolder.downArrowLL.visibility = View.GONE
            viewHolder.upArrowLL.visibility = View.VISIBLE
        }
        viewHolder.upArrowLL.setOnClickListener {
            viewHolder.raceList.visibility = View.GONE
            viewHolder.downArrowLL.visibility = View.VISIBLE
            viewHolder.upArrowLL.visibility = View.GONE
        }

        setListViewHeightBasedOnChildren(viewHolder.raceList)
    }

    companion object {

        fun setListViewHeightBasedOnChildren(listView: ListView) {// 获取ListView对应的Adapter
            val listAdapter = listView.adapter as RaceGroupAdapter
            var totalHeight = 0
            for (i in 0 until listAdapter.count) { // listAdapter.getCount()返回数据项的数目
                val listItem = listAdapter.getView(i, null, listView)
                // A measure spec of 0 is UNSPECIFIED, so each row reports its natural height
                // whatever the list's width.
                listItem!!.measure(0, 0) // 计算子项View 的宽高
                totalHeight += listItem.measuredHeight // 统计所有子项的总高度
            }
            val params = listView.layoutParams
            // One divider is added between each pair of rows. For example, three 60px rows with
            // 2px dividers give 180 + 2*2 = 184. With no rows, coerceAtLeast keeps the divider
            // term at 0, so the height is 0.
            params.height = totalHeight + listView.dividerHeight * (listAdapter.count - 1).coerceAtLeast(0)
            // listView.getDividerHeight()获取子项间分隔符占用的高度
            // params.height最后得到整个ListView完整显示需要的高度
            listView.layoutParams = params
        }
    }
}
