/*
 * Robolectric tests for leagues: the league lists, individual and team league pages, stages,
 * comments and replies, sign-up and cancelling, and league creation by the superuser. Data is made
 * through the golfpk and backstage APIs of the stub server, then the screens are started with the
 * matching extras and checked against it. league makes every league with the superuser as creator
 * and two schedules, scheduleOf reads a schedule id back, stage opens a stage and waits for its
 * reply, and myLeagues logs a user in and opens the 我的联赛 tab. The static counter and cached
 * superuser id are shared by every test in one JVM, and each test logs a user in before starting a
 * screen.
 */
package com.evtetec.golf.league;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.dalvitec.data.utils.Md5;
import com.evtetec.golf.AppTestBase;
import com.evtetec.golf.R;
import com.evtetec.golf.config.ClientAppInfo;
import com.evtetec.golf.dataservice.LoginInfo;
import com.evtetec.golf.dataservice.Services;
import com.evtetec.golf.module.Login.activity.LoginActivity;
import com.evtetec.golf.module.pk.leaguematch.activity.AddScheduleActivity;
import com.evtetec.golf.module.pk.leaguematch.activity.BranchEventActivity;
import com.evtetec.golf.module.pk.leaguematch.activity.CreateLeagueActivity;
import com.evtetec.golf.module.pk.leaguematch.activity.LeagueChooseHalfActivity;
import com.evtetec.golf.module.pk.leaguematch.activity.LeagueCityActivity;
import com.evtetec.golf.module.pk.leaguematch.activity.LeagueMatchActivity;
import com.evtetec.golf.module.pk.leaguematch.activity.LeaguesDetailActivity;
import com.evtetec.golf.module.pk.leaguematch.activity.MyLeaguesDeatailActivity;
import com.evtetec.golf.module.pk.leaguematch.activity.ReplyActivity;
import com.evtetec.golf.module.pk.leaguematch.activity.SignUpWebViewActivity;
import com.evtetec.golf.module.pk.leaguematch.activity.TwoLevelReplyActivity;
import com.evtetec.golf.module.pk.leaguematch.fragment.MyLeagueFragment;
import com.evtetec.golf.module.pk.teampk.activity.SelectPkActivity;
import com.google.gson.Gson;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** Leagues (LG1–LG7), run from the league screens against the stub server. */
public class LeagueTest extends AppTestBase {
    /**
     * The superuser's phone in the seed.
     */
    private static final String SUPER = "13900000000";
    /**
     * Shared counter: league names and phone suffixes take the next value, so data from different
     * tests in one JVM differ.
     */
    private static int seq;
    /**
     * Null until the first superuser() call, then the cached id.
     */
    private static String superId;

    /** A new user, registered through the server's API. */
    static String user(String nick) throws IOException {
        // The last eight digits join the clock and the counter: millis ending in 123456 and seq 7
        // give 123456 * 100 + 7 = 12345607, so the phone is "13712345607"; the sum stays below
        // 100000000 and so fits the eight digits.
        String phone = String.format("137%08d", System.currentTimeMillis() % 1000000 * 100 + seq++ % 100);
        // A code must be sent before server.smsCode can give it back for registering.
        Services.golfpk.sendCode(phone, "").execute();
        // The reply body is read as text, which is the new user's id.
        return Services.golfpk.register(nick, phone, Md5.md5Encryption("123456"), server.smsCode(phone)).execute().body().string();
    }

    /** The seed's superuser (password 123456), registered on first use. */
    static String superuser() throws IOException {
        if (superId != null) return superId;
        Services.golfpk.sendCode(SUPER, "").execute();
        String code = String.valueOf(server.smsCode(SUPER));
        superId = Services.golfpk.register("联赛管理员", SUPER, Md5.md5Encryption("123456"), code).execute().body().string();
        // A reply not starting with "gpk" is not taken as an id, and the id is fetched by logging
        // in with the same number and password instead.
        if (!superId.startsWith("gpk"))
            superId = Services.golfpk.login(new Gson().toJson(new LoginInfo(SUPER, Md5.md5Encryption("123456")))).execute().body().string();
        return superId;
    }

