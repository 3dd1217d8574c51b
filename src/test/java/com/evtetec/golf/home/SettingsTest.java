/*
 * Tests for the settings screens, each logging in a newly registered user before opening a screen.
 * changePassword starts a fresh password screen, fills its three fields and taps save; opened taps
 * a row and returns the class of the intent that tap started. Password and feedback results come
 * back as toasts after server replies, so tests wait for each toast before the next step.
 */
package com.evtetec.golf.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.evtetec.golf.R;
import com.evtetec.golf.config.ClientAppInfo;
import com.evtetec.golf.module.Login.activity.LoginActivity;
import com.evtetec.golf.module.main.activity.MyActivity;
import com.evtetec.golf.module.personalcenter.activity.AboutActivity;
import com.evtetec.golf.module.personalcenter.activity.FeedbackActivity;
import com.evtetec.golf.module.personalcenter.activity.ModifyPwdActivity;
import com.evtetec.golf.module.personalcenter.activity.SettingActivity;
import com.evtetec.golf.widget.DataCleanManager;

import org.junit.Test;

import java.io.File;
import java.nio.file.Files;

/** Settings: password, feedback, about, the cache and logging out. */
public class SettingsTest extends HomeBase {

    /**
     * setText puts the whole text in at once in place of typing it key by key.
     */
    private static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    /**
     * Each call starts a new ModifyPwdActivity, so every check in passwordChecks runs on a screen
     * without the previous case's text.
     */
    private static ModifyPwdActivity changePassword(String old, String now, String again) {
        ModifyPwdActivity screen = start(ModifyPwdActivity.class, new Intent());
        type(screen, R.id.usePassword, old);
        type(screen, R.id.newPwd, now);
        type(screen, R.id.confirmPwd, again);
        screen.findViewById(R.id.pwdBtn).performClick();
        return screen;
    }

    /**
     * next removes the intent it returns, so each call sees only the intent its own tap started.
     */
    private static String opened(Activity from, int row) {
        from.findViewById(row).performClick();
        return next(from).getComponent().getClassName();
    }

    /** PC4: settings open their screens, and 退出登录 logs out to the login screen. */
    @Test
    public void settingsOpenTheirScreensAndLogOut() throws Exception {
        logIn(newUser());
        SettingActivity settings = start(SettingActivity.class, new Intent());
        assertEquals(ModifyPwdActivity.class.getName(), opened(settings, R.id.modifyPwdTxt));
        assertEquals(FeedbackActivity.class.getName(), opened(settings, R.id.feedbackTxt));
        assertEquals(AboutActivity.class.getName(), opened(settings, R.id.aboutTxt));
        // Logging out comes last since it ends the session and the settings screen.
        assertEquals(LoginActivity.class.getName(), opened(settings, R.id.LoginOutBtn));
        // Logging out leaves the stored user id as "".
        assertEquals("", ClientAppInfo.getInstance().getUserId());
        assertTrue(settings.isFinishing());
    }

    /** PC5: after a password change the next login takes the new password, not the old one. */
    @Test
    public void changedPasswordTakesEffectAtNextLogin() throws Exception {
        // The phone is kept so it can be typed on the login screen.
        String phone = phone(), me = newUser(phone);
        logIn(me);
        changePassword("123456", "654321", "654321");
        awaitToast("修改成功");
        // An empty id leaves no user stored, so the login screen starts logged out.
        logIn("");
        LoginActivity login = start(LoginActivity.class, new Intent());
        type(login, R.id.phoneNum, phone);
        type(login, R.id.userPassword, "123456");
        login.findViewById(R.id.loginBtn).performClick();
        // The old password "123456" is refused once the change has been saved.
        awaitToast("手机号或密码错误");
        type(login, R.id.userPassword, "654321");
        login.findViewById(R.id.loginBtn).performClick();
        // Both the stored id and the finishing screen are waited for, since both follow the login
        // reply.
        await(() -> me.equals(ClientAppInfo.getInstance().getUserId()) && login.isFinishing());
        assertEquals(MyActivity.class.getName(), next(login).getComponent().getClassName());
    }

    /** PC5: the checks: empty old password, mismatched or empty new passwords, wrong old password. */
    @Test
    public void passwordChecks() throws Exception {
        logIn(newUser());
        // A single space counts as an empty old password, so the check ignores whitespace.
        changePassword(" ", "1", "1");
        awaitToast("原密码不能为空");
        // Both new fields are filled but differ in the last digit.
        changePassword("123456", "654321", "654320");
        awaitToast("两次密码输入不一致");
        // The new password is empty and also differs from the confirmation, yet the toast is
        // 新密码不能为空, so the empty check comes before the match check.
        changePassword("123456", "", "654321");
        awaitToast("新密码不能为空");
        // Every local check passes here, so only the server can refuse the old password.
        changePassword("111111", "654321", "654321");
        awaitToast("原密码错误");
    }

    /** PC7: feedback goes to the server and the screen closes; blank feedback is refused. */
    @Test
    public void sendFeedback() throws Exception {
        logIn(newUser());
        FeedbackActivity screen = start(FeedbackActivity.class, new Intent());
        // Two spaces are refused as blank, like an empty field.
        type(screen, R.id.opinionText, "  ");
        screen.findViewById(R.id.submitBtn).performClick();
        awaitToast("不能为空");
        type(screen, R.id.opinionText, "希望增加球场天气");
        screen.findViewById(R.id.submitBtn).performClick();
        await(screen::isFinishing);
    }

    /** PC8: the about page. */
    @Test
    public void about() {
        assertEquals("关于 | 高尔夫PK |", texts(start(AboutActivity.class, new Intent()).getWindow().getDecorView()));
    }

    /** U6: 清除缓存 shows the cache's size and empties it. */
    @Test
    public void clearTheCache() throws Exception {
        // the cache folder as the app resolved it once (tests in one JVM get new folders each)
        File cached = new File(DataCleanManager.DATA_CACHE, "glide/banner.jpg");
        cached.getParentFile().mkdirs();
        // 2048 bytes of zeros, which the screen shows as 2048 / 1024 = 2.00KB.
        Files.write(cached.toPath(), new byte[2048]);
        logIn(newUser());
        SettingActivity settings = start(SettingActivity.class, new Intent());
        TextView cache = settings.findViewById(R.id.cacheTxt);
        assertEquals("清除缓存  2.00KB", cache.getText().toString());
        cache.performClick();
        awaitToast("清除成功");
        assertFalse(cached.exists());
        // After clearing, the size reads 0.0Byte, not 0.00KB.
        assertEquals("清除缓存  0.0Byte", cache.getText().toString());
    }
}
