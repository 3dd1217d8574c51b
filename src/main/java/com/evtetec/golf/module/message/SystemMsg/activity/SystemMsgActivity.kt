/*
 * Loads the current user's "system" messages and shows them in a list, reloading them whenever the
 * screen comes back. The first load, render, keeps a mutable copy of the returned rows and builds
 * a SystemMsgAdapter over that same list. Later reloads, sxRequest, refill that list in place and
 * notify the adapter. onRestart chooses between the two by whether the first load has ever
 * succeeded. Tapping the title's back image closes the screen.
 */
package com.evtetec.golf.module.message.SystemMsg.activity

import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.ListView
import com.evtetec.golf.R
import com.evtetec.golf.config.ClientAppInfo
import com.evtetec.golf.dataservice.MessageResult
import com.evtetec.golf.dataservice.Services
import com.evtetec.golf.module.main.activity.GpkActivity
import com.evtetec.golf.module.message.SystemMsg.adapter.SystemMsgAdapter
import com.ui.uiframework.listener.OnTitleClickListener
import com.ui.uiframework.ui.CustomTitle
import kotlinx.android.synthetic.main.activity_pk_system.*
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

//系统通知消息
class SystemMsgActivity : GpkActivity(), OnTitleClickListener {
    /**
     * The one row list shared with mAdapter. It is assigned only when render gets a non-null body,
     * so sxRequest can run only after that has happened.
     */
    private lateinit var messageList: MutableList<HashMap<String, String>>
    /**
     * Created together with messageList in render, and only there.
     */
    private lateinit var mAdapter: SystemMsgAdapter
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_pk_system)
        initView()
    }

    private fun initView() {
        val ctitle = findViewById(R.id.ctitle) as CustomTitle
        ctitle.addLeftImg(R.drawable.btn_back_normal, R.id.left)
        ctitle.addMiddleStr("系统消息")
        ctitle.titleListener = this
        render()
    }

    override fun onRestart() {
        super.onRestart()
        // If the first load failed or returned no body, messageList is still unassigned. In that
        // case render is tried again instead of refreshing rows that don't exist.
        if (::messageList.isInitialized) sxRequest() else render()
    }

    private fun sxRequest() {
        val userId = ClientAppInfo.getInstance().userId
        Services.golfpk.getMessages(userId, "system").enqueue(object : Callback<MessageResult> {
            override fun onResponse(call: Call<MessageResult>?, response: Response<MessageResult>) {
                val body = response.body()
                // A null body, such as from a non-success response, keeps the current rows
                // unchanged.
                if (body != null) {
                    // The rows are refilled rather than reassigned because mAdapter holds this
                    // list object; a new list would leave the adapter showing the old rows.
                    messageList.clear()
                    messageList.addAll(body.messages_list)
                    mAdapter.notifyDataSetChanged()
                }

            }

            override fun onFailure(call: Call<MessageResult>?, t: Throwable) {
                // A failed request leaves the current rows as they are.
                t.printStackTrace()
            }
        })
    }

    private fun render() {
        val userId = ClientAppInfo.getInstance().userId
        Services.golfpk.getMessages(userId, "system").enqueue(object : Callback<MessageResult> {
            override fun onResponse(call: Call<MessageResult>?, response: Response<MessageResult>) {
                val body = response.body();
                if (body != null) {
                    // toMutableList gives a list that sxRequest can later clear and refill.
                    messageList = body.messages_list.toMutableList()
                    mAdapter = SystemMsgAdapter(this@SystemMsgActivity, messageList)
                    (systemList as ListView).adapter = mAdapter
                    (systemList as ListView).setOnItemClickListener { adapterView, view, i, l ->

                    }
                }
            }

            override fun onFailure(call: Call<MessageResult>?, t: Throwable) {
                // A failed first load leaves the list empty until the screen is shown again.
                t.printStackTrace()
            }
        })
    }

    /**
     * Only the left back image is handled; taps on any other title view are ignored.
     */
    override fun TitleClickListener(topLayout: ViewGroup, view: View) {
        val id = view.id
        when (id) {
            R.id.left -> {
                finish()
            }

        }
    }
}
