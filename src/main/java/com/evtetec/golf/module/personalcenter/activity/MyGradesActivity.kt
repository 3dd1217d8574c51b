/*
 * Shows the signed-in user's golf grade screen: summary statistics, a list of finished matches,
 * and the display name, each loaded by its own asynchronous request. It also lets the user
 * photograph a score card and hand the photo to recognition. `onCreate` builds the title bar and
 * starts the three requests in any order. Their callbacks fill in views independently, so a slow
 * or failed request leaves only its own part empty. The camera and the result screen share one
 * `photoUri`, which points at a single file that every capture overwrites.
 */
package com.evtetec.golf.module.personalcenter.activity

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.Environment
import android.provider.MediaStore
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.Toast

import com.google.gson.Gson
import com.evtetec.golf.R
import com.evtetec.golf.config.ClientAppInfo
import com.evtetec.golf.dataservice.FinishPk
import com.evtetec.golf.dataservice.Services
import com.evtetec.golf.dataservice.User
import com.evtetec.golf.module.macth.createpk.activity.GenerateActivity
import com.evtetec.golf.module.main.activity.GpkActivity
import com.evtetec.golf.module.main.activity.RecognizeGradeResult
import com.evtetec.golf.module.personalcenter.adapter.MyGradesAdapter
import com.ui.uiframework.listener.OnTitleClickListener

import java.io.File

import kotlinx.android.synthetic.main.activity_myrades.*