    /** A league with two schedules on Beijing courts (the first in the given year, the second in 2049), made by the superuser; returns its id. */
    static String league(String name, String type, int year) throws IOException {
        return league(name, type, year, "");
    }

    /** The same, with a poster link, which the league page shows as its banner. */
    static String league(String name, String type, int year, String poster) throws IOException {
        // Arguments in order: area, court name, court id, rules, year, month; the month follows a
        // literal "0", so only months 1 to 9 fit: 2049 and 6 give "2049-06-01 08:30:00".
        String sc = "{\"match_area\":\"%s\",\"court_name\":\"%s\",\"court_id\":\"%s\",\"half_courts\":[],\"match_rules\":\"%s\","
                + "\"regist_limit\":\"否\",\"start_time\":\"%d-0%d-01 08:30:00\",\"total_team_num\":\"2\",\"match_city\":\"北京\",\"total_player_num\":\"40\",\"team\":[]}";
        // superuser() is called while the JSON is built, so the creator exists before the league
        // is created.
        String json = "{\"league_name\":\"" + name + "\",\"league_type\":\"" + type + "\",\"league_rules\":\"比杆赛\",\"intro\":\"业余联赛\","
                + "\"regist_requirement\":\"差点36以下\",\"phone\":\"010-12345678\",\"poster\":\"" + poster + "\",\"creator_id\":\"" + superuser() + "\",\"schedule\":["
                + String.format(sc, "华北赛区", "京郊湖畔高尔夫俱乐部", "court_1", "四人四球", year, 5) + ","
                + String.format(sc, "京西赛区", "西山乡村高尔夫球会", "court_2", "比洞赛", 2049, 6) + "]}";
        // The reply body is the new league's id.
        return Services.golfpk.createLeague(json).execute().body();
    }

    /**
     * Index 0 is the schedule in the given year (month 05), index 1 the one in 2049 (month 06), as
     * backstage lists them.
     */
    static String scheduleOf(String leagueId, int i) throws IOException {
        return Services.backstage.getLeague(leagueId).execute().body().getSchedule().get(i).getSchedule_id();
    }

    /**
     * Reads the whole response and decodes it as UTF-8.
     */
    static String get(String url) throws IOException {
        return new String(new URL(url).openStream().readAllBytes(), StandardCharsets.UTF_8);
    }

    static void type(Activity a, int id, String text) {
        ((TextView) a.findViewById(id)).setText(text);
    }

    /**
     * A fresh row view from the adapter with no view to reuse, so taps on it reach the listeners
     * the adapter attaches.
     */
    static View row(AbsListView list, int i) {
        return list.getAdapter().getView(i, null, list);
    }

    static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /**
     * Waits until the list has an adapter with at least one row.
     */
    static ListView list(Activity a, int id) {
        ListView list = a.findViewById(id);
        await(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
        return list;
    }

    /** The page's link, resolved as the WebView would follow a tap on it. */
    static String link(String pageUrl) throws IOException {
        // Takes the first href on the page and fails the test if there is none.
        Matcher m = Pattern.compile("href=\"([^\"]+)\"").matcher(get(pageUrl));
        assertTrue(m.find());
        return pageUrl.substring(0, pageUrl.lastIndexOf('/') + 1) + m.group(1).replace("&amp;", "&");
    }

    /**
     * One line per row, each ending in '\n', so expected values end with "\n".
     */
    static String rows(AbsListView list) {
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < list.getAdapter().getCount(); i++) b.append(texts(row(list, i))).append('\n');
        return b.toString();
    }

    static String text(Activity a, int id) {
        return text(a.getWindow().getDecorView(), id);
    }

    static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    /**
     * The address text fills in only after the stage's server reply, so a non-empty address means
     * the page is loaded.
     */
    static BranchEventActivity stage(String scheduleId) {
        BranchEventActivity stage = start(BranchEventActivity.class, new Intent().putExtra("ScheduleId", scheduleId));
        await(() -> text(stage, R.id.addressTxt).length() > 0);
        return stage;
    }

