/*
 * Lets the user choose which members take part in a team match. On create, three member groups are
 * fetched on a background thread. The second group becomes the editable selected list and the
 * first the unselected list, and each group is bound to its own ListView. The add and remove
 * callbacks move a member between the two mutable lists and then resize all three lists to fit
 * their rows. The right title button posts the selected member ids, and a reply of "1" closes the
 * screen.
 */
package com.evtetec.golf.module.pk.teampk.activity

import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.ListView
import android.widget.Toast
import com.google.gson.Gson
import com.evtetec.golf.R
import com.evtetec.golf.config.ClientAppInfo
import com.evtetec.golf.dataservice.Services
import com.evtetec.golf.dataservice.SignUpMember
import com.evtetec.golf.module.main.activity.GpkActivity
import com.evtetec.golf.module.pk.teampk.adapter.AlreadySignUpAdapter
import com.evtetec.golf.module.pk.teampk.adapter.NotSignUpAdapter
import com.evtetec.golf.module.pk.teampk.adapter.OtherSignUpAdapter
import com.ui.uiframework.listener.OnTitleClickListener
import com.ui.uiframework.ui.CustomTitle
import org.jetbrains.anko.doAsync
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class SelectPersonnActivity : GpkActivity(), OnTitleClickListener {

    /**
     * Read from the launching intent on first use; the cast throws if the extra is missing.
     */
    internal val matchId by lazy { intent.getStringExtra("matchId") as String }
    internal val teamId by lazy { intent.getStringExtra("teamId") as String }
    /**
     * Assigned only after the fetch returns a body, so it can stay uninitialized; the confirm
     * handler checks for that.
     */
    internal lateinit var inMember: MutableList<SignUpMember>

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_select_person)
        initView()
    }

    private fun initView() {
        val title = findViewById<CustomTitle>(R.id.ctitle)
        title.addLeftImg(R.drawable.btn_back_normal, R.id.left)
        title.addRightStr(R.string.sure, R.id.right)
        title.addMiddleStr("选择人员")
        title.setTitleListener(this)

        doAsync {
            // A null body ends the background block early, so no adapters are set. Index 0 is the
            // unselected group, 1 the selected group and 2 the third list.
            val result = Services.golfpk.getMatchMember(ClientAppInfo.getInstance().userId, teamId, matchId).execute().body() ?: return@doAsync
            inMember = result[1].toMutableList()
            val outMember = result[0].toMutableList()
            runOnUiThread {
                val yiAdapter = AlreadySignUpAdapter(this@SelectPersonnActivity, inMember)
                val weiAdapter = NotSignUpAdapter(this@SelectPersonnActivity, outMember)
                val cjAdapter = OtherSignUpAdapter(this@SelectPersonnActivity, result[2])

                // The member is copied to the other list before removeAt, because removing first
                // would shift the index and copy the wrong member or go out of range.
                yiAdapter.onRemoveClick = {
                    outMember.add(inMember[it])
                    inMember.removeAt(it)
                    setHeight()
                }
                weiAdapter.onAddClick = {
                    inMember.add(outMember[it])
                    outMember.removeAt(it)
                    setHeight()
                }

                findViewById<ListView>(R.id.YiBaoMingList).adapter = yiAdapter
                findViewById<ListView>(R.id.WeiBaoMingList).adapter = weiAdapter
                findViewById<ListView>(R.id.CanJianList).adapter = cjAdapter
                // Runs only after all three adapters are set, since the height helper skips a list
                // that has no adapter.
                setHeight()
            }
        }
    }

    override fun TitleClickListener(parent: ViewGroup, view: View) {
        when (view.id) {
            R.id.left -> finish()
            R.id.right -> {
                // Confirm does nothing until the fetch has filled inMember.
                if (::inMember.isInitialized) doSetParticipant()
            }
        }
    }

    internal fun setHeight() {
        setListViewHeightBasedOnChildren(findViewById<ListView>(R.id.YiBaoMingList))
        setListViewHeightBasedOnChildren(findViewById<ListView>(R.id.WeiBaoMingList))
        setListViewHeightBasedOnChildren(findViewById<ListView>(R.id.CanJianList))
    }

    /**
     * Sums the heights of all rows by building each row with no recycled view and measuring it
     * unconstrained, then sets that total as the ListView's fixed height.
     */
    private fun setListViewHeightBasedOnChildren(listView: ListView) {

        // 获取listview的adapter
        val listAdapter = listView.adapter ?: return

        // 固定列表高度
        var totalHeight = 0
        (0 until listAdapter.count).forEach {
            // listAdapter.getCount()返回数据项的数目
            val listItem = listAdapter.getView(it, null, listView)
            // 计算子项View 的宽高
            listItem.measure(0, 0)
            // 统计所有子项的总高度
            totalHeight += listItem.measuredHeight
        }

        val params = listView.layoutParams
        // For example, 3 rows of 100px with a 2px divider give 300 + 2*2 = 304. With no rows,
        // coerceAtLeast keeps the divider term at 0 instead of -2.
        params.height = totalHeight + listView.dividerHeight * (listAdapter.count - 1).coerceAtLeast(0)
        // listView.getDividerHeight()获取子项间分隔符占用的高度
        listView.layoutParams = params
    }

    private fun doSetParticipant() {
        // The participants are the member_id values of inMember at the moment of confirming,
        // including any adds and removes.
        val params = Gson().toJson(
            mapOf("match_id" to matchId, "team_id" to teamId,
                "source_group" to "specify", "participants" to this.inMember.map { it.member_id }))
        Services.golfpk.setParticipant(params).enqueue(object: Callback<String> {
            override fun onResponse(call: Call<String>?, resp: Response<String>) {
                val body = resp.body()
                // Only a body of exactly "1" counts as success. A null body or any other string
                // shows the failure toast and keeps the screen open.
                when(body) {
                    "1" -> finish()
                    else -> Toast.makeText(this@SelectPersonnActivity, "提交失败", Toast.LENGTH_SHORT).show()
                }
            }

            // A network or conversion failure shows the same toast as a rejected reply.
            override fun onFailure(call: Call<String>?, th: Throwable) {
                Toast.makeText(this@SelectPersonnActivity, "提交失败", Toast.LENGTH_SHORT).show()
            }
        })
    }
}
