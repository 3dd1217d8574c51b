/*
 * Edits who belongs to one group, working in place on the group info held by the application. The
 * list shows this group's members followed by everyone outside any group. Tapping a member moves
 * them out, and tapping an outsider moves them in. On open it takes a full copy of all three
 * lists, and back or the title's left button restores that copy. The confirm button closes with
 * the edits kept.
 */
package com.evtetec.golf.module.macth.createpk.activity

import android.app.Activity
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.Button
import android.widget.ListView
import com.evtetec.golf.R
import com.evtetec.golf.app.GPKApplication
import com.evtetec.golf.dataservice.Participant
import com.evtetec.golf.module.macth.createpk.adapter.DesignatedAdapter
import com.ui.uiframework.listener.OnTitleClickListener
import com.ui.uiframework.ui.CustomTitle
import org.jetbrains.anko.AnkoLogger
import org.jetbrains.anko.toast

class PersonListActivity : Activity(), AnkoLogger {
    /**
     * Each inner group list is copied too, so restoring it undoes edits to any group.
     */
    private lateinit var backupInfo: Triple<MutableList<MutableList<Participant>>, MutableList<Participant>, MutableList<Participant>>

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_personlist)
        initView()
    }

    override fun onBackPressed() {
        super.onBackPressed()
        (application as GPKApplication).setGroupInfo(backupInfo)
    }

    private fun initView() {
        val onTitleClickListener = object : OnTitleClickListener {
            override fun TitleClickListener(group: ViewGroup, v: View) {
                when (v.id) {
                    R.id.left -> {
                        (application as GPKApplication).setGroupInfo(backupInfo)
                        finish()
                    }
                }
            }
        }

        val title = findViewById<CustomTitle>(R.id.ctitle)
        title.addLeftImg(R.drawable.btn_back_normal, R.id.left)
        title.addMiddleStr("人员列表")
        title.setTitleListener(onTitleClickListener)

        findViewById<Button>(R.id.defineBtn).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                finish()
            }
        })

        val (inGroup, outGroup, recorder) = (application as GPKApplication).groupInfo!!
        backupInfo = Triple(inGroup.map{ it.toMutableList() }.toMutableList(),
                            outGroup.toMutableList(),
                            recorder.toMutableList())

        val groupIndex = intent.extras!!.get("groupIndex") as Int
        // Built once and never rebuilt, so positions keep pointing at the same people while they
        // move between lists; with 3 members and 2 outsiders, positions 3 and 4 are the outsiders.
        val listData = inGroup[groupIndex] + outGroup
        // The adapter gets the live outGroup so it can tell members from outsiders when redrawing.
        val mAdapter = DesignatedAdapter(this, listData, outGroup)
        findViewById<ListView>(R.id.designated_list).adapter = mAdapter
        findViewById<ListView>(R.id.designated_list).setOnItemClickListener(object : AdapterView.OnItemClickListener {
            override fun onItemClick(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                // A member moved out also loses any recorder role, so no recorder is left outside
                // a group.
                if (!outGroup.contains(listData[position])) {
                    inGroup[groupIndex].remove(listData[position])
                    outGroup.add(listData[position])
                    recorder.remove(listData[position])
                } else if (inGroup[groupIndex].size >= 4) {
                    toast("每组最多四人")
                } else {
                    outGroup.remove(listData[position])
                    inGroup[groupIndex].add(listData[position])
                }
                mAdapter.notifyDataSetChanged()
            }
        })
    }
}
