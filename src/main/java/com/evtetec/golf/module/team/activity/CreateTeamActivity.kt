/*
 * Form screen for creating a team, reusing BaseTeamInfoActivity's fields in write mode. The member
 * count shown comes from the application-level selection that ChooseTeamMemberActivity edits, and
 * it is refreshed in onRestart after returning from that picker. Pressing OK builds a JSON body
 * from the form and the selection and posts it; only a response body of exactly "1" counts as
 * success, which clears the shared selection and closes the screen. The captain name is filled in
 * separately from the user's own profile.
 */
package com.evtetec.golf.module.team.activity

import android.os.Bundle
import android.view.View

import com.evtetec.golf.app.GPKApplication
import com.evtetec.golf.config.ClientAppInfo
import com.evtetec.golf.dataservice.Services
import com.dalvitec.data.utils.Toast

import org.jetbrains.anko.startActivity
import org.jetbrains.anko.toast
import org.json.JSONObject

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class CreateTeamActivity : BaseTeamInfoActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        initView()
    }

    private fun initView() {
        ctitle.addMiddleStr("创建球队")
        beWriteMode()
        chooseLabelTxt.visibility = View.VISIBLE
        renderCaptainName()
        var application = application as GPKApplication
        // Shows the current count; the picker changes the same collection, so onRestart refreshes
        // this value.
        teamNumTxt.text = application.chooseTeamMember.size.toString()

        teamMemberLayout.setOnClickListener {
            startActivity<ChooseTeamMemberActivity>()
        }
    }

    override fun onOKBtnClick() {
        super.onOKBtnClick()
        // Set before the request goes out. It is reset when the request fails or the server answers
        // with something other than "1".
        isOnClick = true
        Toast.show("球队创建中...")
        createTeam()
    }

    /**
     * Runs when coming back from the picker, picking up members added or removed there.
     */
    override fun onRestart() {
        super.onRestart()
        var application = application as GPKApplication
        teamNumTxt.text = application.chooseTeamMember.size.toString()
    }

    // Escapes a value for use inside a JSON string literal
    private fun escapeJson(value: CharSequence?): String {
        // JSONObject.quote wraps the text in quotes and escapes it; the outer quotes are cut off
        // because the template supplies its own. E.g. He said "hi" becomes He said \"hi\", and
        // null becomes an empty string.
        val quoted = JSONObject.quote(value?.toString() ?: "")
        return quoted.substring(1, quoted.length - 1)
    }

    private fun createTeam() {
        val userIds = (application as GPKApplication).chooseTeamMember
        // trimMargin strips each line up to its leading |; member ids are each quoted, e.g. ids a
        // and b give ["a","b"], and an empty selection gives [].
        val jsonString ="""{
            |"creator_id": "${ClientAppInfo.getInstance().userId}",
            |"team_create_time": "${escapeJson(teamTimeTxt.text)}",
            |"location":"${escapeJson(teamLocationTxt.text)}",
            |"slogan": "${escapeJson(teamSloganTxt.text)}",
            |"introduction": "${escapeJson(teamSummaryTxt.text)}",
            |"team_name": "${escapeJson(teamNameTxt.text)}",
            |"logo": "${(bitmapbase?:"").replace("\n","")}",
            |"member": ${userIds.joinToString(",", "[", "]", transform = {"\"$it\""})}
            |}""".trimMargin()
        Services.golfpk.createTeam(jsonString).enqueue(object : Callback<String> {
            override fun onResponse(call: Call<String>?, response: Response<String>) {
                val body = response.body()
                // Any other body, including null, takes the failure branch.
                if (body == "1"){
                    toast("创建成功")
                    // Empties the selection so the next team creation starts with no members.
                    clearApplicationData()
                    finish()
                }else{
                    toast("创建失败")
                    isOnClick =false
                }
            }

            override fun onFailure(call: Call<String>?, throwable: Throwable) {
                toast("创建失败")
                isOnClick = false
            }
        })
    }

    private fun renderCaptainName() {
        // Loads the signed-in user's own profile, passing that user's id for both arguments.
        Services.golfpk.getUserInfo(
            ClientAppInfo.getInstance().userId,
            ClientAppInfo.getInstance().userId
        ).enqueue(object : retrofit2.Callback<com.evtetec.golf.dataservice.User> {
            override fun onResponse(
                call: Call<com.evtetec.golf.dataservice.User>?,
                response: Response<com.evtetec.golf.dataservice.User>
            ) {

                val resultUser = response.body()

                // A null body sets the text to null, which leaves the field empty.
                teamCaptainTxt.text = resultUser?.nickname

            }

            override fun onFailure(call: Call<com.evtetec.golf.dataservice.User>?, throwable: Throwable) {
                // The captain name stays empty when it cannot be loaded.
            }

        })
    }

    /**
     * Empties the shared member selection; called after a successful creation.
     */
    override fun clearApplicationData() {
        (application as GPKApplication).chooseTeamMember.clear()
    }
}