    /**
     * Logs the user in first, so the tab shows that user's leagues.
     */
    static ListView myLeagues(String who) {
        logIn(who);
        LeagueMatchActivity tabs = start(LeagueMatchActivity.class, null);
        tabs.findViewById(R.id.myTxt).performClick();
        await(() -> true);
        for (Fragment f : tabs.getSupportFragmentManager().getFragments())
            if (f instanceof MyLeagueFragment) {
                ListView my = f.getView().findViewById(R.id.allList);
                await(() -> my.getAdapter() != null);
                return my;
            }
        // Reached only when no MyLeagueFragment was found.
        throw new AssertionError("no 我的联赛 tab");
    }

    @Test
    public void lg1AllLeaguesAndMyLeagues() throws IOException {
        String name = "春季联赛" + seq++;
        String id = league(name, "indiv", 2049);
        String me = user("球友甲");
        logIn(me);
        SelectPkActivity pk = start(SelectPkActivity.class, null);
        pk.findViewById(R.id.LeagueMatchView).performClick();
        LeagueMatchActivity tabs = start(LeagueMatchActivity.class, next(pk));
        // An ordinary user has no right title button; lg6 shows the superuser tapping it to create
        // a league.
        assertNull(tabs.findViewById(R.id.right));
        ListView all = tabs.findViewById(R.id.allList);
        // The list holds leagues from other tests too, so the row is found by name rather than by
        // position.
        await(() -> all.getAdapter() != null && rows(all).contains(name));
        int i = 0;
        while (!texts(row(all, i)).contains(name)) i++;
        // A league whose schedules are in 2049 shows 报名中.
        assertEquals(name + " | 个人 | 报名中 |", texts(row(all, i)));
        row(all, i).findViewById(R.id.leaguesLayout).performClick();
        Intent open = next(tabs);
        assertEquals(LeaguesDetailActivity.class.getName(), open.getComponent().getClassName());
        assertEquals(id, open.getStringExtra("leaguesId"));
        // The new user has not signed up, so the league is missing from their tab, while the
        // superuser, its creator, sees it.
        assertFalse(rows(myLeagues(me)).contains(name));
        assertTrue(rows(myLeagues(superuser())).contains(name));
    }

    @Test
    public void lg2IndividualLeagueSplitsOpenAndClosedStages() throws IOException {
        String name = "夏季联赛" + seq++;
        // The first schedule is in 2019 and so closed; the poster is served by the stub server.
        String id = league(name, "indiv", 2019, "http://127.0.0.1:" + server.port() + "/files/banner_1.png");
        logIn(user("球友乙"));
        Intent page = new Intent().putExtra("leaguesId", id).putExtra("type", "indiv");
        // This screen is destroyed before its server reply comes back; the next screen must still
        // load normally after it.
        Robolectric.buildActivity(LeaguesDetailActivity.class, page).create().destroy(); // closed before its reply
        LeaguesDetailActivity detail = start(LeaguesDetailActivity.class, page);
        await(() -> name.equals(text(detail, R.id.name)));
        ListView open = list(detail, R.id.standardList);
        // Only the 2049 schedule, dated 06-01, is open.
        assertEquals("06-01 | 京西赛区 | 北京 | 西山乡村高尔夫球会 |\n", rows(open));
        ListView closed = detail.findViewById(R.id.routineList);
        // The closed list stays hidden until routineXTxt is tapped.
        assertEquals(View.GONE, closed.getVisibility());
        assertEquals(View.VISIBLE, detail.findViewById(R.id.routineXTxt).getVisibility());
        detail.findViewById(R.id.routineXTxt).performClick();
        assertEquals(View.VISIBLE, closed.getVisibility());
        assertEquals("05-01 | 华北赛区 | 北京 | 京郊湖畔高尔夫俱乐部 |\n", rows(closed));
        row(open, 0).findViewById(R.id.qyLayout).performClick();
        Intent stage = next(detail);
        assertEquals(BranchEventActivity.class.getName(), stage.getComponent().getClassName());
        // Index 1 is the 2049 schedule, the one in the open list.
        assertEquals(scheduleOf(id, 1), stage.getStringExtra("ScheduleId"));
    }

