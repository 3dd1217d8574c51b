/*
 * Dialog without a title bar; requesting the feature in the constructor puts it before any
 * setContentView call, as Android requires.
 */
package com.dalvitec.data.base.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;

/**
 * 库内加载框的基类：无标题栏的普通Dialog
 */
public class BaseDialog extends Dialog {

    public BaseDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
    }
}
