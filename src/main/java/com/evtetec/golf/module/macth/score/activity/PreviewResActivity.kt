/*
 * Previews a match's net score card in a WebView and lets the user confirm it. The match id,
 * excluded hole numbers, refer page and group index all come from intent extras. The right title
 * button posts the match id, the excluded holes and two fixed fields. The server's plain-string
 * reply picks a toast, and on "1" it opens the chat room with CLEAR_TOP. onDestroy tears the
 * WebView down before the activity goes.
 */
package com.evtetec.golf.module.macth.score.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.LinearLayout
import android.widget.Toast
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.evtetec.golf.R
import com.evtetec.golf.dataservice.Services
import com.evtetec.golf.utils.startChatRoomAcitivty
import com.ui.uiframework.listener.OnTitleClickListener
import com.ui.uiframework.ui.CustomTitle
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class PreviewResActivity : Activity(), OnTitleClickListener {
    private var mWebView: WebView? = null
    /**
     * Parsed lazily from a JSON int list extra, so "[3,7]" becomes [3, 7]; it is sent as
     * exclude_holes.
     */
    private val selectNums by lazy {
        Gson().fromJson<List<Int>>(
            this.intent.getStringExtra("selectNums"), object : TypeToken<List<Int>>() {}.type)
    }
    private val matchId by lazy {
        this.intent.getStringExtra("matchId")
    }

    private val referPage by lazy {
        this.intent.getStringExtra("referPage")
    }

    private val groupIndex by lazy {
        this.intent.getStringExtra("groupIndex")
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_preview_results)
        initView()
    }

    private fun initView() {
        val title = findViewById<CustomTitle>(R.id.ctitle)
        title.addLeftImg(R.drawable.btn_back_normal, R.id.left)
        title.addRightStr(R.string.qrsc, R.id.right)
        title.addMiddleStr("净杆排名预览")
        title.setTitleListener(this)
        /*
         * 设置 webview 部分
         */
        mWebView = WebView(applicationContext)
        // The WebView is built in code with the application context and added to webContainer,
        // which is why onDestroy must detach it from that parent.
        mWebView!!.layoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        findViewById<LinearLayout>(R.id.webContainer).addView(mWebView)
        mWebView!!.settings.javaScriptEnabled = true
        // The match id is read with extras!! and a String cast, so a missing extra throws here.
        // For example, matchId 42 loads Services.url +
        // get_grade_card.php?match_id=42&card_type=net_score_card&view_mode=preview_net_score.
        mWebView!!.loadUrl(Services.url + "get_grade_card.php?" + "match_id="
                + intent.extras!!["matchId"] as String
            + "&card_type=net_score_card" +
                "&view_mode=preview_net_score")
    }


    override fun TitleClickListener(parent: ViewGroup, view: View) {
        when (view.id) {
            R.id.right -> {
                setScoreMethod()
            }
            R.id.left -> {
                finish()
            }
        }
    }

    override fun onDestroy() {
        if (mWebView != null) {
            // The content is blanked and the history cleared, then the WebView is detached from
            // its parent before destroy(), since a WebView should not be destroyed while still
            // attached.
            mWebView!!.loadDataWithBaseURL(null, "", "text/html", "utf-8", null)
            mWebView!!.clearHistory()
            val parent = mWebView!!.parent as ViewGroup
            parent.removeView(mWebView)
            mWebView!!.destroy()
            mWebView = null
        }
        super.onDestroy()
    }

    private fun setScoreMethod() {
        // Produces JSON like
        // {"match_id":"42","score_param":{"exclude_holes":[3,7]},"score_method":"NNP","net_score_status":"release"}.
        val requestParam = Gson().toJson(
            mapOf(
                "match_id" to matchId,
                "score_param" to mapOf(
                    "exclude_holes" to selectNums
                ),
                "score_method" to "NNP",
                "net_score_status" to "release"
            )
        )
        Services.golfpk.setScoreMethod(requestParam).enqueue(
            object : Callback<String> {
                override fun onResponse(call: Call<String>?, response: Response<String>) {
                    // The body is matched as a plain string; any other value, including null,
                    // falls through with no feedback.
                    when (response.body()) {
                        "not_finish" -> {
                            //比赛未结束，无法生成
                            val toast = Toast.makeText(this@PreviewResActivity,
                                "比赛未结束,无法生成", Toast.LENGTH_SHORT)
                            toast.show()
                        }
                        "has_released" -> {
                            //净杆排名已生成
                            val toast = Toast.makeText(this@PreviewResActivity, "净杆排名已生成",
                                Toast.LENGTH_SHORT)
                            toast.show()
                        }
                        "0" -> {
                            val toast = Toast.makeText(this@PreviewResActivity, "设置失败",
                                Toast.LENGTH_SHORT)
                            toast.show()
                        }
                        "1" -> {
                            val toast = Toast.makeText(this@PreviewResActivity, "设置成功",
                                Toast.LENGTH_SHORT)
                            toast.show()
                            // referPage appears twice and mapOf keeps the last pair, so the extra
                            // carries LiveHall rather than the incoming referPage.
                            startChatRoomAcitivty(
                                this@PreviewResActivity.matchId!!, mapOf(
                                    "matchId" to this@PreviewResActivity.matchId,
                                    "referPage" to this@PreviewResActivity.referPage,
                                    "groupIndex" to this@PreviewResActivity.groupIndex,
                                    "referPage" to "LiveHall"
                                ), Intent.FLAG_ACTIVITY_CLEAR_TOP)
                        }
                    }
                }

                // Transport or conversion failures show the same toast as a server "0".
                override fun onFailure(call: Call<String>?, throwable: Throwable) {
                    val toast = Toast.makeText(this@PreviewResActivity, "设置失败",
                        Toast.LENGTH_SHORT)
                    toast.show()
                }

            }
        )
    }
}
