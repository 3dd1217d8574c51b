/*
 * Tests screens that are started straight from an Intent rather than reached through the app's own
 * navigation, with users, teams and leagues set up beforehand through the server API in Services.
 * Each test starts its screen with a hand-built Intent, drives its views and checks what the
 * screen shows, whether it finishes, its toasts, the Intent it starts next and the records it
 * leaves on the server. The helpers user and team return server ids that the tests then put into
 * Intents or use as the logged-in user. Random phone numbers and name suffixes keep one test's
 * data from clashing with another's.
 */
package com.evtetec.golf.orphans;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.dalvitec.data.utils.Md5;
import com.evtetec.golf.AppTestBase;
import com.evtetec.golf.R;
import com.evtetec.golf.app.GPKApplication;
import com.evtetec.golf.dataservice.LoginInfo;
import com.evtetec.golf.dataservice.Match;
import com.evtetec.golf.dataservice.Services;
import com.evtetec.golf.module.Login.activity.KtActivity;
import com.evtetec.golf.module.pk.leaguematch.activity.CourseDesActivity;
import com.evtetec.golf.module.pk.teampk.activity.ShouYfTeamActivity;
import com.evtetec.golf.module.team.activity.ModifyTeamActivity;
import com.evtetec.golf.widget.TimePickerActivity;
import com.evtetec.golf.widget.wheelview.widget.WheelView;
import com.google.gson.Gson;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Map;
import java.util.Random;

/** Screens nothing in the app starts, started directly: they open and do what their code does. */
public class OrphanScreensTest extends AppTestBase {
    /**
     * One Gson instance, shared by the helpers and the tests, both builds request bodies from maps
     * and parses the team list returned by getMyTeam.
     */
    private static final Gson GSON = new Gson();
    /**
     * Random source for phone numbers, team suffixes and league names; clashes are unlikely but
     * not ruled out.
     */
    private static final Random RND = new Random();

    /**
     * Registers a fresh user and returns the register response body, which the tests use as that
     * user's id; every user gets the password md5 of "123456".
     */
    private static String user(String nick) throws IOException {
        // %08d pads the random number to eight digits, so every phone has 11 digits: nextInt
        // giving 4217 yields "13500004217".
        String phone = "135" + String.format("%08d", RND.nextInt(100_000_000));
        // The code is sent before register, so server.smsCode has a code for this phone to hand
        // back.
        Services.golfpk.sendCode(phone, null).execute();
        return Services.golfpk.register(nick, phone, Md5.md5Encryption("123456"), server.smsCode(phone)).execute().body().string();
    }

    /** A team led by the captain; returns its id. */
    private static String team(String captain, String name) throws IOException {
        // The createTeam response is ignored; the id is found afterwards by listing the captain's
        // teams.
        Services.golfpk.createTeam(GSON.toJson(Map.of("creator_id", captain, "team_name", name))).execute();
        // Teams are matched by name and the first match wins, so callers pass a name with a random
        // suffix; if no team has the name, the AssertionError below carries that name.
        for (Map<?, ?> t : GSON.fromJson(Services.golfpk.getMyTeam(captain, "true").execute().body(), Map[].class))
            if (name.equals(t.get("team_name"))) return (String) t.get("team_id");
        throw new AssertionError(name);
    }

    /**
     * Throws ClassCastException if the id is not a TextView, and NullPointerException if the view
     * is absent.
     */
    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /**
     * Clicking right first and seeing the screen still open shows that only the left button closes
     * it.
     */
    @Test
    public void ktScreenShowsItsTitleAndItsBackButtonCloses() {
        KtActivity kt = start(KtActivity.class, new Intent());
        assertTrue(texts(kt.findViewById(R.id.ctitle)).contains("快速PK"));
        kt.findViewById(R.id.right).performClick();
        assertFalse(kt.isFinishing());
        kt.findViewById(R.id.left).performClick();
        assertTrue(kt.isFinishing());
    }

    @Test
    public void timePickerReportsTheWheelsChoiceAndStartsAtNowWhenGivenNothing() {
        int[] picked = new int[5];
        // The listener is static and outlives this call; the lambda copies its five values into
        // picked, an array because a lambda cannot assign a local variable.
        TimePickerActivity.setMOnConfirmButtonListener((y, mo, d, h, mi) -> System.arraycopy(new int[]{y, mo, d, h, mi}, 0, picked, 0, 5));
        // A bare Activity is the caller; actionStart only records an Intent on it, and next(host)
        // takes that Intent so the picker can be started from it.
        Activity host = start(Activity.class, new Intent());
        // Opens with 2024-01-31 08:30 preset, with all five wheels in use.
        TimePickerActivity.actionStart(host, "开球时间", TimePickerActivity.TYPE_ALL, 2024, 1, 31, 8, 30);
        TimePickerActivity picker = start(TimePickerActivity.class, next(host));
        assertEquals("开球时间", text(picker, R.id.btn_title));
        WheelView day = picker.findViewById(R.id.wheelview_day);
        // the wheels pad two empty rows above the first item
        ((WheelView) picker.findViewById(R.id.wheelview_month)).performItemClick(null, 1 + 2, 0);
        // 2024 is a leap year, so February's 29 days plus 4 padding rows gives 33 rows, and the
        // day wheel must have shrunk from January's length.
        assertEquals(29 + 4, day.getAdapter().getCount());
        // Position 9 + 2 is the tenth day; with the preset hour and minute untouched the listener
        // gets 2024, 2, 10, 8, 30.
        day.performItemClick(null, 9 + 2, 0);
        picker.findViewById(R.id.btn_confirm).performClick();
        assertArrayEquals(new int[]{2024, 2, 10, 8, 30}, picked);
        assertTrue(picker.isFinishing());

        // With no date given, the picker must open at the current date.
        TimePickerActivity.actionStart(host, "日期", TimePickerActivity.TYPE_YEAR_MONTH_DAY);
        Calendar now = Calendar.getInstance();
        start(TimePickerActivity.class, next(host)).findViewById(R.id.btn_confirm).performClick();
        // Calendar months start at 0, hence the + 1; only three values are compared because this
        // type reports just year, month and day.
        assertArrayEquals(new int[]{now.get(Calendar.YEAR), now.get(Calendar.MONTH) + 1, now.get(Calendar.DAY_OF_MONTH)},
                Arrays.copyOf(picked, 3));
    }

