/*
 * Lists the match's groups from the application-wide groupInfo and reopens the chat room for
 * whichever group the user taps. The adapter receives the current groupIndex and the group data.
 * Its click callback supplies the row position, which is passed on as the new groupIndex.
 */
package com.evtetec.golf.module.macth.score.activity

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.ListView
import com.evtetec.golf.R
import com.evtetec.golf.app.GPKApplication
import com.evtetec.golf.module.macth.score.adapter.OtherResultAdapter
import com.evtetec.golf.module.main.activity.GpkActivity
import com.evtetec.golf.utils.startChatRoomAcitivty
import com.ui.uiframework.listener.OnTitleClickListener
import com.ui.uiframework.ui.CustomTitle

class OtherResultsActivity : GpkActivity() {
    private var mAdapter: OtherResultAdapter? = null
    private var mListView: ListView? = null
    private var title: CustomTitle? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_other_results)

        initView()

    }

    private fun initView() {
        val onTitleClickListener = object : OnTitleClickListener {
            override fun TitleClickListener(group: ViewGroup?, view: View) {
                when (view.id) {
                    R.id.left -> {
                        finish()
                    }
                }
            }
        }

        val title = findViewById<CustomTitle>(R.id.ctitle).apply {
            addLeftImg(R.drawable.btn_back_normal, R.id.left)
            addMiddleStr("选择分组")
            setTitleListener(onTitleClickListener)
        }

        val mApplication = application as GPKApplication

        // Requires groupInfo to be set and the intent to carry matchId as a String and groupIndex
        // as an Int. Otherwise these lines throw before the list is shown.
        val groupInfo = mApplication.groupInfo!!.first
        val matchId = intent.extras!!.get("matchId") as String
        val groupIndex = intent.extras!!.get("groupIndex") as Int


        val adapter = OtherResultAdapter(this@OtherResultsActivity, groupIndex, groupInfo)
        adapter.listener = object : OtherResultAdapter.OnClickAreaListener {
            override fun onClick(position: Int) {
                // Row position 2, for example, is sent as groupIndex "2". referPage is forwarded
                // unchanged, and FLAG_ACTIVITY_CLEAR_TOP is handed to the helper.
                startChatRoomAcitivty(matchId, mapOf("matchId" to matchId, "groupIndex" to position.toString(), "referPage" to intent.getStringExtra("referPage")), Intent.FLAG_ACTIVITY_CLEAR_TOP)
            }
        }


        findViewById<ListView>(R.id.DataList).adapter = adapter


    }
}
