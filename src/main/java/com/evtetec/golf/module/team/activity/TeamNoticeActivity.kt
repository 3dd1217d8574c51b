/*
 * Shows a team's notices in a list fetched from the server and opens NoticeContentActivity to
 * create, read or modify a notice. onCreate builds the title bar and then calls render. onRestart
 * calls render again, so the list is refetched whenever the screen comes back after being stopped,
 * for example after editing a notice. Each render replaces the list's adapter and item click
 * handler with new ones bound to the newly fetched list.
 */
package com.evtetec.golf.module.team.activity

import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.ListView

import com.evtetec.golf.R
import com.evtetec.golf.config.ClientAppInfo
import com.evtetec.golf.dataservice.News
import com.evtetec.golf.dataservice.Services
import com.evtetec.golf.module.main.activity.GpkActivity
import com.evtetec.golf.module.team.adapter.NoticeAdapter
import com.ui.uiframework.listener.OnTitleClickListener
import com.ui.uiframework.ui.CustomTitle

import org.jetbrains.anko.startActivity

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class TeamNoticeActivity : GpkActivity(),OnTitleClickListener{

    /**
     * Both values are read lazily from the launching intent on first use, and either is null if
     * that extra was not supplied.
     */
    internal val teamId by lazy { intent.getStringExtra("teamId") }
    internal val teamPos by lazy { intent.getStringExtra("teamPos") }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_team_notice)
        initView()
    }

    override fun onRestart() {
        super.onRestart()

        render()
    }

    private fun initView() {
        val title = findViewById<CustomTitle>(R.id.ctitle)

        // only secretaries and captains may add notices
        if(teamPos == "secretary" || teamPos == "captain"){
            title.addRightImg(R.drawable.zzs_tianjia,R.id.right)
        }
        title.addLeftImg(R.drawable.btn_back_normal,R.id.left)
        title.addMiddleStr("球队公告")
        title.setTitleListener(this)

        render()
    }

    /**
     * The right image exists only for a secretary or a captain, so only they can reach the create
     * path.
     */
    override fun TitleClickListener(parent: ViewGroup, view: View) {
        when (view.id){
            R.id.left -> {
                finish()
            }
            R.id.right -> {
                startActivity<NoticeContentActivity>("aim" to "create","teamId" to teamId)
            }
        }
    }

    /**
     * The call is asynchronous, so nothing changes until a callback runs, and a failed call leaves
     * the previously set adapter in place.
     */
    private fun render() {
        Services.golfpk.getNewsList(ClientAppInfo.getInstance().getUserId(),teamId)
                .enqueue(object : Callback<MutableList<News>> {
                    override fun onResponse(call: Call<MutableList<News>>?, response: Response<MutableList<News>>) {
                        // body() is null for a non-success response, and then no adapter is built
                        // and the list stays as it was.
                        val list = response.body()
                        var noticeAdapter = list?.let { NoticeAdapter(this@TeamNoticeActivity,it,teamPos) }
                        noticeAdapter?.run {
                            findViewById<ListView>(R.id.noticeList).adapter = this
                            findViewById<ListView>(R.id.noticeList).setOnItemClickListener { _, _, position, _ ->
                                val news_id = list!![position].news_id
                                startActivity<NoticeContentActivity>("aim" to "read","teamId" to teamId,"newsId" to news_id!!)
                            }
                        }
                        // This is set only when the adapter exists, which means the list is
                        // non-null. The position passed in selects the notice to open in modify
                        // mode.
                        noticeAdapter?.onModifyClick = { position ->
                            val news_id = list!![position].news_id
                            startActivity<NoticeContentActivity>("aim" to "modify","teamId" to teamId,"newsId" to news_id!!)
                        }


                    }

                    override fun onFailure(call: Call<MutableList<News>>?, t: Throwable) {
                        t.printStackTrace()
                    }
                })

    }


}
