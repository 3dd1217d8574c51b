/*
 * Shows the phone contacts as a list and toggles team members by user id in the selected list.
 * onCreate loads the contacts through InvitationMailActivity.loadContacts and binds them with
 * ChooseContactsMemberAdapter, which receives the same selected list. A contact without an account
 * is first invited by SMS in invite, and on success choose runs again with the new id. selected is
 * open, so a subclass can collect ids in its own list and change what onConfirm does.
 */
package com.evtetec.golf.module.team.activity

import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.ListView

import com.google.gson.Gson
import com.evtetec.golf.R
import com.evtetec.golf.app.GPKApplication
import com.evtetec.golf.config.ClientAppInfo
import com.evtetec.golf.dataservice.Mail
import com.evtetec.golf.dataservice.Services
import com.evtetec.golf.module.main.activity.GpkActivity
import com.evtetec.golf.module.main.activity.InvitationMailActivity
import com.evtetec.golf.module.team.adapter.ChooseContactsMemberAdapter
import com.evtetec.golf.utils.enqueue
import com.dalvitec.data.utils.Toast
import com.ui.uiframework.listener.OnTitleClickListener
import com.ui.uiframework.ui.CustomTitle

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * 从通讯录选择新球队的队员，选中的id存入GPKApplication.chooseTeamMember；没有账号的联系人先发短信邀请
 */
open class ChooseContactMemberActivity : GpkActivity(), OnTitleClickListener {

    /**
     * Every read goes through GPKApplication, so the selections stay there after this activity
     * finishes.
     */
    open val selected: MutableList<String>
        get() = (application as GPKApplication).chooseTeamMember

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_choose_contact_member)
        val title = findViewById<CustomTitle>(R.id.title)
        title.addLeftImg(R.drawable.btn_back_normal, R.id.left)
        title.addRightStr(R.string.sure, R.id.right)
        title.addMiddleStr("通讯录")
        title.setTitleListener(this)
        InvitationMailActivity.loadContacts(this, object : Callback<List<Mail>> {
            override fun onResponse(call: Call<List<Mail>>, response: Response<List<Mail>>) {
                // Without a body the list stays empty and no message is shown.
                val mails = response.body() ?: return
                val adapter = ChooseContactsMemberAdapter(this@ChooseContactMemberActivity, mails, selected)
                val listView = findViewById<ListView>(R.id.DataList)
                listView.adapter = adapter
                listView.setOnItemClickListener { _, _, position, _ -> choose(mails[position], adapter) }
            }

            override fun onFailure(call: Call<List<Mail>>, t: Throwable) {
                Toast.show("网络错误")
            }
        })
    }

    private fun choose(mail: Mail, adapter: ChooseContactsMemberAdapter) {
        // An empty user_id marks a contact who has no account.
        if (mail.user_id.isEmpty()) {
            invite(mail, adapter)
            return
        }
        // The current user cannot select themself.
        if (mail.user_id == ClientAppInfo.getInstance().userId) return
        // remove returns false when the id was absent, so each tap toggles: with ["a"], tapping a
        // leaves [] and tapping b gives ["a","b"].
        if (!selected.remove(mail.user_id)) selected.add(mail.user_id)
        adapter.notifyDataSetChanged()
    }

    private fun invite(mail: Mail, adapter: ChooseContactsMemberAdapter) {
        // The invitee is sent as a JSON object holding only the contact's name and phone.
        val invitee = Gson().toJson(mapOf("name" to mail.name, "phone" to mail.phone))
        Services.golfpk.outSideInvite(ClientAppInfo.getInstance().userId, "sms_invite", invitee).enqueue { id ->
            if (id != null && id.startsWith("gpk")) {
                mail.user_id = id
                // Now that user_id is filled, this second choose call selects the contact.
                choose(mail, adapter)
            } else {
                Toast.show("邀请失败")
            }
        }
    }

    // 选择已实时记入chooseTeamMember，确定只需返回
    open fun onConfirm() {
        finish()
    }

    override fun TitleClickListener(parent: ViewGroup, view: View) {
        when (view.id) {
            R.id.left -> finish()
            R.id.right -> onConfirm()
        }
    }
}
