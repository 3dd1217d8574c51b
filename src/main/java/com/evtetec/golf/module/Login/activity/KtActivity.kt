/*
 * Sets up a screen with a custom title bar, where the left image closes the activity, the right
 * text launches a coroutine, and any other title click is logged.
 */
package com.evtetec.golf.module.Login.activity

import android.os.Bundle
import android.support.v4.app.FragmentActivity
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.view.Window
import com.evtetec.golf.R
import com.ui.uiframework.listener.OnTitleClickListener
import com.ui.uiframework.ui.CustomTitle
import kotlinx.coroutines.experimental.CommonPool
import kotlinx.coroutines.experimental.delay
import kotlinx.coroutines.experimental.launch

class KtActivity : FragmentActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        // Must come before setContentView, because Android rejects window feature requests once
        // the content has been set.
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_kt)
        // One listener serves every title item and tells them apart by the id passed when each
        // item is added below.
        val listener = object : OnTitleClickListener {
            override fun TitleClickListener(viewGroup: ViewGroup?, view: View) {
                when (view.id) {
                    R.id.left -> {
                        finish()
                    }
                    R.id.right -> {
                        launch(CommonPool) {
                            delay(1000L)
                        }
                    }
                    else -> Log.d("==========", "else")
                }
            }

        }
        // The declared CustomTitle type lets findViewById infer its cast.
        var title: CustomTitle = findViewById(R.id.ctitle)
        title?.addLeftImg(R.drawable.btn_back_normal, R.id.left)
        title?.addMiddleStr("快速PK")
        title?.addRightStr(R.string.sure, R.id.right)
        title.setTitleListener(listener)
    }
}
