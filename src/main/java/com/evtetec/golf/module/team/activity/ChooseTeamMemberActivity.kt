/*
 * Shows the signed-in user's friends as a checklist for picking team members, keeping the picks in
 * a collection held on the application object so other screens read the same selection. onCreate
 * sets up the title bar, asks for contacts permission, then requests the friend list. When the
 * response arrives, the adapter and the row click handler are both bound to the same filtered list
 * and the same shared selection. Tapping a row toggles that friend's id in the selection and
 * redraws the list. Picks are never handed back explicitly, because they already live in the
 * shared collection.
 */
package com.evtetec.golf.module.team.activity

import android.app.Activity
import android.content.pm.PackageManager
import android.os.Bundle
import android.support.v4.app.ActivityCompat
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ListView
import android.widget.Toast

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.evtetec.golf.R
import com.evtetec.golf.app.GPKApplication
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

class ChooseTeamMemberActivity : Activity() {

    /**
     * Assigned only inside the friend-list response callback, so reading it before a successful
     * response throws UninitializedPropertyAccessException.
     */
    lateinit var mAdapter: ChooseTeamMemberAdapter

    private val REQUEST_EXTERNAL_CALL = 1
    private val PERMISSIONS_CALL = arrayOf<String>("android.permission.READ_CONTACTS")


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_myfriend)

        initView()
        // The permission prompt is asynchronous, so render runs right away whatever the user
        // answers.
        requestContactsPermission(this)
        render()
        initListener()
    }
    /**
     * Prompts only when READ_CONTACTS is not yet granted; the answer arrives later through the
     * platform callback, not as a return value here.
     */
    fun requestContactsPermission(activity: Activity) {
        // Check if we may read the contacts
        val permission = ActivityCompat.checkSelfPermission(activity, "android.permission.READ_CONTACTS")

        if (permission != PackageManager.PERMISSION_GRANTED) {
            // We don't have permission so prompt the user
            ActivityCompat.requestPermissions(
                    activity,
                    PERMISSIONS_CALL,
                    REQUEST_EXTERNAL_CALL
            )
        }
    }

    private fun initView() {
        val customTitle = findViewById<CustomTitle>(R.id.customTitle)
        customTitle.addLeftImg(R.drawable.btn_back_normal,R.id.left)
        customTitle.addRightStr(R.string.sure, R.id.right)
        customTitle.addMiddleStr("我的队友")
        customTitle.setTitleListener(object : OnTitleClickListener{
            override fun TitleClickListener(group: ViewGroup?, view: View?) {
                when(view?.id){
                    // Both the back and confirm buttons just close the screen, since every toggle
                    // has already been written to the shared selection.
                    R.id.left, R.id.right -> finish()
                }
            }
        })

        val addLayout = findViewById<LinearLayout>(R.id.addLayout)
        // The layout is shared with another screen, and its add row is hidden here.
        addLayout.visibility = View.GONE

    }

    private fun render() {
        val userId = ClientAppInfo.getInstance().userId

        Services.golfpk.getFriend(userId).enqueue(object : Callback<String>{
            override fun onResponse(call: Call<String>, response: Response<String>) {
                // The body is parsed as a map from key to friend list; Gson returns null for a
                // null body, and the next line then falls back to an empty list.
                val map = Gson().fromJson<HashMap<String, List<Friend>>>(response.body(), object : TypeToken<HashMap<String, List<Friend>>>() {}.type)
                val list  = map?.get("friends_list")?: listOf()


                // Drops the current user from the list, e.g. friend ids [7, 12] with user 7 leave
                // one row for friend 12.
                list.toMutableList().filter {
                    it.friend_id != ClientAppInfo.getInstance().userId
                }.also {
                    // 已经选好队友的
                    val chooseTeamMember = (application as GPKApplication).chooseTeamMember
                    mAdapter = ChooseTeamMemberAdapter(this@ChooseTeamMemberActivity,it,chooseTeamMember)
                    findViewById<ListView>(R.id.myFriendList).adapter = mAdapter

                    // position indexes the same filtered list that was given to the adapter, so
                    // each row maps to the right friend_id.
                    findViewById<ListView>(R.id.myFriendList).setOnItemClickListener { parent, view, position, id ->
                        if (chooseTeamMember.contains(it[position].friend_id))
                            chooseTeamMember.remove(it[position].friend_id)
                        else
                            chooseTeamMember.add(it[position].friend_id)
                        // Redraws the rows so each check state reflects the updated selection.
                        mAdapter.notifyDataSetChanged()
                    }

                }
            }

            override fun onFailure(call: Call<String>, throwable: Throwable) {
                throwable.printStackTrace()
                // On failure the list stays empty and mAdapter remains unassigned.
                Toast.makeText(this@ChooseTeamMemberActivity, "失败", Toast.LENGTH_SHORT).show()
            }
        })
    }

    private fun initListener() {
        findViewById<ImageView>(R.id.mailListImg).setOnClickListener {
            startActivity<ChooseContactMemberActivity>()
        }
    }
}
