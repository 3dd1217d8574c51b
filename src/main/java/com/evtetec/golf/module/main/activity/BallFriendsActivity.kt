/*
 * Shows the signed-in user's golf friends and lets the user remove one. render() fetches the list
 * as a JSON string through Services.getGolfpk().getFriend, drops any entry carrying the user's own
 * id, and installs a fresh BallFriendsAdapter over the result. It runs from initView during
 * onCreate and again in onStart, so a first launch sends two requests. friendData and mAdapter are
 * assigned only inside that callback, and are read later by the item click, the long-press delete
 * dialog and deleteFriend, which all index friendData by list position. A successful delete
 * removes the row locally instead of fetching again, and the title's right button opens
 * FriendsActivity.
 */
package com.evtetec.golf.module.main.activity

import android.app.AlertDialog
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.AdapterView
import android.widget.LinearLayout
import android.widget.ListView

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.evtetec.golf.R
import com.evtetec.golf.config.ClientAppInfo
import com.evtetec.golf.dataservice.Friend
import com.evtetec.golf.dataservice.Services
import com.evtetec.golf.module.macth.score.activity.BatActivity
import com.evtetec.golf.module.main.adapter.BallFriendsAdapter
import com.evtetec.golf.module.pk.personalpk.activity.MyDataActivity
import com.ui.uiframework.listener.OnTitleClickListener

import kotlinx.android.synthetic.main.activity_ball_friends.*

import org.jetbrains.anko.startActivity
import org.jetbrains.anko.toast

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class BallFriendsActivity :BatActivity(), OnTitleClickListener,View.OnClickListener {

    private var alertDialog: AlertDialog? = null
    /**
     * Filtered friend list shared by the adapter, both click handlers and deletion; being
     * lateinit, it stays unset until the first usable response arrives.
     */
    private lateinit var friendData :MutableList<Friend>
    private lateinit var mAdapter :BallFriendsAdapter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_ball_friends)
        initView()
        initListener()
    }
    private fun initView(){
        MailBtn.setOnClickListener(this)
        WxBtn.setOnClickListener(this)
        var title = ctitle
        title.addLeftImg(R.drawable.btn_back_normal,R.id.left)
        title.addRightStr(R.string.tjhy,R.id.right)
        title.addMiddleStr("我的球友")
        title.setTitleListener(this)
        render()

        // Long-press opens the delete dialog for that row, and returning true consumes the event
        // so the plain item click does not also fire.
        friendList.onItemLongClickListener = AdapterView.OnItemLongClickListener { parent, view, position, id ->
             showDialogDeleteperson(position)
            true
        }
        // Positions line up with friendData because the adapter is built from that same list.
        friendList.setOnItemClickListener{parent,view,position,id ->
            val friend = friendData.get(position)
            startActivity<MyDataActivity>("userId" to friend.friend_id)
        }
    }

    override fun onStart() {
        super.onStart()
        render()
    }

    private fun render(){
        val userId = ClientAppInfo.getInstance().userId

        Services.getGolfpk().getFriend(userId).enqueue(object :Callback<String>{
            override fun onResponse(call: Call<String>?, response: Response<String>) {
                var friend_list:String? = response.body()

                // A body of "0" means no friends, and any adapter already shown stays in place; a
                // null body also passes this check, but the let below skips it.
                if (!friend_list.equals("0")){
                    val gson :Gson = Gson()
                    friend_list?.let {
                        // TypeToken keeps the generic type so Gson builds Friend objects inside
                        // the map, e.g. {"friends_list":[...]} yields a map with that single key.
                        val listType = object : TypeToken<HashMap<String,MutableList<Friend>>>(){}.type
                        var friendMap = gson.fromJson<HashMap<String,MutableList<Friend>>>(it,listType)
                        var fri :MutableList<Friend>? = friendMap.get("friends_list")

                        fri?.let {
                            friendData = it
                            val listData = mutableListOf<Friend>()
                            for (friend in friendData){
                                // Entries whose friend_id equals the current user's id are
                                // dropped, so a reply of three friends that includes the user
                                // gives two rows.
                                if (friend.friend_id != ClientAppInfo.getInstance().userId){
                                    listData.add(friend)
                                }
                            }
                            friendData = listData.toMutableList()

                            // Each fetch builds a new adapter rather than refreshing the existing
                            // one.
                            mAdapter = BallFriendsAdapter(this@BallFriendsActivity, friendData)
                            this@BallFriendsActivity.findViewById<ListView>(R.id.friendList).adapter = mAdapter
                        }

                    }

                }
            }

            override fun onFailure(call: Call<String>?, throwable: Throwable) {
                toast("网络错误")
            }

        })

    }
    /**
     * Creates a new AlertDialog on every long-press and keeps it in alertDialog so deleteFriend
     * can dismiss it; the custom layout is set on the window after show().
     */
    private fun showDialogDeleteperson(position: Int) {
        alertDialog= AlertDialog.Builder(this).create()
        alertDialog!!.show()
        val window = alertDialog!!.window
        window.setContentView(R.layout.delete_illegal_person_dialog)
        val attributes = window.attributes
        attributes.x = 0
        attributes.y = windowManager.defaultDisplay.height
        attributes.width = WindowManager.LayoutParams.MATCH_PARENT
        attributes.height = WindowManager.LayoutParams.WRAP_CONTENT
        val delete_yes :LinearLayout = window.findViewById(R.id.delete_yes) as LinearLayout
        // The position captured at long-press time becomes the index that deleteFriend removes.
        delete_yes.setOnClickListener {
            val friend = friendData.get(position)
            deleteFriend(friend.friend_id,position)
        }

    }
    private fun deleteFriend(friend_id: String,pos:Int){
        val userId = ClientAppInfo.getInstance().userId

        // The server answers "1" for success and "0" for failure; any other body is ignored apart
        // from closing the dialog.
        Services.getGolfpk().deleteFriend(userId,friend_id).enqueue(object :Callback<String>{
            override fun onResponse(call: Call<String>?, response: Response<String>) {
                val result = response.body()

                result?.let {
                    when(result){
                        "1"->{
                            // Removes the entry from friendData, the list handed to the adapter,
                            // then redraws without a new request.
                            friendData.removeAt(pos)
                            mAdapter.notifyDataSetChanged()
                            toast("删除成功")
                        }
                        "0"->{
                            toast("删除失败")
                        }
                        else -> {}
                    }
                }
                alertDialog!!.dismiss()
            }

            override fun onFailure(call: Call<String>?, throwable: Throwable) {
                toast("删除失败")
                alertDialog?.dismiss()
            }
        })
    }
    private fun initListener() {

    }

    override fun onClick(view: View) {
        when(view.id){
        }
    }

    /**
     * The left title button closes the screen, and the right one opens the add-friend screen.
     */
    override fun TitleClickListener(parent: ViewGroup, view: View) {
        when(view.id){
            R.id.left->{
                finish()
            }
            R.id.right->{
                startActivity<FriendsActivity>()
            }
        }
    }
}
