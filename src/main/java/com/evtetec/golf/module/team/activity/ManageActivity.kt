/*
 * Shows a team's captain, secretary and normal member lists and lets the current user appoint,
 * dismiss or expel one chosen member, invite others, or leave the team. render() fetches the
 * members for teamId and the signed-in user, then binds two adapters that share the chooseMember
 * list. Each action button first checks chooseMember or teamPos, then opens a confirm dialog whose
 * buttons call back into onClick. The confirm branch posts a JSON request through manageTeam. A
 * reply of "1" clears the choice and calls render() again, so both lists reload from the server.
 */
package com.evtetec.golf.module.team.activity

import android.app.AlertDialog
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import android.widget.Toast
import android.text.TextUtils

import com.google.gson.Gson
import com.evtetec.golf.R
import com.evtetec.golf.config.ClientAppInfo
import com.evtetec.golf.dataservice.Services
import com.evtetec.golf.dataservice.TeamMember
import com.evtetec.golf.module.main.activity.GpkActivity
import com.evtetec.golf.module.team.adapter.DuiMiAdapter
import com.evtetec.golf.module.team.adapter.DuiYuanAdapter
import com.evtetec.golf.utils.loadUrl
import com.ui.uiframework.listener.OnTitleClickListener

import kotlinx.android.synthetic.main.activity_manage.*

