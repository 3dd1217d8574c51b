/*
 * Shows the signed-in user's friends and lets them pick who joins the match being created, which
 * is held as creatingMatch on the GPKApplication object. onCreate builds the title bar, asks for
 * contacts access, fetches the friend list and wires the icon shortcuts. onResume fetches again.
 * Each reply rebuilds the adapter and sets a row-click listener that adds or removes a Player in
 * creatingMatch.participant, then redraws the list.
 */
package com.evtetec.golf.module.match.createpk.activity

import android.app.Activity
import android.content.pm.PackageManager
import android.os.Bundle
import android.support.v4.app.ActivityCompat
import android.util.Log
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
import com.evtetec.golf.app.GPKApplication
import com.evtetec.golf.config.ClientAppInfo
import com.evtetec.golf.dataservice.Friend
import com.evtetec.golf.dataservice.Player
import com.evtetec.golf.dataservice.Services
import com.evtetec.golf.module.macth.createpk.activity.MyFriendHelpActivity
import com.evtetec.golf.module.main.activity.GpkActivity
import com.evtetec.golf.module.match.createpkactivity.MailListActivity
import com.evtetec.golf.module.match.createpkadapter.MyFriendAdapter
import com.evtetec.golf.module.pk.teampk.activity.MyTeamActivity
import com.ui.uiframework.listener.OnTitleClickListener
import com.ui.uiframework.ui.CustomTitle
import org.jetbrains.anko.find
import org.jetbrains.anko.startActivity
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class MyFriendActivity : GpkActivity() {

    /**
     * Request code sent with the READ_CONTACTS request so the platform's permission result can be
     * matched to it.
     */
    private val REQUEST_EXTERNAL_CALL = 1

    /**
     * Replaced on every successful friend-list reply; row clicks call notifyDataSetChanged on it
     * after changing the shared participant list.
     */
    lateinit var mAdapter: MyFriendAdapter

    private val PERMISSIONS_CALL = arrayOf("android.permission.READ_CONTACTS")

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_myfriend)
        setIsShowHelp(true)
        setUserHelpListener(object : UserHelpListener {
            override fun onClick() {
                startActivity<MyFriendHelpActivity>()
            }
        })
        initView()
        // The permission prompt runs asynchronously, so the fetch below starts without waiting for
        // the user's answer.
        requestContactsPermission(this)
        getFriend()
        initListener()
    }

    private fun requestContactsPermission(activity: Activity) {
        // The dialog is shown only when READ_CONTACTS is not yet granted, so repeat visits after a
        // grant trigger no request.
        val permission = ActivityCompat.checkSelfPermission(activity,
                "android.permission.READ_CONTACTS")
        if (permission != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(activity, PERMISSIONS_CALL,
                    REQUEST_EXTERNAL_CALL)
        }
    }

    /**
     * Android calls onResume right after onCreate, so the first launch fetches twice; later it
     * reloads the list when the user returns from a screen opened here.
     */
    override fun onResume() {
        super.onResume()
        getFriend()
    }

    private fun initView(){
        val mCustomTitle = find<CustomTitle>(R.id.customTitle)
        mCustomTitle.addLeftImg(R.drawable.btn_back_normal, R.id.left)
        mCustomTitle.addRightStr(R.string.sure, R.id.right)
        mCustomTitle.addMiddleStr("我的好友")
        mCustomTitle.setTitleListener(object : OnTitleClickListener{
            override fun TitleClickListener(group: ViewGroup?, v: View) {
                when(v.id){
                    // Both buttons only close the screen: row clicks already change creatingMatch
                    // directly, so nothing is saved on exit.
                    R.id.right,R.id.left -> finish()
                }
            }
        })
    }

    private fun getFriend(){
        val userId = ClientAppInfo.getInstance().userId
        val call = Services.golfpk.getFriend(userId)
        call.enqueue(object : Callback<String> {

            override fun onResponse(call: Call<String>, response: Response<String>) {
                val gson = Gson()
                // An empty body parses to null, and the reply is then dropped, leaving the
                // previous list on screen.
                val result = gson.fromJson<HashMap<String, List<Friend>>>(response.body(), object : TypeToken<HashMap<String, List<Friend>>>() {}.type) ?: return
                // A missing "friends_list" key gives an empty list; the copy is mutable so the
                // user's own entry can be moved to the front.
                val list = (result["friends_list"] ?: emptyList()).toMutableList()
                // Move the current user's own entry to the top of the list
                val myFriend1 = list.firstOrNull { it.friend_id == ClientAppInfo.getInstance().userId }
                if (myFriend1 != null) {
                    list.remove(myFriend1)
                    list.add(0,myFriend1)
                }
                Log.d("data",gson.toJson(list))
                mAdapter = MyFriendAdapter(application, list)
                find<ListView>(R.id.myFriendList).adapter = mAdapter
                val gpkApplication = application as GPKApplication
                // The !! throws if no match is being created when the reply arrives, so
                // creatingMatch must already be set on the application object.
                val creatingMatch = gpkApplication.creatingMatch!!
                find<ListView>(R.id.myFriendList).setOnItemClickListener(object : AdapterView.OnItemClickListener{
                    override fun onItemClick(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                        // The match creator's own row can't be toggled, so the creator always
                        // stays in the match.
                        if(list[position].friend_id == creatingMatch.creator_id) return
                        // Membership is matched by id, so a friend counts as picked even if their
                        // nickname or avatar has changed.
                        val isParticipant = creatingMatch.participant.any { it.player_id == list[position].friend_id }
                        if(isParticipant){
                            creatingMatch.participant.remove(Player(list[position].friend_id,list[position].nickname,
                                    list[position].avatar,list[position].remark_name,list[position].remark_name))
                        }else{
                            // The limit blocks only additions. With 4 participants in a
                            // quick-score match, tapping a new friend shows the toast, while
                            // tapping a picked friend still removes them and leaves 3.
                            if(creatingMatch.is_quick_score && creatingMatch.participant.size >= 4){
                                val toast = Toast.makeText(this@MyFriendActivity,"快速记分最多选4人",Toast.LENGTH_SHORT)
                                toast.show()
                            }else {
                                creatingMatch.participant.add(Player(list[position].friend_id, list[position].nickname,
                                        list[position].avatar, list[position].remark_name, list[position].remark_name))
                            }
                        }
                        mAdapter.notifyDataSetChanged()
                    }
                })
            }

            // On failure the stack trace is printed and the current adapter stays in place.
            override fun onFailure(call: Call<String>, throwable: Throwable) {
                throwable.printStackTrace()
            }

        })
    }

    private fun initListener(){
        find<ImageView>(R.id.mailListImg).setOnClickListener(object : View.OnClickListener{
            override fun onClick(view: View?) {
                startActivity<MailListActivity>()
            }
        })
        find<ImageView>(R.id.teamImg).setOnClickListener(object : View.OnClickListener{
            override fun onClick(view: View?) {
                // The "flag" extra set to "friend" is passed to MyTeamActivity when it opens.
                startActivity<MyTeamActivity>("flag" to "friend")
            }
        })
        find<LinearLayout>(R.id.tournamentLayout).setOnClickListener {  }
        find<LinearLayout>(R.id.addLayout).setOnClickListener(object : View.OnClickListener{
            override fun onClick(view: View?) {
                startActivity<AddActivity>()
            }
        })
    }
}
