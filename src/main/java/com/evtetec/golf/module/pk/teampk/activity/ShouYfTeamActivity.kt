/*
 * Lets the user choose which of their teams to invite to the match being created, which is held on
 * the application object. The user's teams are fetched from the server, the match's own team is
 * removed, and the rest fill a list in which each tap adds or removes that team's id in the
 * match's invited list. Edits go straight onto the shared creatingMatch object, so nothing needs
 * saving on exit. Both title buttons do the same thing: return to ModifyTeamActivity when flag is
 * "modify", otherwise just close.
 */
package com.evtetec.golf.module.pk.teampk.activity

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.ImageView
import android.widget.ListView

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.evtetec.golf.R
import com.evtetec.golf.app.GPKApplication
import com.evtetec.golf.config.ClientAppInfo
import com.evtetec.golf.dataservice.Match
import com.evtetec.golf.dataservice.Services
import com.evtetec.golf.dataservice.Team
import com.evtetec.golf.module.main.activity.GpkActivity
import com.evtetec.golf.module.pk.teampk.adapter.ShouYfTeamAdapter
import com.evtetec.golf.module.team.activity.ModifyTeamActivity
import com.ui.uiframework.listener.OnTitleClickListener
import com.ui.uiframework.ui.CustomTitle

import org.jetbrains.anko.intentFor

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class ShouYfTeamActivity : GpkActivity(), OnTitleClickListener {
    /**
     * Both extras are read from the intent on first use, which happens only inside the title click
     * handler.
     */
    private val flag: String by lazy { intent.getStringExtra("flag") }
    private val duiSai:String by lazy { intent.getStringExtra("DuiSai") }
    private var title: CustomTitle? = null
    /**
     * Assigned in render from the application's creatingMatch, so the invite edits made here
     * change that same object.
     */
    private lateinit var match: Match

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_city)
        initView()
    }
    private fun initView() {
        title = findViewById(R.id.title) as CustomTitle
        // The ids given to the left and right items are what TitleClickListener matches on.
        title!!.addLeftImg(R.drawable.btn_back_normal, R.id.left)
        title!!.addRightStr(R.string.sure, R.id.right)
        title!!.addMiddleStr("球队")
        title!!.setTitleListener(this)
        render()

    }

    override fun TitleClickListener(parent: ViewGroup, view: View) {
        when (view.id) {
            R.id.left -> {
                if(flag  == "modify"){
                    // FLAG_ACTIVITY_CLEAR_TOP returns to an existing ModifyTeamActivity in the
                    // task and closes the activities above it, this one included, instead of
                    // stacking a new copy; DuiSai is passed back on.
                    intentFor<ModifyTeamActivity>("DuiSai" to duiSai).apply {
                        addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                        startActivity(this)
                    }
                }else{
                    finish()
                }

            }
            R.id.right -> {
                if(flag  == "modify"){
                    intentFor<ModifyTeamActivity>("DuiSai" to duiSai).apply {
                        addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                        startActivity(this)
                    }
                }else{
                    finish()
                }
            }
        }

    }
    private fun render() {
        val app = application as GPKApplication
        // The match must already exist on the application before this screen opens; a null here
        // throws.
        this.match = app.creatingMatch!!
        // Creates an empty invite list if the match has none yet; invitations picked earlier are
        // kept and clicks made here toggle teams on the match.
        if (match.invited_team == null) match.invited_team = mutableListOf()
        if (match.invited_team == null) return
        val info = ClientAppInfo.getInstance()
        // Asks for the current user's teams, and the response body comes back as a JSON string.
        val service = Services.golfpk.getMyTeam(info.userId, "fase")
        service.enqueue(object : Callback<String> {
            override fun onResponse(call: Call<String>?, response: Response<String>) {
                val data = response.body()
                // A body of "0" is handled like a missing body and shows the empty-state image.
                if (data != null && data != "0") {
                    val obj = Gson().fromJson<List<Team>>(data, object : TypeToken<List<Team>>() {

                    }.type)
                    // the user's teams, without the match's own team
                    val divitions = obj.filter { e -> e.team_id != match.team_id }
                    // The adapter and the click handler share divitions, so a click position
                    // indexes the same team shown in that row.
                    val adapter = ShouYfTeamAdapter(this@ShouYfTeamActivity, divitions)
                    (findViewById(R.id.DataList) as ListView).adapter = adapter
                    // invites is the match's own list, not a copy, so toggling writes directly
                    // onto the match: with [3], tapping team 7 gives [3, 7], and tapping it again
                    // gives [3].
                    val invites = match.invited_team
                    // a click toggles the team in the invited list
                    (findViewById(R.id.DataList) as ListView).onItemClickListener = object : AdapterView.OnItemClickListener {
                        override fun onItemClick(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                            if (invites!!.contains(divitions[position].team_id)) {
                                invites.remove(divitions[position].team_id)
                            } else {
                                invites.add(divitions[position].team_id)
                            }
                            // Redraws the rows after every toggle.
                            adapter.notifyDataSetChanged()
                        }
                    }
                } else {
                    (findViewById(R.id.nullView) as ImageView).visibility = View.VISIBLE
                }
            }

            // A network failure shows the same empty-state image as an empty result.
            override fun onFailure(call: Call<String>?, t: Throwable) {
                (findViewById(R.id.nullView) as ImageView).visibility = View.VISIBLE
            }
        })
    }

}
