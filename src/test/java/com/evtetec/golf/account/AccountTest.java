/*
 * Drives the account screens end to end against the shared stub server. Each test types into
 * fields, taps buttons, follows the intent a screen starts, and polls with await for a toast, a
 * finishing screen or loaded text. Phone numbers are random so that accounts made by different
 * tests don't collide on the one server. Verification codes are read from the server's own record
 * of what it sent. The user id stored in ClientAppInfo is the login state, and an empty string is
 * checked as logged out.
 */
package com.evtetec.golf.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.dalvitec.data.utils.Md5;
import com.evtetec.golf.AppTestBase;
import com.evtetec.golf.R;
import com.evtetec.golf.config.ClientAppInfo;
import com.evtetec.golf.dataservice.Services;
import com.evtetec.golf.module.Login.activity.LoginActivity;
import com.evtetec.golf.module.Login.activity.RegisterActivity;
import com.evtetec.golf.module.Login.activity.VerificationCodeActivity;
import com.evtetec.golf.module.main.activity.MyActivity;
import com.evtetec.golf.module.personalcenter.activity.MemStadiumActivity;
import com.evtetec.golf.module.personalcenter.activity.PersonDataActivity;
import com.evtetec.golf.module.personalcenter.activity.SettingActivity;
import com.evtetec.golf.module.personalcenter.ChangeAddressPopwindow;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.HashSet;
import java.util.Random;
import java.util.Set;

/** L3 log in, L4 register, L5 bind a phone after WeChat, PC3 edit my profile, PC6 member courses by city. */
public class AccountTest extends AppTestBase {

    private static String freshPhone() {
        // Always 11 digits: the random part is zero-padded to eight, so nextInt giving 4217 yields
        // "13600004217".
        return "136" + String.format("%08d", new Random().nextInt(100_000_000));
    }

    /** An account made through the server's API, as the register screen makes it. */
    private static String newUser(String phone, String password) throws Exception {
        Services.golfpk.sendCode(phone, null).execute();
        // The code is requested first so the server has one to return through smsCode. The
        // nickname is 老 plus the last four digits ("13600004217" gives "老4217"), the password is
        // sent as its MD5, and the reply body is returned as the new user id.
        return Services.golfpk.register("老" + phone.substring(7), phone, Md5.md5Encryption(password), server.smsCode(phone))
                .execute().body().string();
    }

    /**
     * Consumes the screen's next started intent, fails unless it targets cls, and starts cls with
     * that same intent so that extras such as userId carry over.
     */
    private static <T extends Activity> T follow(Activity from, Class<T> cls) {
        Intent intent = next(from);
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        return start(cls, intent);
    }

