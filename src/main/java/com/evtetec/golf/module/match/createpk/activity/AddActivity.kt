/*
 * Screen for manually adding a player to the match being set up, by entering a name and phone
 * number. A click on the add button checks the input, then `inviteFriend` sends the name and phone
 * as JSON to the server. If the server returns an accepted friend id, `updateData` fetches that
 * user's profile and appends a `Player` to the application's shared `creatingMatch`. The screen
 * then closes. `creatingMatch` on `GPKApplication` must already be set before this screen gets a
 * usable reply.
 */
package com.evtetec.golf.module.match.createpk.activity

import android.os.Bundle
import android.support.v4.app.FragmentActivity
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import com.google.gson.Gson
import com.evtetec.golf.R
import com.evtetec.golf.app.GPKApplication
import com.evtetec.golf.config.ClientAppInfo
import com.evtetec.golf.dataservice.Player
import com.evtetec.golf.dataservice.Services
import com.evtetec.golf.dataservice.User
import com.ui.uiframework.listener.OnTitleClickListener
import kotlinx.android.synthetic.main.activity_add.*
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class AddActivity:FragmentActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_add)
        initView()

    }
    private fun initView(){
        val listener = object  : OnTitleClickListener{
            override fun TitleClickListener(parentView: ViewGroup?, clickView: View?) {
                if(clickView!!.id == R.id.left){
                    finish()
                }
            }
        }
        ctitle.addLeftImg(R.drawable.btn_back_normal,R.id.left)
        ctitle.addMiddleStr("手动添加")
        ctitle.setTitleListener(listener)
        add_btn.setOnClickListener(object :View.OnClickListener{
            override fun onClick(v: View?) {
                if (name.text!=null) {
                    // Only a phone entry of exactly 11 characters goes on to the invite; anything
                    // else shows the wrong-number toast.
                    if (phone.length() == 11) {
                        inviteFriend(name.text.toString(), phone.text.toString())
                    } else {
                        var toast = Toast.makeText(this@AddActivity,"请输入正确的手机号",Toast.LENGTH_SHORT)
                        toast.show()
                    }
                }
                else{
                    var toast = Toast.makeText(this@AddActivity,"请输入姓名",Toast.LENGTH_SHORT)
                    toast.show()
                }
            }
        })
    }

    private fun inviteFriend(nameStr:String,phoneStr:String){
        // `inviteFriend` repeats the empty checks itself, so a blank name or phone stops here
        // before any network call.
        if(nameStr==""){
            var toast = Toast.makeText(this@AddActivity,"请输入姓名",Toast.LENGTH_SHORT)
            toast.show()
            return
        }
        if(phoneStr==""){
            var toast = Toast.makeText(this@AddActivity,"请输入电话",Toast.LENGTH_SHORT)
            toast.show()
            return
        }
        val clientInfo = ClientAppInfo.getInstance()
        val userId = clientInfo.userId
        val inviteMsg = mapOf(
                Pair("name",nameStr),
                Pair("phone",phoneStr)
        )
        // Gson turns the two-entry map into a JSON object such as
        // {"name":"Tom","phone":"13800000000"}, sent as a single string argument.
        val inviteStr = Gson().toJson(inviteMsg)
        val call = Services.golfpk.outSideInvite(userId,"sms_invite",inviteStr)
        call.enqueue(object : Callback<String>{
            override fun onResponse(call: Call<String>?, response: Response<String>) {
                var friendId = response.body()
                Log.d("FriendID:",friendId.toString())
                // A reply is accepted only if it is one of six fixed ids or starts with "gpk". For
                // example, "gpk42" is added, while "user42" or an empty body is ignored with no
                // message and the screen stays open.
                if (friendId != null) {
                    when(friendId){
                        "alice","bob","carol","dave","eve","peggy" ->{
                            updateData(friendId)
                            return
                        }
                    }
                    if(friendId.startsWith("gpk")){
                        updateData(friendId)
                    }
                }
            }

            override fun onFailure(call: Call<String>?, t: Throwable) {
                var toast = Toast.makeText(this@AddActivity,"网络错误",Toast.LENGTH_SHORT)
                toast.show()
            }
        })
    }

    private fun updateData(friendId: String){
        val globalApp = getApplication() as GPKApplication
        // `!!` throws if no match is being created, so this screen depends on an earlier screen
        // having set `creatingMatch`.
        val match = globalApp.creatingMatch!!

        val call = Services.golfpk.getUserInfo(friendId, requserId = ClientAppInfo.getInstance().userId)
        call.enqueue(object :Callback<User>{
            override fun onResponse(call: Call<User>?, response: Response<User>) {
                val user = response.body()
                if(user != null){
                    val newPlayer = Player(
                            player_id = friendId,
                            player_nickname = user.nickname,
                            player_avatar = user.avatar,
                            remark_name = user.remark_name,
                            player_remark_name = user.remark_name
                    )
                    // The duplicate check depends on `Player` equality, so an existing participant
                    // is silently skipped rather than added twice.
                    if(!match.participant.contains(newPlayer)){
                        // Only quick-score matches have a cap. With 3 participants the player is
                        // added as the fourth; with 4 the limit toast shows instead.
                        if(!match.is_quick_score || match.participant.size < 4){
                            match.participant.add(newPlayer)
                            var toast = Toast.makeText(this@AddActivity,"已添加",Toast.LENGTH_SHORT)
                            toast.show()
                        }
                        else{
                            var toast = Toast.makeText(this@AddActivity,"快速记分最多选4人",Toast.LENGTH_SHORT)
                            toast.show()
                        }
                    }
                    // The screen closes whenever a profile came back, whether the player was
                    // added, already present, or refused by the cap.
                    finish()
                }
            }

            override fun onFailure(call: Call<User>?, t: Throwable) {
                var toast = Toast.makeText(this@AddActivity,"网络错误",Toast.LENGTH_SHORT)
                toast.show()
            }
        })
    }
}
