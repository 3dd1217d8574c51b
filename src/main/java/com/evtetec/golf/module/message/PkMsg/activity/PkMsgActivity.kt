/*
 * Shows the current user's PK messages in a list and, when one is tapped, marks it read on the
 * server and opens a screen chosen by its type. onCreate sets up the title bar and calls render,
 * which fetches the list asynchronously and, on a non-empty result, creates the shared list, the
 * adapter and the item click handler. If the fetch returns nothing, an empty-state image is shown
 * instead. When the activity restarts, it refreshes the existing list in place through pkRequest,
 * or runs render again if no list was ever built.
 */
package com.evtetec.golf.module.message.PkMsg.activity

import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.ListView
import android.widget.Toast

import com.evtetec.golf.R
import com.evtetec.golf.config.ClientAppInfo
import com.evtetec.golf.dataservice.MessageResult
import com.evtetec.golf.dataservice.Services
import com.evtetec.golf.module.main.activity.GpkActivity
import com.evtetec.golf.module.message.PkMsg.adapter.PkMsgAdapter
import com.ui.uiframework.listener.OnTitleClickListener
import com.ui.uiframework.ui.CustomTitle

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class PkMsgActivity:GpkActivity(), OnTitleClickListener {
    /**
     * Assigned only in render's success branch. pkRequest then mutates this same instance, which
     * the adapter also holds, so clear and addAll change what the adapter shows.
     */
    private lateinit var messageList: MutableList<HashMap<String, String>>
    /**
     * Created alongside messageList, so it is initialized exactly when messageList is.
     */
    private lateinit var mAdapter:PkMsgAdapter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_other_results)
        initView()
    }
    private fun initView(){
//        Initialize the control
        val titleView:CustomTitle = findViewById(R.id.ctitle)
        // The id given here is the one TitleClickListener checks to close the screen.
        titleView.addLeftImg(R.drawable.btn_back_normal, R.id.left)
        titleView.addMiddleStr("PK消息")
        titleView.setTitleListener(this)
        render()
    }

    /**
     * Only the left back image reacts; any other title view is ignored.
     */
    override fun TitleClickListener(parent: ViewGroup, view: View) {
        if(view.id == R.id.left){
            finish()
        }
    }
    private fun render(){
        val clientAppInfo = ClientAppInfo.getInstance()
        val userId = clientAppInfo.userId
        // Retrofit on Android delivers enqueue callbacks on the main thread by default, which the
        // view lookups below depend on.
        val call = Services.golfpk.getMessages(userId, "pk")

        call.enqueue(object : Callback<MessageResult?> {
            override fun onResponse(call: Call<MessageResult?>?, response: Response<MessageResult?>) {
                val messages:MessageResult? = response.body()
                // A null body, which Retrofit gives for unsuccessful responses, is treated the
                // same as an empty list and shows the empty image.
                if(messages != null && !messages.messages_list.isEmpty()){
                    // toMutableList makes a new list, so the later clear and addAll in pkRequest
                    // do not touch the response object.
                    this@PkMsgActivity.messageList = (messages.messages_list).toMutableList()
                    mAdapter = PkMsgAdapter(this@PkMsgActivity, messageList)
                    val listView: ListView = findViewById(R.id.DataList)
                    listView.adapter = mAdapter
                    // The click handler is installed only on this path, so an empty first load
                    // leaves the list without one until render succeeds.
                    findViewById<ListView>(R.id.DataList).setOnItemClickListener{_, _, position, _ ->
                        when(messageList[position]["type"]){
                            //赛事指定
                            "match_specify" ->{
                                // The !! throws if a message has no message_id key. The same holds
                                // for extra in the two branches that split it.
                                val messageId = messageList[position]["message_id"]!!
                                // The read request runs without waiting, so the next screen may
                                // open before the server records the read.
                                messageReaded(messageId)
                                // Keeps the text before the last comma: "m42,7" becomes "m42". A
                                // value with no comma is kept whole.
                                val matchId: String = messageList[position]["extra"]!!.substringBeforeLast(',')
                                val intent = Intent(this@PkMsgActivity, MatchSpecifyActivity::class.java)
                                intent.putExtra("matchId", matchId)
                                intent.putExtra("messageId", messageList[position]["message_id"])
                                intent.putExtra("status", messageList[position]["status"])
                                startActivity(intent)
                            }
                            //赛事邀请
                            "match_invite" ->{
                                val messageId = messageList[position]["message_id"]!!
                                messageReaded(messageId)
                                // Unlike the other match types, extra is passed unchanged and may
                                // be null.
                                val matchId: String? = messageList[position]["extra"]
                                val intent = Intent(this@PkMsgActivity, MatchInviteActivity::class.java)
                                intent.putExtra("matchId", matchId)
                                intent.putExtra("messageId", messageList[position]["message_id"])
                                intent.putExtra("status", messageList[position]["status"])
                                startActivity(intent)
                            }
                            //球队赛事邀请
                            "team_match_invite" ->{
                                val messageId = messageList[position]["message_id"]!!
                                messageReaded(messageId)
                                val matchId: String = messageList[position]["extra"]!!.substringBeforeLast(',')
                                val intent = Intent(this@PkMsgActivity, TeamMatchInviteActivity::class.java)
                                intent.putExtra("matchId", matchId)
                                intent.putExtra("messageId", messageList[position]["message_id"])
                                intent.putExtra("status", messageList[position]["status"])
                                startActivity(intent)
                            }
                            //caddy 打分信息
                            "caddy_score"->{
                                val messageId = messageList[position]["message_id"]!!
                                messageReaded(messageId)
                                // Caddy score messages carry no match id; the sender's nickname is
                                // passed instead.
                                val intent = Intent(this@PkMsgActivity, PkTextActivity::class.java)
                                intent.putExtra("messageId", messageList[position]["message_id"])
                                intent.putExtra("name", messageList[position]["from_nickname"])
                                intent.putExtra("status", messageList[position]["status"])
                                startActivity(intent)
                            }
                            //赛事报名邀请
                            "signup_invite"->{
                                val messageId = messageList[position]["message_id"]!!
                                messageReaded(messageId)
                                // Only the app_page content type navigates, and content holds the
                                // match id. For other content types the message is just marked
                                // read.
                                if(messageList[position]["content_type"] == "app_page"){
                                    val matchId = messageList[position]["content"]
                                    val intent = Intent(this@PkMsgActivity, SignupInviteActivity::class.java)
                                    intent.putExtra("matchId", matchId)
                                    startActivity(intent)
                                }
                            }
                        }
                    }
                }else{
                    // messageList stays uninitialized here, so onRestart will call render again.
                    val imgNull = findViewById<ImageView>(R.id.nullView)
                    imgNull.visibility = View.VISIBLE
                }
            }

            // A failed first load leaves messageList uninitialized, so the next restart retries
            // through render.
            override fun onFailure(call: Call<MessageResult?>?, throwable: Throwable) {
                Log.w("PkMsgActivity", throwable)
                Toast.makeText(this@PkMsgActivity, "网络错误", Toast.LENGTH_SHORT).show()
            }
        })

    }
    /**
     * Sends the read flag for one message. The response body is read but not used, and failures
     * are only logged.
     */
    internal fun messageReaded(messageId: String){
        val clientAppInfo:ClientAppInfo = ClientAppInfo.getInstance()
        val userId = clientAppInfo.userId
        val call: Call<String> = Services.golfpk.setMessageReadStatus(userId, messageId, "true")
        call.enqueue(object : Callback<String?> {
            override fun onResponse(call: Call<String?>?, response: Response<String?>) {
                val result:String? = response.body()
            }

            override fun onFailure(call: Call<String?>?, throwable: Throwable) {
                Log.w("PkMsgActivity", throwable)
            }
        })
    }

    override fun onRestart() {
        super.onRestart()
        // The list and adapter only exist once the first load returned messages
        if (::messageList.isInitialized) {
            // Refreshes through the existing adapter so the click handler installed by render
            // keeps working.
            pkRequest()
        } else {
            render()
        }
    }
    /**
     * Requires messageList and mAdapter to be initialized; onRestart calls it only in that case.
     */
    private fun pkRequest(){
        val clientAppInfo = ClientAppInfo.getInstance()
        val userId = clientAppInfo.userId
        val call = Services.golfpk.getMessages(userId, "pk")

        call.enqueue(object : Callback<MessageResult?> {
            override fun onResponse(call: Call<MessageResult?>?, response: Response<MessageResult?>) {
                val messages:MessageResult? = response.body()
                if(messages != null && !messages.messages_list.isEmpty()){
                    // The list is cleared and refilled before notifyDataSetChanged, so the adapter
                    // never sees a half-updated list.
                    messageList.clear()
                    messageList.addAll(messages.messages_list)
                    mAdapter.notifyDataSetChanged()
                }else{
                    // An empty or null result empties the visible list as well as showing the
                    // empty image.
                    messageList.clear()
                    mAdapter.notifyDataSetChanged()
                    val imgNull = findViewById<ImageView>(R.id.nullView)
                    imgNull.visibility = View.VISIBLE
                }
            }

            // On failure the previous list stays on screen unchanged, and no toast is shown,
            // unlike in render.
            override fun onFailure(call: Call<MessageResult?>?, throwable: Throwable) {
                Log.w("PkMsgActivity", throwable)
            }
        })

    }
}
