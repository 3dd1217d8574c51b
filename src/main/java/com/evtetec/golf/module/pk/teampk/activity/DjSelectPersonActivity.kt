/*
 * Lets the user pick which team members take part in the match being built, which lives on the
 * application object so other screens share it. render resets the match's participants, fetches
 * members grouped in nested lists, flattens them into one list, and on each tap toggles that
 * member in or out of the participants while stamping the team id and name on the match. The
 * confirm button then returns to the screen named by the "flag" extra, and the back button just
 * finishes.
 */
package com.evtetec.golf.module.pk.teampk.activity

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.ListView
import com.evtetec.golf.R
import com.evtetec.golf.app.GPKApplication
import com.evtetec.golf.config.ClientAppInfo
import com.evtetec.golf.dataservice.Match
import com.evtetec.golf.dataservice.Player
import com.evtetec.golf.dataservice.Services
import com.evtetec.golf.dataservice.SignUpMember
import com.evtetec.golf.module.main.activity.GpkActivity
import com.evtetec.golf.module.pk.teampk.adapter.FqfSelectPersonAdapter
import com.evtetec.golf.module.team.activity.ModifyTeamActivity
import com.ui.uiframework.listener.OnTitleClickListener
import com.ui.uiframework.ui.CustomTitle
import org.jetbrains.anko.intentFor
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class DjSelectPersonActivity : GpkActivity(), OnTitleClickListener {

    /**
     * Assigned in initView before any use, which the !! calls below rely on.
     */
    private var title: CustomTitle? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_city)
        initView()
    }


    private fun initView() {
        title = findViewById(R.id.title) as CustomTitle
        title!!.addLeftImg(R.drawable.btn_back_normal, R.id.left)
        title!!.addRightStr(R.string.sure, R.id.right)
        title!!.addMiddleStr("选择人员")
        title!!.setTitleListener(this)
        render()
    }


    override fun TitleClickListener(parent: ViewGroup, view: View) {
        when (view.id) {
            R.id.left -> finish()
            R.id.right -> {
                // FLAG_ACTIVITY_CLEAR_TOP brings back an existing instance of the target and
                // finishes the activities above it, this one included, so the selection travels
                // through the shared match rather than the intent. Any other flag value, null
                // included, makes confirm do nothing.
                when (flag) {
                    "EstDjTeamActivity" ->
                        startActivity(
                                intentFor<EstDjTeamActivity>()
                                        .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                        )
                    "ModifyTeamActivity" ->
                        startActivity(
                                intentFor<ModifyTeamActivity>()
                                        .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                        )
                }
            }
        }
    }

    /**
     * The !! throws if no match is being created; it is first read at the start of render.
     */
    val match: Match by lazy { (application as GPKApplication).creatingMatch!! }

    /**
     * This and the extras below are read lazily from the launching intent and are null when
     * absent.
     */
    val teamId by lazy {
        intent.getStringExtra("teamId")
    }
    private val matchId by lazy { intent.getStringExtra("matchId") }

    val teamName by lazy { intent.getStringExtra("teamName") }

    private val flag by lazy { intent.getStringExtra("flag") }


    private fun render() {
        // Each opening starts from an empty participant list, so picks from an earlier visit are
        // not kept.
        match.participant = mutableListOf()
        if(match.participant==null){
            return
        }
        val services = Services.golfpk.getMatchMember(ClientAppInfo.getInstance().getUserId(), teamId, matchId)
        // The body is a list of groups; flatten joins them in order, giving one row per member.
        services.enqueue(object : Callback<List<List<SignUpMember>>> {
            override fun onFailure(call: Call<List<List<SignUpMember>>>?, t: Throwable) {
                (findViewById(R.id.nullView) as ImageView).visibility = View.VISIBLE
            }

            override fun onResponse(call: Call<List<List<SignUpMember>>>?, response: Response<List<List<SignUpMember>>>) {
                // A null body or zero groups shows the empty-state image; groups that are all
                // empty pass this check and produce an empty list.
                if (response.body() == null || response.body()?.size == 0) {
                    (findViewById(R.id.nullView) as ImageView).visibility = View.VISIBLE
                    return
                }

                val list = response.body()!!
                // The adapter and memberList each flatten the same body, so a row's position
                // indexes memberList directly.
                val adapter = FqfSelectPersonAdapter(this@DjSelectPersonActivity, list.flatten())
                (findViewById(R.id.DataList) as ListView).adapter = adapter
                var memberList = list.flatten()

                // toggle the tapped member in or out of the match participants
                (findViewById(R.id.DataList) as ListView).setOnItemClickListener { parents, views, position, id ->
                    if (match.participant!!.any { it.player_id == memberList[position].member_id }) {
                        match.participant!!.remove(Player(memberList[position].member_id, memberList[position].nickname, memberList[position].avatar, memberList[position].remark_name, memberList[position].remark_name))
                    } else {
                        // The new Player is built from the tapped member, with remark_name passed
                        // for both of the last two arguments.
                        match.participant!!.add(Player(memberList[position].member_id, memberList[position].nickname, memberList[position].avatar, memberList[position].remark_name, memberList[position].remark_name))
                    }
                    // Every tap, add or remove, records this team on the match, so it holds the
                    // team whose members were last edited.
                    match.team_id = teamId
                    match.team_name = teamName
                    // Redraws the rows after the participant list changes.
                    adapter.notifyDataSetChanged()
                }
            }
        })
    }


}