    @Test
    public void lg3TeamLeagueShowsItsDetailsAndSchedulesReadOnly() throws IOException {
        String name = "球队联赛" + seq++;
        league(name, "team", 2049);
        logIn(user("队长丙"));
        LeagueMatchActivity tabs = start(LeagueMatchActivity.class, null);
        ListView all = tabs.findViewById(R.id.allList);
        await(() -> all.getAdapter() != null && rows(all).contains(name));
        int i = 0;
        while (!texts(row(all, i)).contains(name)) i++;
        assertEquals(name + " | 球队 | 报名中 |", texts(row(all, i)));
        row(all, i).findViewById(R.id.leaguesLayout).performClick();
        MyLeaguesDeatailActivity detail = start(MyLeaguesDeatailActivity.class, next(tabs));
        await(() -> name.equals(text(detail, R.id.teamNameTxt)));
        assertEquals("比杆赛|业余联赛|差点36以下|010-12345678", text(detail, R.id.SaiZhiTxt) + "|" + text(detail, R.id.ShuoMingTxt)
                + "|" + text(detail, R.id.YaoQiuTxt) + "|" + text(detail, R.id.PhoneTxt));
        // League fields on this page are shown read-only.
        assertFalse(detail.findViewById(R.id.SaiZhiTxt).isEnabled());
        ListView schedules = list(detail, R.id.listView);
        ClientAppInfo.getInstance().setViewType("2"); // "否" picked earlier in a schedule form
        // Row 1 is the 2049-06 schedule on the 西山 course.
        row(schedules, 1).findViewById(R.id.qyLayout).performClick();
        AddScheduleActivity view = start(AddScheduleActivity.class, next(detail));
        assertEquals("西山乡村高尔夫球会|京西赛区|比洞赛|40|不公开", text(view, R.id.CourtTxt) + "|" + text(view, R.id.DivisionTxt)
                + "|" + text(view, R.id.GuiZeTxt) + "|" + text(view, R.id.ZrsTxt) + "|" + text(view, R.id.statusTxt));
        assertFalse(view.findViewById(R.id.GuiZeTxt).isEnabled());
        assertEquals(View.GONE, view.findViewById(R.id.CreationBtn).getVisibility());
        // Date and time are in separate fields, and a saved schedule shows seconds.
        assertEquals("2049-06-01 08:30:00", text(view, R.id.matchTxt) + " " + text(view, R.id.StartTimeTxt));
    }

    @Test
    public void lg4StageShowsItsDetailsAndOpensItsSignUpPage() throws IOException {
        // Schedule 0 is the 2049-05-01 one.
        String sid = scheduleOf(league("秋季联赛" + seq++, "indiv", 2049), 0);
        String me = user("球友丁");
        logIn(me);
        BranchEventActivity stage = stage(sid);
        // No one has signed up yet, so the member count is 0.
        assertEquals("京郊湖畔高尔夫俱乐部|2049-05-01 08:30:00|0|四人四球", text(stage, R.id.addressTxt) + "|" + text(stage, R.id.timeTxt)
                + "|" + text(stage, R.id.menberTxt) + "|" + text(stage, R.id.ConstitutionText));
        // The member list's toggle stays hidden with no sign-ups; lg7 shows it once one exists.
        assertEquals(View.GONE, stage.findViewById(R.id.xiaLayout).getVisibility());
        stage.findViewById(R.id.SignUpBtn).performClick();
        SignUpWebViewActivity page = start(SignUpWebViewActivity.class, next(stage));
        String url = shadowOf((WebView) page.findViewById(R.id.webView)).getLastLoadedUrl();
        // The sign-up page url carries both the schedule id and the applicant's id.
        assertEquals(Services.url + "league_sign_up.php?match_id=" + sid + "&applicant_id=" + me, url);
        assertTrue(get(url).contains("京郊湖畔高尔夫俱乐部") && get(url).contains(">报名参赛</a>"));
    }

