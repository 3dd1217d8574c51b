/*
 * Robolectric tests for the home screen, the personal centre and shake handling, run against the
 * stub server, each starting from a user registered through HomeBase's API calls and logged in
 * before a screen starts. Helpers set the installed version name in the shadow package manager,
 * add an accelerometer when none exists and push one accelerometer event to every listener. Tests
 * tap views, follow each started intent with next and start, and wait with await for server
 * replies, toasts and dialogs before asserting. Dialog checks read ShadowDialog's latest and shown
 * dialogs, so the number of dialogs a test opens matters.
 */
package com.evtetec.golf.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.support.v4.app.Fragment;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.evtetec.golf.R;
import com.evtetec.golf.config.ClientAppInfo;
import com.evtetec.golf.module.main.activity.BallFriendsActivity;
import com.evtetec.golf.module.main.activity.MainHelpActivity;
import com.evtetec.golf.module.main.activity.MyActivity;
import com.evtetec.golf.module.main.activity.ScreenshotImgActivity;
import com.evtetec.golf.module.main.activity.WebViewActivity;
import com.evtetec.golf.module.main.fragment.MainFragment;
import com.evtetec.golf.module.main.fragment.PersonFragment;
import com.evtetec.golf.module.personalcenter.activity.CodeActivity;
import com.evtetec.golf.module.personalcenter.activity.SettingActivity;
import com.evtetec.golf.utils.VersionCheckDialog;
import com.evtetec.golf.utils.VersionLoadingDialog;
import com.evtetec.golf.utils.service.VersionService;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.SensorEventBuilder;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.List;

/** The home screen's banners, tips and version check, the personal centre, and shaking. */
public class HomeTest extends HomeBase {

    /**
     * The user is logged in before start, so the screen is created with that user already stored;
     * the empty Intent carries no extras.
     */
    private static MyActivity home(String user) {
        logIn(user);
        return start(MyActivity.class, new Intent());
    }

    /**
     * Writes the versionName into the shadow's package info for the app's own package, so any
     * later read of the installed version sees it; the screen's version check then compares this
     * value with the server's.
     */
    private static void installedVersion(String name) {
        Context app = RuntimeEnvironment.getApplication();
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionName = name;
    }

