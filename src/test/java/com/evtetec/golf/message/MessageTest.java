/*
 * Tests for the message centre that build messages through the server API, then check and answer
 * them on the real screens. Helper methods create users, matches, teams and requests over
 * synchronous calls. Each test then logs a user in and builds a message screen. It finds a row by
 * the text its adapter binds, taps it, takes the intent that the tap started and builds the screen
 * it names. Assertions cover both the rendered text and what the server holds afterwards. All
 * helpers share the static counter `seq`, which keeps the phone numbers and names created in one
 * run distinct.
 */
package com.evtetec.golf.message;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.dalvitec.data.utils.Md5;
import com.evtetec.golf.AppTestBase;
import com.evtetec.golf.R;
import com.evtetec.golf.dataservice.GolfPKService;
import com.evtetec.golf.dataservice.LoginInfo;
import com.evtetec.golf.dataservice.Match;
import com.evtetec.golf.dataservice.Services;
import com.evtetec.golf.module.main.activity.MessageActivity;
import com.evtetec.golf.module.main.activity.MyActivity;
import com.evtetec.golf.module.main.fragment.MainFragment;
import com.evtetec.golf.module.message.PkMsg.activity.MatchInviteActivity;
import com.evtetec.golf.module.message.PkMsg.activity.MatchSpecifyActivity;
import com.evtetec.golf.module.message.PkMsg.activity.PkMsgActivity;
import com.evtetec.golf.module.message.PkMsg.activity.PkTextActivity;
import com.evtetec.golf.module.message.PkMsg.activity.SignupInviteActivity;
import com.evtetec.golf.module.message.PkMsg.activity.TeamMatchInviteActivity;
import com.evtetec.golf.module.message.SystemMsg.activity.AddFriendsActivity;
import com.evtetec.golf.module.message.SystemMsg.activity.MsgContextActivity;
import com.evtetec.golf.module.message.SystemMsg.activity.SystemMsgActivity;
import com.evtetec.golf.module.message.TeamMsg.activity.TeamMsgActivity;
import com.evtetec.golf.module.message.TeamMsg.activity.TeamMsgDataActivity;
import com.evtetec.golf.module.message.TeamMsg.activity.TeamMsgDetailActivity;
import com.evtetec.golf.module.pk.leaguematch.activity.MyLeaguesDeatailActivity;
import com.google.gson.Gson;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit2.Call;

/** The message centre (M3, P1–P6, SY1–SY2, T2–T3): messages caused through the server's API, answered on the real screens. */
public class MessageTest extends AppTestBase {
    /**
     * One shared instance serialises every request body and parses JSON replies into plain maps or
     * arrays of maps.
     */
    private static final Gson GSON = new Gson();

    private static GolfPKService api() {
        return Services.INSTANCE.getGolfpk();
    }
    /**
     * Seeded from the clock modulo 1,000,000, so different runs start at different points. It is
     * pre-incremented at every use. For example, from 123456 the next phone is 13500123457 and the
     * next event name ends in 123458.
     */
    private static long seq = System.nanoTime() % 1_000_000;