    @Test
    public void lg5CommentsLikesAndBothReplyLevelsShowForEveryone() throws IOException {
        String sid = scheduleOf(league("冬季联赛" + seq++, "indiv", 2049), 0);
        String a = user("评论甲"), b = user("评论乙");
        logIn(a);
        BranchEventActivity stage = stage(sid);
        // An empty comment is refused before any server call.
        stage.findViewById(R.id.commentBtn).performClick();
        await(() -> "评论不能为空".equals(toast()));
        type(stage, R.id.pingLunTxt, "场地很好");
        stage.findViewById(R.id.commentBtn).performClick();
        await(() -> "评论赛程成功".equals(toast()));

        // The second user likes the comment and replies to it.
        logIn(b);
        stage = stage(sid);
        View c = row(list(stage, R.id.commentList), 0);
        c.findViewById(R.id.likeLayout).performClick();
        await(() -> "1".equals(((TextView) c.findViewById(R.id.fabulousTxt)).getText().toString()));
        c.findViewById(R.id.commentLayout).performClick();
        ReplyActivity reply = start(ReplyActivity.class, next(stage));
        type(reply, R.id.replyText, "同意");
        reply.findViewById(R.id.right).performClick();
        await(reply::isFinishing);

        logIn(a);
        stage = stage(sid);
        View comment = row(list(stage, R.id.commentList), 0);
        // The first reply row inside the comment's nested list opens the reply to that reply.
        row(comment.findViewById(R.id.dataList), 0).findViewById(R.id.replyLayout).performClick();
        TwoLevelReplyActivity reply2 = start(TwoLevelReplyActivity.class, next(stage));
        type(reply2, R.id.replyText, "谢谢");
        reply2.findViewById(R.id.right).performClick();
        await(reply2::isFinishing);

        logIn(user("路人丙"));
        stage = stage(sid);
        comment = row(list(stage, R.id.commentList), 0);
        // The first comment shows its author, its text, 1 like and 2 replies.
        assertEquals("评论甲 场地很好 1 2", text(comment, R.id.personName) + " " + text(comment, R.id.ReviewTxt) + " "
                + text(comment, R.id.fabulousTxt) + " " + text(comment, R.id.commentTxt));
        // Each reply row reads text, author, then the user replied to.
        assertEquals("同意 | 评论乙 | 评论甲 |\n谢谢 | 评论甲 | 评论乙 |\n", rows(comment.findViewById(R.id.dataList)));
    }

    @Test
    public void lg6SuperuserCreatesLeagueWithTwoSchedules() throws IOException {
        // Makes sure the superuser exists before logging in through the login screen.
        superuser();
        LoginActivity login = start(LoginActivity.class, null);
        type(login, R.id.phoneNum, SUPER);
        type(login, R.id.userPassword, "123456");
        login.findViewById(R.id.loginBtn).performClick();
        // The login reply stores the account level, which becomes superuser for this number.
        await(() -> "superuser".equals(ClientAppInfo.getInstance().getAccountLevel()));
        LeagueMatchActivity tabs = start(LeagueMatchActivity.class, null);
        tabs.findViewById(R.id.right).performClick();
        // A controller is kept so schedules can be sent back to the same create screen with
        // newIntent.
        ActivityController<CreateLeagueActivity> create = Robolectric.buildActivity(CreateLeagueActivity.class, next(tabs)).setup();
        String name = "京城联赛" + seq++;
        type(create.get(), R.id.teamNameTxt, name);
        type(create.get(), R.id.SaiZhiTxt, "比杆赛");
        // Court 0 with month 5 and court 1 with month 6, matching the dates checked at the end.
        addSchedule(create, 0, "华北赛区", 5);
        addSchedule(create, 1, "京西赛区", 6);
        assertEquals(2, create.get().<ListView>findViewById(R.id.listView).getAdapter().getCount());
        // Tapping row 0 opens the first schedule again for viewing.
        create.get().<ListView>findViewById(R.id.listView).performItemClick(null, 0, 0);
        AddScheduleActivity first = start(AddScheduleActivity.class, next(create.get()));
        // Before saving, the time shows without seconds.
        assertEquals("2049-05-01 08:30", text(first, R.id.matchTxt) + " " + text(first, R.id.StartTimeTxt));
        first.findViewById(R.id.CreationBtn).performClick();
        // The intent from the schedule screen goes back to the same create screen.
        create.newIntent(next(first));
        create.get().findViewById(R.id.right).performClick();
        await(() -> "创建成功".equals(toast()));

        String all = Services.golfpk.getLeagues().execute().body();
        // [^}]* keeps the match inside one JSON object, so the id found is the one next to this
        // name and type indiv.
        Matcher m = Pattern.compile("\"league_id\":\"([^\"]+)\",[^}]*\"league_name\":\"" + name + "\"[^}]*\"league_type\":\"indiv\"").matcher(all);
        assertTrue(m.find());
        String info = get(Services.root + "backstage/get_league_info.php?league_id=" + m.group(1));
        // Both schedules' half courts, courts, area and start times are checked in the saved
        // league.
        for (String part : new String[]{"\"half_courts\":[\"A场\",\"B场\"]", "\"court_name\":\"京郊湖畔高尔夫俱乐部\"", "\"match_area\":\"华北赛区\"",
                "\"start_time\":\"2049-05-01 08:30:00\"", "\"half_courts\":[\"前九\",\"后九\"]", "\"court_name\":\"西山乡村高尔夫球会\"",
                "\"start_time\":\"2049-06-01 08:30:00\""})
            assertTrue(part, info.contains(part));
    }

