/*
 * Base activity that answers a phone shake with a dialog: a help variant with screenshot, help and
 * dismiss buttons, or a feedback variant with only screenshot and dismiss. isShow, set through
 * setIsShowHelp, picks the variant. The dialog is created on the first shake and kept in a field,
 * so later shakes reuse it. The screenshot button saves the current screen as a PNG in the cache
 * directory and opens ScreenshotImgActivity with that file's path. ShakeUtils is created here and
 * receives the activity's pause and resume.
 */
package com.evtetec.golf.module.main.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.Display;
import android.view.View;

import com.evtetec.golf.R;
import com.evtetec.golf.config.ClientAppInfo;
import com.evtetec.golf.utils.ShakeUtils;
import com.dalvitec.data.base.ui.activity.BaseActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class GpkActivity extends BaseActivity {
    private ShakeUtils mShakeUtils;
    /**
     * Read only when showShake runs; it defaults to the feedback variant.
     */
    private boolean isShow = false;
    /**
     * Created on the first shake and kept for the activity's lifetime; dismiss only hides it.
     */
    private AlertDialog dialog;
    /**
     * Used only by the help variant's GbLayout button, so it must be set before that button can be
     * pressed.
     */
    private UserHelpListener listener;
    @Override
    protected void onCreate(Bundle paramBundle) {
        super.onCreate(paramBundle);
        initView();
    }

    /**
     * Private, so a subclass's own private initView does not replace it; both run, this one inside
     * GpkActivity.onCreate, before a subclass that calls super first continues its own setup.
     */
    private void initView() {
        mShakeUtils = new ShakeUtils(this);
        mShakeUtils.setOnShakeListener(new ShakeUtils.OnShakeListener() {
            @Override
            public void onShake() {
                showShake();
            }
        });
    }

    // 显示摇一摇的弹窗
    private void showShake() {
        // Trace with isShow false on the first shake: the dialog is created and shown, then the
        // recursive call below finds it non-null and sets the dialog_shakes content with its
        // listeners. With isShow true, the dialog_shake content is set right here.
        if (dialog == null) {
            dialog = new AlertDialog.Builder(this).create();
            dialog.show();
            if (isShow) {  //显示用户帮助
                // Setting the window content after show() replaces the AlertDialog's default
                // layout, so the buttons are looked up in that window.
                dialog.getWindow().setContentView(R.layout.dialog_shake);
                dialog.getWindow().findViewById(R.id.FkLayout).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Display display = getWindowManager().getDefaultDisplay();
                        display.getWidth();
                        display.getHeight();
                        View view1 = getWindow().getDecorView();
                        // The decor view's drawing cache holds the current screen. It is saved as
                        // a PNG file whose path goes under "bmp", as a whole screen's bytes can
                        // outgrow what an intent carries; PNG is lossless, so the quality 100 has
                        // no effect.
                        view1.setDrawingCacheEnabled(true);
                        Bitmap bitmap = view1.getDrawingCache();
                        Intent intent = new Intent(GpkActivity.this, ScreenshotImgActivity.class);
                        // The file name is fixed, so each screenshot overwrites the previous one.
                        File shot = new File(getCacheDir(), "screenshot.png");
                        try (FileOutputStream out = new FileOutputStream(shot)) {
                            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
                        } catch (IOException e) {
                            e.printStackTrace();
                            // If the file cannot be written, the dialog stays open and no screen
                            // is started.
                            return;
                        }
                        intent.putExtra("bmp", shot.getPath()); // 截屏的图片
                        dialog.dismiss();
                        startActivity(intent);
                    }
                });
                dialog.getWindow().findViewById(R.id.GbLayout).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        listener.onClick();
                        dialog.dismiss();
                    }
                });
                dialog.getWindow().findViewById(R.id.QxLayout).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Records setShowShake(true) in ClientAppInfo, then closes the dialog.
                        ClientAppInfo.getInstance().setShowShake(true);
                        dialog.dismiss();
                    }
                });
            } else {
                // dialog is set by now, so this call goes to the outer else branch, which builds
                // the feedback content.
                showShake();
            }

        } else {
            // With isShow false the content and listeners are rebuilt on every shake; with isShow
            // true only the existing dialog is shown again, with whatever content it was built
            // with.
            if (!isShow) {  //显示为了改进app
                dialog.show();
                dialog.getWindow().setContentView(R.layout.dialog_shakes);
                dialog.getWindow().findViewById(R.id.FkLayout).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Display display = getWindowManager().getDefaultDisplay();
                        display.getWidth();
                        display.getHeight();
                        View view1 = getWindow().getDecorView();
                        view1.setDrawingCacheEnabled(true);
                        Bitmap bitmap = view1.getDrawingCache();
                        Intent intent = new Intent(GpkActivity.this, ScreenshotImgActivity.class);
                        File shot = new File(getCacheDir(), "screenshot.png");
                        try (FileOutputStream out = new FileOutputStream(shot)) {
                            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
                        } catch (IOException e) {
                            e.printStackTrace();
                            return;
                        }
                        intent.putExtra("bmp", shot.getPath()); // 截屏的图片
                        dialog.dismiss();
                        startActivity(intent);
                    }
                });
                dialog.getWindow().findViewById(R.id.QxLayout).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ClientAppInfo.getInstance().setShowShake(true);
                        dialog.dismiss();
                    }
                });
            } else {  //已有弹窗 直接再次显示
                dialog.show();
            }
        }

    }

    //传递false  为显示为了改进app  true 为显示用户帮助
    public void setIsShowHelp(boolean isShow) {
        this.isShow = isShow;
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Passes the pause on to ShakeUtils so its shake handling follows this activity's
        // lifecycle.
        mShakeUtils.onPause();
    }

    @Override
    protected void onResume() {
        mShakeUtils.onResume();
        super.onResume();
    }

    /**
     * Callback for the help variant's GbLayout button; it runs before that dialog is dismissed.
     */
    public interface UserHelpListener {
        void onClick();
    }

    /**
     * Keeps a single listener, replacing any earlier one.
     */
    public void setUserHelpListener(UserHelpListener listener) {
        this.listener = listener;
    }
}
