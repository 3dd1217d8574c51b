/*
 * Shows another user's profile (avatar, name or remark, nickname, sex, phone, handicap, golf age,
 * teams, member course) and lets the viewer dial that phone number or open the remark editor. The
 * profile id comes from the hosting activity's intent and is fetched through Services.golfpk. The
 * fetch runs in onViewCreated and again in every onResume, so the first display sends two requests
 * and a later resume reloads the data. Results are written straight into views found on the
 * fragment's root view.
 */
package com.evtetec.golf.module.pk.personalpk.fragment

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.evtetec.golf.R
import com.evtetec.golf.config.ClientAppInfo
import com.evtetec.golf.dataservice.Services
import com.evtetec.golf.dataservice.User
import com.evtetec.golf.glide.GlideApp
import com.evtetec.golf.module.pk.personalpk.activity.ModifyNotesActivity
import com.dalvitec.data.base.ui.fragment.BaseFragment

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class MaterialFragment : BaseFragment(), View.OnClickListener {
    /**
     * Read lazily from the activity's intent on first use, so the fragment must be attached to an
     * activity by then.
     */
    private val userId by lazy { activity!!.intent.getStringExtra("userId") }
    private val flag by lazy { activity!!.intent.getStringExtra("flag") }
    private var Name:String?=null
    private var rootView: View? = null
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Inflate only once and keep the view, so later onCreateView calls return the same
        // inflated layout.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_material, container, false)
        }
        return rootView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        if (flag=="dynamics"){
            val rNoteLayout=getView()!!.findViewById<LinearLayout>(R.id.rNotesLayout)
            val visibility=rNoteLayout.visibility
        }
        super.onViewCreated(view, savedInstanceState)
        getView()!!.findViewById<LinearLayout>(R.id.phoneNumLayout).setOnClickListener(this)
        getView()!!.findViewById<LinearLayout>(R.id.rNotesLayout).setOnClickListener(this)
        //渲染用户信息
        renderUserInfo()
    }

override fun onResume() {
    super.onResume()
    //渲染用户信息
    renderUserInfo()
}
    //拨打电话界面跳转
    override fun onClick(v: View) {
        when (v.id) {
            R.id.phoneNumLayout -> {
                // Uses whatever the phone field currently shows, so a tap before the profile loads
                // dials the layout's default text.
                val phoneNum = getView()!!.findViewById<TextView>(R.id.phoneNum)!!.text.toString()
                // ACTION_DIAL only opens the dialer with the number filled in; the user still
                // places the call.
                val intent = Intent(Intent.ACTION_DIAL, Uri.parse("tel:$phoneNum"))
                intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                startActivity(intent)
            }
            R.id.rNotesLayout->{//修改备注界面跳转
                val intent= Intent(activity,ModifyNotesActivity::class.java)
                // The profile being viewed is passed to the remark editor as "friendId".
                intent.putExtra("friendId",userId)
                startActivity(intent)
            }
        }
    }
    //渲染资料信息用户信息
    private fun renderUserInfo(){
        // Sends both the viewed user's id and the signed-in user's id from ClientAppInfo.
        Services.golfpk.getUserInfo(userId,ClientAppInfo.getInstance().userId).enqueue( object: Callback<User> {
            override fun onFailure(call: Call<User>?, t: Throwable) {
                t.printStackTrace()
            }
            override fun onResponse(call: Call<User>?, response: Response<User>) {
                // The reply can arrive after the fragment is detached or its view destroyed;
                // returning here keeps the `!!` lookups below from throwing.
                if (activity == null || getView() == null) return
                // Retrofit gives a null body for unsuccessful responses, and then no view is
                // updated.
                response.body()?.apply {
                    GlideApp.with(activity!!)
                            .load(this.avatar)
                            .circleCrop()
                            .placeholder(R.drawable.grzx_touxiang)
                            .into(getView()!!.findViewById<ImageView>(R.id.personImg))
                    Name=this.name
                    // An empty remark falls back to the real name, e.g. remark "" with name "Li"
                    // shows "Li".
                    if (this.remark_name.length==0){
                        getView()!!.findViewById<TextView>(R.id.personName).text = this.name
                    }else{
                        getView()!!.findViewById<TextView>(R.id.personName).text =this.remark_name
                    }
                    getView()!!.findViewById<TextView>(R.id.nickNameTV).text = this.nickname
                    // Only the exact value "female" gives 女; any other value, null included, shows
                    // 男.
                    val sexStr = if (this.sex == "female") "女" else "男"
                    getView()!!.findViewById<TextView>(R.id.sexTV).text = sexStr
                    getView()!!.findViewById<TextView>(R.id.phoneNum).text = this.phone
                    getView()!!.findViewById<TextView>(R.id.handicapTV).text = this.handicap
                    // A golf_age of 5 shows "5年", and a null age shows an empty field.
                    getView()!!.findViewById<TextView>(R.id.golfAgeTV).text = if(this.golf_age == null) "" else "${this.golf_age}年"
                    // joinToString uses ", " by default, so teams [A, B] show as "A, B".
                    getView()!!.findViewById<TextView>(R.id.teamTV).text = this.team.joinToString()
                    getView()!!.findViewById<TextView>(R.id.memberTV).text = this.member_course
                }
            }
        })
    }
}