    /**
     * Runs the call synchronously on the test thread. A raw `ResponseBody` is read out as text,
     * and any other body goes through `String.valueOf`, so a null body becomes the text "null". An
     * `IOException` is rethrown unchecked so the test fails at once.
     */
    private static String call(Call<?> c) {
        try {
            Object b = c.execute().body();
            return b instanceof okhttp3.ResponseBody ? ((okhttp3.ResponseBody) b).string() : String.valueOf(b);
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    private static String user(String nick) {
        // Gives "135" followed by eight zero-padded digits of `seq`; the modulo keeps it at eight
        // digits.
        String phone = String.format("135%08d", ++seq % 100_000_000);
        // The code must be requested first so that `server.smsCode` has one to return for this
        // phone.
        call(api().sendCode(phone, null));
        // The register reply is returned as text, and tests use it as the new user's id.
        return call(api().register(nick, phone, Md5.md5Encryption("123456"), server.smsCode(phone)));
    }

    /** A match posted as the create screens post it; extra fields as key, value pairs. */
    private static String match(String creator, String type, Object... kv) {
        // Three days ahead (3 × 86,400,000 ms), in the server's date-time pattern. The same value
        // is used for both the start time and the registration deadline.
        String later = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(System.currentTimeMillis() + 3 * 86400000L));
        // `Map.of` is immutable, so it is copied into a `HashMap` to let the extra pairs add or
        // replace keys. The tests expect screens to show 西山乡村高尔夫球会 for "court_2".
        Map<String, Object> m = new HashMap<>(Map.of("creator_id", creator, "match_type", type, "court_id", "court_2",
                "event_name", "春季PK" + (++seq), "start_time", later, "regist_deadline", later));
        // Pairs are read two at a time. An odd-length list throws on the last key, and a key that
        // isn't a String throws a `ClassCastException`.
        for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
        // The reply text is what tests keep as the match id.
        return call(api().createPk(GSON.toJson(m)));
    }

    /**
     * Gives the "participant" field's shape: one {"player_id": id} map per id, in the order given.
     */
    private static List<Map<String, String>> participant(String... ids) {
        return java.util.Arrays.stream(ids).map(id -> Map.of("player_id", id)).collect(java.util.stream.Collectors.toList());
    }

    private static String team(String captain, String name, String... members) {
        // Creating the team invites each listed member. Each member then approves their latest
        // "join_team_invite" message, so the team is returned with them already joined.
        call(api().createTeam(GSON.toJson(Map.of("creator_id", captain, "team_name", name, "member", members))));
        for (String m : members) call(api().handleRequest(message(m, "team", "join_team_invite").get("message_id"), "approve"));
        // The team id is found by name in the captain's team list. Callers add `seq` to names so
        // the match is unique; if no name matches, the assertion carries the name.
        for (Map<?, ?> t : GSON.fromJson(call(api().getMyTeam(captain, "true")), Map[].class))
            if (name.equals(t.get("team_name"))) return (String) t.get("team_id");
        throw new AssertionError(name);
    }

    /** The user's latest message of this type, as the server now holds it. */
    private static Map<String, String> message(String user, String view, String type) {
        try {
            // Returns the first entry of the given type in the order the server lists them. A null
            // body would throw a `NullPointerException` here.
            for (Map<String, String> m : api().getMessages(user, view, null, null).execute().body().getMessages_list())
                if (type.equals(m.get("type"))) return m;
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
        throw new AssertionError("no " + type + " for " + user);
    }

    /** The list row showing this text, bound by the list's own adapter. */
    private static int position(ListView list, String text) {
        // Waits for the reply to fill the adapter. Each row is then bound fresh with no recycled
        // view and its texts searched. The first row containing the text wins.
        await(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
        for (int i = 0; i < list.getAdapter().getCount(); i++)
            if (texts(list.getAdapter().getView(i, null, list)).contains(text)) return i;
        throw new AssertionError(text + " not listed");
    }

    /** That row, bound from the list's adapter once the reply has filled it. */
    private static View row(ListView list, String text) {
        int at = position(list, text);
        // The bound view is detached from the list. Clicking its children still runs the listeners
        // the adapter set on them.
        return list.getAdapter().getView(at, null, list);
    }

    /** Taps the PK message row with this label and builds the screen it opens. */
    private static <T extends Activity> T openPk(String user, String label, Class<T> cls) {
        // The PK list loads for whoever is logged in, so the login must come before the screen is
        // built.
        logIn(user);
        PkMsgActivity pk = start(PkMsgActivity.class, new Intent());
        ListView list = pk.findViewById(R.id.DataList);
        int at = position(list, label);
        // The position is passed as both position and id.
        list.performItemClick(list.getAdapter().getView(at, null, list), at, at);
        // Robolectric only records the intent the click started. `opened` takes it, and `start`
        // builds the target screen from it.
        return start(cls, opened(cls));
    }

    private static Intent opened(Class<?> cls) {
        // Taking the next started intent removes it from the queue, so each call sees the next
        // one. If nothing was started, the following line throws a `NullPointerException`.
        Intent i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(cls.getName(), i.getComponent().getClassName());
        return i;
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static void awaitToast(String text) {
        await(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /**
     * Returns null when the player isn't among the match's participants. Tests use that null to
     * show a declined player was never added.
     */
    private static Map<String, ?> player(String viewer, String matchId, String id) {
        for (Map<String, ?> p : GSON.fromJson(call(api().getParticipant(viewer, matchId, "none")), Map[].class))
            if (id.equals(p.get("player_id"))) return p;
        return null;
    }

    @Test
    public void m3_unreadCountsShowOnTheBellAndInTheMessageCentre() {
        // Creates three unread messages, one per box: a friend request (system), a match invite
        // (pk) and a team invite (team). The news count is left at zero.
        String me = user("消息主人"), asker = user("求友者"), host = user("邀请人");
        call(api().sendRequest(asker, "make_friends", null, null, me, null, null));
        match(host, "indiv_match", "participant", participant(me));
        call(api().sendRequest(host, "join_team_invite", null, null, null, team(host, "消息队" + (++seq)), GSON.toJson(List.of(me))));
        logIn(me);
        MyActivity home = start(MyActivity.class, new Intent());
        Fragment main = home.getSupportFragmentManager().getFragments().stream().filter(f -> f instanceof MainFragment).findFirst().get();
        await(() -> main.getView().findViewById(R.id.right) != null);
        ImageView bell = main.getView().findViewById(R.id.right);
        // The bell is checked by the resource its drawable was created from, the "messages
        // waiting" image.
        assertEquals(R.drawable.shouye_xiaoxilaile, shadowOf(bell.getDrawable()).getCreatedFromResId());
        bell.performClick();

        // The controller is kept so that the screen's lifecycle can be replayed later.
        ActivityController<MessageActivity> centre = Robolectric.buildActivity(MessageActivity.class, opened(MessageActivity.class)).setup();
        MessageActivity c = centre.get();
        await(() -> text(c, R.id.pkNum).equals("1") && text(c, R.id.systemNum).equals("1"));
        assertEquals("1", text(c, R.id.teamNum));
        assertEquals("", text(c, R.id.dynamicNum));
        c.findViewById(R.id.pkMessageLayout).performClick();
        ListView list = start(PkMsgActivity.class, opened(PkMsgActivity.class)).findViewById(R.id.DataList);
        int at = position(list, "比赛邀请");
        View row = list.getAdapter().getView(at, null, list);
        assertEquals(View.VISIBLE, row.findViewById(R.id.bzImg).getVisibility());
        list.performItemClick(row, at, at);
        opened(MatchInviteActivity.class);
        // Opening the invite marks it read on the server, and the test waits for that before
        // reloading counts.
        await(() -> "true".equals(message(me, "pk", "match_invite").get("is_read")));
        // Cycling stop and restart makes the centre refresh. The PK count clears while the system
        // count stays at 1.
        centre.pause().stop().restart().resume();
        await(() -> text(c, R.id.pkNum).isEmpty());
        assertEquals("1", text(c, R.id.systemNum));
    }

    @Test
    public void p2_matchInvitationAcceptedFromPkMessages() {
        String host = user("约球发起人"), me = user("受邀球友");
        String matchId = match(host, "indiv_match", "participant", participant(me));
        MatchInviteActivity invite = openPk(me, "比赛邀请", MatchInviteActivity.class);
        // Two players: the host and the invited player.
        await(() -> text(invite, R.id.playerNumTV).equals("2人"));
        assertEquals("西山乡村高尔夫球会", text(invite, R.id.courtNameTV));
        assertEquals("约球发起人", text(invite, R.id.nickNameTV));
        assertEquals("true", message(me, "pk", "match_invite").get("is_read"));
        invite.findViewById(R.id.involveMatchTV).performClick();
        await(invite::isFinishing);
        // Accepting is recorded both on the player's entry in the match and on the invite message.
        assertEquals("approve", player(host, matchId, me).get("invite_status"));
        assertEquals("approve", message(me, "pk", "match_invite").get("status"));
    }

    @Test
    public void p3_teamMemberDeclinesBeingSpecifiedForAnInTeamMatch() {
        String captain = user("指定队长"), me = user("被指定队员");
        String teamId = team(captain, "指定队" + (++seq), me);
        String matchId = match(captain, "team_internal", "team_id", teamId, "participant", participant(me));
        MatchSpecifyActivity specify = openPk(me, "队内邀请", MatchSpecifyActivity.class);
        await(() -> text(specify, R.id.QiuChangTxt).equals("西山乡村高尔夫球会"));
        assertTrue(text(specify, R.id.FaQiTxt).startsWith("指定队"));
        specify.findViewById(R.id.cancelMatchTV).performClick();
        await(specify::isFinishing);
        // Declining leaves the member out of the participants entirely, and the message records
        // "reject".
        assertEquals(null, player(captain, matchId, me));
        assertEquals("reject", message(me, "pk", "match_specify").get("status"));
    }

    @Test
    public void p4_captainAcceptsAnInterTeamMatchInvitation() throws IOException {
        String host = user("发起队长"), me = user("应战队长");
        String hostName = "发起队" + (++seq), hostTeam = team(host, hostName), myTeam = team(me, "应战队" + (++seq));
        // A team match that names the other captain's team as invited.
        String matchId = match(host, "team_competition", "team_id", hostTeam, "invited_team", List.of(myTeam));
        TeamMatchInviteActivity invite = openPk(me, "队际邀请", TeamMatchInviteActivity.class);
        await(() -> text(invite, R.id.FaQiTxt).equals(hostName));
        invite.findViewById(R.id.involveMatchTV).performClick();
        await(invite::isFinishing);
        Match info = api().getPkInfo(host, matchId).execute().body();
        // After the captain accepts, the match is open for registration and lists the invited team
        // among its available teams.
        assertEquals("registing", info.getMatch_status());
        assertTrue(info.getAvailable_team().stream().anyMatch(t -> myTeam.equals(t.getTeam_id())));
    }

    @Test
    public void p5_ownerApprovesACaddieWhoThenScoresTheGroup() throws IOException {
        String owner = user("比赛创建人"), caddie = user("申请球童");
        String matchId = match(owner, "indiv_match");
        // The caddie asks to score group "2" of the match. After approval, the caddie's initial
        // scorecard belongs to that group.
        call(api().sendRequest(caddie, "caddy_score", matchId, "2", null, null, null));
        PkTextActivity ask = openPk(owner, "记分申请", PkTextActivity.class);
        assertEquals("申请球童申请成为您的球童", text(ask, R.id.contextTxt));
        ask.findViewById(R.id.agreeBtn).performClick();
        awaitToast("提交成功");
        assertTrue(ask.isFinishing());
        assertEquals("2", api().initialScoreCard(matchId, caddie, null).execute().body().getGroup());

        // Rebuilds the request screen with the status the server now stores, to check the answered
        // state: "已同意" shown and the agree button hidden.
        PkTextActivity again = start(PkTextActivity.class, new Intent().putExtra("name", "申请球童")
                .putExtra("status", message(owner, "pk", "caddy_score").get("status")));
        assertEquals("已同意", text(again, R.id.statusTxt));
        assertEquals(View.GONE, again.findViewById(R.id.agreeBtn).getVisibility());
    }

    @Test
    public void p6_invitedPlayerSignsUpAndCancels() {
        String host = user("报名发起人"), me = user("被邀报名者");
        // Registration is limited to a white list that holds only the invited player.
        String matchId = match(host, "indiv_match", "regist_limit", "private", "regist_white_list", List.of(me));
        SignupInviteActivity invite = openPk(me, "报名邀请", SignupInviteActivity.class);
        TextView button = invite.findViewById(R.id.involveMatchTV);
        await(() -> text(invite, R.id.playerNumTV).equals("1人"));
        button.performClick();
        awaitToast("报名成功");
        await(() -> button.getText().toString().equals("取消报名"));
        // The server reports sign-up as "1" and, after cancelling, "0".
        assertEquals("1", call(api().isSignUp(matchId, me)));
        button.performClick();
        awaitToast("取消成功");
        await(() -> button.getText().toString().equals("立即报名"));
        assertEquals("0", call(api().isSignUp(matchId, me)));
    }

    @Test
    public void sy1_systemNoticesOfACancelledMatchAndANewLeague() throws IOException {
        String host = user("取消发起人"), me = user("通知读者");
        String matchId = match(host, "indiv_match", "participant", participant(me));
        // The invite is accepted and then the match is cancelled, which produces a cancellation
        // notice.
        call(api().handleRequest(message(me, "pk", "match_invite").get("message_id"), "approve"));
        call(api().cancelPk(matchId));
        // A login reply starting with "gpk" is taken as an existing user id. Otherwise the account
        // is registered, so the league creator exists in either case.
        String admin = call(api().login(GSON.toJson(new LoginInfo("13900000000", Md5.md5Encryption("123456")))));
        if (!admin.startsWith("gpk")) {
            call(api().sendCode("13900000000", null));
            admin = call(api().register("联赛管理员", "13900000000", Md5.md5Encryption("123456"), server.smsCode("13900000000")));
        }
        String name = "秋季联赛" + (++seq);
        String league = call(api().createLeague(GSON.toJson(Map.of("league_name", name, "creator_id", admin))));
        logIn(me);
        // Two unread notices: the cancellation and the new league.
        assertEquals("2", call(api().getMessagesCnt(me, "total")));

        SystemMsgActivity notices = start(SystemMsgActivity.class, new Intent());
        ListView list = notices.findViewById(R.id.systemList);
        View cancelled = row(list, "比赛取消");
        assertTrue(texts(cancelled).contains("的比赛已被发起人取消。"));
        // Tapping the cancellation row opens its full text, titled with the notice's title.
        cancelled.findViewById(R.id.systemMsgLayout).performClick();
        MsgContextActivity text = start(MsgContextActivity.class, opened(MsgContextActivity.class));
        assertEquals("比赛取消", text(text, R.id.titleTxt));
        View leagueRow = row(list, name);
        assertTrue(texts(leagueRow).contains("联赛消息"));
        leagueRow.findViewById(R.id.systemMsgLayout).performClick();
        // The league row opens the league detail screen, passing the created league's id.
        assertEquals(league, opened(MyLeaguesDeatailActivity.class).getStringExtra("leaguesId"));
        // Once both notices have been opened, the unread total falls to zero.
        await(() -> "0".equals(call(api().getMessagesCnt(me, "total"))));
    }

    @Test
    public void sy2_friendRequestAcceptedFromSystemMessages() {
        String me = user("被加好友"), asker = user("加好友者");
        // A friend request is sent directly, so it appears among the system messages.
        call(api().makeFriends(GSON.toJson(Map.of("user_id", asker, "friend_id", me))));
        logIn(me);
        SystemMsgActivity notices = start(SystemMsgActivity.class, new Intent());
        ListView list = notices.findViewById(R.id.systemList);
        row(list, "加好友者").findViewById(R.id.JumpLayout).performClick();
        AddFriendsActivity add = start(AddFriendsActivity.class, opened(AddFriendsActivity.class));
        await(() -> text(add, R.id.nickNameTV).equals("加好友者"));
        add.findViewById(R.id.agreeBtn).performClick();
        awaitToast("好友添加成功");
        // After agreeing, the refuse button is disabled so the request can't be answered twice.
        assertFalse(add.findViewById(R.id.refuseBtn).isEnabled());
        assertTrue(call(api().getFriend(me)).contains(asker));
    }

    @Test
    public void answeredRequestsAreRefusedOnASecondAnswer() {
        String me = user("二次回答"), asker = user("二次请求"), host = user("二次邀请");
        call(api().makeFriends(GSON.toJson(Map.of("user_id", asker, "friend_id", me))));
        String requestId = message(me, "system", "make_friends").get("message_id");
        // The request is rejected through the API first, so the screen below answers something
        // already handled.
        call(api().handleRequest(requestId, "reject"));
        logIn(me);
        AddFriendsActivity add = start(AddFriendsActivity.class, new Intent().putExtra("userId", asker)
                .putExtra("requestId", requestId).putExtra("status", "reject"));
        add.findViewById(R.id.agreeBtn).performClick();
        // The server refuses the second answer and no friendship is created.
        awaitToast("已经处理过");
        assertFalse(call(api().getFriend(me)).contains(asker));

        match(host, "indiv_match", "participant", participant(me));
        Map<String, String> invite = message(me, "pk", "match_invite");
        call(api().handleRequest(invite.get("message_id"), "reject"));
        // The intent still says "wait" although the server already holds "reject". The tap gets
        // "已处理", the screen finishes and no participant is added.
        MatchInviteActivity stale = start(MatchInviteActivity.class, new Intent().putExtra("matchId", invite.get("extra"))
                .putExtra("messageId", invite.get("message_id")).putExtra("status", "wait"));
        stale.findViewById(R.id.involveMatchTV).performClick();
        awaitToast("已处理");
        assertTrue(stale.isFinishing());
        assertEquals(null, player(host, invite.get("extra"), me));
    }

    @Test
    public void t2_t3_teamApplicationAndInvitationRefused() {
        String captain = user("拒绝队长"), fan = user("被拒申请人"), guest = user("拒绝受邀人");
        String name = "拒绝队" + (++seq), teamId = team(captain, name);
        // The fan applies to join and the guest is invited, giving one team message for the
        // captain and one for the guest.
        call(api().sendRequest(fan, "join_team_apply", null, null, null, teamId, null));
        call(api().sendRequest(captain, "join_team_invite", null, null, null, teamId, GSON.toJson(List.of(guest))));

        logIn(captain);
        TeamMsgActivity box = start(TeamMsgActivity.class, new Intent());
        ListView list = box.findViewById(R.id.teamMsgList);
        // Row texts are composed from the sender's nickname plus the team name, so finding the row
        // checks that wording too.
        row(list, "被拒申请人申请加入" + name).findViewById(R.id.teamMsgLayout).performClick();
        TeamMsgDataActivity apply = start(TeamMsgDataActivity.class, opened(TeamMsgDataActivity.class));
        apply.findViewById(R.id.refuseBtn).performClick();
        awaitToast("拒绝成功");

        logIn(guest);
        TeamMsgActivity guestBox = start(TeamMsgActivity.class, new Intent());
        ListView guestList = guestBox.findViewById(R.id.teamMsgList);
        row(guestList, "拒绝队长邀请您加入" + name).findViewById(R.id.teamMsgLayout).performClick();
        TeamMsgDetailActivity invite = start(TeamMsgDetailActivity.class, opened(TeamMsgDetailActivity.class));
        invite.findViewById(R.id.refuseBtn).performClick();
        await(() -> "reject".equals(message(guest, "team", "join_team_invite").get("status")));
        // Both users' team lists are joined into one string. The assertion message shows it if the
        // refused team appears.
        String members = call(api().getMyTeam(fan, "true")) + call(api().getMyTeam(guest, "true"));
        assertFalse(members, members.contains(name));
    }
}