import org.jetbrains.anko.startActivity

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class MyGradesActivity : GpkActivity() {
    /**
     * Request code for the camera intent; `onActivityResult` matches on it to tell the camera's
     * reply from any other.
     */
    private val PICK = 1
    // The camera writes to a fixed file, so a screen recreated while it is open still finds it.
    private val photoUri: Uri by lazy { Uri.fromFile(getSavePhotoFile()) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_myrades)
        initView()
    }

    private fun initView() {
        // The left and right button ids are what the title listener switches on, so they must
        // match the `when` branches below.
        ctitle.addLeftImg(R.drawable.btn_back_normal, R.id.left)
        ctitle.addMiddleStr("")
        ctitle.addRightImg(R.drawable.xiangji, R.id.right)
        ctitle.setTitleListener(object : OnTitleClickListener {
            override fun TitleClickListener(ctitle: ViewGroup, view: View) {
                when (view.id) {
                    R.id.left -> {
                        finish()
                    }
                    R.id.right -> {
                        // The camera is told to write into `photoUri`, so the full-size image
                        // lands in that file rather than coming back in the result intent.
                        val intent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
                        intent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri)
                        Toast.makeText(this@MyGradesActivity, "扫描成绩卡，识别成绩", Toast.LENGTH_SHORT).show()
                        startActivityForResult(intent, PICK)
                    }
                }
            }
        })
        // These three loads run concurrently, and each callback touches only its own views.
        getStatistics()
        renderUserFinishPK()
        renderNickname()
    }

    private fun getSavePhotoFile(): File {
        // The file sits in the app's own external pictures folder, which needs no storage
        // permission.
        val file_name = this.getExternalFilesDir(Environment.DIRECTORY_PICTURES)?.absolutePath + "/camera_card_pick.jpg"
        val file = File(file_name)
        // The camera cannot create missing folders, so the parent directory is made before the URI
        // is handed out.
        if (!file.parentFile.exists()) {
            file.parentFile.mkdirs()
        }
        return file
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        when (requestCode) {
            PICK -> {
                // A cancelled capture returns some other result code and is ignored, so no
                // recognition starts on a stale or empty file.
                if (resultCode == RESULT_OK) {
                    // Passes the same URI the camera wrote to, so the result screen reads the
                    // newly taken photo.
                    startActivity<RecognizeGradeResult>("photoUri" to photoUri)
                }
            }
            else -> Log.d("requestCode:", requestCode.toString())

        }
    }

    private fun getStatistics() {
        var dataService = Services.golfpk.getStatistics(ClientAppInfo.getInstance().getUserId()!!, ClientAppInfo.getInstance().getUserId()!!)
        dataService.enqueue(object : Callback<String> {
            override fun onResponse(call: Call<String>?, response: Response<String>?) {
                val result = response!!.body() ?: return
                // Gson maps the JSON object to a map, and a nested object such as `match` comes
                // out as a map too. If it is not an object, the cast below yields null and the
                // method stops without touching any view.
                val json = Gson().fromJson(result, HashMap<String, Any>().javaClass) ?: return
                val matchData = json["match"] as? Map<String, Any> ?: return
                Log.d("matchData", matchData.toString())
                cdText.text = matchData["handicap"].toString()
                xnqText.text = matchData["birdie"].toString().split(*emptyArray<String>())[0]
                // A missing lowest score shows "-" instead of the word "null".
                zdgsText.text = matchData["lowest_score"]?.toString() ?: "-"
                lyqText.text = matchData["eagle"].toString().split(*emptyArray<String>())[0]
                zbssText.text = matchData["match_cnt"].toString().split(*emptyArray<String>())[0]
                zjcjText.text = matchData["lowest_score"]?.toString() ?: "-"
                // Ratios are formatted as rounded percentages, and a missing value becomes "-".
                sqdlText.text = toPercent(matchData["otfr"]?.toString())
                blText.text = toPercent(matchData[""]?.toString())
            }

            override fun onFailure(call: Call<String>?, t: Throwable?) {
                t?.printStackTrace()
            }

        })
    }

    private fun toPercent(str: String?): String {
        if (str == null) {
            return "-"
        } else {
            return Math.round(100 * str.toDouble()).toString() + "%"
        }

    }

    private fun renderUserFinishPK() {
        var userId: String = ClientAppInfo.getInstance().getUserId()!!
        var dataService = Services.golfpk.getMyFinishPk(userId)
        dataService.enqueue(object : Callback<List<FinishPk>> {
            override fun onResponse(call: Call<List<FinishPk>>?, response: Response<List<FinishPk>>?) {
                val result = response!!.body()
                // A null or empty body shows the placeholder view and leaves the list without an
                // adapter.
                if (result == null || result.isEmpty()) {
                    nullView.visibility = View.VISIBLE
                } else {
                    DataList.adapter = MyGradesAdapter(this@MyGradesActivity, result)
                    // The row position `p2` indexes straight into `result`, because the adapter is
                    // built from that same list.
                    DataList.setOnItemClickListener(object : AdapterView.OnItemClickListener {
                        override fun onItemClick(p0: AdapterView<*>?, p1: View?, p2: Int, p3: Long) {
                            result?.apply {
                                // Opens the match screen for the tapped finished match, identified
                                // by its `match_id`.
                                startActivity<GenerateActivity>("matchId" to result[p2].match_id)
                            }
                        }
                    })
                }
            }

            override fun onFailure(call: Call<List<FinishPk>>?, t: Throwable?) {
                t?.printStackTrace()
            }
        })
    }

    //渲染用户昵称
    private fun renderNickname() {
        var userId: String = ClientAppInfo.getInstance().getUserId()!!
        var dataService = Services.golfpk.getUserInfo(userId, ClientAppInfo.getInstance().getUserId()!!)
        dataService.enqueue(object : Callback<User> {
            override fun onResponse(call: Call<User>?, response: Response<User>?) {
                val result = response!!.body()
                val remark_name = result?.remark_name ?: ""
                // A non-empty remark name takes precedence, and the nickname is the fallback. A
                // null body or null remark name counts as empty here.
                if (remark_name.length == 0) {
                    myNameText.text = result?.nickname
                } else {
                    myNameText.text = result?.remark_name
                }
            }

            override fun onFailure(call: Call<User>?, t: Throwable?) {
                t?.printStackTrace()
            }

        })

    }
}
