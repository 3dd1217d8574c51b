/*
 * Shows one team notice screen in one of three modes chosen by the "aim" extra: create, modify or
 * read. initView builds the title bar for the mode. For modify and read it also fetches the notice
 * by newsId and fills the two text fields, and read disables those fields. A tap on the right
 * title button checks both fields, then sends the notice as Gson JSON through Services.golfpk and
 * closes the screen when the server's string reply signals success. Every network call goes
 * through Retrofit enqueue, so filling the fields and finishing happen later, in callbacks.
 */
package com.evtetec.golf.module.team.activity

import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.evtetec.golf.R
import com.evtetec.golf.config.ClientAppInfo
import com.evtetec.golf.dataservice.News
import com.evtetec.golf.dataservice.Services
import com.evtetec.golf.module.main.activity.GpkActivity
import com.ui.uiframework.listener.OnTitleClickListener
import kotlinx.android.synthetic.main.activity_notice_content.*
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * 修改，创建，查看公告
 */
class NoticeContentActivity : GpkActivity(), OnTitleClickListener {

    /**
     * Read lazily from the launching intent. Null or any value other than "create", "modify" or
     * "read" leaves the title bar with only the back image and no middle text or right button.
     */
    private val aim: String? by lazy { intent.getStringExtra("aim") }
    /**
     * Used only by renderNewsInfo and modifyNews, so it matters for the modify and read modes;
     * create sends no id.
     */
    private val newsId by lazy { intent.getStringExtra("newsId") }
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_notice_content)
        initView()
    }

    private fun initView() {
        ctitle.addLeftImg(R.drawable.btn_back_normal, R.id.left)
        // Only create and modify add the right submit button, so in read mode the submit branch of
        // TitleClickListener cannot be reached.
        when (aim) {
            "create" -> {
                ctitle.addRightStr(R.string.submit, R.id.right)
                ctitle.addMiddleStr("创建公告")
            }
            "modify" -> {
                ctitle.addRightStr(R.string.submit, R.id.right)
                ctitle.addMiddleStr("编辑公告")
                // The fields start empty and are filled only when the asynchronous load returns.
                renderNewsInfo()
            }
            "read" -> {
                ctitle.addMiddleStr("球队公告")
                // Disabling both fields makes the loaded notice view-only.
                newsTitleTV.isEnabled = false
                newsContentTV.isEnabled = false
                renderNewsInfo()
            }
        }
        // Registered after the buttons are added; their ids R.id.left and R.id.right are what
        // TitleClickListener switches on.
        ctitle.setTitleListener(this)
    }

    /**
     * ctitle点击事件
     */
    override fun TitleClickListener(parent: ViewGroup, view: View) {
        when (view.id) {
            //退出编辑
            R.id.left -> finish()
            //创建公告，修改公告
            R.id.right -> {
                // The button is disabled before the check so that repeated taps cannot queue
                // duplicate submissions. It is re-enabled here only when the check fails.
                view.isEnabled = false
                if (dataIsLeagel()) {
                    when (aim) {
                        "create" -> createNews()
                        "modify" -> modifyNews()
                    }
                } else {
                    view.isEnabled = true
                }
            }
        }
    }

    /**
     * 创建，修改时验证输入信息
     */
    private fun dataIsLeagel(): Boolean {
        // Only an exactly empty string fails, so text of just spaces passes. The title is checked
        // first, so when both fields are empty only the title toast shows.
        if (newsTitleTV.text.toString() == "") {
            Toast.makeText(this,"输入标题不能为空",Toast.LENGTH_SHORT).show()
            return false
        }
        if (newsContentTV.text.toString() == "") {
            Toast.makeText(this,"描述内容不能为空",Toast.LENGTH_SHORT).show()
            return false
        }
        return true
    }

    /**
     * 创建公告
     */
    private fun createNews() {
        // teamId is read from the intent at submit time rather than through a lazy field.
        // creator_id is the logged-in user from ClientAppInfo.
        val teamId = intent.getStringExtra("teamId")
        val newsTitle = newsTitleTV.text.toString()
        val content = newsContentTV.text.toString()
        val news = News(
                title = newsTitle,
                creator_id = ClientAppInfo.getInstance().userId,
                content = content,
                team_id = teamId)

        val newsJson = Gson().toJson(news)
        Services.golfpk.createNews(newsJson)
                .enqueue(object : Callback<String> {
                    override fun onResponse(call: Call<String>?, response: Response<String>) {
                        val resp = response.body()
                        resp?.let {
                            // Success is recognized by the reply's prefix. A body such as
                            // "news_12" counts as created, any other text shows the failure toast,
                            // and a null body shows nothing.
                            if (it.startsWith("news_")) {
                                Toast.makeText(this@NoticeContentActivity, "创建成功", Toast.LENGTH_SHORT).show()
                                finish()
                            } else {
                                Toast.makeText(this@NoticeContentActivity, "创建失败", Toast.LENGTH_SHORT).show()
                            }
                        }
                    }

                    override fun onFailure(call: Call<String>?, throwable: Throwable) {
                        Toast.makeText(this@NoticeContentActivity, "创建失败", Toast.LENGTH_SHORT).show()
                    }
                })
    }

    /**
     * 为查看、修改公告加载信息
     */
    private fun renderNewsInfo() {
        Services.golfpk.getNewsInfo(newsId)
                .enqueue(object : Callback<String> {
                    override fun onResponse(call: Call<String>?, response: Response<String>) {
                        val resp = response.body()
                        resp?.let {
                            // A reply of "0" is taken as no notice and leaves the fields as they
                            // are. Any other body is parsed as a News JSON object.
                            when (it) {
                                "0" -> { }
                                else -> {
                                    // TypeToken gives Gson the full type to parse into; for the
                                    // non-generic News class it resolves to News itself.
                                    val type = object : TypeToken<News>() {}.type
                                    val news = Gson().fromJson<News>(it, type)
                                    newsTitleTV.setText(news.title)
                                    newsContentTV.setText(news.content)
                                }
                            }
                        }
                    }

                    override fun onFailure(call: Call<String>?, throwable: Throwable) {
                        Toast.makeText(this@NoticeContentActivity, "加载失败", Toast.LENGTH_SHORT).show()
                    }
                })
    }

    /**
     * 提交修改公告
     */
    private fun modifyNews() {
        // Only news_id, title and content are set here; creator_id and team_id are not sent on modify.
        val news = News(
                news_id = newsId,
                title = newsTitleTV.text.toString(),
                content = newsContentTV.text.toString())

        val newsJson = Gson().toJson(news)
        Services.golfpk.modifyNewsInfo(newsJson)
                .enqueue(object : Callback<String> {
                    override fun onResponse(call: Call<String>?, response: Response<String>) {
                        val resp = response.body()
                        resp?.let {
                            // Only "1" and "0" are handled: "1" closes the screen and "0" shows
                            // the failure toast. Any other body, like a null one, is ignored.
                            when (it) {
                                "1" -> {
                                    Toast.makeText(this@NoticeContentActivity, "提交成功", Toast.LENGTH_SHORT).show()
                                    finish()
                                }
                                "0" -> Toast.makeText(this@NoticeContentActivity, "提交失败", Toast.LENGTH_SHORT).show()
                            }
                        }
                    }

                    override fun onFailure(call: Call<String>?, throwable: Throwable) {
                        Toast.makeText(this@NoticeContentActivity, "提交失败", Toast.LENGTH_SHORT).show()
                    }
                })
    }
}
