/*
 * Lets the user pick participants for the match being created, which is held on the application
 * object and shared with other screens. render fetches the members for the team and match, lists
 * them, and on each tap adds or removes that member as a Player in the match's participant list.
 * Each tap also writes the team id and name onto the match. The title's right button opens one of
 * four screens with CLEAR_TOP, chosen by the "flag" extra, and the left button finishes.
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
import com.evtetec.golf.module.match.creatpk.activity.ChoiceTeamActivity
import com.evtetec.golf.module.pk.teampk.adapter.FqfSelectPersonAdapter
import com.evtetec.golf.module.team.activity.ModifyTeamActivity
import com.ui.uiframework.listener.OnTitleClickListener
import com.ui.uiframework.ui.CustomTitle
import org.jetbrains.anko.intentFor
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class DnSelectPersonActivity : GpkActivity(), OnTitleClickListener {

    private var title: CustomTitle? = null
    /**
     * Read lazily on first use; the !! throws if the application has no creatingMatch at that
     * point.
     */
    private val match: Match by lazy { (application as GPKApplication).creatingMatch!! }
    private val teamId by lazy { intent.getStringExtra("teamId") }
    private val matchId by lazy { intent.getStringExtra(("matchId")) }
    private val teamName by lazy { intent.getStringExtra(("teamName")) }
    /**
     * May be null. A null flag takes the else branch in the title handler, and render clears the
     * participants.
     */
    private val flag: String? by lazy { intent.getStringExtra("flag") }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_city)
        initView()
    }


    private fun initView() {
        title = findViewById<View>(R.id.title) as CustomTitle
        title!!.addLeftImg(R.drawable.btn_back_normal, R.id.left)
        title!!.addRightStr(R.string.sure, R.id.right)
        title!!.addMiddleStr("选择人员")
        title!!.setTitleListener(this)
        render()
    }

    /**
     * Handles both title buttons. On confirm, the target screen comes from flag; CLEAR_TOP returns
     * to that screen if it is already in the back stack.
     */
    override fun TitleClickListener(parent: ViewGroup, view: View) {
        when(view.id){
            R.id.right -> {
                when (flag) {
                    "modifyDj" -> {
                        val intent = intentFor<ModifyTeamActivity>()
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                        startActivity(intent)
                    }
                    "modifyDn" -> {
                        val intent = intentFor<ModifyDnTeamActivity>()
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                        startActivity(intent)
                    }
                    "friend" -> {
                        val intent = intentFor<ChoiceTeamActivity>()
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                        startActivity(intent)
                    }
                    else -> {
                        // Covers a null flag and any value not matched above.
                        val intent = intentFor<EstDnTeamActivity>()
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                        startActivity(intent)
                    }
                }
            }

            R.id.left -> finish()

        }

    }


    private fun render() {
        match.apply {
            // Only "friend" mode keeps the selections already on the match. Every other mode
            // starts from an empty list each time render runs.
            if (flag != "friend") {
                participant = arrayListOf()
            }
            // Only reachable in "friend" mode with a null list: no request is made and the screen
            // stays empty.
            participant ?: return
            // The body is a list of member groups. A failed call shows the empty-state image.
            Services.golfpk.getMatchMember(ClientAppInfo.getInstance().userId,teamId,matchId).enqueue(object : Callback<List<List<SignUpMember>>> {
                override fun onFailure(call: Call<List<List<SignUpMember>>>?, throwable: Throwable) {
                    findViewById<ImageView>(R.id.nullView).visibility = View.VISIBLE
                }

                override fun onResponse(call: Call<List<List<SignUpMember>>>?, response: Response<List<List<SignUpMember>>>) {
                    val data = response.body()
                    // A null or empty body also shows the empty-state image instead of the list.
                    if (data != null && data.size != 0) {
                        // Groups are joined in order, e.g. [[a, b], [c]] becomes [a, b, c], so the
                        // adapter's row positions follow this order.
                        val members = data.flatMap { it }
                        val adapter = FqfSelectPersonAdapter(this@DnSelectPersonActivity,members)
                        findViewById<ListView>(R.id.DataList).adapter = adapter
                        // Flattened again in the same order, so the tapped position i indexes the
                        // same member the adapter shows at that row.
                        val signUpList = data.flatMap { it }
                        findViewById<ListView>(R.id.DataList).setOnItemClickListener { _, _, i, _ ->
                            var existIn = false
                            // Membership is decided by matching player_id to member_id.
                            // return@forEach only skips to the next element, so the scan
                            // continues, but existIn stays true.
                            match.participant?.forEach {
                                if (it.player_id == signUpList[i].member_id) {
                                    existIn = true
                                    return@forEach
                                }
                            }
                            if (existIn) {
                                // In "friend" mode, tapping the current user's own row never
                                // removes them.
                                if(flag=="friend"&&signUpList[i].member_id==ClientAppInfo.getInstance().userId){
                                    // in friend mode the current user always stays selected
                                }else{
                                    // Removes the Player equal to one built from this member's id,
                                    // nickname and avatar.
                                    match.participant!!.remove(Player(signUpList[i].member_id, signUpList[i].nickname, signUpList[i].avatar))
                                }

                            } else {
                                match.participant!!.add(Player(signUpList[i].member_id, signUpList[i].nickname, signUpList[i].avatar))
                            }
                            // Set on every tap, so the match carries this screen's team even if
                            // later taps remove everyone.
                            match.apply {
                              team_id = teamId
                              team_name = teamName
                            }
                            // Redraws the rows after the participant list has changed.
                            adapter.notifyDataSetChanged()
                        }
                    } else {
                        findViewById<ImageView>(R.id.nullView).visibility = View.VISIBLE
                    }
                }
            })
        }
    }

}
