/*
 * Collects pictures from the gallery one at a time and uploads them to an album in a single
 * request. Each pick is decoded with pickedBitmap, stored in photos as base64 and shown as an 80
 * dp thumbnail ahead of the add button. The submit button runs upload. upload sends AlbumId, the
 * user id, all photos and TeamId together as photoMsg JSON, and closes the screen when the answer
 * is "1".
 */
package com.evtetec.golf.module.team.activity

import android.content.Intent
import android.os.Bundle
import android.provider.MediaStore
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout

import com.google.gson.Gson
import com.evtetec.golf.R
import com.evtetec.golf.config.ClientAppInfo
import com.evtetec.golf.dataservice.Services
import com.evtetec.golf.dataservice.photoMsg
import com.evtetec.golf.module.main.activity.GpkActivity
import com.evtetec.golf.utils.enqueue
import com.dalvitec.data.utils.Toast
import com.ui.uiframework.listener.OnTitleClickListener
import com.ui.uiframework.ui.CustomTitle

/**
 * 向相册（AlbumId）上传照片：逐张从相册选图，压缩成base64，提交时一次上传
 */
class PhotoActivity : GpkActivity(), OnTitleClickListener {

    private val PICK_PHOTO = 1
    /**
     * Grows with each pick and is not cleared here, so a failed upload can be retried with the
     * same photos.
     */
    private val photos = mutableListOf<String>()
    /**
     * Blocks a second submit while a request is in flight.
     */
    private var isUploading = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_upload_photo)
        val title = findViewById<CustomTitle>(R.id.title)
        title.addLeftImg(R.drawable.btn_back_normal, R.id.left)
        title.addMiddleStr(intent.getStringExtra("AlbumName") ?: "上传照片")
        title.addRightStr(R.string.submit, R.id.right)
        title.setTitleListener(this)
        findViewById<View>(R.id.addPhotoImg).setOnClickListener {
            startActivityForResult(Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI), PICK_PHOTO)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        val uri = data?.data
        // A cancelled pick or a result without a URI adds nothing.
        if (requestCode != PICK_PHOTO || resultCode != RESULT_OK || uri == null) return
        val bitmap = pickedBitmap(uri) ?: return
        photos += bitmap.toBase64()
        val photoLayout = findViewById<LinearLayout>(R.id.photoLayout)
        // 80 dp in pixels; at density 2.0 each thumbnail is 160x160.
        val size = (80 * resources.displayMetrics.density).toInt()
        val imageView = ImageView(this)
        imageView.layoutParams = LinearLayout.LayoutParams(size, size)
        imageView.scaleType = ImageView.ScaleType.CENTER_CROP
        imageView.setImageBitmap(bitmap)
        // 新照片排在“添加”按钮前面
        photoLayout.addView(imageView, photoLayout.childCount - 1)
    }

    private fun upload() {
        // An empty list shows a hint and sends nothing.
        if (photos.isEmpty()) {
            Toast.show("请选择照片")
            return
        }
        if (isUploading) return
        isUploading = true
        Toast.show("照片上传中...")
        // A missing AlbumId or TeamId extra is sent as an empty string.
        val photoInfo = Gson().toJson(photoMsg(intent.getStringExtra("AlbumId") ?: "",
                ClientAppInfo.getInstance().userId, photos, intent.getStringExtra("TeamId") ?: ""))
        Services.golfpk.uploadPhotos(photoInfo).enqueue { body ->
            isUploading = false
            // isUploading is cleared just before this check, so a failed upload can be submitted
            // again.
            if (body == "1") {
                Toast.show("上传成功")
                finish()
            } else {
                Toast.show("上传失败")
            }
        }
    }

    override fun TitleClickListener(parent: ViewGroup, view: View) {
        when (view.id) {
            R.id.left -> finish()
            R.id.right -> upload()
        }
    }
}
