/*
 * Picks match players from the phone's contacts. It reuses InvitationMailActivity.loadContacts for
 * the annotated contact list. A tap goes to choose, which toggles the contact in the participant
 * list of the match held by GPKApplication.creatingMatch. A contact with an empty user_id is first
 * sent to invite. When the server returns an id starting with "gpk", that id is stored on the Mail
 * and choose runs again, now adding the contact.
 */
package com.evtetec.golf.module.match.createpkactivity

import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.ListView
import com.google.gson.Gson
import com.evtetec.golf.R
import com.evtetec.golf.app.GPKApplication
import com.evtetec.golf.config.ClientAppInfo
import com.evtetec.golf.dataservice.Mail
import com.evtetec.golf.dataservice.Player
import com.evtetec.golf.dataservice.Services
import com.evtetec.golf.module.macth.createpk.adapter.ContactAdapter
import com.evtetec.golf.module.main.activity.GpkActivity
import com.evtetec.golf.module.main.activity.InvitationMailActivity
import com.evtetec.golf.utils.enqueue
import com.dalvitec.data.utils.Toast
import com.ui.uiframework.listener.OnTitleClickListener
import com.ui.uiframework.ui.CustomTitle
import org.jetbrains.anko.find
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Phone contacts as players of the match being created: a tap adds or removes one; a contact
 * without an account is first invited by SMS.
 */
class MailListActivity : GpkActivity(), OnTitleClickListener {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_mail_list)
        val title = find<CustomTitle>(R.id.title)
        title.addLeftImg(R.drawable.btn_back_normal, R.id.left)
        title.addMiddleStr("通讯录")
        title.setTitleListener(this)
        InvitationMailActivity.loadContacts(this, object : Callback<List<Mail>> {
            override fun onResponse(call: Call<List<Mail>>, response: Response<List<Mail>>) {
                val mails = response.body() ?: return
                val adapter = ContactAdapter(this@MailListActivity, mails)
                val listView = find<ListView>(R.id.DataList)
                listView.adapter = adapter
                listView.setOnItemClickListener { _, _, position, _ -> choose(mails[position], adapter) }
            }

            override fun onFailure(call: Call<List<Mail>>, t: Throwable) {
                Toast.show("网络错误")
            }
        })
    }

    private fun choose(mail: Mail, adapter: ContactAdapter) {
        // An empty user_id marks a contact without an account.
        if (mail.user_id.isEmpty()) {
            invite(mail, adapter)
            return
        }
        // A match must be in creation while this screen is used; the !! throws if creatingMatch is
        // null.
        val match = (application as GPKApplication).creatingMatch!!
        // Tapping the creator changes nothing, so the creator is never removed or added twice.
        if (mail.user_id == match.creator_id) return
        val player = match.participant.find { it.player_id == mail.user_id }
        if (player != null) {
            match.participant.remove(player)
        } else if (match.is_quick_score && match.participant.size >= 4) {
            Toast.show("快速记分最多选4人")
        } else {
            match.participant.add(Player(mail.user_id, mail.name, mail.avatar, mail.remark_name, mail.remark_name))
        }
        // Refreshes after every branch so the list reflects the current participant list.
        adapter.notifyDataSetChanged()
    }

    private fun invite(mail: Mail, adapter: ContactAdapter) {
        val invitee = Gson().toJson(mapOf("name" to mail.name, "phone" to mail.phone))
        Services.golfpk.outSideInvite(ClientAppInfo.getInstance().userId, "sms_invite", invitee).enqueue { id ->
            if (id != null && id.startsWith("gpk")) {
                // Storing the returned id makes the second choose call take the account branch
                // instead of inviting again.
                mail.user_id = id
                choose(mail, adapter)
            } else {
                Toast.show("邀请失败")
            }
        }
    }

    override fun TitleClickListener(parent: ViewGroup, view: View) {
        if (view.id == R.id.left) finish()
    }
}
