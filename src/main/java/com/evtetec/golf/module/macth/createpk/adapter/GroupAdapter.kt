/*
 * Lists match groups, each row with a 1-based number, a delete button, an appoint button and a
 * four-cell grid of that group's members. Row data comes from the shared groupInfo on the
 * application object (the group lists, the ungrouped list and the recorder list), not from the
 * constructor lists. Deleting a group hands its members back to the ungrouped list. Grid taps and
 * the appoint button open other screens with "groupIndex", so those screens index into the same
 * groupInfo.
 */
package com.evtetec.golf.module.macth.createpk.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.GridView
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import com.evtetec.golf.R
import com.evtetec.golf.app.GPKApplication
import com.evtetec.golf.dataservice.Participant
import com.evtetec.golf.module.macth.createpk.activity.DesignatedScorerActivity
import com.evtetec.golf.module.macth.createpk.activity.PersonListActivity
import com.ui.uiframework.adapter.BaseAdapter
import org.jetbrains.anko.startActivity

class GroupAdapter(private val mContext: Context, private val inL: MutableList<MutableList<Participant>>,
                   private val outL: MutableList<Participant>) :
        BaseAdapter<MutableList<Participant>>(mContext, inL) {
    private val layoutInflate: LayoutInflater = LayoutInflater.from(mContext)
    private var mAdapter: GroupGridViewAdapter? = null
    private val gAdapter:GroupAdapter = this


    /**
     * With no groups yet and at most four ungrouped participants, all of them are copied into a
     * new first group and the ungrouped list is emptied. With five or more, nothing changes here.
     */
    init {
        val (inList, outList) = (GPKApplication.getApplication() as GPKApplication).groupInfo!!
        if (inList.isEmpty()&&outList.size<=4){
            inList.add(outList.toMutableList()) //组中无人，将所有人都放到第一组
            outList.clear()
        }
    }

    override fun newView(convertView: View?, position: Int, parent: ViewGroup): View {
        var convertView = convertView
        if (convertView == null) {
            convertView = layoutInflate.inflate(R.layout.group_item, parent, false)
            convertView!!.tag = ViewHolder(convertView)
        }
        return convertView
    }

    override fun bindView(convertView: View, position: Int, parent: ViewGroup) {
        val holder = convertView.tag as ViewHolder

        // The number follows the current position, so groups renumber after a deletion.
        holder.numText.text=(position+1).toString()

        val (inList, outList,recorder) = (GPKApplication.getApplication() as GPKApplication).groupInfo!!
        val list =inList[position] //每个组显示里的数据

        // A new grid adapter is built on every bind, wrapping the live group and recorder lists.
        val adapter = GroupGridViewAdapter(context, list,recorder)
        adapter.setOnAvatarClickListener(object :GroupGridViewAdapter.onAvatarClickListener{
            override fun onClick() {
                context.startActivity<PersonListActivity>("groupIndex" to position)
            }
        })

        holder.gridview.adapter = adapter


        // Clears the group's members from the recorder list, appends them to the ungrouped list,
        // then removes the group. If it is the last group, an empty group replaces it instead, so
        // one always remains. E.g. with groups [A,B] and [C], deleting index 1 returns C to
        // outList and leaves [A,B] as group 1.
        holder.detelImg.setOnClickListener {
            for (participant in inList[position]) {
                if (recorder.contains(participant)) {
                    recorder.remove(participant)
                }
            }
            //需要将该组删除
            outList.addAll(inList[position])
            if (inList.size!=1){
                inList.removeAt(position)
            }else{
                inList.clear()//删完再加个空的组
                inList.add(mutableListOf())
                Toast.makeText(context,"至少保留一组",Toast.LENGTH_SHORT).show()
            }
            notifyDataSetChanged()
        }

        holder.appointImg.setOnClickListener {
            context.startActivity<DesignatedScorerActivity>("groupIndex" to position)
        }
    }


    /**
     * The count comes from groupInfo, so rows match the shared group list rather than the
     * constructor list.
     */
    override fun getCount(): Int {
        val (inList, _) = (GPKApplication.getApplication() as GPKApplication).groupInfo!!
        return inList.size
    }


    class ViewHolder(view: View) {
        val numText:TextView=view.findViewById(R.id.numText)
        val detelImg: ImageView =view.findViewById(R.id.DetelImg)
        val appointImg: ImageView=view.findViewById(R.id.AppointImg)
        val gridview: GridView=view.findViewById(R.id.gridviewGroup)
    }
}
