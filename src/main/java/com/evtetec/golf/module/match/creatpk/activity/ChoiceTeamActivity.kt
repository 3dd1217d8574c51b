/*
 * Shows the participants of the match being created in a grid, with a back button and a confirm
 * button in the title bar. onCreate runs initView, which builds the grid's adapter over
 * creatingMatch.participant. When the screen comes back into view, onRestart reuses that same
 * adapter and only asks it to redraw. So onRestart relies on initView having run first.
 */
package com.evtetec.golf.module.match.creatpk.activity

import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.GridView

import com.evtetec.golf.R
import com.evtetec.golf.app.GPKApplication
import com.evtetec.golf.dataservice.Match
import com.evtetec.golf.module.macth.createpk.adapter.ChoiceAdapter
import com.evtetec.golf.module.main.activity.GpkActivity
import com.ui.uiframework.listener.OnTitleClickListener
import com.ui.uiframework.ui.CustomTitle

import org.jetbrains.anko.AnkoLogger

class ChoiceTeamActivity : GpkActivity(), AnkoLogger {
    /**
     * Set in initView; reading it before onCreate throws.
     */
    private lateinit var match: Match


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choice_team)
        initView()
    }

    override fun onRestart() {
        super.onRestart()
        // 刷新布局
        val gridView: GridView= findViewById<GridView>(R.id.gridview)
           // The cast relies on initView having set a ChoiceAdapter.
           val  allContribution: ChoiceAdapter = gridView.adapter as ChoiceAdapter
        allContribution.notifyDataSetChanged()
    }

    private fun initView() {
        val listener = object : OnTitleClickListener {
            override fun TitleClickListener(group: ViewGroup?, view: View) {
                when (view.id) {
                    R.id.left -> {
                        finish()
                    }
                    // Both the back and confirm buttons only close the screen; nothing is saved
                    // here.
                    R.id.right -> {
                        finish()
                    }
                    else -> {
                    }
                }
            }
        }

        val title = findViewById<CustomTitle>(R.id.ctitle)
        title.addLeftImg(R.drawable.btn_back_normal, R.id.left)
        title.addRightStr(R.string.sure, R.id.right)
        title.addMiddleStr("选择球友")
        title.setTitleListener(listener)
        val application = getApplication() as GPKApplication
        // The !! throws if the application holds no match being created.
        match = application.creatingMatch!!
        val gridView: GridView = findViewById<GridView>(R.id.gridview)


        gridView.adapter = ChoiceAdapter(this, match.participant)


    }


}
