/*
 * Offers four ways to add a friend: showing the user's own code, inviting by mail, scanning a
 * code, and sharing a download page to WeChat. onCreate sets up the title and the four tile
 * listeners, then asks for READ_CONTACTS if that permission has not been granted yet. Each tile
 * click in onClick starts an activity, except the WeChat tile, which calls share(). share() builds
 * a Umeng web card with a title, thumbnail and description and reports the outcome through toasts.
 */
package com.evtetec.golf.module.main.activity

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Bundle
import android.support.v4.app.ActivityCompat
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.Toast

import com.evtetec.golf.R
import com.evtetec.golf.module.personalcenter.activity.CodeActivity
import com.evtetec.golf.zxing.android.CaptureActivity
import com.ui.uiframework.listener.OnTitleClickListener
import com.ui.uiframework.ui.CustomTitle
import com.umeng.socialize.ShareAction
import com.umeng.socialize.UMShareListener
import com.umeng.socialize.bean.SHARE_MEDIA
import com.umeng.socialize.media.UMImage
import com.umeng.socialize.media.UMWeb

class FriendsActivity : GpkActivity(), View.OnClickListener,OnTitleClickListener {
    private var title :CustomTitle? = null

    private val REQUEST_EXTERNAL_CALL = 1
    /**
     * READ_CONTACTS is the only permission asked for, and 1 is the request code sent with it so
     * the result callback can recognise this request.
     */
    private val PERMISSIONS_CALL = arrayOf(Manifest.permission.READ_CONTACTS)
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_friends)
        initView()
        requestContactsPermission(this)
    }

    /**
     * Prompts only when the permission is not already granted; the user's answer arrives later
     * through the activity's permission-result callback, not as a return value here.
     */
    fun requestContactsPermission(activity: Activity) {
            // We don't have permission so prompt the user
        if ( ActivityCompat.checkSelfPermission(activity,Manifest.permission.READ_CONTACTS) != PackageManager.PERMISSION_GRANTED){
            ActivityCompat.requestPermissions(
                    activity,
                    PERMISSIONS_CALL,
                    REQUEST_EXTERNAL_CALL
            );
        }
    }
    private fun initView(){

        // title is declared nullable but is assigned here before any other use, which is what the
        // following !! calls rely on.
        title = findViewById(R.id.title) as CustomTitle
        title!!.addLeftImg(R.drawable.btn_back_normal,R.id.left)
        title!!.addMiddleStr("添加好友")
        title!!.setTitleListener(this)

        val myCodeLayout = findViewById(R.id.myCodeLayout) as LinearLayout
        val mailLayout = findViewById(R.id.mailLayout) as LinearLayout
        val CodeLayout = findViewById(R.id.CodeLayout) as LinearLayout
        val WeiXLayout = findViewById(R.id.WeiXLayout) as LinearLayout
        myCodeLayout.setOnClickListener(this)
        mailLayout.setOnClickListener(this)
        CodeLayout.setOnClickListener(this)
        WeiXLayout.setOnClickListener(this)
    }

    /**
     * Each tile id maps to one destination; ids not listed here are ignored.
     */
    override fun onClick(view: View) {
        when(view.id){
            R.id.myCodeLayout->{
                startActivity(Intent(this, CodeActivity::class.java))
            }
            R.id.mailLayout->{
                startActivity(Intent(this, InvitationMailActivity::class.java))
            }
            R.id.CodeLayout->{
                startActivity(Intent(this, CaptureActivity::class.java))
            }
            R.id.WeiXLayout->{
                share()
            }
        }
    }

    override fun TitleClickListener(parent: ViewGroup, view: View) {
        when(view.id){
            R.id.left->{
                finish()
            }
        }
    }
    /**
     * The card carries a download-page link, the app icon as its thumbnail and an invitation text.
     */
    fun share() {
        val image = UMImage(this@FriendsActivity, R.drawable.tubiao);//资源文件
        val web = UMWeb("http://share.example/GolfPK/html/match_share/download.html\n")
        web.setTitle("高尔夫PK");//标题
        web.setThumb(image);  //缩略图
        web.setDescription("我在用这个APP，请安装注册，加我好友，一起来PK吧！");//描述
        // onStart does nothing, while result, error and cancel each show a long toast with their
        // outcome.
        val listener = object : UMShareListener {
            override fun onStart(platform: SHARE_MEDIA) {

            }

            override fun onResult(platform: SHARE_MEDIA) {
                Toast.makeText(this@FriendsActivity, "分享成功！", Toast.LENGTH_LONG).show()

            }

            override fun onError(platform: SHARE_MEDIA, t: Throwable) {

                Toast.makeText(this@FriendsActivity, "分享失败！", Toast.LENGTH_LONG).show()
            }

            override fun onCancel(platform: SHARE_MEDIA) {

                Toast.makeText(this@FriendsActivity, "分享取消！", Toast.LENGTH_LONG).show()
            }
        }
        // The target platform is fixed to WeChat, and the listener above receives the outcome of
        // the share.
        ShareAction(this)
                .setPlatform(SHARE_MEDIA.WEIXIN)
                .withMedia(web)
                .setCallback(listener)
                .share();


    }
}