    @Test
    public void lg6IncompleteLeagueOrScheduleIsRefusedAndASingleHalfIsAsked() throws IOException {
        // The superuser is logged in directly, without the login screen.
        logIn(superuser());
        CreateLeagueActivity create = start(CreateLeagueActivity.class, null);
        create.findViewById(R.id.right).performClick();
        await(() -> "联赛名称不能为空".equals(toast()));
        type(create, R.id.teamNameTxt, "空联赛");
        create.findViewById(R.id.right).performClick();
        await(() -> "请添加赛程".equals(toast()));

        // "[]" is an empty list of schedules for the form.
        AddScheduleActivity add = start(AddScheduleActivity.class, new Intent().putExtra("saiCheng", "[]"));
        add.findViewById(R.id.teamLayout).performClick();
        add.findViewById(R.id.CreationBtn).performClick();
        await(() -> "比赛地点不能为空".equals(toast()));
        // The refused schedule starts no screen.
        assertNull(next(add));

        LeagueChooseHalfActivity half = start(LeagueChooseHalfActivity.class, new Intent().putExtra("courtId", "court_2")
                .putExtra("courtName", "西山乡村高尔夫球会").putExtra("province", "北京").putExtra("saiCheng", "[]"));
        ListView halves = list(half, R.id.holf_number_list);
        half.findViewById(R.id.right).performClick();
        await(() -> "请选择半场".equals(toast()));
        // Only one half is picked on the first row.
        row(halves, 0).findViewById(R.id.eighting_twoLayout).performClick();
        half.findViewById(R.id.right).performClick();
        // With one half, saving asks first in a dialog and starts nothing yet.
        assertNull(next(half));
        ShadowDialog.getLatestDialog().findViewById(R.id.taskitemConfirm).performClick();
        // After confirming, the single half is sent twice.
        assertEquals("[\"前九\",\"前九\"]", next(half).getStringExtra("selectCourts"));
    }

    /** 添加赛程: place, court (LeagueCity → LeagueChooseHalf), area, date, counts, rules; back to the league with CLEAR_TOP. */
    private static void addSchedule(ActivityController<CreateLeagueActivity> create, int court, String area, int month) {
        // Tapping the course before a place is chosen is refused with 请先选择比赛地点.
        create.get().findViewById(R.id.addScheduleTxt).performClick();
        AddScheduleActivity add = start(AddScheduleActivity.class, next(create.get()));
        add.findViewById(R.id.ShouYfLayout).performClick();
        await(() -> "请先选择比赛地点".equals(toast()));
        add.findViewById(R.id.LocationText).performClick();
        // The place popup is confirmed as it first shows.
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.btn_confirm).performClick();
        add.findViewById(R.id.ShouYfLayout).performClick();
        LeagueCityActivity city = start(LeagueCityActivity.class, next(add));
        ListView courts = list(city, R.id.mListView);
        // The court index is the list position, so 0 and 1 pick different courses.
        courts.performItemClick(null, court, court);
        LeagueChooseHalfActivity half = start(LeagueChooseHalfActivity.class, next(city));
        ListView halves = list(half, R.id.holf_number_list);
        View r = row(halves, 0);
        // Court 0 gets two half-court choices and any other court one.
        for (int id : court == 0 ? new int[]{R.id.twentySeven_twoLayout, R.id.twentySeven_threeLayout} : new int[]{R.id.eighting_oneLayout})
            r.findViewById(id).performClick();
        half.findViewById(R.id.right).performClick();

