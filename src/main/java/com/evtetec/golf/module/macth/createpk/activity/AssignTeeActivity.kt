/*
 * Lets the user confirm the tee assigned to each player of a match, then either starts the match
 * or just closes, depending on the "purpose" extra. The list shows the sides held in the
 * application's groupInfo through AssignAdapter. The confirm button opens a confirmation dialog
 * for "setTees" or saves at once for "modifyTees". setPlayerTees joins every side into one list
 * and posts the players' tees as JSON. On a "1" reply it either finishes or goes to startPk, which
 * calls doStart only while the match has not begun and otherwise opens the chat room directly.
 */
package com.evtetec.golf.module.macth.createpk.activity

import android.app.AlertDialog
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ListView
import android.widget.TextView
import android.widget.Toast
import com.google.gson.Gson
import com.evtetec.golf.R
import com.evtetec.golf.config.ClientAppInfo
import com.evtetec.golf.dataservice.Match
import com.evtetec.golf.dataservice.Services
import com.evtetec.golf.app.GPKApplication
import com.evtetec.golf.dataservice.Participant
import com.evtetec.golf.module.macth.createpk.adapter.AssignAdapter
import com.evtetec.golf.module.main.activity.GpkActivity
import com.evtetec.golf.utils.startChatRoomAcitivty
import com.ui.uiframework.listener.OnTitleClickListener
import com.ui.uiframework.ui.CustomTitle
import org.jetbrains.anko.AnkoLogger
import org.jetbrains.anko.info
import org.jetbrains.anko.startActivity
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class AssignTeeActivity : GpkActivity(), AnkoLogger {

    /**
     * Set from the "matchId" extra in initView. Because it is lateinit, every request below
     * depends on initView having run first.
     */
    private lateinit var matchId: String
    private lateinit var purpose: String

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_assign)
        // Default purpose. It is replaced only when the intent carries a "purpose" string. Any
        // value other than "setTees" or "modifyTees" makes both the button and the save callback
        // do nothing.
        purpose = "setTees"
        setIsShowHelp(true)
        this.setUserHelpListener(object : GpkActivity.UserHelpListener {
            override fun onClick() {
                startActivity<AssignTeeHelpActivity>()
            }
        })
        // Has to follow setContentView, since initView looks up views from that layout.
        initView()
    }

    private fun initView() {
        val customListener = object : OnTitleClickListener {
            override fun TitleClickListener(parent: ViewGroup?, view: View?) {
                if (view?.id == R.id.left) {
                    this@AssignTeeActivity.finish()
                }
            }
        }
        val title = findViewById<CustomTitle>(R.id.ctitle)
        title.addLeftImg(R.drawable.btn_back_normal, R.id.left)
        title.addMiddleStr("分Tee")
        title.setTitleListener(customListener)

        // purpose is read when the button is clicked, not when the listener is attached, so the
        // override a few lines below still takes effect.
        this.findViewById<Button>(R.id.defineBtn)
                .setOnClickListener(object : View.OnClickListener {
                    override fun onClick(v: View?) {
                        when (purpose) {
                            "setTees" -> {
                                initDialog()
                            }
                            "modifyTees" -> {
                                setPlayerTees()
                            }
                        }

                    }
                })
        matchId = intent.extras.get("matchId") as String
        // A missing or non-String extra falls back to the default set in onCreate.
        purpose = intent.extras.get("purpose") as? String ?: purpose

        val application = getApplication() as GPKApplication
        val groupInfo = application.groupInfo
        // component1 holds the sides, each a list of participants. The adapter receives this
        // nested list, and setPlayerTees later joins it into one list.
        val sideList = groupInfo?.component1()
        val listView = findViewById<ListView>(R.id.assignList)
        listView.adapter = AssignAdapter(this, sideList!!)

    }

    private fun initDialog() {
        // The dialog is shown before its window content is replaced with dialog_assign, and only
        // then are the cancel and confirm views looked up in that layout.
        val dialog = AlertDialog.Builder(this).create()
        if (dialog != null) {
            dialog.show()
            val window = dialog.window
            window.setContentView(R.layout.dialog_assign)
            window.findViewById<TextView>(R.id.taskitemcancel)
                    .setOnClickListener(object : View.OnClickListener {
                        override fun onClick(v: View?) {
                            dialog.dismiss()
                        }
                    })
            window.findViewById<TextView>(R.id.taskitemConfirm)
                    .setOnClickListener(object : View.OnClickListener {
                        override fun onClick(v: View?) {
                            // Dismissing first keeps the dialog off screen while the request is in
                            // flight.
                            dialog.dismiss()
                            setPlayerTees()
                        }
                    })
        }
    }

    private fun setPlayerTees() {
        val application = getApplication() as GPKApplication
        val groupInfo = application.groupInfo
        groupInfo?.apply {
            // Joins every side into one list so that a single request covers all players of the
            // match.
            var sideList = mutableListOf<Participant>()
            this.component1().forEach { list ->
                sideList.addAll(list)
            }
            // players without a tee default to red (female) or blue
            var setTeesPlayers =
                    sideList.map {
                        // Only an empty tees string triggers the default. For example, tees ""
                        // with sex "female" gives "red", tees "" with "male" gives "blue", and
                        // tees "white" is sent unchanged.
                        mapOf("player_id" to it.player_id, "tees" to if (it.tees != "") it.tees else if (it.sex == "female") "red" else "blue")
                    }

            val data =
                    Gson().toJson(mapOf("match_id" to matchId, "players" to setTeesPlayers))
            info(data)

            Services.golfpk.setPlayerTees(data)
                    .enqueue(object : Callback<String> {
                        override fun onResponse(call: Call<String>?, response: Response<String>) {
                            // Only a body of exactly "1" counts as success. A null body or any
                            // other string shows the generic error toast.
                            if (response.body() == "1") {
                                when (purpose) {
                                    "setTees" -> {
                                        startPk()
                                    }
                                    "modifyTees" -> {
                                        this@AssignTeeActivity.finish()
                                    }
                                }

                            } else {
                                Toast.makeText(this@AssignTeeActivity, "Unknown Error", Toast.LENGTH_SHORT).show()
                            }
                        }

                        override fun onFailure(call: Call<String>?, t: Throwable?) {
                            Toast.makeText(this@AssignTeeActivity, "网络错误", Toast.LENGTH_SHORT).show()
                        }

                    })
        }

    }

    /**
     * Reached only in "setTees" mode, after the tees have been saved. It fetches the match for the
     * current user to decide whether the match still has to be started.
     */
    private fun startPk() {
        Services.golfpk.getPkInfo(
                ClientAppInfo.getInstance().userId!!,
                matchId
        ).enqueue(object : Callback<Match> {
            override fun onResponse(call: Call<Match>?, response: Response<Match>) {
                // A null body gives a null status, which falls to the else branch and opens the
                // chat room without calling doStart.
                when (response.body()?.match_status) {
                    "registing", "waiting", "not_start" -> {
                        doStart()
                    }
                    else -> {
                        this@AssignTeeActivity.startChatRoomAcitivty(
                                matchId,
                                mapOf(
                                        "matchId" to matchId
                                        , "referPage" to "SaveTeesStartThenScore"
                                )

                        )
                    }
                }

            }

            override fun onFailure(call: Call<Match>?, t: Throwable?) {
                Toast.makeText(this@AssignTeeActivity, "网络错误", Toast.LENGTH_SHORT).show()
            }
        })
    }

    private fun doStart() {
        Services.golfpk.startPk(matchId, "yes")
                .enqueue(object : Callback<String> {
                    override fun onFailure(call: Call<String>?, t: Throwable?) {
                        Toast.makeText(this@AssignTeeActivity, "网络错误", Toast.LENGTH_SHORT).show()
                    }

                    override fun onResponse(call: Call<String>?, response: Response<String>) {
                        // This local shadows the response parameter and holds only the body
                        // string.
                        val response = response.body()
                        // As with the tee save, only "1" counts as success. After that, the same
                        // chat room and referPage are used as for a match that had already
                        // started.
                        if (response == "1") {
                            this@AssignTeeActivity.startChatRoomAcitivty(
                                    matchId,
                                    mapOf(
                                            "matchId" to matchId
                                            , "referPage" to "SaveTeesStartThenScore"
                                    )
                            )


                        } else {
                            Toast.makeText(this@AssignTeeActivity, "Unknown Error", Toast.LENGTH_SHORT).show()
                        }
                    }

                })
    }


}