    /**
     * The accelerometer is added only when none exists, so calling this more than once never
     * registers a second sensor; tests call it before starting a screen, so the sensor is already
     * there.
     */
    private static SensorManager sensors() {
        SensorManager sm = (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
        if (sm.getDefaultSensor(Sensor.TYPE_ACCELEROMETER) == null) shadowOf(sm).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
        return sm;
    }

    /**
     * One event with the force on the y axis only: shake(20) sends {0, 20, 0}; shakeDetection
     * shows 20 brings no dialog while -25 and 30 do, so the sign of the force doesn't matter.
     */
    private static void shake(float force) {
        SensorManager sm = sensors();
        shadowOf(sm).sendSensorEventToListeners(SensorEventBuilder.newBuilder(sm.getDefaultSensor(Sensor.TYPE_ACCELEROMETER), new float[]{0, force, 0}).build());
    }

    /** M2: a banner the server lists opens its page. */
    @Test
    public void bannerOpensItsPage() throws Exception {
        // The first served banner's url is read before the screen opens, so the test knows which
        // page a tap on the first banner must load.
        String url = call(api().getBanner()).getBanner().get(0).getUrl();
        MyActivity a = home(newUser());
        ViewPager pager = a.findViewById(R.id.live_view_pager);
        // Banners arrive from the server asynchronously, and the pager has no children until they
        // are bound.
        await(() -> pager.getChildCount() > 0);
        pager.getChildAt(0).performClick();
        // next(a) is the intent the tap started; starting it builds the WebViewActivity so its
        // loaded url can be read.
        WebViewActivity page = start(WebViewActivity.class, next(a));
        assertEquals(url, shadowOf((WebView) page.findViewById(R.id.webView)).getLastLoadedUrl());
    }

    /** M2: coming back home reloads the banners in place of the last ones; closing home stops their auto-play. */
    @Test
    public void bannersReloadInPlaceAndStopWithHome() throws Exception {
        // The served count, compared later with mItems: with 3 banners served the list must hold 3
        // after a reload, not 6, which shows the reload replaces the old items.
        int served = call(api().getBanner()).getBanner().size();
        logIn(newUser());
        // A controller is kept in place of start so the test can drive pause, resume and destroy
        // itself.
        ActivityController<MyActivity> home = Robolectric.buildActivity(MyActivity.class, new Intent()).setup();
        // The MainFragment inside the home screen, whose private fields are read by reflection
        // below.
        Fragment main = home.get().getSupportFragmentManager().getFragments().stream().filter(f -> f instanceof MainFragment).findFirst().get();
        ViewPager pager = home.get().findViewById(R.id.live_view_pager);
        await(() -> pager.getChildCount() > 0);
        PagerAdapter shown = pager.getAdapter();
        // Pause then resume is coming back home; waiting for a new adapter object shows the
        // banners were bound again.
        home.pause().resume();
        await(() -> pager.getAdapter() != shown);
        assertEquals(served, ((List<?>) field(main, "mItems")).size());
        // The auto-play thread is captured before destroy, because after that the test could no
        // longer reach it through the screen.
        Thread autoPlay = (Thread) field(main, "mThread");
        home.pause().stop().destroy();
        // Waits at most 2000 ms for the thread to end; isAlive being false afterwards shows
        // destroying home stopped it.
        autoPlay.join(2000);
        assertFalse(autoPlay.isAlive());
    }

    /**
     * getDeclaredField looks only at the owner's own class, so a field declared in a superclass
     * throws NoSuchFieldException here.
     */
    private static Object field(Object owner, String name) throws Exception {
        Field f = owner.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.get(owner);
    }

    /** M4: the shake tip shows on the first home screen after logging in, and never again. */
    @Test
    public void shakeTipShowsOnce() throws Exception {
        String me = newUser();
        home(me);
        // Right after the first home screen the tip is the latest dialog.
        Dialog tip = ShadowDialog.getLatestDialog();
        assertEquals("摇一摇手机可以打开帮助和反馈 | 知道了 |", texts(tip.getWindow().getDecorView()));
        // OkLayout is the 知道了 button in the expected text above.
        tip.findViewById(R.id.OkLayout).performClick();
        assertFalse(tip.isShowing());
        // A second login and home screen for the same user; the shown-dialog count staying at 1
        // proves no second tip.
        home(me);
        assertEquals(1, ShadowDialog.getShownDialogs().size());
    }

    /** M5: the same version as the server's shows nothing; an older installed one brings the update dialog. */
    @Test
    public void newerVersionBringsUpdateDialog() {
        // The first start keeps the installed version as it is; waiting for banners gives the
        // screen time to finish its server replies before the version changes.
        ViewPager banners = start(MyActivity.class, new Intent()).findViewById(R.id.live_view_pager);
        await(() -> banners.getChildCount() > 0);
        // "0.9" is older than the server's version, so the second start must offer the update.
        installedVersion("0.9");
        start(MyActivity.class, new Intent());
        await(() -> ShadowDialog.getLatestDialog() instanceof VersionCheckDialog);
        // Exactly one dialog over both starts means the first start, with the version unchanged,
        // showed none.
        assertEquals(1, ShadowDialog.getShownDialogs().size());
        Dialog update = ShadowDialog.getLatestDialog();
        assertEquals("发现新版本 | 1.新增成绩卡识别\n2.修复已知问题 | 更新 | 取消 |", texts(update.getWindow().getDecorView()));
        update.onBackPressed();
        assertFalse(update.isShowing());
    }

    /** U1: 更新 gets the file's link; the update service downloads it and hands it to the installer. */
    @Test
    public void updateDownloadsTheFileAndInstallsIt() throws Exception {
        installedVersion("0.9");
        start(MyActivity.class, new Intent());
        await(() -> ShadowDialog.getLatestDialog() instanceof VersionCheckDialog);
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Robolectric records started services without creating them, so the test builds and
        // creates VersionService from the recorded intent before the update tap.
        Intent service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        Robolectric.buildService(VersionService.class, service).create();
        // dialogVersionLeft is the 更新 button.
        dialog.findViewById(R.id.dialogVersionLeft).performClick();
        await(() -> ShadowDialog.getLatestDialog() instanceof VersionLoadingDialog);
        // A one-element array lets the lambda store the intent it polls.
        Intent[] install = new Intent[1];
        // getNextStartedActivity removes each intent it returns, so the loop passes over other
        // intents until a VIEW intent appears.
        await(() -> (install[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null
                && Intent.ACTION_VIEW.equals(install[0].getAction()));
        assertEquals("application/vnd.android.package-archive", install[0].getType());
        // The same file is fetched from the server's link so the downloaded file can be compared
        // with it byte for byte, read as text.
        String link = call(api().getDownloadLink("Android"));
        byte[] served = new java.net.URL(link).openStream().readAllBytes();
        assertEquals(new String(served, "UTF-8"), new String(Files.readAllBytes(new File(install[0].getData().getPath()).toPath()), "UTF-8"));
        // The loading dialog is closed once the file goes to the installer.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    /** M6: the personal centre shows my name and phone; its rows and title buttons open their screens. */
    @Test
    public void personalCentreShowsMySummary() throws Exception {
        // The phone is kept to compare with the number the personal centre shows.
        String phone = phone(), me = newUser(phone);
        // The name is set through the API so the page has one to show.
        call(api().setUserInfo("{\"user_id\":\"" + me + "\",\"name\":\"张三\"}"));
        MyActivity a = home(me);
        a.findViewById(R.id.rl_person).performClick();
        await(() -> a.getSupportFragmentManager().getFragments().stream().anyMatch(f -> f instanceof PersonFragment));
        View person = a.getSupportFragmentManager().getFragments().stream().filter(f -> f instanceof PersonFragment).findFirst().get().getView();
        // The number comes from a server reply, so the test waits for it before reading the name.
        await(() -> phone.equals(((TextView) person.findViewById(R.id.personNum)).getText().toString()));
        assertEquals("张三", ((TextView) person.findViewById(R.id.personName)).getText().toString());
        person.findViewById(R.id.myBallMate).performClick();
        assertEquals(BallFriendsActivity.class.getName(), next(a).getComponent().getClassName());
        // left and right are the title bar buttons.
        person.findViewById(R.id.left).performClick();
        assertEquals(CodeActivity.class.getName(), next(a).getComponent().getClassName());
        person.findViewById(R.id.right).performClick();
        assertEquals(SettingActivity.class.getName(), next(a).getComponent().getClassName());
    }

    /** M17: a shake on the home screen offers help and feedback; feedback sends the screenshot. */
    @Test
    public void shakeForHelpOrFeedback() throws Exception {
        sensors();
        String me = newUser();
        // Set on the shared ClientAppInfo before the home screen starts, so it is in place when
        // the screen is created.
        ClientAppInfo.getInstance().setShake();
        MyActivity a = home(me);
        shake(30);
        Dialog d = ShadowDialog.getLatestDialog();
        d.findViewById(R.id.GbLayout).performClick();
        assertEquals(MainHelpActivity.class.getName(), next(a).getComponent().getClassName());
        // A second shake while the dialog is open leaves the same dialog showing.
        shake(30);
        assertTrue(d.isShowing());
        d.findViewById(R.id.FkLayout).performClick();
        ScreenshotImgActivity s = start(ScreenshotImgActivity.class, next(a));
        ((EditText) s.findViewById(R.id.opinionText)).setText("比分页面太小");
        s.findViewById(R.id.right).performClick();
        awaitToast("提交成功");
        assertTrue(s.isFinishing());
    }

    /** U4: weak movements don't count; a screen without help offers feedback only; 不再提示 stops it. */
    @Test
    public void shakeDetection() throws Exception {
        sensors();
        logIn(newUser());
        // SettingActivity has no help page, so its shake dialog offers feedback and 不再提示 only.
        Activity settings = start(SettingActivity.class, new Intent());
        // A force of 20 is too weak, so no dialog is shown at all.
        shake(20);
        assertNull(ShadowDialog.getLatestDialog());
        shake(-25);
        Dialog d = ShadowDialog.getLatestDialog();
        assertEquals("摇一摇，帮助我们改进 | 反馈问题 | 不再提示 |", texts(d.getWindow().getDecorView()));
        // QxLayout is 不再提示; after it a shake of 30, strong enough before, opens nothing.
        d.findViewById(R.id.QxLayout).performClick();
        shake(30);
        assertFalse(d.isShowing());
        assertFalse(settings.isFinishing());
    }
}
