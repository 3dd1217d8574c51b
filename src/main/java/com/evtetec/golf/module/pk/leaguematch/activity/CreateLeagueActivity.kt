/*
 * Collects a league's details, an optional topic picture and a schedule list, then submits them as
 * one JSON request. Each schedule edit sends the whole list to AddScheduleActivity as JSON, and
 * the edited list comes back in a new intent that replaces the one held here. A picked gallery
 * image is shown and kept as a Base64 string for the request.
 */
package com.evtetec.golf.module.pk.leaguematch.activity

import android.content.Intent
import android.os.Bundle
import android.provider.MediaStore
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.ListView
import android.widget.TextView

import com.google.gson.Gson
import com.evtetec.golf.R
import com.evtetec.golf.config.ClientAppInfo
import com.evtetec.golf.dataservice.CreateLeague
import com.evtetec.golf.dataservice.Schedules
import com.evtetec.golf.dataservice.Services
import com.evtetec.golf.module.main.activity.GpkActivity
import com.evtetec.golf.module.pk.leaguematch.adapter.ScheduleAdapter
import com.evtetec.golf.module.team.activity.pickedBitmap
import com.evtetec.golf.module.team.activity.toBase64
import com.evtetec.golf.utils.enqueue
import com.evtetec.golf.utils.fromJson
import com.dalvitec.data.utils.Toast
import com.ui.uiframework.listener.OnTitleClickListener
import com.ui.uiframework.ui.CustomTitle

/**
 * 创建联赛：填写联赛资料、从相册选主题图，赛程由AddScheduleActivity编辑后以"data"（全部赛程JSON）带回
 */
class CreateLeagueActivity : GpkActivity(), OnTitleClickListener {

    /**
     * The request code that lets onActivityResult recognise the gallery pick.
     */
    private val PICK_TOPIC = 1
    private var schedules = mutableListOf<Schedules>()
    private var topicPic = ""
    // 同一份草稿重复提交时服务器据此识别
    private val tempId = System.currentTimeMillis().toString()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_create_league)
        val title = findViewById<CustomTitle>(R.id.title)
        title.addLeftImg(R.drawable.btn_back_normal, R.id.left)
        title.addMiddleStr("创建联赛")
        title.addRightStr(R.string.submit, R.id.right)
        title.setTitleListener(this)
        findViewById<View>(R.id.AddImg).setOnClickListener {
            startActivityForResult(Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI), PICK_TOPIC)
        }
        findViewById<View>(R.id.addScheduleTxt).setOnClickListener { editSchedule(null) }
        findViewById<ListView>(R.id.listView).setOnItemClickListener { _, _, position, _ -> editSchedule(position) }
        // The launching intent may already carry a "data" schedule list, which is shown straight
        // away.
        showSchedules(intent)
    }

    // AddScheduleActivity以CLEAR_TOP返回本页
    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // Replacing the stored intent makes later getIntent calls see the list that just came
        // back.
        setIntent(intent)
        showSchedules(intent)
    }

    private fun showSchedules(intent: Intent) {
        val data = intent.getStringExtra("data")
        // Without "data", the current list is kept. Either way a new ScheduleAdapter is set, so
        // the list view matches schedules.
        if (data != null) schedules = Gson().fromJson<MutableList<Schedules>>(data)
        findViewById<ListView>(R.id.listView).adapter = ScheduleAdapter(this, schedules)
    }

    // position为null时新增赛程，否则修改该赛程
    private fun editSchedule(position: Int?) {
        val intent = Intent(this, AddScheduleActivity::class.java)
        // The whole list goes out on every edit. For a modification, "intent" is "modify" and
        // "test" holds the row index; for example, tapping the second row sends 1.
        intent.putExtra("saiCheng", Gson().toJson(schedules))
        if (position != null) {
            intent.putExtra("intent", "modify")
            intent.putExtra("test", position)
        }
        // Started without requesting a result, so the edited list arrives through onNewIntent, not
        // onActivityResult.
        startActivity(intent)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        val uri = data?.data
        // Ignores other request codes, a cancelled pick, and a result without an image URI.
        if (requestCode != PICK_TOPIC || resultCode != RESULT_OK || uri == null) return
        // If no bitmap can be made, the previous picture and topicPic stay as they were.
        val bitmap = pickedBitmap(uri) ?: return
        findViewById<ImageView>(R.id.AddImg).setImageBitmap(bitmap)
        topicPic = bitmap.toBase64()
    }

    private fun text(id: Int) = findViewById<TextView>(id).text.toString().trim()

    private fun createLeague() {
        // Only the league name and at least one schedule are required; every other field may be
        // sent empty.
        if (TextUtils.isEmpty(text(R.id.teamNameTxt))) {
            Toast.show("联赛名称不能为空")
            return
        }
        if (schedules.isEmpty()) {
            Toast.show("请添加赛程")
            return
        }
        // The arguments are positional and must follow CreateLeague's constructor order. tempId
        // stays the same for every submit from this screen.
        val league = CreateLeague(text(R.id.WangZhiTxt), schedules, text(R.id.SaiZhiTxt), text(R.id.teamNameTxt),
                text(R.id.ShuoMingTxt), text(R.id.YaoQiuTxt), text(R.id.PhoneTxt),
                ClientAppInfo.getInstance().userId, tempId, topicPic)
        // The reply body as text decides the outcome. A missing body or "0" means failure and
        // keeps the screen open; any other text counts as created and closes it.
        Services.golfpk.createLeague(Gson().toJson(league)).enqueue { body ->
            if (body == null || body == "0") {
                Toast.show("创建失败")
            } else {
                Toast.show("创建成功")
                finish()
            }
        }
    }

    override fun TitleClickListener(parent: ViewGroup, view: View) {
        when (view.id) {
            R.id.left -> finish()
            R.id.right -> createLeague()
        }
    }
}