        add = start(AddScheduleActivity.class, next(half));
        type(add, R.id.DivisionTxt, area);
        type(add, R.id.ZrsTxt, "40");
        type(add, R.id.QdsTxt, "2");
        type(add, R.id.GuiZeTxt, "四人四球");
        add.findViewById(R.id.statusTxt).performClick();
        // girlText is the choice picked in the status dialog.
        ShadowDialog.getLatestDialog().findViewById(R.id.girlText).performClick();
        add.findViewById(R.id.matchLayout).performClick();
        Dialog picker = ShadowDialog.getLatestDialog();
        pick(picker, R.id.picker_year, 2049);
        pick(picker, R.id.picker_month, month);
        pick(picker, R.id.picker_day, 1);
        pick(picker, R.id.picker_hour, 8);
        pick(picker, R.id.picker_minute, 30);
        picker.findViewById(R.id.btn_confirm).performClick();
        add.findViewById(R.id.CreationBtn).performClick();
        await(() -> "赛程创建成功".equals(toast()));
        Intent back = next(add);
        // The returning intent carries FLAG_ACTIVITY_CLEAR_TOP and no other flag.
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP, back.getFlags());
        // Delivers the new schedule to the same create screen, as CLEAR_TOP would.
        create.newIntent(back);
    }

    /** Turns a wheel of the date picker as a finger would. */
    private static void pick(Dialog dialog, int id, int value) {
        NumberPicker wheel = dialog.findViewById(id);
        int old = wheel.getValue();
        // setValue doesn't notify the wheel's listener, so the listener is called by hand with the
        // old and new values.
        wheel.setValue(value);
        shadowOf(wheel).getOnValueChangeListener().onValueChange(wheel, old, value);
    }

    @Test
    public void lg7SignUpShowsUnderMyLeaguesAndCancels() throws IOException {
        String name = "报名联赛" + seq++;
        String sid = scheduleOf(league(name, "indiv", 2049), 0);
        String me = user("报名者戊");
        logIn(me);
        BranchEventActivity stage = stage(sid);
        stage.findViewById(R.id.SignUpBtn).performClick();
        SignUpWebViewActivity page = start(SignUpWebViewActivity.class, next(stage));
        String url = shadowOf((WebView) page.findViewById(R.id.webView)).getLastLoadedUrl();
        // Following the page's link signs up, and the reply says 报名成功.
        assertTrue(get(link(url)).contains("报名成功"));
        // Loading the sign-up page again shows the user is already signed up.
        assertTrue(get(url).contains("您已报名"));
        assertTrue(rows(myLeagues(me)).contains(name));
        stage = stage(sid);
        // One sign-up makes the member count 1 and shows the member list's toggle.
        assertEquals("1", text(stage, R.id.menberTxt));
        assertEquals(View.VISIBLE, stage.findViewById(R.id.xiaLayout).getVisibility());
        stage.findViewById(R.id.xiaLayout).performClick();
        assertEquals(View.VISIBLE, stage.findViewById(R.id.gridview).getVisibility());
        assertEquals("报名者戊 |\n", rows(stage.findViewById(R.id.gridview)));

        // The same link a second time cancels the sign-up, and the league leaves the user's tab.
        assertTrue(get(link(url)).contains("取消报名成功"));
        assertFalse(rows(myLeagues(me)).contains(name));
    }
}
