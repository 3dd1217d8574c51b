/*
 * Runs a match scorecard screen with two tabs, a score fragment and a chat fragment, which share
 * one container and are switched by hiding one and showing the other. On creation it wires the
 * views, adds the score tab, and reads matchId and groupIndex from the launching intent. It then
 * connects to the RongIM chat service with the stored token, fetching a new token and reconnecting
 * once if that token is rejected. The more button fetches the match from the server and opens a
 * bottom menu whose entries depend on whether the user created the match, plays in it, and whether
 * it has finished. Leaving clears the scorecard and group data held in GPKApplication: players
 * must confirm first, while watchers leave at once.
 */
package com.evtetec.golf.module.macth.score.activity

import android.app.AlertDialog
import android.net.Uri
import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentTransaction
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.widget.GridView
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.content.Intent

import com.evtetec.golf.R
import com.evtetec.golf.app.GPKApplication
import com.evtetec.golf.config.ClientAppInfo
import com.evtetec.golf.dataservice.Match
import com.evtetec.golf.dataservice.Rytoken
import com.evtetec.golf.dataservice.Services
import com.evtetec.golf.dataservice.User
import com.evtetec.golf.module.macth.createpk.activity.AssignTeeActivity
import com.evtetec.golf.module.macth.createpk.activity.DesignatedScorerActivity
import com.evtetec.golf.module.macth.createpk.activity.GenerateActivity
import com.evtetec.golf.module.macth.score.fragment.ChatFragment
import com.evtetec.golf.module.macth.score.fragment.ScoreFragment
import com.evtetec.golf.module.main.activity.GpkActivity
import com.evtetec.golf.module.main.activity.MyActivity
import com.dalvitec.data.utils.Toast

import io.rong.imkit.RongIM
import io.rong.imkit.utils.SystemUtils
import io.rong.imlib.RongIMClient
import io.rong.imlib.model.UserInfo

import org.jetbrains.anko.startActivity

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Acts as the single click listener for the title bar, the tab labels and the buttons inside both
 * confirmation dialogs, so every id they use is routed through onClick.
 */
class ScoreActivity : GpkActivity(), View.OnClickListener {


    /**
     * Kept so that toasts shown inside Retrofit callbacks can reach the activity, because `this`
     * there is the callback object.
     */
    private val context: ScoreActivity = this
    private var titleBar: LinearLayout? = null
    private var scoreFragment: ScoreFragment? = null
    /**
     * The fragment now visible in content_layout. addOrShowFragment hides it before showing
     * another, so it must be set, which initTab does on creation.
     */
    private var currentFragment: Fragment? = null

