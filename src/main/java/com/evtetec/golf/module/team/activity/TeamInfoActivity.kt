/*
 * Shows a team's profile, editable for a secretary or captain and read-only for anyone else, and
 * sends edits back to the server. The layout views, the beWriteMode and beReadMode switches and
 * the bitmapbase logo value come from BaseTeamInfoActivity. This class fills those views from
 * getTeamInfo and, when the OK button is tapped, builds a JSON string by hand for updateTeamInfo.
 * The load is asynchronous, so the fields stay empty until its callback runs.
 */
package com.evtetec.golf.module.team.activity

import android.os.Bundle
import android.text.TextUtils
import android.widget.Toast
import com.evtetec.golf.config.ClientAppInfo
import com.evtetec.golf.dataservice.Services
import com.evtetec.golf.dataservice.TeamInfo
import com.evtetec.golf.utils.loadUrl
import org.json.JSONObject
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * 根据teamPos，显示可编辑或只读的球队资料
 */
class TeamInfoActivity : BaseTeamInfoActivity() {

    private val teamId by lazy { intent.getStringExtra("teamId") }
    private val teamPos: String? by lazy { intent.getStringExtra("teamPos") }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initView()
    }

    private fun initView() {
        ctitle.addMiddleStr("球队资料")
        // Any teamPos other than "secretary" or "captain", including null, gives read-only mode.
        when(teamPos){
            "secretary", "captain" -> beWriteMode()
            else -> beReadMode()
        }
        // Called after the mode is set, so the fetched values land in views already set up for
        // that mode.
        render()
    }

    private fun render() {
        // The request passes the current user's id along with teamId.
        Services.golfpk.getTeamInfo(ClientAppInfo.getInstance().userId, teamId)
                .enqueue(object : Callback<TeamInfo?> {

                    override fun onResponse(call: Call<TeamInfo?>?, response: Response<TeamInfo?>) {
                        // A null body returns without any message.
                        val t = response.body() ?: return
                        t.let {
                            teamImg.loadUrl(it.logo)
                            teamTimeTxt.text = it.team_create_time
                            teamNameTxt.text = it.team_name
                            // The captain's remark name is preferred; the nickname is shown only
                            // when the remark name is null or empty.
                            if (TextUtils.isEmpty(it.captain_remark_name)){
                                teamCaptainTxt.setText(it.captain_nickname)
                            }else {
                                teamCaptainTxt.setText(it.captain_remark_name)
                            }
                            teamLocationTxt.text = it.location
                            teamNumTxt.text = it.member_num
                            teamSloganTxt.text = it.slogan
                            teamSummaryTxt.setText(it.introduction)
                        }
                    }

                    override fun onFailure(call: Call<TeamInfo?>?, throwable: Throwable) {
                        Toast.makeText(this@TeamInfoActivity, "失败",
                                Toast.LENGTH_SHORT).show()
                    }
                })
    }


    override fun onOKBtnClick() {
        // The base class's OK handling runs first, before the update request is built.
        super.onOKBtnClick()
        // 用户输入的文字经过JSON转义后再拼入
        val jsonStr = """{
            |"team_id": "$teamId",
            |"member_id": "${ClientAppInfo.getInstance().userId}",
            |"team_create_time": ${JSONObject.quote(teamTimeTxt.text.toString())},
            |"location":${JSONObject.quote(teamLocationTxt.text.toString())},
            |"slogan": ${JSONObject.quote(teamSloganTxt.text.toString())},
            |"introduction": ${JSONObject.quote(teamSummaryTxt.text.toString())},
            |"team_name": ${JSONObject.quote(teamNameTxt.text.toString())},
            |"logo": "${(bitmapbase?: "").replace("\n","")}"
            |}""".trimMargin()
        // teamId and the user id go between literal quotes without escaping. The logo has its
        // newlines removed so it stays a valid single-line JSON string, and a null bitmapbase
        // becomes an empty string.
        Services.golfpk.updateTeamInfo(jsonStr)
                .enqueue(object : Callback<String> {

                    override fun onResponse(call: Call<String>?, response: Response<String>) {
                        val t = response.body() ?: return
                        // Only "1" (close the screen) and "0" (show a toast) are acted on; any
                        // other body is ignored.
                        when(t){
                            "1" -> finish()
                            "0" -> Toast.makeText(this@TeamInfoActivity, "失败",
                                    Toast.LENGTH_SHORT).show()
                        }
                    }

                    override fun onFailure(call: Call<String>?, throwable: Throwable) {
                        Toast.makeText(this@TeamInfoActivity, "失败",
                                Toast.LENGTH_SHORT).show()
                    }
                })
    }
}