    private static void type(Activity a, int id, String text) {
        ((TextView) a.findViewById(id)).setText(text);
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static void awaitToast(String text) {
        // Only the latest toast counts, so an earlier toast with other text does not end the wait.
        await(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void registeringFromTheLoginGateLandsInTheProfileForm() {
        MyActivity tabs = start(MyActivity.class, new Intent());
        tabs.findViewById(R.id.rl_person).performClick();
        LoginActivity login = follow(tabs, LoginActivity.class);
        login.findViewById(R.id.registerTxt).performClick();
        RegisterActivity reg = follow(login, RegisterActivity.class);
        String phone = freshPhone();
        type(reg, R.id.phoneNum, phone);
        // The code request goes to the server; the "已发送" toast shows its reply came back.
        reg.findViewById(R.id.codeBtn).performClick();
        awaitToast("已发送");
        type(reg, R.id.nickName, "新球友");
        type(reg, R.id.verCode, server.smsCode(phone));
        type(reg, R.id.userPassword, "golf2024");
        type(reg, R.id.confirmPwd, "golf2024");
        reg.findViewById(R.id.PrtBtn).performClick();
        await(reg::isFinishing);
        // Registration counts as done only if the stored user id now carries the gpk prefix.
        assertTrue(ClientAppInfo.getInstance().getUserId().startsWith("gpk"));
        PersonDataActivity form = follow(reg, PersonDataActivity.class);
        // The form fills the nickname asynchronously, so the test waits for the registered name
        // instead of reading it at once.
        await(() -> "新球友".equals(text(form, R.id.nickNameEdit)));
    }

    @Test
    public void registerChecksItsFieldsTheCodeAndTakenPhones() throws Exception {
        String taken = freshPhone();
        // An account already holds this number, which is used at the end to provoke "已注册".
        newUser(taken, "golf2024");
        RegisterActivity reg = start(RegisterActivity.class, new Intent());
        View submit = reg.findViewById(R.id.PrtBtn);
        int[] fields = {0, R.id.nickName, R.id.phoneNum, R.id.verCode, R.id.userPassword, R.id.confirmPwd};
        String[] values = {null, "小明", freshPhone(), "000000", "a1", "a2"};
        String[] messages = {"请输入昵称", "请输入手机号", "请输入验证码", "请输入密码", "请再次输入密码", "请保证两次密码输入一致"};
        // Step 0 submits the empty form, and each later step fills one more field, so the toast
        // names the next missing field. The last step's differing passwords, "a1" and "a2", give
        // the mismatch message. These toasts are read without await, so each must appear on the
        // click itself.
        for (int i = 0; i < fields.length; i++) {
            if (i > 0) type(reg, fields[i], values[i]);
            submit.performClick();
            assertEquals(messages[i], ShadowToast.getTextOfLatestToast());
        }
        // With matching passwords the form passes its own checks and reaches the server, which
        // rejects code 000000 and leaves the user id empty.
        type(reg, R.id.confirmPwd, "a1");
        submit.performClick();
        awaitToast("验证码错误或失效");
        assertEquals("", ClientAppInfo.getInstance().getUserId());
        type(reg, R.id.phoneNum, taken);
        // A code request for a taken phone is refused, and the screen stays open.
        reg.findViewById(R.id.codeBtn).performClick();
        awaitToast("已注册");
        assertFalse(reg.isFinishing());
    }

    @Test
    public void loggingOutAndInAgainStoresTheSameUserAndAWrongPasswordIsRefused() throws Exception {
        String phone = freshPhone();
        String id = newUser(phone, "golf2024");
        logIn(id);
        SettingActivity settings = start(SettingActivity.class, new Intent());
        settings.findViewById(R.id.LoginOutBtn).performClick();
        assertEquals("", ClientAppInfo.getInstance().getUserId());
        LoginActivity login = follow(settings, LoginActivity.class);
        type(login, R.id.phoneNum, phone);
        type(login, R.id.userPassword, "golf2025");
        login.findViewById(R.id.loginBtn).performClick();
        awaitToast("手机号或密码错误");
        assertEquals("", ClientAppInfo.getInstance().getUserId());
        type(login, R.id.userPassword, "golf2024");
        login.findViewById(R.id.loginBtn).performClick();
        await(login::isFinishing);
        assertEquals(id, ClientAppInfo.getInstance().getUserId());
        // A successful login finishes the screen and opens the tabs.
        assertEquals(MyActivity.class.getName(), next(login).getComponent().getClassName());
    }

    @Test
    public void weChatSignInBindsANewPhoneAndOpensTheProfileForm() {
        Set<String> ids = new HashSet<>();
        // Two rounds must yield two different new ids; Set.add returns false on a repeat, which
        // fails the assertTrue. Only round 0 first tries a wrong code.
        for (int user = 0; user < 2; user++) {
            LoginActivity login = start(LoginActivity.class, new Intent());
            login.findViewById(R.id.wxLoginBtn).performClick();
            VerificationCodeActivity bind = follow(login, VerificationCodeActivity.class);
            String phone = freshPhone();
            type(bind, R.id.phoneNum, phone);
            bind.findViewById(R.id.codeBtn).performClick();
            awaitToast("已发送");
            if (user == 0) {
                type(bind, R.id.verCode, "000000");
                bind.findViewById(R.id.PrtBtn).performClick();
                // Waits for either outcome, so a wrongly accepted code fails the assertions below
                // instead of timing out. A failure must leave the screen open, start nothing and
                // keep the user logged out.
                await(() -> bind.isFinishing() || "绑定失败".equals(ShadowToast.getTextOfLatestToast()));
                assertFalse(bind.isFinishing());
                assertEquals("绑定失败", ShadowToast.getTextOfLatestToast());
                assertEquals(null, next(bind));
                assertEquals("", ClientAppInfo.getInstance().getUserId());
            }
            type(bind, R.id.verCode, server.smsCode(phone));
            bind.findViewById(R.id.PrtBtn).performClick();
            await(bind::isFinishing);
            String id = ClientAppInfo.getInstance().getUserId();
            assertTrue(id.startsWith("gpk") && ids.add(id));
            PersonDataActivity form = follow(bind, PersonDataActivity.class);
            assertEquals(id, form.getIntent().getStringExtra("userId"));
            form.findViewById(R.id.right).performClick();
            awaitToast("保存成功");
        }
    }

    @Test
    public void profileEditIsSavedAndShownInThePersonalCentre() throws Exception {
        logIn(newUser(freshPhone(), "golf2024"));
        // The controller is kept so the tabs can later be put through a pause-and-resume cycle.
        ActivityController<MyActivity> tabs = Robolectric.buildActivity(MyActivity.class, new Intent()).setup();
        tabs.get().findViewById(R.id.rl_person).performClick();
        // The profile row is polled for, since it may exist only once the personal tab has loaded.
        await(() -> tabs.get().findViewById(R.id.personDataLayout) != null);
        tabs.get().findViewById(R.id.personDataLayout).performClick();
        PersonDataActivity form = follow(tabs.get(), PersonDataActivity.class);
        await(() -> text(form, R.id.nickNameEdit).startsWith("老"));
        // A single space counts as no nickname and is refused before saving.
        type(form, R.id.nickNameEdit, " ");
        form.findViewById(R.id.right).performClick();
        awaitToast("请输入昵称");
        type(form, R.id.nickNameEdit, "老王");
        type(form, R.id.nameEdit, "王大力");
        form.findViewById(R.id.right).performClick();
        await(form::isFinishing);
        // Sends the kept tabs to the background and back, as returning from the form would; the
        // saved name must then show.
        tabs.pause().stop().restart().start().resume();
        await(() -> "王大力".equals(text(tabs.get(), R.id.personName)));
    }

    @Test
    public void memberCoursesListByTheChosenCity() {
        PersonDataActivity form = start(PersonDataActivity.class, new Intent().putExtra("taskId", "per"));
        form.findViewById(R.id.memberCourseTxt).performClick();
        MemStadiumActivity courts = follow(form, MemStadiumActivity.class);
        ListView list = courts.findViewById(R.id.dataList);
        // Each row gives province, city, the expected city label and the expected list text. The
        // first row leaves the picker untouched and expects 北京东城区, and the last picks a city with
        // no courses, so the list reads empty.
        String[][] picks = {{null, null, "北京东城区", "京郊湖畔高尔夫俱乐部 | 27洞 | 平原 | 北京市顺义区湖畔路8号 | 西山乡村高尔夫球会 | 18洞 | 山地 | 北京市海淀区西山南路18号 |"},
                {"广东", "广州", "广东广州", "珠江东岸高尔夫球会 | 18洞 | 林克斯 | 广州市黄埔区东岸大道66号 |"}, {"河北", "石家庄", "河北石家庄", ""}};
        for (String[] pick : picks) {
            courts.findViewById(R.id.cityLayout).performClick();
            // The tap must have opened this address picker as the newest popup window.
            ChangeAddressPopwindow pop = (ChangeAddressPopwindow) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
            if (pick[0] != null) pop.setAddress(pick[0], pick[1], "");
            pop.getContentView().findViewById(R.id.btn_confirm).performClick();
            assertEquals(pick[2], text(courts, R.id.cityTxt));
            await(() -> pick[3].equals(texts(list)));
        }
        assertEquals(View.VISIBLE, courts.findViewById(R.id.nullView).getVisibility());
    }
}
