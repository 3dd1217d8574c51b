/*
 * Shows the teams entered in a team match and lets the match creator kick a team out. Participants
 * are fetched off the UI thread and parsed from JSON into a mutable list, which goes to
 * RaceAdapter along with a flag that says whether kicking is allowed. The adapter's onKickTeam
 * callback opens a confirmation dialog that shares that same list and adapter. On a confirmed
 * kick, the server call runs in the background, and on success the team is removed from the list
 * and the adapter is refreshed.
 */
package com.evtetec.golf.module.pk.teampk.activity

import android.app.AlertDialog
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.ListView
import android.widget.TextView
import android.widget.Toast
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.evtetec.golf.R
import com.evtetec.golf.config.ClientAppInfo
import com.evtetec.golf.dataservice.Services
import com.evtetec.golf.dataservice.TeamParticipant
import com.evtetec.golf.module.main.activity.GpkActivity
import com.evtetec.golf.module.pk.teampk.adapter.RaceAdapter
import com.ui.uiframework.listener.OnTitleClickListener
import com.ui.uiframework.ui.CustomTitle
import org.jetbrains.anko.doAsync

class RaceGroupingActivity : GpkActivity(), OnTitleClickListener, View.OnClickListener {
    /**
     * These extras are read lazily on first use, so the intent is already set by then; each is
     * null if the extra is absent.
     */
    private val matchId by lazy { intent.getStringExtra("matchId") }
    private val matchStatus by lazy { intent.getStringExtra("matchStatus") }
    private val matchCreator by lazy { intent.getStringExtra("matchCreator") }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_race_group)
        initView()
    }

    private fun initView() {
        val ctitle = findViewById(R.id.ctitle) as CustomTitle
        ctitle.addLeftImg(R.drawable.btn_back_normal, R.id.left)
        ctitle.addMiddleStr("比赛分组")
        ctitle.setTitleListener(this)
        render()
    }

    override fun TitleClickListener(vg: ViewGroup, v: View) {
        when (v.id) {
            R.id.left -> finish()
        }
    }

    private fun render() {
        doAsync {
            // The body is a JSON string. A null body skips all UI work, so in that case neither
            // the list nor nullView is shown.
            val mComps = Services.golfpk.getParticipant(ClientAppInfo.getInstance().userId, matchId, "default").execute().body()
            val gson = Gson()
            if (mComps != null) {
                // The anonymous TypeToken keeps the generic element type, so Gson builds
                // TeamParticipant objects. The list is made mutable so kicks can remove entries
                // from it.
                val mDatas = gson.fromJson<List<TeamParticipant>>(mComps, object : TypeToken<List<TeamParticipant>>() {}.type).toMutableList()
                runOnUiThread {
                    if (mDatas.size == 0) {
                        (findViewById(R.id.nullView) as ImageView).visibility = View.VISIBLE
                    } else {
                        // Kicking is refused for "finish", "cancel" and "processing". For any
                        // other status it is allowed only for the creator. For example, status
                        // "waiting" with a userId equal to matchCreator gives true.
                        val authority: Boolean = if (matchStatus in arrayOf("finish", "cancel", "processing")) {
                            false//已结束不可踢人
                        } else {
                            ClientAppInfo.getInstance().userId == matchCreator
                        }
                        val adapter = RaceAdapter(this@RaceGroupingActivity, mDatas, authority)
                        // The dialog gets the same list and adapter that back the ListView, so a
                        // removal shows up directly in the list.
                        adapter.onKickTeam = { initDialog(it, mDatas, adapter) }
                        (findViewById(R.id.DataList) as ListView).adapter = adapter
                    }
                }
            }
        }
    }

    internal fun initDialog(position: Int, data: MutableList<TeamParticipant>, raceAdapter: RaceAdapter) {
        // The team object is captured when the dialog opens, and that object is what gets removed
        // later.
        val team = data[position]
        val dialog = AlertDialog.Builder(this).create()
        dialog ?: return
        dialog.show()
        val window = dialog.window
        // The custom layout is set after show(), once the dialog's window exists.
        window.setContentView(R.layout.dialog_race)
        (window.findViewById(R.id.taskitemcancel) as TextView).setOnClickListener { dialog.dismiss() }
        (window.findViewById(R.id.taskitemConfirm) as TextView).setOnClickListener {
            dialog.dismiss()
            window.doAsync {
                // Runs off the UI thread. The team was taken from the shared list at the tapped
                // position when the dialog opened.
                val result = Services.golfpk.quitePk(matchId, "kick", team.team_id).execute().body()
                runOnUiThread {
                    // Only the exact body "1" counts as success. Any other value, including null,
                    // shows the failure toast.
                    if (result == "1") {
                        data.remove(team)
                        raceAdapter.notifyDataSetChanged()
                        Toast.makeText(this@RaceGroupingActivity, "踢出成功", Toast.LENGTH_SHORT).show()
                    } else {
                        Toast.makeText(this@RaceGroupingActivity, "踢出失败", Toast.LENGTH_SHORT).show()
                    }
                }

            }

        }
    }

    override fun onClick(v: View) {

    }
}