    @Test
    public void aScheduleIsJoinedAndLeftFromItsPage() throws IOException {
        String me = user("报名人");
        logIn(me);
        // A login body beginning with "gpk" is taken as the league admin's id; any other body
        // means the account does not exist yet and is registered, so later runs reuse the same
        // admin.
        String admin = Services.golfpk.login(GSON.toJson(new LoginInfo("13900000000", Md5.md5Encryption("123456")))).execute().body().string();
        if (!admin.startsWith("gpk")) {
            Services.golfpk.sendCode("13900000000", null).execute();
            admin = Services.golfpk.register("联赛管理员", "13900000000", Md5.md5Encryption("123456"), server.smsCode("13900000000")).execute().body().string();
        }
        // A league with one schedule at court_1; the random suffix keeps league names apart.
        String league = Services.golfpk.createLeague(GSON.toJson(Map.of("league_name", "春季联赛" + RND.nextInt(), "creator_id", admin,
                "schedule", Collections.singletonList(Map.of("court_id", "court_1", "start_time", "2049-05-01 08:30:00"))))).execute().body();
        // The schedule id comes back only through the backstage service's league record, and the
        // page receives it as applicantId.
        String sid = Services.backstage.getLeague(league).execute().body().getSchedule().get(0).getSchedule_id();
        // Shared extras; each page copies them with new Intent(intent) and adds its own
        // participants value.
        Intent intent = new Intent().putExtra("course", "第一站").putExtra("status", "registing").putExtra("applicantId", sid);
        // An empty participants extra makes the page open as not yet signed up, offering 报名参赛.
        CourseDesActivity page = start(CourseDesActivity.class, new Intent(intent).putExtra("participants", ""));
        await(() -> "报名中".equals(text(page, R.id.statusTxt)));
        assertEquals("报名参赛", text(page, R.id.statusBtn));
        page.findViewById(R.id.statusBtn).performClick();
        await(() -> "报名参赛成功".equals(ShadowToast.getTextOfLatestToast()));
        // getSignUp returns "1" while this user is signed up for the schedule and "0" once they
        // are not.
        assertEquals("1", Services.golfpk.getSignUp(sid, me).execute().body());
        assertEquals("取消报名", text(page, R.id.statusBtn));
        page.findViewById(R.id.statusBtn).performClick();
        await(() -> "取消报名成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("0", Services.golfpk.getSignUp(sid, me).execute().body());
        // Signing up again leaves a sign-up for the second page, opened with this user among its
        // participants, to show and cancel.
        page.findViewById(R.id.statusBtn).performClick();
        await(() -> "报名参赛成功".equals(ShadowToast.getTextOfLatestToast()));
        CourseDesActivity again = start(CourseDesActivity.class, new Intent(intent).putExtra("participants", me));
        await(() -> "取消报名".equals(text(again, R.id.statusBtn)));
        again.findViewById(R.id.statusBtn).performClick();
        await(() -> "取消报名成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("0", Services.golfpk.getSignUp(sid, me).execute().body());
    }

    @Test
    public void inviteTeamsListsMyOtherTeamsAndATapTogglesTheInvitation() throws IOException {
        String me = user("约战人");
        // One suffix for both names ties the two teams to this test.
        int n = RND.nextInt(1_000_000);
        // Both teams have the same captain; own is the team the match belongs to, and other is the
        // one the screen should offer.
        String own = team(me, "主队" + n), other = team(me, "客队" + n);
        logIn(me);
        // Match is built from JSON holding only creator_id and team_id; the assertions below read
        // this same object, so taps on the screen must change it in place.
        Match match = GSON.fromJson("{\"creator_id\":\"" + me + "\",\"team_id\":\"" + own + "\"}", Match.class);
        GPKApplication.getApplication().setCreatingMatch(match);
        ShouYfTeamActivity a = start(ShouYfTeamActivity.class, new Intent().putExtra("flag", "modify").putExtra("DuiSai", "1"));
        ListView list = a.findViewById(R.id.DataList);
        await(() -> list.getAdapter() != null);
        // Only one row: the captain's own team, already the match's team, is left out.
        assertEquals(1, list.getAdapter().getCount());
        // One tap on the only row adds other to the invited teams, and a second tap on the same
        // row removes it again.
        list.performItemClick(null, 0, 0);
        assertEquals(Collections.singletonList(other), match.getInvited_team());
        list.performItemClick(null, 0, 0);
        assertTrue(match.getInvited_team().isEmpty());
        // The right button leads to ModifyTeamActivity and passes the DuiSai value of "1" through.
        a.findViewById(R.id.right).performClick();
        Intent back = next(a);
        assertEquals(ModifyTeamActivity.class.getName(), back.getComponent().getClassName());
        assertEquals("1", back.getStringExtra("DuiSai"));
    }
}
