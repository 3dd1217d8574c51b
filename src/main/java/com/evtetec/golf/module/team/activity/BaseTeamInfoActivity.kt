/*
 * Builds the shared team-profile form, which subclasses put into read or write mode. onCreate sets
 * the layout and the back button, and makes a tap on the logo open the gallery. onActivityResult
 * decodes the picked image, shows it and keeps it as base64 in bitmapbase for a subclass to
 * submit. beWriteMode enables the fields and adds the confirm button, whose tap reaches
 * onOKBtnClick only while isOnClick is false. Leaving through the back key or the title's left
 * image calls clearApplicationData first, and the pickedBitmap and toBase64 extensions defined
 * here are also used by PhotoActivity.
 */
package com.evtetec.golf.module.team.activity

import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.os.Bundle
import android.provider.MediaStore
import android.util.Base64
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.ImageView
import android.widget.TextView

import com.evtetec.golf.R
import com.evtetec.golf.module.main.activity.GpkActivity
import com.evtetec.golf.utils.ImgsUtils
import com.ui.uiframework.listener.OnTitleClickListener
import com.ui.uiframework.ui.CustomTitle

import java.io.ByteArrayOutputStream

/**
 * 球队资料表单，创建球队和球队资料共用：写模式下可编辑各项、点队徽从相册选图，标题右侧“确定”提交
 */
abstract class BaseTeamInfoActivity : GpkActivity(), OnTitleClickListener {

    /**
     * All views are lazy, so none may be touched before setContentView in onCreate.
     */
    val ctitle: CustomTitle by lazy { findViewById<CustomTitle>(R.id.ctitle) }
    val teamImg: ImageView by lazy { findViewById<ImageView>(R.id.teamImg) }
    val teamNameTxt: TextView by lazy { findViewById<TextView>(R.id.teamNameTxt) }
    val teamTimeTxt: TextView by lazy { findViewById<TextView>(R.id.teamTimeTxt) }
    val teamCaptainTxt: TextView by lazy { findViewById<TextView>(R.id.teamCaptainTxt) }
    val teamLocationTxt: TextView by lazy { findViewById<TextView>(R.id.teamLocationTxt) }
    val teamNumTxt: TextView by lazy { findViewById<TextView>(R.id.teamNumTxt) }
    val teamSloganTxt: TextView by lazy { findViewById<TextView>(R.id.teamSloganTxt) }
    val teamSummaryTxt: TextView by lazy { findViewById<TextView>(R.id.teamSummaryTxt) }
    /**
     * setEditable leaves these two views, teamCaptainTxt and teamNumTxt untouched in both modes.
     */
    val chooseLabelTxt: View by lazy { findViewById<View>(R.id.chooseLabelTxt) }
    val teamMemberLayout: View by lazy { findViewById<View>(R.id.teamMemberLayout) }

    // 选中队徽压缩后的base64，未选为null
    var bitmapbase: String? = null
    // 已提交，防止重复提交
    var isOnClick = false

    /**
     * The request code that onActivityResult matches to recognise the logo pick.
     */
    private val PICK_LOGO = 1

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_team_info)
        ctitle.addLeftImg(R.drawable.btn_back_normal, R.id.left)
        ctitle.setTitleListener(this)
        teamImg.setOnClickListener {
            startActivityForResult(Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI), PICK_LOGO)
        }
    }

    private fun setEditable(editable: Boolean) {
        // Disabling the logo image also stops its click listener from opening the gallery.
        listOf(teamImg, teamNameTxt, teamTimeTxt, teamLocationTxt, teamSloganTxt, teamSummaryTxt).forEach { it.isEnabled = editable }
    }

    fun beWriteMode() {
        setEditable(true)
        ctitle.addRightStr(R.string.sure, R.id.right)
    }

    fun beReadMode() {
        setEditable(false)
    }

    /**
     * The base version only hides the soft keyboard for the window; subclasses extend it to submit
     * the form.
     */
    open fun onOKBtnClick() {
        (getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager)
                .hideSoftInputFromWindow(window.decorView.windowToken, 0)
    }

    // 离开页面时清除跨页面保存的数据
    open fun clearApplicationData() {
    }

    override fun TitleClickListener(parent: ViewGroup, view: View) {
        when (view.id) {
            R.id.left -> {
                clearApplicationData()
                finish()
            }
            R.id.right -> if (!isOnClick) onOKBtnClick()
        }
    }

    /**
     * The back key clears the same data as the title's back image.
     */
    override fun onBackPressed() {
        clearApplicationData()
        super.onBackPressed()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        val uri = data?.data
        // A cancelled pick, a different request code or a result without a URI leaves the current
        // logo and bitmapbase as they were.
        if (requestCode == PICK_LOGO && resultCode == RESULT_OK && uri != null) {
            // If the image cannot be opened or decoded, the method returns without changing
            // anything.
            val bitmap = pickedBitmap(uri) ?: return
            teamImg.setImageBitmap(bitmap)
            bitmapbase = bitmap.toBase64()
        }
    }
}

/**
 * 读取相册选中的图片，按480x800缩小采样
 */
fun Context.pickedBitmap(uri: Uri): Bitmap? {
    val options = BitmapFactory.Options()
    // The first pass only reads the image size into options; it builds no bitmap.
    options.inJustDecodeBounds = true
    contentResolver.openInputStream(uri)?.use { BitmapFactory.decodeStream(it, null, options) }
    // inSampleSize shrinks each side by that factor; for example, 4 turns a 1920x3200 photo into
    // 480x800.
    options.inSampleSize = ImgsUtils.calculateInSampleSize(options, 480, 800)
    options.inJustDecodeBounds = false
    // A new stream is needed because use has already read the first one to its end and closed it.
    return contentResolver.openInputStream(uri)?.use { BitmapFactory.decodeStream(it, null, options) }
}

/**
 * Encodes as JPEG at quality 80; NO_WRAP keeps the base64 text on a single line.
 */
fun Bitmap.toBase64(): String {
    val out = ByteArrayOutputStream()
    compress(Bitmap.CompressFormat.JPEG, 80, out)
    return Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP)
}
