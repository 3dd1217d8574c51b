/*
 * Lets the user choose whether a match is public and sends that choice to the server. Two image
 * toggles write "true" or "false" into a local string captured by their click lambdas. The confirm
 * button hands that string to modifySendQzInfo, which rejects an empty choice and otherwise posts
 * it. Any delivered reply closes the screen, while a network failure keeps it open.
 */
package com.evtetec.golf.module.macth.score.activity

import android.app.Activity
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.Toast
import com.google.gson.Gson
import com.evtetec.golf.R
import com.evtetec.golf.dataservice.Services
import com.ui.uiframework.listener.OnTitleClickListener
import com.ui.uiframework.ui.CustomTitle
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class PublicityActivity : Activity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_publicity)
        initView()
    }

    private fun initView() {
        // Only the left id is handled; it closes the screen.
        val listener = object : OnTitleClickListener{
            override fun TitleClickListener(viewgroup: ViewGroup, paramView: View) {
                when(paramView.id) {
                    R.id.left -> {finish()}
                }
            }

        }
        val title = findViewById<CustomTitle>(R.id.ctitle)
        title.addLeftImg(R.drawable.btn_back_normal, R.id.left)
        title.addMiddleStr("修改比赛公开性")
        title.setTitleListener(listener)
        // This stays empty until a toggle is tapped, and the lambdas below share it, so the last
        // tap wins.
        var isSendQz = ""
        findViewById<ImageView>(R.id.xuanzePublic).setOnClickListener {
            // Each toggle sets the checked drawable on itself and the unchecked one on the other.
            findViewById<ImageView>(R.id.xuanzePublic).setBackgroundResource(R.drawable.zd_duihao)
            findViewById<ImageView>(R.id.xuanzeNo).setBackgroundResource(R.drawable.zd_weixuan)
            isSendQz = "true"
        }
        findViewById<ImageView>(R.id.xuanzeNo).setOnClickListener {
            findViewById<ImageView>(R.id.xuanzePublic).setBackgroundResource(R.drawable.zd_weixuan)
            findViewById<ImageView>(R.id.xuanzeNo).setBackgroundResource(R.drawable.zd_duihao)
            isSendQz = "false"
        }
        findViewById<Button>(R.id.defineBtn).setOnClickListener{
            modifySendQzInfo(isSendQz)
        }
    }

    private fun modifySendQzInfo(isSendQz: String) {
        // Empty means neither option was picked, so no request is sent.
        if(isSendQz == "") {
            val toast = Toast.makeText(this@PublicityActivity, "未选择公开性", Toast.LENGTH_SHORT)
            toast.show()
        } else {
            val matchId = intent.getStringExtra("matchId")
            // Produces e.g. {"match_id":"42","is_send_qz":"true"}; the flag goes out as a string.
            val requestParam = Gson().toJson(mapOf("match_id" to matchId, "is_send_qz" to isSendQz))
            Services.golfpk.modifyPkInfo(requestParam).enqueue(object : Callback<String> {
                override fun onResponse(call: Call<String>?, response: Response<String>) {
                    // "illegle" gets its own time-limit toast, and any unlisted body, including
                    // null, shows Unknown Error.
                    when(response.body()) {
                        "0" -> {
                            val toast = Toast.makeText(this@PublicityActivity, "修改失败失败", Toast.LENGTH_SHORT)
                            toast.show()
                        }
                        "1" -> {
                        }
                        "illegle" -> {
                            val toast = Toast.makeText(this@PublicityActivity, "超出限定时间，修改失败", Toast.LENGTH_SHORT)
                            toast.show()
                        }
                        else -> {
                            val toast = Toast.makeText(this@PublicityActivity, "Unknown Error", Toast.LENGTH_SHORT)
                            toast.show()
                        }
                    }
                    // This runs after every branch, so the screen closes whether the server
                    // accepted or refused the change.
                    finish()
                }
                override fun onFailure(call: Call<String>?, throwable: Throwable) {
                    val toast = Toast.makeText(this@PublicityActivity, "网络错误，修改失败", Toast.LENGTH_SHORT)
                    toast.show()
                }

            })
        }
    }

}