    private var chatFragment: ChatFragment? = null
    /**
     * Exit confirmation dialog, built on first use by initDialog and then shown again without
     * being rebuilt.
     */
    private var dialog: AlertDialog? = null
    private var removeDialog: AlertDialog? = null
    internal var gridView: GridView? = null
    private var matchId: String? = null
    private var groupNum: String? = null
    /**
     * Is -1 when the intent has no "groupIndex". Menu entries send 0 in that case, and the bat
     * entry turns it into a one-based group number.
     */
    var groupIndex: Int = 0
    private var group: Int = 0
    /**
     * Match status from the latest getPkInfoRequest. It stays null until the more button has
     * fetched it once, and showDialogScore reads it to hide entries.
     */
    private var comStatus: String? = null
    /**
     * Menu dialog, replaced by a new one on each showDialogScore call. cancelPk dismisses
     * whichever menu is current when its response arrives.
     */
    private var alertDialog: AlertDialog? = null
    private var netScoreStatus: String? = null
    private var listener: GpkActivity.UserHelpListener? = null
    /**
     * Set on the first successful token refresh, so that a second rejected token triggers no
     * further reconnect from this activity instance.
     */
    private var ryTokenRefreshed = false
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_score)
        initView()
        setIsShowHelp(true)
        setUserHelpListener(object : UserHelpListener {
            override fun onClick() {
                startActivity<ScoreHelpActivity>()
            }
        })
        initTab()
        initData()
        connectToRy()
    }

    private fun initData() {
        // The extra is a string, so a value such as "2" becomes 2. A non-numeric value makes toInt
        // throw.
        val groupIndex_ = intent.getStringExtra("groupIndex")
        if (groupIndex_ == null) {
            groupIndex = -1
        } else {
            groupIndex = groupIndex_.toInt()
        }
        matchId = intent.getStringExtra("matchId")
    }


    /**
     * 链接融云服务器
     */
    private fun connectToRy() {
        val instance = ClientAppInfo.getInstance()
        // Read on every call, so the reconnect made by getRyToken uses the token it has just
        // stored.
        val ryToken = instance!!.ryToken
        // 只在主进程中建立与服务器的连接
        if (applicationInfo.packageName == SystemUtils.getCurProcessName(applicationContext)) {
            RongIM.connect(ryToken, object : RongIMClient.ConnectCallback() {
                override fun onSuccess(userId: String) {
                    // RongIM asks this provider for user details by id. findUserById returns null
                    // at once and fills RongIM's cache later, when its request answers.
                    RongIM.setUserInfoProvider(RongIM.UserInfoProvider { userId ->
                        findUserById(userId)
                    }, true)

                    Log.d("ScoreActivity", "融云连接成功")
                }

                // The fresh token is stored in ClientAppInfo by getRyToken, which then reconnects
                // once.
                override fun onTokenIncorrect() {
                    val userId = ClientAppInfo.getInstance()!!.userId
                    getRyToken(userId)
                    Log.d("ScoreActivity", "token错误")

                }

                override fun onError(errorCode: RongIMClient.ErrorCode) {
                    Log.d("ScoreActivity", "连接错误，错误码：" + errorCode)

                }
            })
        }

    }

    internal fun getRyToken(userId: String) {
        // Asks the server for a chat token for userId. Only a body with code "200" stores the
        // token and reconnects. Other codes are only logged, and a null body or a failed call does
        // nothing.
        Services.golfpk.getRytoken(userId, "product")
                .enqueue(object : Callback<Rytoken> {
                    override fun onResponse(call: Call<Rytoken>, response: Response<Rytoken>) {
                        val rytoken = response.body()
                        if (rytoken != null) {
                            val code = rytoken.code
                            if ("200" == code) {
                                Log.d("LoginActivity", "融云token获取成功")
                                ClientAppInfo.getInstance()!!.setRytoken(rytoken.token)
                                if (!ryTokenRefreshed) {
                                    ryTokenRefreshed = true
                                    connectToRy()
                                }
                            } else {
                                Log.d("LoginActivity", "融云token获取失败，返回结果为：" + rytoken.toString())
                            }
                        }
                    }

                    override fun onFailure(call: Call<Rytoken>, t: Throwable) {

                    }
                })
    }

    /**
     * 取消比赛
     */
    private fun cancelPk() {
        // A body of "1" returns to MyActivity and "0" shows a failure toast. Any other body only
        // closes the menu, and so does a network failure after its toast.
        Services.golfpk.cancelPk(matchId!!).enqueue(object : Callback<String> {
            override fun onResponse(call: Call<String>, response: Response<String>) {
                if ("1" == response.body()) {
                    val intent = Intent(this@ScoreActivity, MyActivity::class.java)
                    // CLEAR_TOP finishes every activity above an existing MyActivity in the task,
                    // this one included, so the cancelled match's screens are left behind.
                    intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
                    startActivity(intent)
                } else if ("0" == response.body()) {
                    Toast.show("取消失败")
                }
                if (alertDialog != null) {
                    alertDialog!!.dismiss()
                }
            }

            override fun onFailure(call: Call<String>, throwable: Throwable) {
                Toast.show("Unknown Error")
                if (alertDialog != null) {
                    alertDialog!!.dismiss()
                }
            }
        })
    }

    /**
     * 初始View的各种事件
     */
    private fun initView() {
        // The back, tab and more views all share this activity's onClick. Their ids must match the
        // branches there.
        titleBar = findViewById(R.id.title_bar) as LinearLayout
        findViewById<ImageView>(R.id.back).setOnClickListener(this)
        findViewById<TextView>(R.id.ScoreText).setOnClickListener(this)
        findViewById<TextView>(R.id.ChatText).setOnClickListener(this)
        findViewById<TextView>(R.id.moreBtn).setOnClickListener(this)


    }

    /**
     * 初始化默认显示的积分Tab
     */
    private fun initTab() {
        if (scoreFragment == null)
            scoreFragment = ScoreFragment()
        // Adds the score fragment only once. currentFragment is set only here, so a recreated
        // activity whose fragment is already added keeps it null.
        if (!scoreFragment?.isAdded!!) {
            supportFragmentManager.beginTransaction()
                    .add(R.id.content_layout, scoreFragment as Fragment).commit()
            currentFragment = scoreFragment
        }
    }

    private fun clickTabOneLayout() {
        if (scoreFragment == null)
            scoreFragment = ScoreFragment()
        addOrShowFragment(supportFragmentManager.beginTransaction(), scoreFragment!!)
        titleBar!!.setBackgroundResource(R.drawable.jifen)
    }

    private fun clickTabTwoLayout() {
        if (chatFragment == null)
            chatFragment = ChatFragment()
        addOrShowFragment(supportFragmentManager.beginTransaction(), chatFragment!!)
        titleBar!!.setBackgroundResource(R.drawable.hudong)

    }

    /**
     * Shows fragment in content_layout through the given transaction. Reselecting the visible tab
     * returns before anything is committed. For example, the first switch to chat hides score and
     * adds chat, and later switches hide one and show the other, so each fragment keeps its state.
     */
    private fun addOrShowFragment(transaction: FragmentTransaction, fragment: Fragment) {
        if (currentFragment === fragment) {
            return
        }
        if (!fragment.isAdded) {
            transaction.hide(currentFragment!!).add(R.id.content_layout, fragment)
                    .commit()
        } else {
            transaction.hide(currentFragment!!).show(fragment).commit()
        }
        currentFragment = fragment
    }

    /*
     判断用户是否为观看者
     */
    private fun userIsWatcher(): Boolean {
        // Returns false when the current user id equals the first component of any entry in any
        // column of the group info, and true otherwise. Group info must already be set in
        // GPKApplication, or the !! throws.
        val userId = ClientAppInfo.getInstance()!!.userId
        val app = application as GPKApplication
        val groupInfo = app.getGroupInfo()!!
        for (col in groupInfo.first) {
            for ((userId1) in col) {
                if (userId1 == userId) {
                    return false
                }
            }
        }
        return true
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.ScoreText -> clickTabOneLayout()
            R.id.ChatText -> clickTabTwoLayout()
            // Watchers leave at once. Players get the confirmation dialog first.
            R.id.back -> if (userIsWatcher()) {
                quiteScoreCard()
            } else {
                initDialog()
            }
            R.id.taskitemcancel -> dialog?.dismiss()
            // The exit dialog's confirm button leaves the scorecard after closing the dialog.
            R.id.taskitemConfirm -> {
                dialog?.dismiss()
                quiteScoreCard()
            }
            R.id.moreBtn -> getPkInfoRequest()
            // The cancel-match dialog's confirm button sends the cancel request. The menu itself
            // stays open until that request answers.
            R.id.taskitemConfirmScore -> {
                removeDialog?.dismiss()
                cancelPk()
            }
            R.id.taskitemcancelScore -> removeDialog?.dismiss()
        }
    }

    /**
     * Handled the same way as the title bar's back button, so the system back key never bypasses
     * the exit confirmation for players.
     */
    override fun onBackPressed() {
        if (userIsWatcher()) {
            quiteScoreCard()
        } else {
            initDialog()
        }
    }

    private fun getPkInfoRequest() {

        // Each press asks the server again, so the menu reflects the current match and net-score
        // status rather than a cached one.
        Services.golfpk.getPkInfo(ClientAppInfo.getInstance()!!.userId, matchId!!).enqueue(object : Callback<Match> {
            override fun onResponse(call: Call<Match>, response: Response<Match>) {
                val match = response.body() ?: return
                // A null body leaves the menu closed. The status values are kept so that
                // showDialogScore and generateText can read them.
                comStatus = match.match_status//赛事状态
                netScoreStatus = match.net_score_status
                showDialogScore()

            }

            override fun onFailure(call: Call<Match>, t: Throwable) {
            }
        })

    }

    fun initDialog() {
        if (dialog == null) {
            // The dialog is shown before its window content is set, so the custom layout replaces
            // the standard alert content. The button listeners are attached only on this first
            // build.
            dialog = AlertDialog.Builder(this).create()
            dialog!!.show()
            val window = dialog!!.window
            window!!.setContentView(R.layout.dialog_score_out)
            val cancel = dialog!!.window!!.findViewById<View>(R.id.taskitemcancel)
            cancel.setOnClickListener(this)
            val confirm = dialog!!.window!!.findViewById<View>(R.id.taskitemConfirm)
            confirm.setOnClickListener(this)
        } else {
            dialog!!.show()
        }
    }

    /**
     * Always returns null straight away. The request is sent with both the looked-up id and the
     * current user's id, and a reply updates RongIM's cache for userId with its name and avatar.
     */
    internal fun findUserById(userId: String): UserInfo?{
        Services.golfpk
                .getUserInfo(userId, ClientAppInfo.getInstance()!!.userId)
                .enqueue(object : Callback<User> {
                    override fun onResponse(call: Call<User>, response: Response<User>) {

                       val user = response.body() ?: return
                        // Only a response with a body updates the cache, and onFailure leaves the
                        // entry unfilled.
                        var name = user.name
                        val userIcon = Uri.parse(user.avatar)
                        RongIM.getInstance().refreshUserInfoCache(UserInfo(userId, name, userIcon))
                    }

                    override fun onFailure(call: Call<User>, t: Throwable) {

                    }

                })


        return null
    }

    private fun showDialogScore() {
        // A new dialog is built on each call. The y offset is the full display height and the
        // width is MATCH_PARENT, which places the menu full width at the bottom of the screen.
        alertDialog = AlertDialog.Builder(this).create()
        alertDialog!!.show()
        val window = alertDialog!!.window
        window!!.setContentView(R.layout.scroe_diolog)
        val layoutParams = window.attributes
        layoutParams.x = 0
        layoutParams.y = windowManager.defaultDisplay.height
        layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT
        layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT
        alertDialog!!.onWindowAttributesChanged(layoutParams)

        val viewResultsText = window.findViewById(R.id.ViewResultsText) as TextView
        val otherResultsText = window.findViewById(R.id.OtherResultsText) as TextView
        val generateText = window.findViewById(R.id.GenerateText) as TextView
        val generateView = window.findViewById(R.id.GenerateView) as View
        val scorerText = window.findViewById(R.id.ScorerText) as TextView
        val scorerView = window.findViewById(R.id.ScorerView) as View
        val publicityText = window.findViewById(R.id.PublicityText) as TextView
        val publicityView = window.findViewById(R.id.PublicityView) as View
        val batText = window.findViewById(R.id.BatText) as TextView
        val modifyText = window.findViewById(R.id.ModifyText) as TextView
        val modifyView = window.findViewById(R.id.ModifyView) as View
        val cancelText = window.findViewById(R.id.CancelText) as TextView
        val userId = ClientAppInfo.getInstance()!!.userId
        val app = application as GPKApplication
        val scoreCardInfo = app.getScoreCardInfo()!!
        val match = scoreCardInfo.match
        val creatorId = match!!.creator_id
        // "none" and "preview" label the entry as generating net scores, and "release" labels it
        // as viewing them. Any other value keeps the label from the layout.
        if ("none" == netScoreStatus || "preview" == netScoreStatus) {
            generateText.text = "生成净杆成绩"
        } else if ("release" == netScoreStatus) {
            generateText.text = "查看净杆成绩"
        }
        // The creator sees every entry. Another player keeps view results, other results, scorer
        // and bat. A user who is neither creator nor player keeps only view results and other
        // results. The player check needs playerIdList to be set, or the !! throws.
        if (userId != creatorId) {
            val idList = scoreCardInfo.playerIdList!!
            if (idList.contains(userId)) {
                generateText.visibility = View.GONE
                generateView.visibility = View.GONE
                scorerView.visibility = View.GONE
                modifyText.visibility = View.GONE
                modifyView.visibility = View.GONE
                publicityText.visibility = View.GONE
                cancelText.visibility = View.GONE

            } else {
                generateText.visibility = View.GONE
                generateView.visibility = View.GONE
                scorerText.visibility = View.GONE
                scorerView.visibility = View.GONE
                publicityText.visibility = View.GONE
                publicityView.visibility = View.GONE
                modifyText.visibility = View.GONE
                modifyView.visibility = View.GONE
                batText.visibility = View.GONE
                cancelText.visibility = View.GONE
            }
        }
        // Applied after the role rules for every user. On a finished match even the creator loses
        // scorer, modify, bat, cancel and publicity, and keeps generate and both results entries.
        if ("finish" == comStatus) {
            scorerText.visibility = View.GONE
            modifyText.visibility = View.GONE
            batText.visibility = View.GONE
            cancelText.visibility = View.GONE
            publicityText.visibility = View.GONE
        }
        viewResultsText.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                val intent = Intent(applicationContext, GenerateActivity::class.java)
                intent.putExtra("matchId", matchId)
                startActivity(intent)
                alertDialog!!.dismiss()
            }

        })
        otherResultsText.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                val intent = Intent(applicationContext, OtherResultsActivity::class.java)
                intent.putExtra("matchId", matchId)
                // A missing group index (-1) is sent as group 0.
                intent.putExtra("groupIndex", if (groupIndex == -1) 0 else groupIndex)
                intent.putExtra("referPage", this@ScoreActivity.intent.getStringExtra("referPage"))
                startActivity(intent)
                alertDialog!!.dismiss()
            }

        })

        generateText.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                // Not yet released: the server state is checked again before generation opens, and
                // the menu closes. Released: the net card opens and the menu stays up behind it.
                if ("none" == netScoreStatus || "preview" == netScoreStatus) {
                    checkMatchInfoThenStartActivity()
                    alertDialog!!.dismiss()
                } else if ("release" == netScoreStatus) {
                    val intent = Intent(this@ScoreActivity, NetCodCardActivity::class.java)
                    intent.putExtra("matchId", matchId)
                    startActivity(intent)

                }
            }

        })
        scorerText.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                val intent = Intent(applicationContext, DesignatedScorerActivity::class.java)
                intent.putExtra("matchId", matchId)
                intent.putExtra("groupIndex", if (groupIndex == -1) 0 else groupIndex)
                intent.putExtra("referPage", "scoreCard")
                startActivity(intent)
                alertDialog!!.dismiss()
            }

        })
        publicityText.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                val intent = Intent(applicationContext, PublicityActivity::class.java)
                intent.putExtra("matchId", matchId)
                startActivity(intent)
                alertDialog!!.dismiss()
            }

        })
        batText.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                // One-based group number. For example, groupIndex 0 gives "1", and the -1 default
                // gives "0".
                groupNum = (groupIndex + 1).toString()
                val intent = Intent(applicationContext, BatActivity::class.java)
                intent.putExtra("matchId", matchId)
                intent.putExtra("groupNum", groupNum)
                startActivity(intent)
                alertDialog!!.dismiss()
            }

        })
        modifyText.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                val intent = Intent(applicationContext, AssignTeeActivity::class.java)
                intent.putExtra("matchId", matchId)
                intent.putExtra("purpose", "modifyTees")
                startActivity(intent)
                alertDialog!!.dismiss()
            }

        })


        // Only opens the confirmation. Its confirm button reaches cancelPk through onClick, which
        // closes this menu when the request answers.
        cancelText.setOnClickListener(View.OnClickListener { initRemoveDialog() })
    }

    /**
     * Its buttons use the taskitem...Score ids, which onClick routes to cancelPk or to closing
     * this dialog.
     */
    fun initRemoveDialog() {
        // Built once in its own field and then reused, apart from initDialog's exit dialog.
        if (removeDialog == null) {
            removeDialog = AlertDialog.Builder(this).create()
            removeDialog!!.show()
            val window = removeDialog!!.window
            window!!.setContentView(R.layout.item_dialog_score)
            val cancel = removeDialog!!.window!!.findViewById<View>(R.id.taskitemcancelScore)
            cancel.setOnClickListener(this)
            val confirm = removeDialog!!.window!!.findViewById<View>(R.id.taskitemConfirmScore)
            confirm.setOnClickListener(this)
        } else {
            removeDialog!!.show()
        }
    }

    /**
     * Clears the scorecard and group data first, so they are released whichever way the screen is
     * left. Coming from "SaveTeesStartThenScore" returns to MyActivity with CLEAR_TOP, and any
     * other referPage just finishes this activity.
     */
    private fun quiteScoreCard() {
        (application as GPKApplication).setScoreCardInfo(null)
        (application as GPKApplication).setGroupInfo(null)
        if ("SaveTeesStartThenScore" == intent.getStringExtra("referPage")) {
            val intent = Intent(this, MyActivity::class.java)
            intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
            this@ScoreActivity.startActivity(intent)

        } else {
            finish()
        }
    }

    private fun checkMatchInfoThenStartActivity() {
        // Fetches the match again instead of trusting comStatus. Generation opens only when
        // match_status is "finish" and net_score_status is not "release". groupIndex is passed
        // unchanged here, -1 included.
        Services.golfpk.getPkInfo(ClientAppInfo.getInstance()!!.userId, matchId!!).enqueue(object : Callback<Match> {
            override fun onResponse(call: Call<Match>, response: Response<Match>) {

                // A null body or a network failure shows nothing.
                val body = response.body() ?: return
                if ("finish" != body.match_status) {
                    android.widget.Toast.makeText(context, "比赛未结束,无法生成净杆", android.widget.Toast.LENGTH_SHORT).show()
                } else if ("release" == body.net_score_status) {
                    android.widget.Toast.makeText(context, "净杆排名已生成", android.widget.Toast.LENGTH_SHORT).show()
                } else {
                    val intent = Intent(applicationContext, GeneratingPoleActivity::class.java)
                    intent.putExtra("matchId", matchId)
                    intent.putExtra("groupIndex", groupIndex)
                    intent.putExtra("referPage", this@ScoreActivity.intent.getStringExtra("referPage"))
                    startActivity(intent)
                }
            }

            override fun onFailure(call: Call<Match>, throwable: Throwable) {

            }
        })


    }
}
