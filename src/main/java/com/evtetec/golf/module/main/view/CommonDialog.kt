/*
 * Shows a styled confirm dialog whose title, message, button texts, optional image and one- or
 * two-button mode are set through chained setters and applied to the views by refreshView.
 * onCreate runs when the dialog is first shown; it binds the views, applies the settings and wires
 * the buttons. Every later show() reapplies the settings, so changes made between shows appear the
 * next time. Button clicks only go to the OnClickBottomListener, and the dialog does not dismiss
 * itself.
 */
package com.evtetec.golf.module.main.view

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView

import com.evtetec.golf.R

class CommonDialog(context: Context) : Dialog(context,R.style.CustomDialog) {

    private var message: String? = null
    private var title: String? = null
    private var positive: String? = null
    private var negtive: String? = null
    /**
     * -1 means no image; refreshView then hides imageIv.
     */
    private var imageResId = -1
    private var isSingle = false

    private var negtiveBn: Button? = null
    private var positiveBn: Button? = null
    private var titleTv: TextView? = null
    private var messageTv: TextView? = null
    private var imageIv: ImageView? = null
    private var columnLineView: View? = null
    private var gradeEv: EditText? = null

    private var onClickBottomListener: OnClickBottomListener? = null

    /**
     * Callback for the two bottom buttons; the dialog stays open after either click unless the
     * listener dismisses it.
     */
    interface OnClickBottomListener {
        fun onPositiveClick()

        fun onNegtiveClick()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.common_dialog_layout)
        setCanceledOnTouchOutside(true)
        // initView must come first, because refreshView and initEvent dereference the bound views
        // with !! and would throw on null.
        initView()
        refreshView()
        initEvent()
    }

    private fun initEvent() {
        // With no listener set, a click does nothing.
        positiveBn!!.setOnClickListener {
            if (onClickBottomListener != null) {
                onClickBottomListener!!.onPositiveClick()
            }
        }
        negtiveBn!!.setOnClickListener {
            if (onClickBottomListener != null) {
                onClickBottomListener!!.onNegtiveClick()
            }
        }
    }

    private fun refreshView() {
        //如果用户自定了title和message
        if (title != "" && title != null) {
            titleTv!!.text = title
            titleTv!!.visibility = View.VISIBLE
        } else {
            titleTv!!.visibility = View.GONE
        }
        // An unset or empty message keeps whatever text the layout gives the message view, unlike
        // the title, which is hidden.
        if (message != "" && message != null) {
            messageTv!!.text = message
        }

        //如果设置按钮的文字
        if (positive != "" && positive != null) {
            positiveBn!!.text = positive
        } else { //默认
            positiveBn!!.text = "确定"
        }
        if (negtive != "" && negtive != null) {
            negtiveBn!!.text = negtive
        } else {
            negtiveBn!!.text = "取消"
        }

        //如果设置了图片资源
        if (imageResId != -1) {
            imageIv!!.setImageResource(imageResId)
            imageIv!!.visibility = View.VISIBLE
        } else {
            imageIv!!.visibility = View.GONE
        }

        // Single mode hides the negative button and the divider between the buttons, leaving only
        // the positive one.
        if (isSingle) {
            columnLineView!!.visibility = View.GONE
            negtiveBn!!.visibility = View.GONE
        } else {
            negtiveBn!!.visibility = View.VISIBLE
            columnLineView!!.visibility = View.VISIBLE
        }
    }

    override fun show() {
        super.show()
        // Runs after super.show(), which triggers onCreate on the first call, so the views are
        // bound by then. On that first call the settings are applied twice, with no further
        // effect.
        refreshView()
    }

    private fun initView() {
        negtiveBn = findViewById(R.id.negtive)
        positiveBn = findViewById(R.id.positive)
        titleTv = findViewById(R.id.title)
        messageTv = findViewById<View>(R.id.message) as TextView?
        imageIv = findViewById(R.id.image)
        columnLineView = findViewById(R.id.column_line)
        gradeEv = findViewById(R.id.gradeEv)
    }

    /**
     * Setters return this so calls can be chained before show().
     */
    fun setOnClickBottomListener(onClickBottomListener: OnClickBottomListener): CommonDialog {
        this.onClickBottomListener = onClickBottomListener
        return this
    }

    fun getMessage(): String? {
        return message
    }

    fun setMessage(message: String): CommonDialog {
        this.message = message
        return this
    }

    fun getTitle(): String? {
        return title
    }

    fun setTitle(title: String): CommonDialog {
        this.title = title
        return this
    }

    fun getPositive(): String? {
        return positive
    }

    fun setPositive(positive: String): CommonDialog {
        this.positive = positive
        return this
    }

    fun getNegtive(): String? {
        return negtive
    }

    fun setNegtive(negtive: String): CommonDialog {
        this.negtive = negtive
        return this
    }

    fun getImageResId(): Int {
        return imageResId
    }

    fun isSingle(): Boolean {
        return isSingle
    }

    fun setSingle(single: Boolean): CommonDialog {
        isSingle = single
        return this
    }

    fun setImageResId(imageResId: Int): CommonDialog {
        this.imageResId = imageResId
        return this
    }

    fun getEditText(): String {
        // Only valid after the dialog has been created, since gradeEv is bound in initView; before
        // that it is null and !! throws.
        return gradeEv!!.text.toString()
    }
}