import org.jetbrains.anko.find
import org.jetbrains.anko.startActivity

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class ManageActivity : GpkActivity(), OnTitleClickListener, View.OnClickListener {
    /**
     * Read from the launching intent on first use; it is sent with every request and passed on to
     * InviteTeamMemberActivity.
     */
    private val teamId: String by lazy {
        intent.getStringExtra("teamId")
    }
    /**
     * Compared in onClick against "normal" and "captain" to block inviting and leaving; any other
     * value allows both.
     */
    private val teamPos: String by lazy {
        intent.getStringExtra("teamPos")
    }

    /**
     * Assigned once in initView, which is why the later !! uses can rely on them.
     */
    private var AppointmentBtn: Button? = null
    private var ExpelBtn: Button? = null
    private var DismissalBtn: Button? = null
    private var InvitationBtn: Button? = null
    private var LoginOutBtn: Button? = null
    /**
     * Each dialog is built on first use and only reshown afterwards, so its layout and click
     * wiring happen once.
     */
    private var dialog: AlertDialog? = null
    private var dialogTiShi: AlertDialog? = null
    private var dialogAppoint: AlertDialog? = null
    private var dialogExpel: AlertDialog? = null
    private var dialogDismissal: AlertDialog? = null


    private var duiMiAdapter: DuiMiAdapter? = null
    private var duiYuanAdapter: DuiYuanAdapter? = null

    /**
     * Member ids of the current selection, passed by reference to both adapters; every action
     * reads index 0.
     */
    val chooseMember = mutableListOf<String>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_manage)
        initView()
    }

    /**
     * render() only enqueues the request and returns, so the lists fill in later while the buttons
     * are wired straight away.
     */
    private fun initView() {
        ctitle.run {
            addLeftImg(R.drawable.btn_back_normal, R.id.left)
            addMiddleStr("队员管理")
            setTitleListener(this@ManageActivity)
        }
        render()

        AppointmentBtn = find<Button>(R.id.AppointmentBtn)
        ExpelBtn = find<Button>(R.id.ExpelBtn)
        DismissalBtn = find<Button>(R.id.DismissalBtn)
        InvitationBtn = find<Button>(R.id.InvitationBtn)
        LoginOutBtn = find<Button>(R.id.LoginOutBtn)

        AppointmentBtn!!.setOnClickListener(this)
        ExpelBtn!!.setOnClickListener(this)
        DismissalBtn!!.setOnClickListener(this)
        InvitationBtn!!.setOnClickListener(this)
        LoginOutBtn!!.setOnClickListener(this)
    }

    /**
     * Loads the team's members as seen by the current user; it also runs again after each
     * successful manage operation. A null body leaves the screen as it was.
     */
    private fun render() {
        val uerId = ClientAppInfo.getInstance().userId
        Services.golfpk.getTeamMember(uerId, teamId).enqueue(object : Callback<TeamMember>{
            override fun onResponse(call: Call<TeamMember>?, response: Response<TeamMember>) {
                response.body()?.run {
                    // Expects at least one captain entry; the name shown prefers remark_name and
                    // falls back to nickname when remark_name is null or empty.
                    captainAvatarIV.loadUrl(captain[0].avatar)
                    if (TextUtils.isEmpty(captain[0].remark_name)){
                        captainNameTV.text = captain[0].nickname
                    }else {
                        captainNameTV.text = captain[0].remark_name
                    }

                    // These locals shadow the fields of the same names, which stay unset; both
                    // adapters receive the same chooseMember list.
                    val duiMiAdapter = DuiMiAdapter(this@ManageActivity, secretary,chooseMember)
                    val duiYuanAdapter = DuiYuanAdapter(this@ManageActivity, normal,chooseMember)
                    // A section header is hidden when its list is empty.
                    duimiTitleLL.visibility = if (secretary.isEmpty()) View.GONE else View.VISIBLE
                    duiyuanTitleLL.visibility = if (normal.isEmpty()) View.GONE else View.VISIBLE
                    duiMiList.adapter = duiMiAdapter
                    // Picking a row in either list replaces the whole selection, then both
                    // adapters refresh so the other list can redraw from it. For example, picking
                    // secretary row 2 after a normal member leaves chooseMember =
                    // [secretary[2].member_id].
                    duiMiAdapter.onChooseMember = {
                        chooseMember.clear()
                        chooseMember.add(secretary[it].member_id)
                        duiYuanAdapter.notifyDataSetChanged()
                        duiMiAdapter.notifyDataSetChanged()
                    }
                    duiYuanList.adapter = duiYuanAdapter
                    duiYuanAdapter.onChooseMember = {
                        chooseMember.clear()
                        chooseMember.add(normal[it].member_id)
                        duiMiAdapter.notifyDataSetChanged()
                        duiYuanAdapter.notifyDataSetChanged()
                    }
                }
            }

            // A network failure only shows a toast, and the lists keep whatever they showed
            // before.
            override fun onFailure(call: Call<TeamMember>?, t: Throwable) {
                Toast.makeText(this@ManageActivity,"失败",Toast.LENGTH_SHORT).show()
            }

        })
    }
    /**
     * Only the back icon added in initView is handled; it closes this screen.
     */
    override fun TitleClickListener(parent: ViewGroup, view: View) {
        when(view.id){
            R.id.left -> {
                finish()
            }
        }
    }

    /**
     * Handles both the screen's action buttons and the buttons inside the dialogs, because each
     * dialog registers this activity as their listener; ids that are not listed do nothing.
     */
    override fun onClick(v: View) {
        when(v.id){
            R.id.OkBtn -> dialog?.dismiss()
            R.id.promptBtn -> dialogTiShi?.dismiss()

            // Appoint, expel and dismiss each need a chosen member before their dialog opens.
            R.id.AppointmentBtn -> {
                if (chooseMember.isEmpty()){
                    Toast.makeText(this ,"请先选中一人",Toast.LENGTH_SHORT).show()
                } else {
                    iniAppointDialog()
                }
            }
            // Confirming closes the first dialog and opens the position picker built in
            // showAppointSetting.
            R.id.QdAppointBtn -> {
                dialogAppoint?.dismiss()
                showAppointSetting()
            }
            R.id.ExpelBtn -> {
                if (chooseMember.isEmpty()){
                    Toast.makeText(this ,"请先选中一人",Toast.LENGTH_SHORT).show()
                } else {
                    initExpelDialog()
                }
            }
            // Uses the member that was selected when ExpelBtn opened this dialog.
            R.id.QdExpelBtn -> {
                dialogExpel?.dismiss()
                expelMember(chooseMember[0])
            }
            R.id.QxExpelBtn -> dialogExpel?.dismiss()
            R.id.DismissalBtn -> {
                if (chooseMember.isEmpty()){
                    Toast.makeText(this ,"请先选中一人",Toast.LENGTH_SHORT).show()
                } else {
                    initDismissalDialog()
                }
            }
            R.id.QxDismissalBtn -> dialogDismissal?.dismiss()
            // Uses the member that was selected when DismissalBtn opened this dialog.
            R.id.QdDismissalBtn -> {
                dialogDismissal?.dismiss()
                dismissMember(chooseMember[0])
            }

            // Normal members are refused on the device; any other position opens the invite screen
            // with this team id.
            R.id.InvitationBtn -> {
                if (teamPos == "normal"){
                    Toast.makeText(this,"普通队员无法邀请好友",Toast.LENGTH_SHORT).show()
                } else {
                    startActivity<InviteTeamMemberActivity>(
                            "teamId" to teamId
                    )
                }
            }
             // Captains are refused before any request is sent; everyone else goes through
             // quiteTeam.
             R.id.LoginOutBtn -> {
                 if (teamPos == "captain"){
                     Toast.makeText(this,"队长无法直接退出球队",Toast.LENGTH_SHORT).show()
                 }else {
                     quiteTeam()
                 }
             }
        }
    }

    /**
     * Posts an appoint operation as a JSON object, for example
     * {"team_id":"7","manager_id":"3","operate":"appoint","member_id":"12","position":"secretary"},
     * where manager_id is the current user. The server answers with a plain string: "0" means
     * failure, "1" means success and triggers a clear and reload, and "illegal" means no
     * permission. Any other reply, or a null body, shows nothing.
     */
    private fun appointMember(member_id: String, position: String){
        val gson = Gson()
        val mJson = gson.toJson(mapOf(
                "team_id" to teamId,
                "manager_id" to ClientAppInfo.getInstance().userId,
                "operate" to "appoint",
                "member_id" to member_id,
                "position" to position
        ))
        Services.golfpk.manageTeam(mJson).enqueue(object : Callback<String> {
            override fun onResponse(call: Call<String>?, response: Response<String>) {
                response.body()?.run {
                    when(this){
                        "0" ->  Toast.makeText(this@ManageActivity,"失败",Toast.LENGTH_SHORT).show()
                        "1" -> {
                            Toast.makeText(this@ManageActivity,"成功",Toast.LENGTH_SHORT).show()
                            // Clearing before render() drops the old id, so no later action
                            // targets a member whose row has just changed.
                            chooseMember.clear()
                            render()
                        }
                        "illegal" -> Toast.makeText(this@ManageActivity,"您没有任命权限",Toast.LENGTH_SHORT).show()
                    }

                }
            }
            override fun onFailure(call: Call<String>?, t: Throwable) {
                Toast.makeText(this@ManageActivity,"失败",Toast.LENGTH_SHORT).show()
            }
        })
    }

    /**
     * Handles the request and reply like appointMember, but with operate "dismiss" and no position
     * field.
     */
    private fun dismissMember(member_id: String){
        val gson = Gson()
        val mJson = gson.toJson(mapOf(
                "team_id" to teamId,
                "manager_id" to ClientAppInfo.getInstance().userId,
                "operate" to "dismiss",
                "member_id" to member_id
        ))
        Services.golfpk.manageTeam(mJson).enqueue(object : Callback<String> {
            override fun onResponse(call: Call<String>?, response: Response<String>) {
                response.body()?.run {
                    when(this){
                        "0" ->  Toast.makeText(this@ManageActivity,"失败",Toast.LENGTH_SHORT).show()
                        "1" -> {
                            Toast.makeText(this@ManageActivity,"成功",Toast.LENGTH_SHORT).show()
                            chooseMember.clear()
                            render()
                        }
                        "illegal" -> Toast.makeText(this@ManageActivity,"您没有权限",Toast.LENGTH_SHORT).show()
                    }
                }
            }
            override fun onFailure(call: Call<String>?, t: Throwable) {
                Toast.makeText(this@ManageActivity,"失败",Toast.LENGTH_SHORT).show()
            }
        })
    }
    /**
     * Handles the request and reply like appointMember, but with operate "expel" and no position
     * field.
     */
    private fun expelMember(member_id:String){
        val gson = Gson()
        val mJson = gson.toJson(mapOf(
                "team_id" to teamId,
                "manager_id" to ClientAppInfo.getInstance().userId,
                "operate" to "expel",
                "member_id" to member_id
        ))
        Services.golfpk.manageTeam(mJson).enqueue(object : Callback<String> {
            override fun onResponse(call: Call<String>?, response: Response<String>) {
                response.body()?.run {
                    when(this){
                        "0" ->  Toast.makeText(this@ManageActivity,"失败",Toast.LENGTH_SHORT).show()
                        "1" -> {
                            Toast.makeText(this@ManageActivity,"成功",Toast.LENGTH_SHORT).show()
                            chooseMember.clear()
                            render()
                        }
                        "illegal" -> Toast.makeText(this@ManageActivity,"您没有权限",Toast.LENGTH_SHORT).show()
                    }
                }
            }
            override fun onFailure(call: Call<String>?, t: Throwable) {
                Toast.makeText(this@ManageActivity,"失败",Toast.LENGTH_SHORT).show()
            }
        })
    }
    /**
     * Asks the server to remove the current user from teamId. On "1" it starts TeamActivity
     * without finishing this activity. On "illegal" it shows the same message that onClick shows
     * for captains.
     */
    private fun quiteTeam(){
        Services.golfpk.quiteTeam(teamId,ClientAppInfo.getInstance().userId).enqueue(object : Callback<String>{

            override fun onResponse(call: Call<String>?, response: Response<String>) {
                response.body()?.run {
                    when(this){
                        "0" -> Toast.makeText(this@ManageActivity,"失败",Toast.LENGTH_SHORT).show()
                        "1" -> {
                            startActivity<TeamActivity>()
                            Toast.makeText(this@ManageActivity,"成功",Toast.LENGTH_SHORT).show()
                        }
                        "illegal" -> Toast.makeText(this@ManageActivity,"队长无法直接退出球队",Toast.LENGTH_SHORT).show()
                    }
                }
            }

            override fun onFailure(call: Call<String>?, t: Throwable) {
                Toast.makeText(this@ManageActivity,"失败",Toast.LENGTH_SHORT).show()
            }

        })
    }
    /**
     * Builds a fresh dialog on every call, unlike the cached confirm dialogs. DzText appoints
     * chooseMember[0] as "captain" and DmText as "secretary", and either one closes the picker.
     */
    private fun showAppointSetting(){
        val builder  = AlertDialog.Builder(this)
        val alertDialog = builder.create()
        alertDialog.show() // 注意必须在window.setContentView之前show,否则显示有问题

        val win = alertDialog.window
        win.setContentView(R.layout.apponit_view)
        win.findViewById<TextView>(R.id.DzText).setOnClickListener {
            appointMember(chooseMember[0],"captain")
            alertDialog.dismiss()
        }
        win.findViewById<TextView>(R.id.DmText).setOnClickListener {
            appointMember(chooseMember[0],"secretary")
            alertDialog.dismiss()
        }

        // 以下代码实现底部弹出窗口
        val lp = win.attributes
        lp.x = 0 // 新位置X坐标
        val d = windowManager.defaultDisplay // 获取屏幕宽、高用
        // y takes the display height in pixels, for example 1920 on a 1080x1920 screen, while the
        // width fills the screen and the height follows the layout.
        lp.y = d.height // 新位置Y坐标
        lp.width = ViewGroup.LayoutParams.MATCH_PARENT // 宽度
        lp.height = ViewGroup.LayoutParams.WRAP_CONTENT // 高度
        // The dialog is already showing, so the changed attributes are pushed back through
        // onWindowAttributesChanged to take effect.
        alertDialog.onWindowAttributesChanged(lp)
    }
    /**
     * Creates the prompt dialog on the first call and wires OkBtn to onClick, which dismisses it;
     * later calls show the same instance again.
     */
    fun initDialog() {
        if (dialog == null) {
            val builder = AlertDialog.Builder(this)
            dialog = builder.create()
            dialog!!.show()// 注意必须在window.setContentView之前show,否则显示有问题
            dialog!!.window.setContentView(R.layout.dialog_loginout_prompt)
            dialog!!.window.findViewById<Button>(R.id.OkBtn).setOnClickListener(this)//代码注册按钮的单击事件
        } else {
            dialog!!.show()
        }

    }

    /**
     * Creates the dialog_tishi dialog on the first call and wires promptBtn to onClick, which
     * dismisses it; later calls reuse it.
     */
    fun initTsDialog() {
        if (dialogTiShi == null) {
            val builder = AlertDialog.Builder(this)
            dialogTiShi = builder.create()
            dialogTiShi!!.show()// 注意必须在window.setContentView之前show,否则显示有问题
            dialogTiShi!!.window.setContentView(R.layout.dialog_tishi)
            dialogTiShi!!.window.findViewById<Button>(R.id.promptBtn).setOnClickListener(this)//代码注册按钮的单击事件
        } else {
            dialogTiShi!!.show()
        }

    }

    /**
     * Only QdAppointBtn is wired, to onClick; the same dialog is reshown on later presses.
     */
    fun iniAppointDialog() {
        if (dialogAppoint == null) {
            val builder = AlertDialog.Builder(this)
            dialogAppoint = builder.create()
            dialogAppoint!!.show()// 注意必须在window.setContentView之前show,否则显示有问题
            dialogAppoint!!.window.setContentView(R.layout.dialog_apponit)
            dialogAppoint!!.window.findViewById<TextView>(R.id.QdAppointBtn).setOnClickListener(this)//代码注册按钮的单击事件
        } else {
            dialogAppoint!!.show()
        }

    }
    /**
     * Wires cancel and confirm to onClick, which dismisses the dialog and, on confirm, expels
     * chooseMember[0].
     */
    fun initExpelDialog() {
        if (dialogExpel == null) {
            val builder = AlertDialog.Builder(this)
            dialogExpel = builder.create()
            dialogExpel!!.show()// 注意必须在window.setContentView之前show,否则显示有问题
            dialogExpel!!.window.setContentView(R.layout.dialog_expel)
            dialogExpel!!.window.findViewById<Button>(R.id.QxExpelBtn).setOnClickListener(this)//代码注册按钮的单击事件
            dialogExpel!!.window.findViewById<Button>(R.id.QdExpelBtn).setOnClickListener(this)//代码注册按钮的单击事件
        } else {
            dialogExpel!!.show()
        }

    }
    /**
     * Wires cancel and confirm to onClick, which dismisses the dialog and, on confirm, dismisses
     * chooseMember[0] from their position.
     */
    fun initDismissalDialog() {
        if (dialogDismissal == null) {
            val builder = AlertDialog.Builder(this)
            dialogDismissal = builder.create()
            dialogDismissal!!.show()// 注意必须在window.setContentView之前show,否则显示有问题
            dialogDismissal!!.window.setContentView(R.layout.dialog_dismissal)
            dialogDismissal!!.window.findViewById<Button>(R.id.QxDismissalBtn).setOnClickListener(this)//代码注册按钮的单击事件
            dialogDismissal!!.window.findViewById<Button>(R.id.QdDismissalBtn).setOnClickListener(this)//代码注册按钮的单击事件
        } else {
            dialogDismissal!!.show()
        }
    }
}
