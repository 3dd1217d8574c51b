/*
 * Reuses the contact chooser to invite contacts into an existing team: selected is replaced by a
 * list owned by this activity, so picks do not touch GPKApplication, and onConfirm sends them as a
 * JSON array in a join_team_invite request and closes only when the answer is "1".
 */
package com.evtetec.golf.module.team.activity

import com.google.gson.Gson
import com.evtetec.golf.config.ClientAppInfo
import com.evtetec.golf.dataservice.Services
import com.evtetec.golf.utils.enqueue
import com.dalvitec.data.utils.Toast

/**
 * 从通讯录邀请联系人加入球队（teamId），确定后发送join_team_invite请求
 */
class InviteContactsMemberActivity : ChooseContactMemberActivity() {

    private val teamId by lazy { intent.getStringExtra("teamId") }

    override val selected = mutableListOf<String>()

    override fun onConfirm() {
        Services.golfpk.sendRequest(ClientAppInfo.getInstance().userId, "join_team_invite",
                teamId = teamId, inviteList = Gson().toJson(selected)).enqueue { body ->
            if (body == "1") finish() else Toast.show("失败")
        }
    }
}
