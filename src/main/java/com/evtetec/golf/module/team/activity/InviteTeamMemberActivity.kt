/*
 * Lets the user pick friends to invite to a team, whose id comes from the launching intent.
 * onCreate sets up the title bar, asks for contacts permission, starts an asynchronous friend-list
 * fetch and wires the contacts button. When the list arrives it fills an adapter that shares the
 * `selected` id list with this activity, and item taps toggle ids in that list. The confirm button
 * sends the chosen ids in one invite request and closes the screen when the server replies "1".
 */
package com.evtetec.golf.module.team.activity

import android.Manifest
import android.app.Activity
import android.content.pm.PackageManager
import android.os.Bundle
import android.support.v4.app.ActivityCompat
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ListView
import android.widget.Toast

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.evtetec.golf.R
import com.evtetec.golf.config.ClientAppInfo
import com.evtetec.golf.dataservice.Friend
import com.evtetec.golf.dataservice.Services
import com.evtetec.golf.module.team.adapter.ChooseTeamMemberAdapter
import com.ui.uiframework.listener.OnTitleClickListener
import com.ui.uiframework.ui.CustomTitle

import org.jetbrains.anko.startActivity

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * 邀请好友加入球队
 *
 */
class InviteTeamMemberActivity : Activity() {

    /**
     * Read from the "teamId" extra on first access, then reused for both the contacts screen and
     * the invite request.
     */
    private val teamId by lazy { intent.getStringExtra("teamId") }

    /**
     * Request code sent with the permission prompt so that the result can be matched to this
     * request.
     */
    private val REQUEST_EXTERNAL_CALL = 1
    private val PERMISSIONS_CALL = arrayOf(
            Manifest.permission.READ_CONTACTS
    )

    /**
     * Prompts only when READ_CONTACTS is not already granted; onCreate calls render() straight
     * after without waiting for the user's answer.
     */
    fun requestContactsPermission(activity: Activity) {
        // Check if we have permission to read contacts
        val permission = ActivityCompat.checkSelfPermission(activity, Manifest.permission.READ_CONTACTS)

        if (permission != PackageManager.PERMISSION_GRANTED) {
            // We don't have permission so prompt the user
            ActivityCompat.requestPermissions(
                    activity,
                    PERMISSIONS_CALL,
                    REQUEST_EXTERNAL_CALL
            )
        }
    }

    /**
     * Assigned only inside the friend-list response, so reading it before that response arrives
     * throws.
     */
    lateinit var mAdapter: ChooseTeamMemberAdapter

    /**
     * Friend ids the user has ticked, shared by reference with the adapter so rows can show their
     * state, and sent as a JSON array on confirm.
     */
    val selected = mutableListOf<String>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_myfriend)
        initView()
        requestContactsPermission(this)
        render()

        initListener()
    }


    private fun initView() {
        val titleView = findViewById<CustomTitle>(R.id.customTitle)
        titleView.addLeftImg(R.drawable.btn_back_normal, R.id.left)
        titleView.addRightStr(R.string.sure, R.id.right)
        titleView.addMiddleStr("选择好友")
        titleView.setTitleListener({ titleView,v ->
            when (v.id) {
                R.id.left -> {
                    // 返回前一页
                    finish()
                }
                R.id.right -> {
                    inviteTeamMember()
                }
            }
        })

        val layout = findViewById<LinearLayout>(R.id.addLayout)
        layout.visibility = View.GONE
    }

    private fun render() {
        val uid = ClientAppInfo.getInstance().userId
        Services.golfpk.getFriend(uid).enqueue(object : Callback<String> {
            override fun onFailure(call: Call<String>, throwable: Throwable) {
                throwable.printStackTrace()
                Toast.makeText(this@InviteTeamMemberActivity, "失败", Toast.LENGTH_SHORT).show()
            }

            override fun onResponse(call: Call<String>, response: Response<String>) {
                val resp = response.body()
                // Parses the body as a map from key to friend list; a null body yields a null map,
                // which the next line handles.
                val map = Gson().fromJson<HashMap<String, List<Friend>>>(resp, object : TypeToken<HashMap<String, List<Friend>>>() {}.type)

                // A missing "friends_list" key gives an empty list, and the current user's own id
                // is dropped so they cannot invite themselves.
                val list: List<Friend> = (map?.get("friends_list") ?: listOf()).filter { it.friend_id != ClientAppInfo.getInstance().userId }

                mAdapter = ChooseTeamMemberAdapter(
                        this@InviteTeamMemberActivity, list,selected)
                var listView = findViewById<ListView>(R.id.myFriendList)
                listView.adapter = mAdapter

                listView = findViewById(R.id.myFriendList)
                // Toggles membership: tapping the same friend twice adds and then removes its id,
                // and the refresh redraws rows from `selected`.
                listView.onItemClickListener = AdapterView.OnItemClickListener { _, _, position, _ ->
                    if (selected.contains(list[position].friend_id)) {
                        selected.remove(list[position].friend_id)
                    }else {
                        selected.add(list[position].friend_id)
                    }
                    mAdapter.notifyDataSetChanged()
                }
            }

        })// 异步调用
    }
    private fun initListener() {
        val builderLayout = findViewById<ImageView>(R.id.mailListImg)
        builderLayout.setOnClickListener{
            // 从通讯录邀请成员
            startActivity<InviteContactsMemberActivity>("teamId" to teamId)
        }
    }

    private fun inviteTeamMember() {
        // Sends the user id, the "join_team_invite" type, the team id and the selection as JSON,
        // for example ["a","b"], or "[]" if nothing is ticked.
        Services.golfpk.sendRequest(ClientAppInfo.getInstance().userId, "join_team_invite", null, null, null, teamId, Gson().toJson(selected))
                .enqueue(object : Callback<String> {

                    override fun onFailure(call: Call<String>?, throwable: Throwable) {
                        throwable.printStackTrace()
                        Toast.makeText(this@InviteTeamMemberActivity, "失败", Toast.LENGTH_SHORT).show()
                    }

                    override fun onResponse(call: Call<String>?, response: Response<String>) {
                        // Only a body that is exactly "1" counts as success; any other value,
                        // including null, shows the failure toast and keeps the screen open.
                        when(response.body()) {
                            "1" -> {
                                finish()
                            }
                            else -> {
                                Toast.makeText(this@InviteTeamMemberActivity, "失败", Toast.LENGTH_SHORT).show()
                            }
                        }
                    }

                })
    }
}
