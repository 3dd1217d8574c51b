/*
 * Lets the user pick which signed-up members of a team take part in the match being created. The
 * match lives on the application object as creatingMatch, so the participant list edited here is
 * shared with whatever screen reads that match next. render fetches the members for teamId and
 * flattens the grouped response into one list for FqfSelectPersonAdapter. Each row tap adds or
 * removes that member from match.participant, then redraws the list. Tapping the title finishes
 * the activity, because the listener never checks which view was clicked.
 */
package com.evtetec.golf.module.macth.createpk.activity

import android.app.Activity
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.ImageView
import android.widget.ListView
import android.widget.Toast
import com.evtetec.golf.R
import com.evtetec.golf.app.GPKApplication
import com.evtetec.golf.config.ClientAppInfo
import com.evtetec.golf.dataservice.Player
import com.evtetec.golf.dataservice.Services
import com.evtetec.golf.dataservice.SignUpMember
import com.evtetec.golf.module.pk.teampk.adapter.FqfSelectPersonAdapter
import com.ui.uiframework.listener.OnTitleClickListener
import com.ui.uiframework.ui.CustomTitle
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class TeamFriendsChooseActivity : Activity() {
    /**
     * Read from the launching intent; getStringExtra gives null when the extra is absent, and that
     * value is passed as is into the member request.
     */
    val teamId by lazy {
        intent.getStringExtra("teamId")
    }

    /**
     * Resolved on first use, which happens in render; the !! throws if the application holds no
     * match being created.
     */
    private val match by lazy {
        (application as GPKApplication).creatingMatch!!
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_city)
        initView()
    }
    private fun initView() {
        val title = findViewById(R.id.title) as CustomTitle
        title.addLeftImg(R.drawable.btn_back_normal,R.id.left)
        title.addRightStr(R.string.sure,R.id.right)
        title.addMiddleStr("选择人员")
        title.setTitleListener (object :OnTitleClickListener{
            override fun TitleClickListener(group: ViewGroup?, view: View?) {
                finish()
            }
        })
        render()
    }
    private fun render() {
        // Without a participant list there is nothing to toggle, so no request is made and the
        // list stays empty.
        if (match.participant == null) {
            return
        }

        // The response arrives as groups of members; the current user id and teamId are the first
        // two arguments and the third is passed empty.
        Services.golfpk.getMatchMember(ClientAppInfo.getInstance().userId,teamId,"").enqueue(object: Callback<List<List<SignUpMember>>> {
            override fun onResponse(call: Call<List<List<SignUpMember>>>?, response: Response<List<List<SignUpMember>>>) {
                // Only a null body or an empty outer list shows nullView; an outer list holding
                // only empty groups passes this check and yields an empty adapter.
                if(response!!.body()==null||response!!.body()!!.size==0){
                    (findViewById(R.id.nullView) as ImageView).visibility=View.VISIBLE
                }else{
                    // Groups are concatenated in response order, so row position N is the Nth
                    // member counted across all groups.
                    val data=ArrayList<SignUpMember>()
                    response.body()?.forEach {
                        data.addAll(it)
                    }
                    val teamAdapter = FqfSelectPersonAdapter(this@TeamFriendsChooseActivity,data)
                    (findViewById(R.id.DataList) as ListView).adapter = teamAdapter
                    // Built the same way as the adapter's data, so a tapped row position indexes
                    // the same member in data1.
                    val data1=ArrayList<SignUpMember>()
                    response.body()?.forEach {
                        data1.addAll(it)
                    }
                    val curId = ClientAppInfo.getInstance().userId
                    (findViewById(R.id.DataList) as ListView).onItemClickListener = object : AdapterView.OnItemClickListener {
                        override fun onItemClick(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                            // The current user cannot toggle themselves from this list; tapping
                            // their own row does nothing.
                            if (data1.get(position).member_id == curId) {
                                return
                            }
                            // In quick scoring with 4 or more chosen, no tap adds anyone new;
                            // chosen members can still be removed.
                            if (match.is_quick_score && match.participant.size >= 4 && match.participant.none { it.player_id == data1.get(position).member_id }) {
                                val toast = Toast.makeText(this@TeamFriendsChooseActivity, "快速记分最多选4人", Toast.LENGTH_SHORT)
                                toast.show()
                                return
                            }
                            //检测参赛人员中是否已包含该玩家
                            var contain = false
                            // return@forEach ends only the current lambda call, not the loop;
                            // later iterations can only set contain to true again, so the final
                            // value still reflects any match.
                            match.participant.forEach {
                                if (it.player_id == data1.get(position).member_id) {
                                    contain = true
                                    return@forEach
                                }
                            }

                            // Toggle: a chosen member is removed by passing a Player built from
                            // the tapped row's id, nickname and avatar, and an unchosen one is
                            // appended the same way.
                            if (contain) {
                                match.participant.remove(Player(data1.get(position).member_id, data1.get(position).nickname, data1.get(position).avatar))
                            } else {
                                match.participant.add(Player(data1.get(position).member_id, data1.get(position).nickname, data1.get(position).avatar))
                            }
                            // Redraws the rows after the shared participant list has changed.
                            teamAdapter.notifyDataSetChanged()
                        }
                    }
                }
            }

            // A network or conversion failure shows the same empty indicator as an empty response.
            override fun onFailure(call: Call<List<List<SignUpMember>>>?, throwable: Throwable) {
                (findViewById(R.id.nullView) as ImageView).visibility=View.VISIBLE
            }

        })
    }
}
